/*
 * Lists database-neutral column types, each tagged with a short text value, and maps either that
 * text or a reflected field back to a constant. DBColumNull stands for "no type chosen" and is
 * what the lookups return when nothing matches.
 */
package com.dalvarel.IProtocol.sql.annotation;

import java.lang.reflect.Field;

public enum   UniversalDBColumType {
	DBColumNull(""),
	DBColumByte("byte"),
	DBColumShort("short"),	
	DBColumFloat("float"),
	DBColumDouble("double"),		
	DBColumInt("int"),
	DBColumLong("long"),
	DBColumBoolean("boolean"),
    DBColumString("String"),
    DBColumVarChar8 ("VarChar8"),
    DBColumVarChar16 ("VarChar16"),
    DBColumVarChar24 ("VarChar24"),
    DBColumVarChar32 ("VarChar32"),
    DBColumVarChar64 ("VarChar64"),
    DBColumVarChar128 ("VarChar128"),
    DBColumVarChar255 ("VarChar255"),
    DBColumChar ("char");
	
	private String value;
	
	UniversalDBColumType(String v){
		value =v;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * The match is exact and case-sensitive against each constant's text. Empty, null or unknown
	 * text gives DBColumNull.
	 */
	public static UniversalDBColumType fromValue(final String value){
		if("".equals(value)||value==null){
			return DBColumNull;
		}else{
			for(UniversalDBColumType c:values()){
				if(c.value.equals(value)){
					return c;
				}
			}
		}
		return DBColumNull;
	}
	/**
	 * Precedence: a null field gives DBColumNull, MyId gives long, and an explicit non-null
	 * MyColumn type is used next. After that the lowercased type text is tested by substring, in
	 * the order below.
	 */
	public static UniversalDBColumType fromValue(Field classField){
		if(classField==null){
			return DBColumNull;
		}
		if(classField.getType()==null){
			return null;
		}
		if(classField.isAnnotationPresent(MyId.class)){
			return DBColumLong;
		}
		if(classField.isAnnotationPresent(MyColumn.class)){
			MyColumn myc = classField.getAnnotation(MyColumn.class);
			if(myc.ColumnType()!=null&&!DBColumNull.equals(myc.ColumnType())){
				return myc.ColumnType();
			}
		}
		// The first substring hit wins, so order matters. Example: java.lang.Integer gives class
		// java.lang.integer, which contains int and maps to DBColumInt. java.util.Date contains
		// date and maps to DBColumLong.
		String typeDefinition =classField.getType().toString().toLowerCase();
		if(typeDefinition.contains("byte")){
			return DBColumByte;    
		}
		if(typeDefinition.contains("short")){
			return DBColumShort;
		}
		if(typeDefinition.contains("float")){
			return DBColumFloat;
		}
		if(typeDefinition.contains("double")){
			return DBColumDouble;
		}
		if(typeDefinition.contains("int")){
			return DBColumInt;
		}
		if(typeDefinition.contains("long")){
			return DBColumLong;
		}
		if(typeDefinition.contains("boolean")){
			return DBColumBoolean;
		}
		if(typeDefinition.contains("string")){
			return DBColumString;
		}
		if(typeDefinition.contains("char")){
			return DBColumChar;
		}
		if(typeDefinition.contains("date")){
			return DBColumLong;
		}
		
		return DBColumNull;
	}

}
