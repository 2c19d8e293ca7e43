package com.syrotix.baou.ext;

import android.os.Environment;

public final class AppConstants {

    public static class Ids {
        public static final Long codeId104001 = 104001L;
        public static final Long codeId104002 = 104002L;
        public static final Long codeId107001 = 107001L;
        public static final Long codeId107002 = 107002L;
        public static final Long codeId107003 = 107003L;
        public static final Long codeId107004 = 107004L;
    }

    /**
     * Computed once when the class loads. Every user of this path shares a single file in the
     * external storage root.
     */
    public static String tempImagePath = Environment.getExternalStorageDirectory().toString() + "/temp.jpg";
}
