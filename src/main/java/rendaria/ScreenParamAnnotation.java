/*
 * Source-only meta-annotation for annotation types, carrying an array of long values and a boolean
 * flag that default to empty and false.
 */
package rendaria;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ScreenParamAnnotation {
    long[] value() default {};

    boolean flag() default false;

}
