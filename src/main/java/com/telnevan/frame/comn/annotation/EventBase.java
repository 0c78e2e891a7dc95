/*
 * Meta-annotation on event annotations such as OnClick; InjectUtils.injectListener reads its
 * listener type and setter name to attach a proxy listener to each view.
 */
package com.telnevan.frame.comn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EventBase {
    //事件源的类型
    Class<?> ListenerType();
    //设置监听的方法名
    String ListenerSetter();
    //回调须要调用的方法名
    String CallbackMethod();
}
