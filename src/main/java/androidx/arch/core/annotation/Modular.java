package androidx.arch.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link androidx.arch.core.module.Module} that the app context finds and installs on
 * start. The modules of the app are listed in {@link androidx.arch.core.generate.App_ModularIndex}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Modular {
    int flag() default 0;
}
