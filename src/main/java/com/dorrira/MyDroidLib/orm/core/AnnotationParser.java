package com.dorrira.MyDroidLib.orm.core;

import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyOneToMany;
import com.dalvarel.IProtocol.sql.annotation.MyOneToOne;
import com.dalvarel.IProtocol.sql.annotation.MyTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the Annotatin parser,get the fields which are in need.
 */
public class AnnotationParser {

	// the map of the Strategies for each class will store in this map.
	private static final Map<Class, AnnotationStructureStrategy> annotationStructureStrategyCache = new HashMap<Class, AnnotationStructureStrategy>();

	/**
	 * load the AnnotationStructureStrategy ,this is the core of this part!</br>
	 * the result is cached per class.
	 * 
	 * @param t : the class to load
	 * @return
	 */
	public static AnnotationStructureStrategy LoadAnnotationStructureStrategy(
			Class t) {
		// A null class yields null here, while the lookups below throw instead.
		if (t == null) {
			return null;
		}
		// the class already analysed?
		if (annotationStructureStrategyCache.containsKey(t)) {
			return annotationStructureStrategyCache.get(t);
		}
		// Both lookups throw: a class with no @MyTable or no @MyId field is never cached, so every
		// call rescans it.
		String tableName = getTableName(t);
		String tableIdColumnName = getTableIdColumName(t);
		// to build the strategy,put the real data to this place.
		AnnotationStructureStrategy annStruc = new AnnotationStructureStrategy();
		annStruc.setTableName(tableName);
		annStruc.setIdColumName(tableIdColumnName);
		// to get the id field of the Table
		Field idField = getIdField(t);
		annStruc.setIdField(idField);
		// the following list are used to store the fields which are @Column or
		// @OnetoOne or @OneToMany
		List<Field> oneToOneList = null;
		List<Field> oneToManyList = null;
		List<Field> simpleList = null;
		List<String> simpleNameList = null;
		// get the fields of this class
		Field[] fields = t.getDeclaredFields();
		// Only fields declared on this class are scanned, not inherited ones. One field can land
		// in several lists.
		for (Field field : fields) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(MyColumn.class)) {
				MyColumn columnAnnotation = field.getAnnotation(MyColumn.class);
				if (simpleNameList == null) {
					simpleNameList = new ArrayList<String>();
				}
				if (simpleList == null) {
					simpleList = new ArrayList<Field>();
				}
				String columnName = columnAnnotation.ColumnName();
				if ("".equals(columnName) || columnName == null) {
					columnName = field.getName();
				}
				// Names and fields are added together, so simpleNames[i] is the column of
				// simpleFields[i].
				simpleNameList.add(columnName);
				simpleList.add(field);
			}
			if (field.isAnnotationPresent(MyOneToOne.class)) {
				if (oneToOneList == null) {
					oneToOneList = new ArrayList<Field>();
				}
				oneToOneList.add(field);
			}
			if (field.isAnnotationPresent(MyOneToMany.class)) {
				if (oneToManyList == null) {
					oneToManyList = new ArrayList<Field>();
				}
				oneToManyList.add(field);
			}
		}

		// A kind with no annotated fields stays null rather than becoming an empty array.
		Field[] oneToOne = null;
		Field[] oneToMany = null;
		String[] simpleNames = null;
		Field[] simpleFields = null;

		// translate the list to real Array.
		if (oneToOneList != null) {
			oneToOne = new Field[oneToOneList.size()];
			int i = 0;
			for (Field field : oneToOneList) {
				oneToOne[i] = field;
				i++;
			}
		}
		if (oneToManyList != null) {
			oneToMany = new Field[oneToManyList.size()];
			int i = 0;
			for (Field field : oneToManyList) {
				oneToMany[i] = field;
				i++;
			}
		}

		if (simpleNameList != null) {
			simpleNames = new String[simpleNameList.size()];
			int i = 0;
			for (String field : simpleNameList) {
				simpleNames[i] = field;
				i++;
			}
		}

		if (simpleList != null) {
			simpleFields = new Field[simpleList.size()];
			int i = 0;
			for (Field field : simpleList) {
				simpleFields[i] = field;
				i++;
			}
		}

		annStruc.setFieldOneToOne(oneToOne);
		annStruc.setFieldOneToMany(oneToMany);
		annStruc.setSimpleFieldsNames(simpleNames);
		annStruc.setSimpleFields(simpleFields);
		// put the strategy class into the lookup cache.
		annotationStructureStrategyCache.put(t, annStruc);
		return annStruc;
	}

	/**
	 * get the Id value int the database
	 * 
	 * @param obj
	 * @return
	 */
	public static long getIdValue(Object obj) {
		if (obj == null) {
			throw new RuntimeException(
					"the Object is null,no id value to get!");
		}
		// get the fields
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			throw new RuntimeException("no DeclaredFields value to get!");
		}
		// Stays -1 when there is no @MyId field or every read fails.
		long result = -1;
		// search the fields ,judge,get the value
		for (Field field : fields) {
			field.setAccessible(true);
			MyId idAnnotation = field.getAnnotation(MyId.class);
			if (idAnnotation != null) {
				try {
					// getLong widens int, short, byte and char fields. A boxed Long field throws;
					// that is logged and the next field is tried.
					result = field.getLong(obj);
					return result;
				} catch (IllegalArgumentException e) {
					UniversalLogHolder.e(AnnotationParser.class
							.getSimpleName(),
							"IllegalArgumentException:" + e.getMessage());
				} catch (IllegalAccessException e) {
					UniversalLogHolder.e(AnnotationParser.class
							.getSimpleName(),
							"IllegalAccessException:" + e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * get the name of the Id column in the table
	 * 
	 * @param t
	 * @return
	 */
	private static String getTableIdColumName(Class t) {
		if (t == null) {
			throw new RuntimeException("the classType is null!");
		}
		Field[] fields = t.getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			throw new RuntimeException("the class fields are null!");
		}
		String result = null;
		// Only the first @MyId field counts. An empty IdColumName falls back to the field name.
		for (Field field : fields) {
			MyId idAnnotation = field.getAnnotation(MyId.class);
			if (idAnnotation == null) {// not Id field
				continue;
			} else {
				result = idAnnotation.IdColumName();
				if ("".equals(result) || result == null) {
					result = field.getName();
				}
				break;
			}
		}
		if ("".equals(result) || result == null) {
			throw new RuntimeException("the table id colum field is null!");
		}
		return result;
	}

	/**
	 * to get the Id field of the Table
	 * 
	 * @param t
	 * @return
	 */
	static private Field getIdField(Class t) {
		if (t == null) {
			throw new RuntimeException("the classType is null!");
		}
		Field[] fields = t.getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			throw new RuntimeException("the class fields are null!");
		}
		Field result = null;
		for (Field field : fields) {
			MyId idAnnotation = field.getAnnotation(MyId.class);
			if (idAnnotation == null) {// not Id field
				continue;
			} else {
				result = field;
				break;
			}
		}
		return result;
	}

	/**
	 * get the name of the table in the database:
	 * 
	 * @param t
	 * @return
	 */
	private static String getTableName(Class t) {
		if (t == null) {
			throw new RuntimeException("the classType is null!");
		}
		// if there is no MyTable annotation.throw exception
		boolean isExist = t.isAnnotationPresent(MyTable.class);
		if (!isExist) {
			throw new RuntimeException("the MyTable Annotation is not there!"
					+ "class is:" + t);
		}
		MyTable myTableAnnotation = (MyTable) t.getAnnotation(MyTable.class);
		if (myTableAnnotation == null) {
			throw new RuntimeException("the MyTable Annotation is null!");
		}
		String result = myTableAnnotation.tableName();
		// An empty tableName falls back to the simple class name. Anonymous classes have an empty
		// simple name and throw below.
		if ("".equals(result) || result == null) {
			result = t.getSimpleName();
		}
		if ("".equals(result) || result == null) {
			throw new RuntimeException("the table name in SQL is null!");
		}
		return result;
	}
}
