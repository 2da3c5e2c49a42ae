// Stand-in for android.support.annotation.VisibleForTesting (old support-annotations library): a marker only.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
    int PACKAGE_PRIVATE = 3;

    /** The visibility the member would have if it were not visible for testing. */
    int otherwise() default PACKAGE_PRIVATE;
}
