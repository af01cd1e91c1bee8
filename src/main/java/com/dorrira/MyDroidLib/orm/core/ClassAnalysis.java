package com.dorrira.MyDroidLib.orm.core;

import com.dalvarel.IProtocol.beans.JDataTypes;
import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * the ClassAnalysis is a tool to analyse the Object,the Object hold the data
 * which will be written to the SQLite database or maintain in the memory;</br>
 * this class is very important to the data binding
 */
public class ClassAnalysis {

	/**
	 * build the Fields meta info.
	 * 
	 * @param fields
	 *            : the fields of the T
	 * @param t
	 *            : the target Object to analyse.
	 * @return
	 */
	public static Map<Integer, FieldMetaData> buildFieldsMap(Field[] fields,
			Object t) {
		// Insert mode, so no id entry is appended.
		return buildFieldsMap(fields, t, false);
	}

	/**
	 * build the Fields meta info
	 * 
	 * @param fields
	 *            : the fields of the T
	 * @param t
	 *            : the target Object to analyse.
	 * @param isUpdateMode
	 *            : the type of the operation.
	 * @return
	 */
	public static Map<Integer, FieldMetaData> buildFieldsMap(Field[] fields,
			Object t, boolean isUpdateMode) {

		UniversalLogHolder.i(ClassAnalysis.class.getSimpleName(),
				"in buildFieldsMap ================>" + t);
		if (fields == null || fields.length <= 0 || t == null) {
			throw new RuntimeException(
					"Can not build the FieldMetaData,nullpointer exception!");
		}
		return buildFieldsMap(fields, t,
				isUpdateMode, null);
	}

