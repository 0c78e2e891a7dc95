/*
 * Method annotation listing view ids; InjectUtils.injectListener sets, on each view it finds, a
 * View.OnClickListener proxy built around the annotated method.
 */
package com.telnevan.frame.comn.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase(
        ListenerType = View.OnClickListener.class,
        ListenerSetter = "setOnClickListener",
        CallbackMethod = "onClick")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value() default -1;
}
