package net.belmera.android.modelmapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link JsonResponse} 어노테이션이 붙은 클래스의 메소드에 붙이면, 해당 클래스에 매핑된 데이터를
 * 처리하는 콜백 메소드로 사용됨.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterMapping {
}
