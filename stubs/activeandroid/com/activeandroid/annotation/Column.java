// Stand-in for ActiveAndroid's @Column, written from its callers: marks a field stored as a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * ActiveAndroid defaults it to the field name.
     */
    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    /** SQLite conflict clause used with unique = true. */
    enum ConflictAction {
        ABORT, REPLACE
    }
}
