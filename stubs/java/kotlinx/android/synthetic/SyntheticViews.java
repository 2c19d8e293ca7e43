// Stand-in for Kotlin Android Extensions (the kotlin-android-extensions Gradle plugin generates the
// kotlinx.android.synthetic view properties; no Maven plugin does): looks a view up in a fragment's
// view by id, null while the fragment has no view, like the generated properties.
package kotlinx.android.synthetic;

import android.support.v4.app.Fragment;
import android.view.View;

public final class SyntheticViews {

    private SyntheticViews() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
