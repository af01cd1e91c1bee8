/*
 * Turns the mapping's type values into MySQL column type text for table definitions. One overload
 * takes a JDataTypes, and the other takes an explicit UniversalDBColumType from a column
 * annotation. getJavaDataType derives the JDataTypes from a reflected field's declared type. Each
 * returned type is wrapped in one space on either side.
 */
package com.dalvarel.IProtocol.sql.Clz2Sql;

import com.dalvarel.IProtocol.beans.JDataTypes;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyOneToOne;
import com.dalvarel.IProtocol.sql.annotation.UniversalDBColumType;

import java.lang.reflect.Field;

public class MySqlColumTypeDetector implements ColumTypeDetector {

    @Override
    public String getColumType(JDataTypes javaDataTypes) {
        if (javaDataTypes == null) {
            throw new RuntimeException("invalide datatype null JavaDataTypes");
        }
        // JChar8 through JChar255 have no branch here and come back as the empty string.
        String columnType = "";
        // JByte shares CHAR(1) with JChar1, and JShort shares INTEGER with JInt, so the column
        // type alone cannot tell these pairs apart.
        if (javaDataTypes.equals(JDataTypes.JByte)) {
            columnType = " CHAR(1) ";
        } else if (javaDataTypes.equals(JDataTypes.JShort)) {
            columnType = " INTEGER ";

        } else if (javaDataTypes.equals(JDataTypes.JFloat)) {
            columnType = " FLOAT ";
        } else if (javaDataTypes.equals(JDataTypes.JDouble)) {
            columnType = " DOUBLE ";

        } else if (javaDataTypes.equals(JDataTypes.JInt)) {
            columnType = " INTEGER ";

        } else if (javaDataTypes.equals(JDataTypes.JLong)) {
            columnType = " BIGINT ";

        } else if (javaDataTypes.equals(JDataTypes.JBoolean)) {
            columnType = " BOOLEAN ";

        } else if (javaDataTypes.equals(JDataTypes.JString)) {
            // Plain strings become LONGTEXT; fixed widths come only from the VarChar constants of
            // the other overload.
            columnType = " LONGTEXT ";

        } else if (javaDataTypes.equals(JDataTypes.JChar1)) {
            columnType = " CHAR(1) ";
        }else if (javaDataTypes.equals(JDataTypes.JDate)) {
            columnType = " DATETIME ";
        }
        return columnType;
    }


    /**
     * Unlike the JDataTypes overload, which returns "" for an unmatched value, this one throws.
     * DBColumNull is the one value that yields null, and DBColumVarChar24, which has no branch,
     * also throws.
     */
    @Override
    public String getColumType(UniversalDBColumType javaDataTypes) {

        if (javaDataTypes == null) {
            throw new RuntimeException("invalide datatype null JavaDataTypes");
        }
        String columnType = "";
        if(UniversalDBColumType.DBColumByte.equals(javaDataTypes)){
            columnType = " CHAR(1) ";
        }else if(UniversalDBColumType.DBColumShort.equals(javaDataTypes)){
            columnType = " INTEGER ";
        }else if(UniversalDBColumType.DBColumFloat.equals(javaDataTypes)){
            columnType = " FLOAT ";
        }else if(UniversalDBColumType.DBColumDouble.equals(javaDataTypes)){
            columnType = " DOUBLE ";
        }else if(UniversalDBColumType.DBColumInt.equals(javaDataTypes)){
            columnType = " INTEGER ";
        }else if(UniversalDBColumType.DBColumLong.equals(javaDataTypes)){
            columnType = " BIGINT ";
        }else if(UniversalDBColumType.DBColumBoolean.equals(javaDataTypes)){
            columnType = " BOOLEAN ";
        }else if(UniversalDBColumType.DBColumChar.equals(javaDataTypes)){
            columnType = " CHAR(1) ";
        }else if(UniversalDBColumType.DBColumString.equals(javaDataTypes)){
            columnType = " LONGTEXT ";
        }else if(UniversalDBColumType.DBColumVarChar8.equals(javaDataTypes)){
            // Each VarChar constant maps to VARCHAR of the matching length; for example,
            // DBColumVarChar64 gives " VARCHAR(64) ".
            columnType = " VARCHAR(8) ";
        }else if(UniversalDBColumType.DBColumVarChar16.equals(javaDataTypes)){
            columnType = " VARCHAR(16) ";
        }else if(UniversalDBColumType.DBColumVarChar32.equals(javaDataTypes)){
            columnType = " VARCHAR(32) ";
        }else if(UniversalDBColumType.DBColumVarChar64.equals(javaDataTypes)){
            columnType = " VARCHAR(64) ";
        }else if(UniversalDBColumType.DBColumVarChar128.equals(javaDataTypes)){
            columnType = " VARCHAR(128) ";
        }else if(UniversalDBColumType.DBColumVarChar255.equals(javaDataTypes)){
            columnType = " VARCHAR(255) ";
        }else if(UniversalDBColumType.DBColumNull.equals(javaDataTypes)){
            columnType = null;
        }else{
            throw new RuntimeException("invalide datatype null JavaDataTypes");
        }
        return columnType;
    }

    /**
     * Returns null for a field that has none of MyColumn, MyId or MyOneToOne. Unlike
     * JDataTypes.getDataType, it ignores both the ColumnType setting and the id rule, so an
     * Integer id field yields JInt here but JLong there. An unmatched type name defaults to
     * JString here instead of null.
     */
    @Override
    public JDataTypes getJavaDataType(Field field) {

        if (field == null) {
            throw new IllegalArgumentException("the Field is null!");
        }

        if (field.getType() == null) {
            throw new IllegalArgumentException("field.getType() == null");
        }

        boolean annotationPresent = field.isAnnotationPresent(MyColumn.class)
                || field.isAnnotationPresent(MyId.class)
                || field.isAnnotationPresent(MyOneToOne.class);
        if (!annotationPresent) {
            return null;
        }

        field.isAnnotationPresent(MyOneToOne.class);
        // Uses the same lowercase substring matching and check order as JDataTypes.getDataType;
        // for example, "class java.lang.double" hits the double check.
        String fieldType = field.getType().toString().toLowerCase();
        if (fieldType.contains("byte")) {
            return JDataTypes.JByte;
        }
        if (fieldType.contains("short")) {
            return JDataTypes.JShort;
        }
        if (fieldType.contains("float")) {
            return JDataTypes.JFloat;
        }
        if (fieldType.contains("double")) {
            return JDataTypes.JDouble;
        }
        if (fieldType.contains("int")) {
            return JDataTypes.JInt;
        }
        if (fieldType.contains("long")) {
            return JDataTypes.JLong;
        }
        if (fieldType.contains("boolean")) {
            return JDataTypes.JBoolean;
        }
        if (fieldType.contains("string")) {
            return JDataTypes.JString;
        }
        if (fieldType.contains("char")) {
            return JDataTypes.JChar1;
        }
        if (fieldType.contains("date")) {
            return JDataTypes.JDate;
        }
        return JDataTypes.JString;
    }
}
