/*
 * Field annotation naming an ActiveAndroid Model class and a where clause; InjectUtils.injectView
 * stores one row, or a List of all matches when isSingle is false.
 */
package com.telnevan.frame.comn.annotation;

import com.activeandroid.Model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SelectTable {
    Class<? extends Model> table();
    String sqlWhere() default "1=1";
    boolean isSingle() default true;
}
