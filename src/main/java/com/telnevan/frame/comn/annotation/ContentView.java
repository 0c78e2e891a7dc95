/*
 * Runtime class annotation holding a layout id for InjectUtils.injectLayout; the default -1 fails
 * its id > 0 check, so nothing is set.
 */
package com.telnevan.frame.comn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置屏幕布局
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    public int value() default -1;
}