	/**
	 * build the Fields meta info
	 * 
	 * @param fields
	 *            : the fields of the T
	 * @param t
	 *            : the Object to build
	 * @param isUpdateMode
	 *            : the operation type
	 * @param theColumNames
	 *            : the Name of the colums which will be updated.
	 * @return
	 */
	public static Map<Integer, FieldMetaData> buildFieldsMap(Field[] fields,
			Object t, boolean isUpdateMode, String[] theColumNames) {
		if (fields == null || fields.length <= 0 || t == null) {
			throw new RuntimeException(
					"Can not build the FieldMetaData,nullpointer exception!");
		}
		int position = 1;
		Map<Integer, FieldMetaData> metas = new HashMap<Integer, FieldMetaData>();
		// A null or empty name list reads every column. Otherwise only the listed columns are
		// read.
		if (theColumNames == null || theColumNames.length <= 0) {
			long idValue = -1;
			for (Field field : fields) {
				field.setAccessible(true);
				// get Id on update mode
				if (field.isAnnotationPresent(MyId.class)) {
					if (isUpdateMode) {
						try {
							// If this read fails, the operation is aborted.
							idValue = field.getLong(t);
						} catch (IllegalArgumentException e) {
							UniversalLogHolder
									.e(ClassAnalysis.class.getSimpleName(),
											"IllegalArgumentException:"
													+ e.getMessage());
							throw new RuntimeException(e);
						} catch (IllegalAccessException e) {
							UniversalLogHolder
									.e(ClassAnalysis.class.getSimpleName(),
											"IllegalAccessException:"
													+ e.getMessage());
							throw new RuntimeException(e);
						}
					}
					continue;
				}
				if (!field.isAnnotationPresent(MyColumn.class)) {// skip the
																	// field of
																	// no
																	// column
																	// annotation
																	// to get
																	// access
					continue;
				}
				MyColumn myColumnAnnotation = field
						.getAnnotation(MyColumn.class);
				String columnName = myColumnAnnotation.ColumnName();
				if ("".equals(columnName) || columnName == null) {
					columnName = field.getName();
				}
				Object obj = null;
				try {
					// Primitive fields are boxed by get, so they are never null here. A
					// non-nullable null column throws, is caught below, and aborts the operation.
					if ((field.get(t) == null)
							&& (!myColumnAnnotation.isColumnNullable())) {
						throw new IllegalArgumentException(
								"the field is null!"
										+ "the theColum:"
										+ columnName
										+ "  should not be null!");
					}
					JDataTypes fieldType = FieldTypeDetector.getDataType(field);
					// Unsupported types are skipped without using up a position, so keys stay
					// contiguous.
					if (fieldType == null) {// UnSupported Type
						continue;
					}
					UniversalLogHolder.i(
							ClassAnalysis.class.getSimpleName(),
							"the dataType is:" + fieldType);
					if (JDataTypes.JBoolean.equals(fieldType)) {
						obj = field.getBoolean(t);
					}
					if (JDataTypes.JByte.equals(fieldType)) {
						obj = field.getByte(t);
					}
					if (JDataTypes.JChar1.equals(fieldType)) {
						obj = field.getChar(t);
					}
					if (JDataTypes.JDate.equals(fieldType)) {// get value and
																// convert null
																// to "";
						Object b = field.get(t);
						if (b == null) {
							b = "";
						}
						obj = b;
					}
					if (JDataTypes.JDouble.equals(fieldType)) {
						obj = field.getDouble(t);
					}
					if (JDataTypes.JFloat.equals(fieldType)) {
						obj = field.getFloat(t);
					}
					if (JDataTypes.JInt.equals(fieldType)) {
						obj = field.getInt(t);
					}
					if (JDataTypes.JLong.equals(fieldType)) {
						obj = field.getLong(t);
					}
					if (JDataTypes.JShort.equals(fieldType)) {
						obj = field.getShort(t);
					}
					if (JDataTypes.JString.equals(fieldType)) {// get value and
																// convert null
																// to "";
						Object b = field.get(t);
						if (b == null) {
							b = "";
						}
						obj = b;
					}
					// Keys start at 1: three stored columns get keys 1, 2 and 3.
					metas.put(position, new FieldMetaData(fieldType, obj,
							columnName));
					position++;
				} catch (IllegalArgumentException e) {
					UniversalLogHolder.e(ClassAnalysis.class
							.getSimpleName(), "IllegalArgumentExceptionA:"
							+ e.getMessage());
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					UniversalLogHolder.e(ClassAnalysis.class
							.getSimpleName(), "IllegalAccessExceptionA:"
							+ e.getMessage());
					throw new RuntimeException(e);
				}
			}
			// The id comes last: after three columns it gets key 4.
			// LoadAnnotationStructureStrategy throws if the class lacks @MyTable.
			if (isUpdateMode) {// update way
				String idColum = AnnotationParser
						.LoadAnnotationStructureStrategy(t.getClass())
						.getIdColumName();
				metas.put(position, new FieldMetaData(JDataTypes.JLong,
						Long.valueOf(idValue), idColum));
			}
			return metas;
		} else {
			// update flow with given colum names
			long idValue = -1;
			// In this flow the id field is not skipped, so it can also be listed as a column.
			for (Field field : fields) {
				field.setAccessible(true);
				// get Id on update mode; the field may still be a column
				if (field.isAnnotationPresent(MyId.class) && isUpdateMode) {
					try {
						// If this read fails, the operation is aborted.
						idValue = field.getLong(t);
					} catch (IllegalArgumentException e) {
						UniversalLogHolder
								.e(ClassAnalysis.class.getSimpleName(),
										"IllegalArgumentExceptionB:"
												+ e.getMessage());
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						UniversalLogHolder
								.e(ClassAnalysis.class.getSimpleName(),
										"IllegalAccessExceptionB:"
												+ e.getMessage());
						throw new RuntimeException(e);
					}
				}
				if (!field.isAnnotationPresent(MyColumn.class)) {// skip the
																	// field of
																	// no
																	// column
																	// annotation
																	// to get
																	// access
					continue;
				}
				MyColumn myColumnAnnotation = field
						.getAnnotation(MyColumn.class);
				String columnName = myColumnAnnotation.ColumnName();
				JDataTypes fieldType = FieldTypeDetector.getDataType(field);
				if (fieldType == null) {
					continue;
				}
				if ("".equals(columnName) || columnName == null) {
					columnName = field.getName();
				}
				// Keys follow the order of theColumNames, not the field order. Names
				// {"age","name"} put age at key 1 and name at key 2. A name matching no field
				// leaves its key empty.
				int pos = checkExist(theColumNames, columnName);
				if (pos < 0) {
					continue;
				}
				// get the value
				Object obj = null;
				try {
					// A non-nullable null column throws and is caught below, which aborts the
					// update.
					if ((field.get(t) == null)
							&& (!myColumnAnnotation.isColumnNullable())) {
						throw new IllegalArgumentException(
								"the field is null!"
										+ "the theColum:"
										+ columnName
										+ "  should not be null!");
					}

					if (JDataTypes.JBoolean.equals(fieldType)) {
						obj = field.getBoolean(t);
					}
					if (JDataTypes.JByte.equals(fieldType)) {
						obj = field.getByte(t);
					}
					if (JDataTypes.JChar1.equals(fieldType)) {
						obj = field.getChar(t);
					}
					if (JDataTypes.JDate.equals(fieldType)) {// get value and
																// convert null
																// to "";
						Object b = field.get(t);
						if (b == null) {
							b = "";
						}
						obj = b;
					}
					if (JDataTypes.JDouble.equals(fieldType)) {
						obj = field.getDouble(t);
					}
					if (JDataTypes.JFloat.equals(fieldType)) {
						obj = field.getFloat(t);
					}
					if (JDataTypes.JInt.equals(fieldType)) {
						obj = field.getInt(t);
					}
					if (JDataTypes.JLong.equals(fieldType)) {
						obj = field.getLong(t);
					}
					if (JDataTypes.JShort.equals(fieldType)) {
						obj = field.getShort(t);
					}
					if (JDataTypes.JString.equals(fieldType)) {// get value and
																// convert null
																// to "";
						Object b = field.get(t);
						if (b == null) {
							b = "";
						}
						obj = b;
					}
				} catch (IllegalArgumentException e) {
					UniversalLogHolder.e(ClassAnalysis.class
							.getSimpleName(), "IllegalArgumentExceptionC:"
							+ e.getMessage());
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					UniversalLogHolder.e(ClassAnalysis.class
							.getSimpleName(), "IllegalAccessExceptionC:"
							+ e.getMessage());
					throw new RuntimeException(e);
				}
				// the entry is stored only when reading the value succeeded
				metas.put(pos + 1, new FieldMetaData(fieldType, obj,
						columnName));
				UniversalLogHolder.i(ClassAnalysis.class
						.getSimpleName(), "the position===11>" + pos + ",metas size:" + metas.size());
			}
			if (isUpdateMode) {// update way
				String idColum = AnnotationParser
						.LoadAnnotationStructureStrategy(t.getClass())
						.getIdColumName();
				// The id always takes key theColumNames.length + 1, for example key 3 for two
				// names, even when some keys stayed empty.
				metas.put(theColumNames.length + 1, new FieldMetaData(JDataTypes.JLong,
						Long.valueOf(idValue), idColum));
			}
			UniversalLogHolder.i(ClassAnalysis.class.getSimpleName(),
					"metas before returing:" + metas.size());
		}
		return metas;
	}

	/**
	 * judge the columName is contains in the array names
	 * 
	 * @param names
	 * @param columName
	 * @return
	 */
	private static int checkExist(String[] names, String columName) {
		// Returns the index of the first match, so with duplicate names only the first slot is
		// filled. names must not be null.
		int result = -1;
		if (columName == null || "".equals(columName)) {
			return result;
		}
		for (int i = 0; i < names.length; i++) {
			if (columName.equals(names[i])) {
				result = i;
				break;
			}
		}
		return result;
	}
}
