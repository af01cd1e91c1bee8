package com.dalvarel.IProtocol.beans;

import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.UniversalDBColumType;

import java.lang.reflect.Field;

/**
 * Names the Java-side data types of the column mapping, each with a string label. A value can be
 * derived from a column type annotation constant, from a label, or from a reflected field.
 * getDataType ties these together: a MyId field is always JLong, a MyColumn field with a set
 * ColumnType goes through fromUniversalDBColumType, and any other field is matched on the name of
 * its type.
 */
public enum JDataTypes {

    JByte("byte"),
    JShort("short"),
    JFloat("float"),
    JDouble("double"),
    JInt("int"),
    JLong("long"),
    JBoolean("boolean"),
    JString("String"),
    JDate("Date"),
    JChar1("char"),
    JChar8("char8"),
    JChar16("char16"),
    JChar32("char32"),
    JChar64("char64"),
    JChar128("char128"),
    JChar255("char255");

    /**
     * Label used by fromValue and getValue; it is matched exactly, so "String" finds JString while
     * "string" finds nothing.
     */
    private final String value;

    JDataTypes(String s) {
        this.value = s;
    }

    public static JDataTypes fromUniversalDBColumType(UniversalDBColumType universalDBColumType) {

        //if not set ColumType for ColumnType of this member field
        if("".equals(universalDBColumType) || universalDBColumType == null){
            return null;
        }
        JDataTypes jDataTypes = null;

        // Each VarChar size maps to the JChar constant of the same width, except DBColumVarChar24,
        // which shares JChar16; a constant with no case here, such as DBColumNull, leaves the
        // result null.
        switch (universalDBColumType) {

            case DBColumByte:
                jDataTypes = JByte;
                break;
            case DBColumShort:
                jDataTypes = JShort;
                break;
            case DBColumFloat:
                jDataTypes = JFloat;
                break;
            case DBColumDouble:
                jDataTypes = JDouble;
                break;
            case DBColumInt:
                jDataTypes = JInt;
                break;
            case DBColumLong:
                jDataTypes = JLong;
                break;
            case DBColumBoolean:
                jDataTypes = JBoolean;
                break;
            case DBColumString:
                jDataTypes = JString;
                break;
            case DBColumVarChar8:
                jDataTypes = JChar8;
                break;
            case DBColumVarChar16:
            case DBColumVarChar24:
                jDataTypes = JChar16;
                break;
            case DBColumVarChar32:
                jDataTypes = JChar32;
                break;
            case DBColumVarChar64:
                jDataTypes = JChar64;
                break;
            case DBColumVarChar128:
                jDataTypes = JChar128;
                break;
            case DBColumVarChar255:
                jDataTypes = JChar255;
                break;
            case DBColumChar:
                jDataTypes = JChar1;
                break;
            default:
                break;
        }
        return jDataTypes;
    }

    public static JDataTypes fromValue(String v) {
        if ("".equals(v) || v == null) {
            return null;
        }

        // Linear scan over all constants in declaration order; a label that is not found gives
        // null.
        for (JDataTypes c : JDataTypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }

        return null;
    }

    public static JDataTypes getDataType(Field field) {
        if (field == null) {
            return null;
        }
        if (field.getType() == null) {
            return null;
        }

        // The MyId check comes first, so an id field is JLong whatever its declared Java type.
        if (field.isAnnotationPresent(MyId.class)) {
            return JLong;
        }

        if (field.isAnnotationPresent(MyColumn.class)) {
            MyColumn myColumn = field.getAnnotation(MyColumn.class);
            // DBColumNull counts as unset, so such a field falls through to matching on its Java
            // type.
            if (myColumn.ColumnType() != null && !UniversalDBColumType.DBColumNull.equals(myColumn.ColumnType())) {
                return fromUniversalDBColumType(myColumn.ColumnType());
            }
        }
        // Class.toString gives "int" for a primitive and "class java.lang.Integer" for the boxed
        // type, so after lowercasing both forms hit the same checks. The order of the checks
        // decides ties: a class whose name contains "int", such as java.math.BigInteger, becomes
        // JInt, and Character reaches JChar1 only after the number and string checks miss.
        String fieldType = field.getType().toString().toLowerCase();
        if (fieldType.contains("byte")) {
            return JByte;
        }
        if (fieldType.contains("short")) {
            return JShort;
        }
        if (fieldType.contains("float")) {
            return JFloat;
        }
        if (fieldType.contains("double")) {
            return JDouble;
        }
        if (fieldType.contains("int")) {
            return JInt;
        }
        if (fieldType.contains("long")) {
            return JLong;
        }
        if (fieldType.contains("boolean")) {
            return JBoolean;
        }
        if (fieldType.contains("string")) {
            return JString;
        }
        if (fieldType.contains("char")) {
            return JChar1;
        }
        if (fieldType.contains("date")) {
            return JDate;
        }
        return null;
    }


    public String getValue() {
        return value;
    }

}
