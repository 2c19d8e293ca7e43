// Stand-in for ButterKnife's @BindView (com.jakewharton:butterknife-annotations 8.8.1 is served, but its
// value has no default): the decompiled sources carry bare @BindView, their ids live in the _ViewBinding
// classes, which do the binding. Same retention and target; the value defaults to View.NO_ID.
package butterknife;

import android.support.annotation.IdRes;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

@Retention(CLASS)
@Target(FIELD)
public @interface BindView {
    @IdRes int value() default -1;
}
