/*
 * Builds, and caches per class, a RemoteTable description of an annotated class. It records the
 * table's engine, charset and name, plus one TableFieldStructure for each field marked MyId or
 * MyColumn, in declared order. Column names default to field names, and missing column types are
 * inferred from the field through UniversalDBColumType. A class whose description is cached is
 * never reflected again, and every later call returns the same RemoteTable instance.
 */
package com.dalvarel.IProtocol.utils;

import com.dalvarel.IProtocol.beans.JDataTypes;
import com.dalvarel.IProtocol.beans.TableFieldStructure;
import com.dalvarel.IProtocol.sql.Clz2Sql.AnnotationParser;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyTable;
import com.dalvarel.IProtocol.sql.annotation.UniversalDBColumType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Clazz2TableFields {

	/**
	 * Filled only after a class's description is complete, so a cached entry always holds every
	 * field.
	 */
	private static final Map<Class, RemoteTable> tabls = new HashMap<Class, RemoteTable>();

	public static RemoteTable loadTableFields(Class cls)  {
		if(cls==null){
			return null;
		}
		
		if(tabls.containsKey(cls)){
			return tabls.get(cls);
		}
		
		RemoteTable rt  =null;				
		// The result is dereferenced directly, so the class is expected to carry table metadata.
		MyTable tbl =AnnotationParser.getMyTable(cls);
		String tablen =tbl.tableName();
		// An empty tableName falls back to the class's simple name; for example, class com.x.Order
		// becomes Order.
		rt= new RemoteTable(tbl.tableEngine(),tbl.tableCharset(),("".equals(tablen)?cls.getSimpleName():tablen));	
		final Field[] fields = cls.getDeclaredFields();
		for (final Field field : fields) {	
			field.setAccessible(true);			
			// Fields with neither annotation are skipped. A field with both is handled as an id,
			// because MyId is tested first.
			if (!field.isAnnotationPresent(MyColumn.class) && !field.isAnnotationPresent(MyId.class)) {
				continue;
			}
			
			if (field.isAnnotationPresent(MyId.class)) {
				
				MyId id = field.getAnnotation(MyId.class);
				String idColName = id.IdColumName();
				if ("".equals(idColName) || idColName == null) {
					idColName = field.getName();
				}
				if ("".equals(idColName) || idColName == null) {
					idColName = field.getName();
				}
				
				// An id is always described as JLong with default value "0", regardless of the
				// field's declared Java type.
				rt.addField( new TableFieldStructure(idColName,"", JDataTypes.JLong, true,false, true, true,true,"0",null, false, ""));	
				
			}
			else{
				
				MyColumn column = field.getAnnotation(MyColumn.class); 
				String columnName = column.ColumnName();		
				
				UniversalDBColumType universal_ColType = column.ColumnType();
				// When the annotation leaves the type unset, fromValue(field) reaches its
				// Java-type guess; a type it cannot match stays DBColumNull before conversion to
				// JDataTypes.
				if (universal_ColType == null|| UniversalDBColumType.DBColumNull.equals(universal_ColType)) {
					universal_ColType = UniversalDBColumType.fromValue(field);
				}
				if ("".equals(columnName) || columnName == null) {
					columnName = field.getName();
				}
				
				TableFieldStructure tfi = new TableFieldStructure(columnName,column.ColumnDescription(), 
						JDataTypes.fromUniversalDBColumType(universal_ColType), 
				         false,
				         column.isColumnNullable(),column.isColumnUnique(),		         
				         column.isIndex(),
				         column.searchable(),column.ColumnDefaultValue(),
				         column.regexPattern(),
				         column.needWebEditor(),column.ColumnWebLabel());
				
				// Each setter returns the structure, so the isDate flag and the 25 placeholder
				// attributes are copied in one chain.
				tfi.setIsDate_(column.isDate()).setPlaceholder1_(column.placeholder1()).setPlaceholder2_(column.placeholder2()).setPlaceholder3_(column.placeholder3())
				   .setPlaceholder4_(column.placeholder4()).setPlaceholder5_(column.placeholder5()).setPlaceholder6_(column.placeholder6())
				   .setPlaceholder7_(column.placeholder7()).setPlaceholder8_(column.placeholder8()).setPlaceholder9_(column.placeholder9())
				   .setPlaceholder10_(column.placeholder10()).setPlaceholder11_(column.placeholder11()).setPlaceholder12_(column.placeholder12())
				   .setPlaceholder13_(column.placeholder13()).setPlaceholder14_(column.placeholder14()).setPlaceholder15_(column.placeholder15())
				   .setPlaceholder16_(column.placeholder16()).setPlaceholder17_(column.placeholder17()).setPlaceholder18_(column.placeholder18())
				   .setPlaceholder19_(column.placeholder19()).setPlaceholder20_(column.placeholder20()).setPlaceholder21_(column.placeholder21())
				   .setPlaceholder22_(column.placeholder22()).setPlaceholder23_(column.placeholder23()).setPlaceholder24_(column.placeholder24())
				   .setPlaceholder25_(column.placeholder25());
				         
				rt.addField(tfi);		
			}
		}		
		tabls.put(cls, rt);
		return rt;
	}
}
