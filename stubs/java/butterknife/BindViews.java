// Stand-in for ButterKnife's @BindViews (com.jakewharton:butterknife-annotations 8.8.1 is served, but its
// value has no default): see BindView. The value defaults to no ids.
package butterknife;

import android.support.annotation.IdRes;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

@Retention(CLASS)
@Target(FIELD)
public @interface BindViews {
    @IdRes int[] value() default {};
}
