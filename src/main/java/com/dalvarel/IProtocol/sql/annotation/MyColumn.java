package com.dalvarel.IProtocol.sql.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a bean field to a table column; DBColumNull lets UniversalDBColumType take the field's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyColumn {
    UniversalDBColumType ColumnType() default UniversalDBColumType.DBColumNull;
}
