// Stand-in for a support-annotations marker that the app names in a shortened form (ai_2): marks
// code that needs at least API level b. Documentation only, as the support annotations are.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface ai_2 {
    /** The minimum API level. */
    int b() default 1;
}
