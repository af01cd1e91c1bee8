/*
 * Reads the table annotations on an entity class by reflection and packs them into an
 * AnnotationStructureStrategy: the table name, the id column and id field, and the fields marked
 * as columns, one-to-one or one-to-many. LoadAnnotationStructureStrategy builds this once per
 * class name and caches it, using the getters below. Those getters throw RuntimeException when the
 * class lacks MyTable or a MyId field. getIdValue reads an instance's id through the same MyId
 * annotation.
 */
package com.dalvarel.IProtocol.sql.Clz2Sql;

import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.sql.annotation.MyColumn;
import com.dalvarel.IProtocol.sql.annotation.MyId;
import com.dalvarel.IProtocol.sql.annotation.MyOneToMany;
import com.dalvarel.IProtocol.sql.annotation.MyOneToOne;
import com.dalvarel.IProtocol.sql.annotation.MyTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnnotationParser {

    /**
     * Keyed by fully qualified class name and shared by all threads; once an entry is stored, the
     * same strategy object is returned for that class on every later call.
     */
    private static final Map<String, AnnotationStructureStrategy> annotationStructureStrategyCache = new ConcurrentHashMap<>();
    public static AnnotationStructureStrategy LoadAnnotationStructureStrategy(Class classType){
        Field[] myFields = null;
        if(classType == null){
            return null;
        }

        // A cache hit returns early and skips all of the reflection below.
        if(annotationStructureStrategyCache.containsKey(classType.getName())){
            return annotationStructureStrategyCache.get(classType.getName());
        }

        // These two calls throw when MyTable or a MyId field is missing, so a class without them
        // never reaches the cache.
        String tableName = getTableName(classType);
        String tableId_ColumName = getTableIdColumName(classType);
        AnnotationStructureStrategy annotationStructureStrategy = new AnnotationStructureStrategy();
        annotationStructureStrategy.setTableName(tableName);
        annotationStructureStrategy.setIdColumName(tableId_ColumName);

        Field idField = getIdField(classType);
        annotationStructureStrategy.setIdField(idField);


        // Only fields declared by this class are read; fields inherited from a superclass are not
        // included.
        Field[] allFields = classType.getDeclaredFields();

        List<Field> MyOneToOneList = null;
        List<Field> MyOneToManyList = null;
        List<Field> simpleFieldList = null;
        List<String> simpleFieldNameList = null;
        for (Field field : allFields) {
            // Marking each field accessible here lets the stored Field objects read private
            // members later.
            field.setAccessible(true);

            // The three annotation checks are independent, so a field carrying several of these
            // annotations lands in several lists.
            if (field.isAnnotationPresent(MyColumn.class)) {
                MyColumn myColumn = field.getAnnotation(MyColumn.class);

                if(simpleFieldNameList == null){
                    simpleFieldNameList = new ArrayList<>();
                }
                if(simpleFieldList == null){
                    simpleFieldList = new ArrayList<>();
                }
                // An empty ColumnName falls back to the field name, so a field userName with a
                // bare MyColumn gives the column "userName". Names and fields are added together,
                // so index i of simpleFieldsNames stays paired with index i of the simple fields.
                String item = myColumn.ColumnName();
                if("".equals(item) || item == null){
                    item = field.getName();
                }
                simpleFieldNameList.add(item);
                simpleFieldList.add(field);
            }
            if (field.isAnnotationPresent(MyOneToOne.class)) {
                if(MyOneToOneList == null){
                    MyOneToOneList = new ArrayList<>();
                }
                MyOneToOneList.add(field);
            }
            if (field.isAnnotationPresent(MyOneToMany.class)) {
                if(MyOneToManyList == null){
                    MyOneToManyList = new ArrayList<>();
                }
                MyOneToManyList.add(field);
            }
        }

        // Each list is copied to an array in field order; a kind with no fields stays a null array
        // rather than an empty one, so readers of the strategy must check for null.
        Field[] fieldOneToOnes = null;
        if(MyOneToOneList != null){
            fieldOneToOnes = new Field[MyOneToOneList.size()];

            int index =0;
            for (Field item: MyOneToOneList) {
                fieldOneToOnes[index] = item;
                index++;
            }
        }

        Field[] fieldOneToManys = null;
        if(MyOneToManyList != null){
            fieldOneToManys = new Field[MyOneToManyList.size()];

            int index =0;
            for (Field item: MyOneToManyList) {
                fieldOneToManys[index] = item;
                index++;
            }
        }

        String[] simpleFieldsNames = null;
        if(simpleFieldNameList != null){
            simpleFieldsNames = new String[simpleFieldNameList.size()];

            int index =0;
            for (String item: simpleFieldNameList) {
                simpleFieldsNames[index] = item;
                index++;
            }
        }

        if(simpleFieldList != null){
            myFields = new Field[simpleFieldList.size()];

            int index =0;
            for (Field item: simpleFieldList) {
                myFields[index] = item;
                index++;
            }
        }
        annotationStructureStrategy.setFieldOneToOne(fieldOneToOnes);
        annotationStructureStrategy.setFieldOneToMany(fieldOneToManys);
        annotationStructureStrategy.setSimpleFieldsNames(simpleFieldsNames);
        annotationStructureStrategy.setSimpleFields(myFields);
        annotationStructureStrategyCache.put(classType.getName(),annotationStructureStrategy);
        return annotationStructureStrategy;
    }

    /**
     * Returns the first MyId field in declared order, or null when there is none; it throws only
     * for a null class or a class with no declared fields.
     */
    public static Field getIdField(Class classType) {
        if (classType == null) {
            throw new RuntimeException("the classType is null!");
        }
        Field field_id = null;
        Field[] fields = classType.getDeclaredFields();

        if (fields == null ||fields.length <= 0) {
            throw new RuntimeException("the class fields are null!");
        }
        for (Field field : fields) {
            MyId myId = field.getAnnotation(MyId.class);
            if (myId != null) {
                field_id = field;
                break;
            }
        }
        return field_id;
    }

        /**
         * The lookup uses obj.getClass(), so only fields declared on the object's own runtime
         * class are searched.
         */
        public static long getIdValue(Object obj) {
            long idValue = -1l;
            if(obj == null){
                throw new RuntimeException("the Object is null,no id value to get!");
            }

            Field[] fields = obj.getClass().getDeclaredFields();
            if(fields == null || fields.length <= 0){
                throw new RuntimeException("no DeclaredFields value to get!");
            }

            // Boxed numbers are read through longValue; otherwise getLong only widens primitive
            // byte, short, char, int or long values. For any other field type the exception is
            // logged and the scan goes on, so -1 comes back when no MyId field can be read.
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    MyId myId = field.getAnnotation(MyId.class);
                    if(myId != null){
                        Object value = field.get(obj);
                        idValue = value instanceof Number ? ((Number) value).longValue() : field.getLong(obj);
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    UniversalLogHolder.e(Class.class.getSimpleName(), "IllegalArgumentException:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    UniversalLogHolder.e(Class.class.getSimpleName(), "IllegalAccessException:" + e.getMessage());
                }
            }
            return idValue;
        }

    /**
     * Takes the IdColumName of the first MyId field, or the field name when that is empty; for
     * example, a MyId on a field named id with no column name gives "id". Unlike getIdField, a
     * class with no MyId field at all ends in an exception.
     */
    public static String getTableIdColumName(Class classType) {
        if (classType == null) {
            throw new RuntimeException("the classType is null!");
        }
        String columnName_table_Id = null;
        Field[] fields = classType.getDeclaredFields();

        if (fields == null ||fields.length <= 0) {
            throw new RuntimeException("the class fields are null!");
        }
        for (Field field : fields) {
            MyId myId = field.getAnnotation(MyId.class);
            if (myId != null) {
                columnName_table_Id = myId.IdColumName();
                if ("".equals(columnName_table_Id) || columnName_table_Id == null) {
                    columnName_table_Id =  field.getName();
                }
                break;
            }
        }
        if("".equals(columnName_table_Id) || columnName_table_Id == null){
            throw new RuntimeException("the table id colum field is null!");
        }
        return columnName_table_Id;
    }

    /**
     * An empty tableName falls back to the class's simple name, so a MyTable on class User with no
     * name gives the table "User".
     */
    public static String getTableName(Class classType) {
        MyTable myTable = getMyTable(classType);
        if (myTable == null) {
            throw new RuntimeException("the MyTable Annotation is null!");
        }
        String table_name_current = myTable.tableName();
        if ("".equals(table_name_current) || table_name_current == null) {
            table_name_current = classType.getSimpleName();
        }
        if("".equals(table_name_current) || table_name_current == null){
            throw new RuntimeException("the table name in SQL is null!");
        }
        return table_name_current;
    }

    /**
     * Throws for a null class or a missing annotation, so callers never receive null.
     */
    public static MyTable getMyTable(Class classType) {
        if (classType == null) {
            throw new RuntimeException("the classType is null!");
        }
        boolean hasMyTable = classType.isAnnotationPresent(MyTable.class);
        if (!hasMyTable) {
            throw new RuntimeException("the MyTable Annotation is not there!class is:" + classType);
        }
        MyTable myTable = (MyTable) classType.getAnnotation(MyTable.class);
        if (myTable == null) {
            throw new RuntimeException("the MyTable Annotation is null!");
        }
        return myTable;
    }


}
