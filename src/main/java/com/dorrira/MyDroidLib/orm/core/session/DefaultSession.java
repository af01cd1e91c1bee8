/*
 * Maps annotated entity classes onto SQLite tables, reading table and id column names from
 * AnnotationParser and building SQL text for each operation. Batch writes and entity queries run
 * through the inherited sqliteTemplate. Counts, deletes and table creation open a fresh
 * TheDataBaseHelper database and close it within the same call. Single-object methods wrap their
 * argument in an array and delegate to the list forms. Writes flatten each object into a
 * position-to-FieldMetaData map via ClassAnalysis and bind it through CompiledStatementBuilder
 * inside CompiledStatementSetter callbacks.
 */
package com.dorrira.MyDroidLib.orm.core.session;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorrira.MyDroidLib.orm.core.AnnotationParser;
import com.dorrira.MyDroidLib.orm.core.AnnotationStructureStrategy;
import com.dorrira.MyDroidLib.orm.core.ClassAnalysis;
import com.dorrira.MyDroidLib.orm.core.CompiledStatementBuilder;
import com.dorrira.MyDroidLib.orm.core.CompiledStatementSetter;
import com.dorrira.MyDroidLib.orm.core.FieldMetaData;
import com.dorrira.MyDroidLib.orm.core.RowMapper;
import com.dorrira.MyDroidLib.orm.core.SimpleOrmObjectLoader;
import com.dorrira.MyDroidLib.orm.core.SqliteOrmObjectLoader;
import com.dorrira.MyDroidLib.orm.core.TheDataBaseHelper;
import com.dorrira.MyDroidLib.orm.core.sql.SqliteSqlBuilder;
import com.dorrira.MyDroidLib.orm.dao.MyQueryCondition;
import com.dorrira.MyDroidLib.orm.dao.ResultHelp;
import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.sql.annotation.MyTable;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultSession extends SessionSupport implements SerenaSession
{
	private Context mContext;

	public DefaultSession(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Shared read path: picks a loader for the entity, fetches the page, then runs a COUNT with
	 * the same where clause and parameters to fill the total record count.
	 */
	private ResultHelp<Object> getScrollData(Class entityClass, long firstindex, int maxresult,
			String[] colums, String wheresql, String[] queryParamsNames, int[] queryParamsTypes,
			Map<String, String> orderby)
	{
		AnnotationStructureStrategy annotationStructureStrategy = AnnotationParser
				.LoadAnnotationStructureStrategy(entityClass);

		UniversalLogHolder.d(getClass().getSimpleName(), "AnnotationStructureStrategy:"
				+ annotationStructureStrategy);

		SqliteOrmObjectLoader ormObjectLoader = null;
		// A loader is created only when the entity has neither a one-to-one nor a one-to-many
		// field; every other combination leaves it null and throws below.
		if (annotationStructureStrategy.getFieldOneToOne() == null
				&& annotationStructureStrategy.getFieldOneToMany() == null)
			ormObjectLoader = new SimpleOrmObjectLoader();

		else if (annotationStructureStrategy.getFieldOneToOne() != null
				&& annotationStructureStrategy.getFieldOneToMany() == null)
			ormObjectLoader = null;
		else if (annotationStructureStrategy.getFieldOneToMany() != null
				&& annotationStructureStrategy.getFieldOneToOne() == null)
			ormObjectLoader = null;
		else if (annotationStructureStrategy.getFieldOneToOne() != null
				&& annotationStructureStrategy.getFieldOneToMany() != null)
			ormObjectLoader = null;

		if (ormObjectLoader == null)
			throw new UnsupportedOperationException("Not supported yet. Because objectLoader is null");

		ResultHelp<Object> data = ormObjectLoader.getScrollData(annotationStructureStrategy,
				sqliteTemplate, entityClass, firstindex, maxresult, colums, wheresql,
				queryParamsNames, queryParamsTypes, orderby);

		// A null from the loader, such as when types are given without names, skips the count and
		// returns null.
		if (data == null)
		{
			return null;
		}
		TheDataBaseHelper helper = new TheDataBaseHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		// The count repeats the WHERE but not the LIMIT or ORDER BY, so the total covers every
		// matching row rather than just the returned page.
		sb.append("SELECT COUNT(").append(annotationStructureStrategy.getIdColumName())
				.append(") FROM ").append(annotationStructureStrategy.getTableName())
				.append((wheresql != null && !"".equals(wheresql.trim())) ? (" WHERE " + wheresql)
						: (" "));
		// The query parameters are bound as selection arguments.
		Cursor cursor = db.rawQuery(sb.toString(), queryParamsNames);

		// COUNT yields one row, so the loop sets the total once.
		while (cursor.moveToNext())
		{
			data.setTotalrecord(cursor.getInt(0));
		}
		cursor.close();
		db.close();

		return data;
	}

	/**
	 * Builds the CREATE statement from the MyTable annotation and declared fields via
	 * SqliteSqlBuilder and executes it on every call. getCount and saveList call this method
	 * before touching the table.
	 */
	@Override
	public void checkTableExist(Class clz)
	{
		if (clz == null)
			return;
		Field[] fields = clz.getDeclaredFields();

		MyTable myTable = (MyTable) clz.getAnnotation(MyTable.class);

		String sqlCreateTable = null;
		String factTableName = AnnotationParser.LoadAnnotationStructureStrategy(clz).getTableName();

		sqlCreateTable = SqliteSqlBuilder.getSqlBuilderInstance().doCreateTable(factTableName,
				myTable, fields);

		UniversalLogHolder.d(getClass().getSimpleName(), "the sqlCreateTable is:"
				+ sqlCreateTable);

		TheDataBaseHelper helper = new TheDataBaseHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sqlCreateTable);
		db.close();
	}

	@Override
	public void delete(Class entityClass, long id)
	{
		deleteList(entityClass, new long[]
		{ id });
	}

	@Override
	public void deleteList(Class entityClass, long[] ids)
	{
		// A null or empty id array, or a null class, deletes nothing.
		if (ids == null || ids.length <= 0 || entityClass == null)
		{
			return;
		}

		String idColumName = AnnotationParser.LoadAnnotationStructureStrategy(entityClass)
				.getIdColumName();

		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(AnnotationParser.LoadAnnotationStructureStrategy(entityClass).getTableName());
		sb.append(" where ");
		sb.append(idColumName);
		sb.append(" in(");

		// Ids are written into the SQL as literals rather than bound. For example, {3, 7} yields
		// "in(3 ,7 )" after the final comma is removed.
		for (long id : ids)
		{
			sb.append(id);
			sb.append(" ,");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");

		UniversalLogHolder.d(getClass().getSimpleName(), "the sql is :" + sb);
		TheDataBaseHelper helper = new TheDataBaseHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(sb.toString());
		db.close();
	}

	@Override
	public ResultHelp<Object> find(Class entityClass, MyQueryCondition condition)
	{
		if (entityClass == null)
			return null;

		// With a null condition every option becomes -1 or null, so the query has no WHERE, ORDER
		// BY or LIMIT and returns the whole table. Null types also let the loader's query run.
		long firstindex = (condition == null ? -1L : condition.getFirstindex());
		int maxresult = (condition == null ? -1 : condition.getMaxresult());
		String[] colums = (condition == null ? null : condition.getColums());
		String wheresql = (condition == null ? null : condition.getWheresql());
		String[] queryParamsNames = (condition == null ? null : condition.getQueryParamsNames());
		int[] queryParamsTypes = (condition == null ? null : condition.getQueryParamsTypes());
		Map<String, String> orderby = (condition == null ? null : condition.getOrderby());

		return getScrollData(entityClass, firstindex, maxresult, colums, wheresql,
				queryParamsNames, queryParamsTypes, orderby);
	}

	@Override
	public Object find(Class entityClass, long entityId)
	{
		return find(entityClass, entityId, false);
	}

	@Override
	public Object find(Class entityClass, long entityId, boolean isFull)
	{

		String idColumName = AnnotationParser.LoadAnnotationStructureStrategy(entityClass)
				.getIdColumName();

		// Asks for at most one row starting at 0, binding entityId as a string for the single
		// placeholder. The isFull flag is not read here.
		MyQueryCondition condition = new MyQueryCondition(0L, 1, null, idColumName + " = ? ",
				new String[]
				{ entityId + "" }, new int[]
				{ Types.BIGINT }, null);

		ResultHelp<Object> result = find(entityClass, condition);

		if (result == null)
			return null;

		List<Object> list = result.getResultlist();
		if (list != null && list.size() > 0)
		{
			// Returns the first matching entity, or null when none matches or the loader returned
			// null.
			return list.get(0);
		}
		return null;
	}

	@Override
	public Object[] findByIds(Class entityClass, long[] ids)
	{
		AnnotationStructureStrategy annotationStructureStrategy = AnnotationParser
				.LoadAnnotationStructureStrategy(entityClass);

		/*
		 * SELECT `tb`.`_id`, `tb`.`COL_NAME` FROM `tb` WHERE `tb`.`_ID` IN(1,
		 * 2,3) ORDER BY `tb`.`_ID` ASC
		 */
		StringBuilder sb = new StringBuilder("");

		// The id list is inlined as literals into the where clause, so no parameters are passed;
		// with null names and types the loader still runs its query.
		sb.append(" ").append(annotationStructureStrategy.getTableName()).append(".")
				.append(annotationStructureStrategy.getIdColumName()).append(" IN(");
		for (long id : ids)
		{
			sb.append(id).append(",");
		}
		if (ids.length > 0)
			sb.deleteCharAt(sb.length() - 1);
		sb.append(")");

		// Results come back in ascending id order, not in the order of the ids argument.
		Map<String, String> orderByMap = new LinkedHashMap<String, String>();
		orderByMap.put(
				annotationStructureStrategy.getTableName() + "."
						+ annotationStructureStrategy.getIdColumName(), "asc");
		MyQueryCondition condition = new MyQueryCondition(-1L, -1, null, sb.toString(), null, null,
				orderByMap);

		ResultHelp<Object> result = getScrollData(entityClass, condition.getFirstindex(),
				condition.getMaxresult(), condition.getColums(), condition.getWheresql(),
				condition.getQueryParamsNames(), condition.getQueryParamsTypes(),
				condition.getOrderby());

		if (result == null)
			return null;

		return result.getResultlist().toArray();
	}

	@Override
	public long[] findIDs(Class entityClass, MyQueryCondition condition)
	{
		if (entityClass == null || condition == null)
			return null;

		final AnnotationStructureStrategy annotationStructureStrategy = AnnotationParser
				.LoadAnnotationStructureStrategy(entityClass);

		StringBuilder sql = new StringBuilder("");
		// Only the id column is selected. The where clause is trimmed, and LIMIT is added only
		// when both firstindex and maxresult are non-negative; no ORDER BY is applied.
		sql.append("SELECT ").append(annotationStructureStrategy.getIdColumName()).append(" FROM ")
				.append(annotationStructureStrategy.getTableName())
				.append((condition.getWheresql() != null && !"".equals(condition.getWheresql()
						.trim())) ? (" WHERE " + condition.getWheresql().trim()) : (" "))
				.append((condition.getFirstindex() > -1 && condition.getMaxresult() > -1) ? (" LIMIT "
						+ condition.getFirstindex() + ", " + condition.getMaxresult())
						: "");
		UniversalLogHolder.d(getClass().getSimpleName(), sql.toString());

		// Names and types must be both present or both null. If either is empty while the other is
		// non-null, the method returns null without querying.
		if ((condition.getQueryParamsNames() == null || condition.getQueryParamsNames().length <= 0)
				&& condition.getQueryParamsTypes() != null)
		{
			return null;
		}
		if ((condition.getQueryParamsTypes() == null || condition.getQueryParamsTypes().length <= 0)
				&& condition.getQueryParamsNames() != null)
		{
			return null;
		}

		List<Object> tempList = sqliteTemplate.query(sql.toString(),
				condition.getQueryParamsNames(), condition.getQueryParamsTypes(),
				new RowMapper<Long>()
				{
					@Override
					public Long mapRow(Cursor cursor, int position)
					{
						// Reads the id by column name, so the cursor must expose a column named
						// exactly as the id column.
						return cursor.getLong(cursor.getColumnIndex(annotationStructureStrategy
								.getIdColumName()));
					}
				});

		if (tempList == null || tempList.isEmpty())
			return null;

		// The array is sized to the full list, so any skipped null entries leave trailing zero
		// slots.
		long[] ids = new long[tempList.size()];
		int index = 0;
		for (Object object : tempList)
		{
			if (object == null)
				continue;
			ids[index] = Long.valueOf(object.toString());
			index++;
		}
		return ids;
	}

	@Override
	public long getCount(Class entityClass)
	{
		if (entityClass == null)
		{
			UniversalLogHolder.d(getClass().getSimpleName(), "entityClass is null!");
			return 0;
		}

		// Runs the table creation step first, so counting an entity that has never been saved
		// works against its table.
		checkTableExist(entityClass);

		String tableName = AnnotationParser.LoadAnnotationStructureStrategy(entityClass)
				.getTableName();
		String idColumnName = AnnotationParser.LoadAnnotationStructureStrategy(entityClass)
				.getIdColumName();
		Field[] fields = entityClass.getDeclaredFields();

		// A class with no declared fields returns -1, distinct from an empty table, which returns
		// 0.
		if (fields == null || fields.length <= 0)
		{
			UniversalLogHolder.d(getClass().getSimpleName(),
					"myTable DeclaredFields Annotation is null!");
			return -1;
		}
		String sql_getCount = "select count(" + idColumnName + ") as totalsize from " + tableName;

		UniversalLogHolder.d(getClass().getSimpleName(), "in DefaultSession getCountSql:"
				+ sql_getCount);
		TheDataBaseHelper dbHelper = new TheDataBaseHelper(this.mContext);
		SQLiteDatabase myDatabase = dbHelper.getReadableDatabase();

		Cursor cursor = null;
		cursor = myDatabase.rawQuery(sql_getCount, null);

		int count = 0;
		while (cursor.moveToNext())
		{
			// The count is read as an int and widened to the long return value.
			count = cursor.getInt(0);
		}

		cursor.close();
		myDatabase.close();
		return count;
	}

	@Override
	public long halfUpdate(Object obj, String updateFiledCommaSplitter)
	{
		// A null object or an empty field string returns -1 without touching the database.
		if (obj == null || updateFiledCommaSplitter == null
				|| "".equals(updateFiledCommaSplitter))
		{
			return -1L;
		}

		long[] iDs = halfUpdates(new Object[]
		{ obj }, updateFiledCommaSplitter);

		// Returns the first value from the batch update result, or -1 when the batch returned
		// null.
		if (iDs != null)
			return iDs[0];

		return -1L;
	}

	@Override
	public long halfUpdate(Object obj, String[] updateFiledArrays)
	{
		long[] iDs = halfUpdates(new Object[]
		{ obj }, updateFiledArrays);

		if (iDs == null)
			return -1L;
		return iDs[0];
	}

	@Override
	public long[] halfUpdates(Object[] myArrayObject, String updateFiledCommaSplitter)
	{
		if (myArrayObject == null || updateFiledCommaSplitter == null
				|| "".equals(updateFiledCommaSplitter))
		{
			return null;
		}

		// Splits on commas without trimming, so "name,age" gives {name, age} but "name, age" gives
		// a field " age" with a leading space.
		return halfUpdates(myArrayObject, updateFiledCommaSplitter.split(","));
	}

	@Override
	public long[] halfUpdates(final Object[] myArrayObjects, final String[] updateFileds)
	{
		// Unlike the other list methods, an empty input throws here instead of returning null.
		if (myArrayObjects == null || myArrayObjects.length <= 0)
		{
			throw new RuntimeException("invalide update ,no data to apply!");
		}
		List<Object> templist = new ArrayList<Object>();
		for (Object obj : myArrayObjects)
		{
			if (obj != null)
				templist.add(obj);
		}

		// Null entries are dropped, so batch positions follow only the non-null objects.
		final Object[] actualMyObjects = templist.toArray();

		// With no field list this becomes a full update of every mapped column.
		if (updateFileds == null || updateFileds.length <= 0)
		{
			return updates(actualMyObjects);
		} else
		{
			// The table, id column and fields all come from the first object's class, so every
			// object in the batch is expected to share that class.
			String tbname = AnnotationParser.LoadAnnotationStructureStrategy(
					actualMyObjects[0].getClass()).getTableName();
			String idcolumnname = AnnotationParser.LoadAnnotationStructureStrategy(
					actualMyObjects[0].getClass()).getIdColumName();

			StringBuilder sqlHalfUpdate = new StringBuilder("UPDATE " + tbname + " SET ");
			for (String filed : updateFileds)
			{
				// Example: table person, fields {name, age} and id _id build "UPDATE person SET
				// `name` = ? ,`age` = ?  WHERE _id=?" once the trailing comma is dropped.
				sqlHalfUpdate.append("`").append(filed).append("` = ? ,");
			}

			sqlHalfUpdate.deleteCharAt(sqlHalfUpdate.length() - 1);
			sqlHalfUpdate.append(" WHERE ").append(idcolumnname).append("=?");

			UniversalLogHolder.d(getClass().getSimpleName(), "sqlHalfUpdate:"
					+ sqlHalfUpdate.toString());

			Field[] fields = actualMyObjects[0].getClass().getDeclaredFields();
			final Map<Integer, FieldMetaData> fieldsmetadatas[] = new Map[actualMyObjects.length];

			int i = 0;
			for (Object obj : actualMyObjects)
			{
				// Each map's keys must line up with the placeholders above: the listed fields
				// first, then the id.
				fieldsmetadatas[i] = ClassAnalysis.buildFieldsMap(fields, obj, true, updateFileds);
				i++;
			}

			UniversalLogHolder.d(getClass().getSimpleName(), "the FieldMetaData:"
					+ fieldsmetadatas[0]);

			long[] ids = sqliteTemplate.batchUpdate(sqlHalfUpdate.toString(),
					new CompiledStatementSetter()
					{
						@Override
						public int getBatchSize()
						{
							// Batch size equals the number of non-null objects, and setValue's
							// index selects the matching map.
							return fieldsmetadatas.length;
						}

						@Override
						public void setValue(SQLiteStatement sqLiteStatement, int index)
						{
							CompiledStatementBuilder.initPreparedStatement(fieldsmetadatas[index],
									sqLiteStatement);
						}
					});

			return ids;
		}
	}

	@Override
	public long save(Object obj)
	{
		if (obj == null)
			return -1L;

		long[] ids = saveList(new Object[]
		{ obj });

		// The row id of the insert, or -1 when obj is null or the batch returned null.
		if (ids != null)
			return ids[0];
		else
			return -1L;
	}

	/**
	 * Returns null for a null or empty array. Otherwise it ensures the table exists, builds one
	 * INSERT from the first object's class, and binds one field map per non-null object in a batch
	 * insert.
	 */
	@Override
	public long[] saveList(Object[] myArrayObject)
	{
		if (myArrayObject == null || myArrayObject.length <= 0)
		{
			return null;
		}
		List<Object> templist = new ArrayList<Object>();
		for (Object obj : myArrayObject)
		{
			if (obj != null)
				templist.add(obj);
		}

		final Object[] actualMyObjects = templist.toArray();

		// Table creation runs before the INSERT is prepared, so a first save on a new entity class
		// has a table to write into.
		checkTableExist(actualMyObjects[0].getClass());
		// 得到field现在需要做的是根据field得到相应的sql 和相应的值
		final Field[] fields = actualMyObjects[0].getClass().getDeclaredFields();

		String tableName = AnnotationParser.LoadAnnotationStructureStrategy(
				actualMyObjects[0].getClass()).getTableName();

		final String sql = SqliteSqlBuilder.getSqlBuilderInstance().doInsertInToTable(tableName,
				fields);

		final Map<Integer, FieldMetaData> fieldsmetadatas[] = new Map[actualMyObjects.length];

		int i = 0;
		for (Object obj : actualMyObjects)
		{
			// Unlike the update paths, this builds the insert-time field map, so its bind
			// positions follow the INSERT built above.
			fieldsmetadatas[i] = ClassAnalysis.buildFieldsMap(fields, obj);
			i++;
		}

		long[] ids = sqliteTemplate.batchInsert(sql, new CompiledStatementSetter()
		{
			@Override
			public int getBatchSize()
			{
				return fieldsmetadatas.length;
			}

			@Override
			public void setValue(SQLiteStatement sqLiteStatement, int index)
			{
				CompiledStatementBuilder.initPreparedStatement(fieldsmetadatas[index],
						sqLiteStatement);
			}
		});

		return ids;
	}

	@Override
	public long update(Object myObject)
	{
		// A null object returns -1; otherwise it returns the first value from the batch update, or
		// -1 when that is null.
		if (myObject == null)
			return -1l;

		long[] ids = updates(new Object[]
		{ myObject });
		if (ids != null)
			return ids[0];
		else
			return -1L;
	}

	@Override
	public long[] updates(Object[] myArrayObject)
	{
		// A null or empty array is logged and returns null.
		if (myArrayObject == null || myArrayObject.length <= 0)
		{
			UniversalLogHolder.d(getClass().getSimpleName(),
					"the entityClass is null or entity is null in save!");
			return null;
		}

		List<Object> templist = new ArrayList<Object>();
		for (Object obj : myArrayObject)
		{
			if (obj != null)
				templist.add(obj);
		}

		final Object[] actualMyObjects = templist.toArray();

		String tbname = AnnotationParser.LoadAnnotationStructureStrategy(
				actualMyObjects[0].getClass()).getTableName();
		String idcolumnname = AnnotationParser.LoadAnnotationStructureStrategy(
				actualMyObjects[0].getClass()).getIdColumName();
		Field[] fields = actualMyObjects[0].getClass().getDeclaredFields();
		// The UPDATE is built from every declared field of the first object's class, keyed on the
		// id column.
		final String sql = SqliteSqlBuilder.getSqlBuilderInstance().doUpdateTable(tbname, fields,
				idcolumnname);

		// 最后构造fileds

		final Map<Integer, FieldMetaData> fieldsmetadatas[] = new Map[actualMyObjects.length];

		int i = 0;
		for (Object obj : actualMyObjects)
		{
			// The flag passed as true selects the update-time field map, whose positions must
			// match the placeholders in the UPDATE built above.
			fieldsmetadatas[i] = ClassAnalysis.buildFieldsMap(fields, obj, true);
			i++;
		}

		long[] ids = sqliteTemplate.batchUpdate(sql, new CompiledStatementSetter()
		{
			@Override
			public int getBatchSize()
			{
				return fieldsmetadatas.length;
			}

			@Override
			public void setValue(SQLiteStatement sqLiteStatement, int index)
			{
				CompiledStatementBuilder.initPreparedStatement(fieldsmetadatas[index],
						sqLiteStatement);
			}
		});

		return ids;
	}
}
