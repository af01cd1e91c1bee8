/*
 * Maps between objects whose class carries the JSONClass annotation and JSON or string maps, using
 * reflection over the class's own declared fields that carry JSONField. BuildJsonString writes
 * such fields into a new JSONObject and returns its text, ReadJson copies values from a JSONObject
 * back into the fields, and ReadMap does the same from a Map of strings. All three resolve each
 * key the same way: the annotation's name, or else the field name. They also pick the conversion
 * by the field's type text, and they log through logMe only when a logger is passed.
 */
package com.dorrira.MyDroidLib.util.json;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.itool.ItoolUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DroidJsonHandler {

	public static String BuildJsonString(final Object instance) throws IllegalAccessException, JSONException {
		return BuildJsonString(instance, null);
	}
	
	/**
	 * Throws IllegalArgumentException for a null instance and RuntimeException for a class without
	 * JSONClass; returns null, not an empty JSON object, when the class declares no fields. Only
	 * fields declared on the instance's own class are read, not inherited ones.
	 */
	public static String BuildJsonString(final Object instance,UniversalLogSupporter logger) throws IllegalAccessException, JSONException {
		String ret=null;
		if (instance==null) {
			throw new IllegalArgumentException("instance is null in DroidJsonHandler.WriteJson()");
		}
		Class<?> thisclass=instance.getClass();
		if (!thisclass.isAnnotationPresent(JSONClass.class)) {
			throw new RuntimeException("the JSONClass Annotation is not there!class is:"+thisclass);
		}
		Field[] fields=thisclass.getDeclaredFields();
		if (fields==null||fields.length==0) {
			logMe(logger,"field is null!");
			return ret;
		}
		JSONObject json=new JSONObject();
		for(Field field:fields){
			// Needed so private fields can be read; it is applied to every declared field before
			// the annotation check.
			field.setAccessible(true);
			if(field.isAnnotationPresent(JSONField.class)){
				JSONField jsonField= field.getAnnotation(JSONField.class);
				logMe(logger,"the field "+jsonField + " is JSONField!");
	
				// An empty annotation name falls back to the Java field name, so a field called
				// userId with no name set is written under the key userId.
				String jsonKeyName= jsonField.name();
				if(ItoolUtils.isEmpty(jsonKeyName)){
					jsonKeyName=field.getName();
				}
				logMe(logger,"the jsonKeyName "+jsonKeyName);
				if(ItoolUtils.isEmpty(jsonKeyName)){
					logMe(logger,"the crazy thing is happenning! ");
				}else{//判断字段类型
					Class<?> dataclass = field.getType();
					// Types match by substring of the lowercased class text, e.g. "class
					// java.lang.string" contains "string", and the checks below are not exclusive,
					// so one type can hit several branches. int alone is matched exactly (int.class),
					// so Integer fields are skipped there.
					String dataClassStringSmall=dataclass.toString().toLowerCase();
					// Any type whose text contains byte aborts the whole build with
					// RuntimeException, so no string is returned even when other fields are fine.
					if(dataClassStringSmall.contains("byte")){
						logMe(logger,"the data type is byte !");
						throw new RuntimeException("the JSONClass is not support bytes!");
					}
					if(dataClassStringSmall.contains("short")){
						logMe(logger,"the data type is short !");
						json.put(jsonKeyName, field.getShort(instance));
					}
					if(dataClassStringSmall.contains("float")){
						logMe(logger,"the data type is float !");
						json.put(jsonKeyName, field.getFloat(instance));
					}
					if(dataClassStringSmall.contains("double")){
						logMe(logger,"the data type is double !");
						json.put(jsonKeyName, field.getDouble(instance));
					}
					if(dataclass==int.class){
						logMe(logger,"the data type is int !");
						json.put(jsonKeyName, field.getInt(instance));
					}
					if(dataClassStringSmall.contains("long")){
						logMe(logger,"the data type is long !");
						json.put(jsonKeyName, field.getLong(instance));
					}
					if(dataClassStringSmall.contains("boolean")){
						logMe(logger,"the data type is boolean !");
						json.put(jsonKeyName, field.getBoolean(instance));
					}
					if(dataClassStringSmall.contains("string")){
						logMe(logger,"the data type is string !");
						// The field's object is put as it is; org.json's put with a null value
						// removes the key, so a null String field leaves no entry.
						json.put(jsonKeyName, field.get(instance));
					}
					if(dataClassStringSmall.contains("char")){
						logMe(logger,"the data type is char !");
						json.put(jsonKeyName, field.getChar(instance));
					}
					// Date-typed fields are only logged, never written.
					if(dataClassStringSmall.contains("date")){
						logMe(logger,"the data type is date !");
					}
				}
			}else{
				logMe(logger,"the field "+field+" is not JSONField!");
			}
		}
		ret=json.toString();
		logMe(logger,ret);
		return ret;
	}
	
	public static void ReadJson(final Object instance, final JSONObject data) throws IllegalAccessException, JSONException {
		ReadJson(instance, data, null);
	}
	
	/**
	 * Unlike the other two entry points, this one leaves a class without JSONClass unchanged and
	 * throws nothing. Fields are assigned as they are met, so an exception partway leaves earlier
	 * fields already set on the instance.
	 */
	public static void ReadJson(final Object instance, final JSONObject data,UniversalLogSupporter logger) throws IllegalAccessException, JSONException {
		if (instance==null||data==null) {
			throw new IllegalArgumentException("instance or data is null in DroidJsonHandler.ReadJson()");
		}
		Class<?> thisclass=instance.getClass();
		if (!thisclass.isAnnotationPresent(JSONClass.class)) {
			return;
		}
		Field[] fields=thisclass.getDeclaredFields();
		if (fields==null||fields.length==0) {
			logMe(logger,"field is null!");
			return;
		}
		for(Field field:fields){
			field.setAccessible(true);
			if(field.isAnnotationPresent(JSONField.class)){
				JSONField jsonField= field.getAnnotation(JSONField.class);
				logMe(logger,"the field "+jsonField + " is JSONField!");
	
				String jsonKeyName= jsonField.name();
				if(ItoolUtils.isEmpty(jsonKeyName)){
					jsonKeyName=field.getName();
				}
				logMe(logger,"the jsonKeyName "+jsonKeyName);
				if(ItoolUtils.isEmpty(jsonKeyName)){
					logMe(logger,"the crazy thing is happenning! ");
				}else if(data.has(jsonKeyName)){//判断字段类型
					Object value=data.get(jsonKeyName);
					// Holds the runtime class text of the JSON value, such as "class
					// java.lang.Integer"; only the int branch uses it, and it is not lowercased.
					String JsonValueStringSmall=value.getClass().toString();
					logMe(logger,"the object value in JSONObject data is:"+value);
					// JSONObject.NULL marks an explicit JSON null; such keys leave the field
					// untouched.
					if (value==null||value==JSONObject.NULL) {
						logMe(logger,"the object value in JSONObject data is null !");
						continue;
					}
					Class<?> dataclass = field.getType();
					String dataClassStringSmall=dataclass.toString().toLowerCase();
					if(dataClassStringSmall.contains("byte")){
						logMe(logger,"the data type is byte !");
						throw new RuntimeException("the JSONClass is not support bytes!");
					}
					if(dataClassStringSmall.contains("short")){
						logMe(logger,"the data type is short !");
						// Numeric fields parse value.toString(), so JSON strings and numbers go
						// through the same path. Values that isNumeric rejects are skipped
						// silently. A value it accepts that Short.valueOf cannot parse, such as
						// 40000, throws NumberFormatException.
						if (ItoolUtils.isNumeric(value.toString())) {
							field.setShort(instance , Short.valueOf(value.toString()));
						}
					}
					if(dataClassStringSmall.contains("float")){
						logMe(logger,"the data type is float !");
						if (ItoolUtils.isNumeric(value.toString())) {
							field.setFloat(instance , Float.valueOf(value.toString()));
						}
					}
					if(dataClassStringSmall.contains("double")){
						logMe(logger,"the data type is double !");
						if (ItoolUtils.isNumeric(value.toString())) {
							field.setDouble(instance , Double.valueOf(value.toString()));
						}
					}
					if(dataclass==int.class){
						logMe(logger,"the data type is int !");
						// The int field is set only when the parsed value is a java.lang.Integer:
						// 7 qualifies, while "7" (a String) or 7.5 (a Double) leaves the field as
						// it was.
						if (JsonValueStringSmall.contains("java.lang.Integer")) {
							field.setInt(instance , data.getInt(jsonKeyName));
						}
					}
					if(dataClassStringSmall.contains("long")){
						logMe(logger,"the data type is long !");
						if (ItoolUtils.isNumeric(value.toString())) {
							field.setLong(instance , Long.valueOf(value.toString()));
						}
					}
					if(dataClassStringSmall.contains("boolean")){
						logMe(logger,"the data type is boolean !");
						// getBoolean throws JSONException when the value is neither a Boolean nor
						// a string org.json can coerce, which aborts the read.
						field.setBoolean(instance , data.getBoolean(jsonKeyName));
					}
					if(dataClassStringSmall.contains("string")){
						logMe(logger,"the data type is string !");
						// The raw value is assigned; a non-String value such as a number makes
						// Field.set throw IllegalArgumentException.
						field.set(instance , value);
					}
					// Char and date fields are recognized but never assigned.
					if(dataClassStringSmall.contains("char")){
						logMe(logger,"the data type is char !");
					}
					if(dataClassStringSmall.contains("date")){
						logMe(logger,"the data type is date !");
					}
				}else{
					logMe(logger,"the JSONObject does not have "+jsonKeyName +" field!");
				}
			}else{
				logMe(logger,"the field "+field+" is not JSONField!");
			}
		}
	}
	
	public static void ReadMap(final Object instance, final Map<String, String> data) throws IllegalAccessException, JSONException {
		ReadMap(instance, data, null);
	}
	
	/**
	 * Works like ReadJson, except that every value is a string, so each conversion parses text. A
	 * class without JSONClass throws here rather than being skipped.
	 */
	public static void ReadMap(final Object instance, final Map<String, String> data,UniversalLogSupporter logger) throws IllegalAccessException, JSONException {
		if (instance==null||data==null) {
			throw new IllegalArgumentException("instance or data is null in DroidJsonHandler.ReadJson()");
		}
		Class<?> thisclass=instance.getClass();
		if (!thisclass.isAnnotationPresent(JSONClass.class)) {
			throw new RuntimeException("the JSONClass Annotation is not there!class is:"+thisclass);
		}
		Field[] fields=thisclass.getDeclaredFields();
		if (fields==null||fields.length==0) {
			logMe(logger,"field is null!");
			return;
		}
		for(Field field:fields){
			field.setAccessible(true);
			if(field.isAnnotationPresent(JSONField.class)){
				JSONField jsonField= field.getAnnotation(JSONField.class);
				logMe(logger,"the field "+jsonField + " is JSONField!");
	
				String jsonKeyName= jsonField.name();
				if(ItoolUtils.isEmpty(jsonKeyName)){
					jsonKeyName=field.getName();
				}
				logMe(logger,"the jsonKeyName "+jsonKeyName);
				if(ItoolUtils.isEmpty(jsonKeyName)){
					logMe(logger,"the crazy thing is happenning! ");
				}else if(data.get(jsonKeyName)!=null){//判断字段类型
					String value=data.get(jsonKeyName);
					logMe(logger,"the object value in JSONObject data is:"+value);
					if (value==null) {
						logMe(logger,"the object value in JSONObject data is null !");
						continue;
					}
					Class<?> dataclass = field.getType();
					String dataClassStringSmall=dataclass.toString().toLowerCase();
					if(dataClassStringSmall.contains("byte")){
						logMe(logger,"the data type is byte !");
						throw new RuntimeException("the JSONClass is not support bytes!");
					}
					if(dataClassStringSmall.contains("short")){
						logMe(logger,"the data type is short !");
						if (ItoolUtils.isNumeric(value)) {
							field.setShort(instance , Short.valueOf(value));
						}
					}
					if(dataClassStringSmall.contains("float")){
						logMe(logger,"the data type is float !");
						if (ItoolUtils.isNumeric(value)) {
							field.setFloat(instance , Float.valueOf(value));
						}
					}
					if(dataClassStringSmall.contains("double")){
						logMe(logger,"the data type is double !");
						if (ItoolUtils.isNumeric(value)) {
							field.setDouble(instance , Double.valueOf(value));
						}
					}
					// Unlike ReadJson, int fields parse the text with Integer.valueOf after the
					// isNumeric check instead of requiring an Integer object. Text that passes the
					// check but lies beyond int range throws NumberFormatException.
					if(dataclass==int.class){
						logMe(logger,"the data type is int !");
						if (ItoolUtils.isNumeric(value)) {
							field.setInt(instance , Integer.valueOf(value));
						}
					}
					if(dataClassStringSmall.contains("long")){
						logMe(logger,"the data type is long !");
						if (ItoolUtils.isNumeric(value)) {
							field.setLong(instance , Long.valueOf(value));
						}
					}
					if(dataClassStringSmall.contains("boolean")){
						logMe(logger,"the data type is boolean !");
						// Only the exact, case-sensitive strings "1", "yes", "ok" and "true" give
						// true; any other text, including "TRUE" or "0", sets false.
						field.setBoolean(instance , "1".equals(value)||"yes".equals(value)||"ok".equals(value)||"true".equals(value));
					}
					if(dataClassStringSmall.contains("string")){
						logMe(logger,"the data type is string !");
						field.set(instance , value);
					}
					if(dataClassStringSmall.contains("char")){
						logMe(logger,"the data type is char !");
					}
					if(dataClassStringSmall.contains("date")){
						logMe(logger,"the data type is date !");
					}
				}else{
					logMe(logger,"the JSONObject does not have "+jsonKeyName +" field!");
				}
			}else{
				logMe(logger,"the field "+field+" is not JSONField!");
			}
		}
	}
	/**
	 * Sends a debug message under the tag DroidJsonHandler; a null logger drops it, which is how
	 * the overloads without a logger run silently.
	 */
	private static void logMe(UniversalLogSupporter logger, String content) {
		if (logger!=null) {
			logger.d("DroidJsonHandler", content);
		}
	}
	
}
