/*
 * A type-level annotation kept at runtime, with two optional string members, path and pathAsList.
 * Either may be omitted because both have defaults.
 */
package net.belmera.android.modelmapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonResponse {
	String path() default "";

	String pathAsList() default "";
}
