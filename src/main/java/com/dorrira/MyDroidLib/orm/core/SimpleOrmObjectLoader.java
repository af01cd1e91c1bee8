/*
 * Loads rows of one entity table into plain objects of the given class, for entities that have no
 * relation fields. It assembles a SELECT from the optional column list, where clause, order map
 * and LIMIT, then logs it. The SELECT and its parameters go to the session's SqliteTemplate with a
 * row mapper, which builds one instance per cursor row through InstanceBuilder. Only the result
 * list is set on the returned ResultHelp.
 */
package com.dorrira.MyDroidLib.orm.core;

import android.database.Cursor;

import com.dorrira.MyDroidLib.orm.dao.ResultHelp;
import com.dalvarel.IProtocol.log.UniversalLogHolder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 可完成生成简单的对象（没有指定 OneToOne，OneToMany 的对象）
 */
public class SimpleOrmObjectLoader implements SqliteOrmObjectLoader
{
	/**
	 * 获取查询结果集
	 */
	@Override
	public ResultHelp<Object> getScrollData(AnnotationStructureStrategy strategy,
			SqliteTemplate sqliteTemplate, final Class clz, long firstindex, int maxresult,
			String[] colums, String wheresql, String[] queryParamsNames, int[] queryParamsTypes,
			Map<String, String> orderby)
	{
		if (sqliteTemplate == null)
			throw new RuntimeException("sqliteTemplate is null in SimpleOrmObjectLoader ,game over!");
		StringBuilder sb = new StringBuilder();
		// Example: no columns, table person, wheresql "age > ?", orderby {name: desc}, firstindex
		// 0 and maxresult 10 give "SELECT  *  FROM person WHERE age > ? ORDER BY name desc LIMIT
		// 0, 10". A negative firstindex or maxresult drops the LIMIT.
		sb.append("SELECT ")
				.append((colums != null && colums.length > 0) ? (Utils.buildProjection(colums))
						: (" * ")).append(" FROM ").append(strategy.getTableName())
				.append((wheresql != null && !"".equals(wheresql.trim())) ? (" WHERE " + wheresql)
						: (" ")).append(Utils.buildOrderby(orderby))
				.append((firstindex > -1 && maxresult > -1) ? (" LIMIT " + firstindex + ", " + maxresult)
						: "");

		UniversalLogHolder.d(getClass().getSimpleName(), sb.toString());

		// The query runs when parameter names are given or no types are given. Names missing while
		// types are present returns null, and the session passes that null back to its caller.
		if ((queryParamsNames != null && queryParamsNames.length > 0)
				|| queryParamsTypes == null)
		{
			// The declared fields are read once and shared by every row the mapper builds.
			final Field[] fields = clz.getDeclaredFields();

			List<Object> tempListData = sqliteTemplate.query(sb.toString(), queryParamsNames,
					queryParamsTypes, new RowMapper()
					{
						@Override
						public Object mapRow(Cursor cursors, int position)
						{
							try
							{
								// The class needs an accessible no-arg constructor. A failed
								// instantiation is logged and that row maps to null, so the list
								// can hold null entries.
								Object obj = clz.newInstance();
								InstanceBuilder.buildInstance(cursors, obj, fields, strategy.getIdColumName());
								return obj;
							} catch (InstantiationException e)
							{
								UniversalLogHolder.e(getClass().getSimpleName(), e.getMessage());
							} catch (IllegalAccessException e)
							{
								UniversalLogHolder.e(getClass().getSimpleName(), e.getMessage());
							}
							return null;
						}
					});

			ResultHelp<Object> resultHelp = new ResultHelp<Object>();

			resultHelp.setResultlist(tempListData);
			return resultHelp;
		}
		return null;
	}

}
