/*
 * Shared constants: fixed numeric codes grouped in Ids, and a path for a temporary JPEG in
 * external storage.
 */
package com.syrotix.baou.ext;

import android.os.Environment;

public final class AppConstants {

    public static class Ids {
        public static final Long MARRIED = 104001L;
        public static final Long UNMARRIED = 104002L;
        public static final Long PARTY_MEMBER = 107001L;
        public static final Long YOUTH_MEMBER = 107002L;
        public static final Long NATIONAL_MEMBER = 107003L;
        public static final Long MASSES = 107004L;
    }

    /**
     * Computed once at class load and not final, so any code can reassign it.
     */
    public static String tempImagePath = Environment.getExternalStorageDirectory().toString() + "/temp.jpg";
}
