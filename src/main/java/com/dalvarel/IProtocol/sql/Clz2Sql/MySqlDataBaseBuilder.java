/*
 * Builds MySQL CREATE TABLE, INSERT and UPDATE statement text for an annotated bean class by
 * reflecting over its declared fields and reading the MyTable, MyColumn and MyId annotations.
 * AnnotationParser's strategy supplies the table name and id column name, and typeDetector
 * supplies each column's SQL type, first from the annotation's declared type and then from the
 * field's Java type. Finished statements are cached per class in static maps shared by every
 * instance, so later calls for the same class return the same text without reflecting again. Only
 * the UPDATE built from an explicit column list skips the cache. Values are left as ? placeholders
 * to be bound later, in field-declaration order.
 */
package com.dalvarel.IProtocol.sql.Clz2Sql;

import com.dalvarel.IProtocol.beans.JDataTypes;
import com.dalvarel.IProtocol.beans.MySqlCharSet;
import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyTable;
import com.dalvarel.IProtocol.sql.annotation.UniversalDBColumType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySqlDataBaseBuilder implements SQLBuilder {
	private static final String quotation_mark = "`";
	/**
	 * Keyed by bean class; each map holds the finished statement text for one kind of statement.
	 */
	private static final Map<Class,String> sql_create_Table = new HashMap<Class, String>();
	private static final Map<Class,String> sql_insert_Table = new HashMap<Class, String>();
	private static final Map<Class,String> sql_update_Table = new HashMap<Class, String>();
	/**
	 * Set once in the constructor to a MySqlColumTypeDetector; it turns annotation types and Java
	 * types into column type text.
	 */
	private final ColumTypeDetector typeDetector ;
	
	public MySqlDataBaseBuilder(){
		typeDetector = new MySqlColumTypeDetector();
	}
	/**
	 * Returns the cached text if present. Otherwise the id column is written first as an
	 * auto-increment bigint, MyId fields are skipped in the loop, and each MyColumn field becomes
	 * one column ending in a comma. The trailing PRIMARY KEY clause therefore closes the list
	 * without a dangling comma.
	 */
	@Override
	public  String doCreateTable(Class beanClz){
		if(beanClz == null){
			throw new IllegalArgumentException("beanClz is null in MySqlDataBaseBuilder.doCreateTable....");
		}
		
		if(sql_create_Table.containsKey(beanClz)){
			return sql_create_Table.get(beanClz);
		}
		
		AnnotationStructureStrategy strategy = AnnotationParser.LoadAnnotationStructureStrategy(beanClz);
	    // Read without a null check: the class must carry MyTable, because tableCharset() and
	    // tableEngine() are called on it directly.
	    MyTable  tableProperty_ = (MyTable)beanClz.getAnnotation(MyTable.class);
		Field[] fields = beanClz.getDeclaredFields();
		StringBuilder sqlBuffer =new StringBuilder("CREATE TABLE IF NOT EXISTS "+quotation_mark+strategy.getTableName()+quotation_mark+" ( "+quotation_mark+strategy.getIdColumName()+quotation_mark+" bigint  NOT NULL AUTO_INCREMENT,");
		String mysqlsqlCharSet_="";
		String mysqlsqlEngine_="";
		MySqlCharSet qmySqlCharSet_=tableProperty_.tableCharset();
		if(qmySqlCharSet_!=null){
			mysqlsqlCharSet_=qmySqlCharSet_.getValue();
		}
		mysqlsqlEngine_=tableProperty_.tableEngine().getValue();
		String uniquekey=null;
		for(Field field : fields){
			if(field.isAnnotationPresent(MyId.class)){
				continue;
			}
			field.setAccessible(true);
			if(field.isAnnotationPresent(MyColumn.class)){
				MyColumn my_col = field.getAnnotation(MyColumn.class);
				String columnName =my_col.ColumnName();
				if("".equals(columnName)||columnName==null){
					columnName=field.getName();
				}
				String str_colum=quotation_mark+columnName+quotation_mark+" " ;
				sqlBuffer.append(str_colum);
				
				UniversalDBColumType queryCType = my_col.ColumnType();
				String columType = typeDetector.getColumType(queryCType);
				// An empty or null type from the annotation falls back to the type detected from
				// the field's Java type.
				if("".equals(columType)||columType==null){
					JDataTypes jd = typeDetector.getJavaDataType(field);
					columType = typeDetector.getColumType(jd);
				}
				sqlBuffer.append(" ").append(columType).append(" ");
				// A nullable column ends with just a comma. A non-nullable one gets NOT NULL
				// DEFAULT, so ColumnDefaultValue must be valid SQL for that type.
				if(my_col.isColumnNullable()){
					sqlBuffer.append(",");
				}
				if(!my_col.isColumnNullable()){
					// The choice is made on the text of the field's type: a type whose name
					// contains "String" or "char" gets its default wrapped in single quotes, and
					// every other type gets the default bare.
					if( field.getType().toString().contains("String")||field.getType().toString().contains("char")){
						// Example: a String field with default abc gives NOT NULL DEFAULT 'abc',
						// while an int field with default 0 gives NOT NULL DEFAULT 0, with no
						// quotes.
						sqlBuffer.append(" NOT NULL DEFAULT ").append("'").append(my_col.ColumnDefaultValue()).append("'").append(",");
					}
					else
					{
						sqlBuffer.append(" NOT NULL DEFAULT ").append(my_col.ColumnDefaultValue()).append(",");
					}
				}
				if(my_col.isColumnUnique()){
					// Only the last unique column is kept. The saved text includes the backquotes
					// and a trailing space, so column email gives UNIQUE KEY `email`  (`email` ).
					uniquekey=str_colum;
				}
			}
		}
		
		String sqlEngine_="";
		// Without an engine or charset value a single space is used, so the statement ends after
		// the closing parenthesis.
		if(!"".equals(mysqlsqlEngine_)&&mysqlsqlEngine_!=null){
			sqlEngine_=" ENGINE="+mysqlsqlEngine_+" " ;
		}else{
			sqlEngine_=" ";
		}
		
		String sql_charSet_="";
		if(!"".equals(mysqlsqlCharSet_)&&mysqlsqlCharSet_!=null){
			sql_charSet_=" DEFAULT CHARSET="+mysqlsqlCharSet_;
		}else{
			sql_charSet_=" ";
		}
		// Example: table t, id id and one nullable column a give CREATE TABLE IF NOT EXISTS `t` (
		// `id` bigint NOT NULL AUTO_INCREMENT,`a`  type , PRIMARY KEY ( `id`) ) followed by the
		// engine and charset parts. The spacing is shown only roughly.
		String sql =sqlBuffer.append(" PRIMARY KEY ( ").append(quotation_mark).append(strategy.getIdColumName()).append(quotation_mark).append(") ").append(uniquekey==null?"":" , UNIQUE KEY "+uniquekey+" ("+uniquekey+")").append(")").append(sqlEngine_)
	    .append(sql_charSet_).toString();	
		sql_create_Table.put(beanClz, sql);
		return sql;
	}
	
	/**
	 * Lists every MyColumn field except MyId ones, and columnCount makes the VALUES list hold the
	 * same number of placeholders. Example: columns a and b give INSERT INTO t(`a`,`b`)  VALUES( ?
	 * , ? ). The table name is not backquoted here. There is no null check on beanClz.
	 */
	@Override
	public  String doInsertInToTable(Class beanClz){
		if(sql_insert_Table.containsKey(beanClz)){
			return sql_insert_Table.get(beanClz);
		}
		
		AnnotationStructureStrategy strategy = AnnotationParser.LoadAnnotationStructureStrategy(beanClz);
		StringBuffer sql = new StringBuffer("INSERT INTO "+strategy.getTableName()+"(");
		int columnCount =0;
		Field[] fields = beanClz.getDeclaredFields();
		
		for(Field field : fields){
			field.setAccessible(true);
            if(field.isAnnotationPresent(MyId.class)){
				continue;
			}			
			if(field.isAnnotationPresent(MyColumn.class)){
				MyColumn my_col = field.getAnnotation(MyColumn.class);
				String columnName =my_col.ColumnName();
				if("".equals(columnName)||columnName==null){
					columnName=field.getName();
				}
				sql.append(quotation_mark).append(columnName).append(quotation_mark).append(",");
				columnCount++;
			}
		}
		// Drops the comma after the last column. With no MyColumn fields, the character dropped is
		// the opening parenthesis instead.
		sql.deleteCharAt(sql.length()-1);
		sql.append(")  ");
		sql.append("VALUES(");
		
		for(int cnt = 0; cnt < columnCount; cnt++){
			sql.append((cnt != columnCount -1) ? " ? ," : " ? )");
		}
		UniversalLogHolder.d(getClass().getSimpleName(), "the doInsertInToTable sql===:"+sql);
		sql_insert_Table.put(beanClz, sql.toString());
		return sql.toString();
	}
	
	/**
	 * The statement binds column values first and the id value last.
	 */
	@Override
	public  String doUpdateTable(Class beanClz,List<String> dbcols){	
		AnnotationStructureStrategy strategy = AnnotationParser.LoadAnnotationStructureStrategy(beanClz);
		
		// A non-empty dbcols list updates exactly those names, in list order. The result depends
		// on the list, so it is rebuilt on every call and never cached.
		if(dbcols!=null&&!dbcols.isEmpty()){	
			StringBuilder sqlHalfUpdate = new StringBuilder("UPDATE "+strategy.getTableName()+" SET ");
			for(String colname: dbcols){
				sqlHalfUpdate.append(quotation_mark).append(colname).append(quotation_mark);
				sqlHalfUpdate.append(" = ? ,");
			}
			// Example: dbcols [a, b] gives UPDATE t SET `a` = ? ,`b` = ?  WHERE id=? once the
			// final comma is dropped.
			sqlHalfUpdate.deleteCharAt(sqlHalfUpdate.length()-1);
			sqlHalfUpdate.append(" WHERE ").append(strategy.getIdColumName()).append("=?");
			UniversalLogHolder.d(getClass().getSimpleName(), "sqlHalfUpdate:"+sqlHalfUpdate.toString());
			return sqlHalfUpdate.toString();
		}
		else{
			// A null or empty list means all MyColumn fields, and that result is cached per class.
			if(sql_update_Table.containsKey(beanClz)){
				return sql_update_Table.get(beanClz);
			}
			StringBuilder sql = new StringBuilder("UPDATE "+strategy.getTableName()+" SET ");
	        Field[] fields = beanClz.getDeclaredFields();
		
	        for(Field field : fields){
                 field.setAccessible(true);			
			    // Unlike the INSERT path, MyId fields are not skipped explicitly here; a field is
			    // included whenever it carries MyColumn.
			    if(field.isAnnotationPresent(MyColumn.class)){
				    MyColumn my_col = field.getAnnotation(MyColumn.class);
				    String columnName =my_col.ColumnName();
				    if("".equals(columnName)||columnName==null){
					    columnName=field.getName();
				    }
				    sql.append(quotation_mark).append(columnName).append(quotation_mark);
				    sql.append(" = ? ,");
			    }
		    }
	           sql.deleteCharAt(sql.length()-1);
		       sql.append(" WHERE ").append(strategy.getIdColumName()).append("=?");
		       UniversalLogHolder.d(getClass().getSimpleName(), "sqlUpdate:"+sql);	
		       sql_update_Table.put(beanClz, sql.toString());
		      return sql.toString();
		   }
		
	}
	
}
