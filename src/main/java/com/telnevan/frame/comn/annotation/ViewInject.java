/*
 * Runtime field annotation holding a view id; InjectUtils.injectView stores the view found for it,
 * and the default -1 leaves the field untouched.
 */
package com.telnevan.frame.comn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入控件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    public int value() default -1;
}
