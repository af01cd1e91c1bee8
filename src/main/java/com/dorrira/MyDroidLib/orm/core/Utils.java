/*
 * String helpers that turn an order map and column arrays into the SQL fragments that the SELECT
 * builders append. A null or empty input yields an empty fragment.
 */
package com.dorrira.MyDroidLib.orm.core;

import java.util.Map;

public class Utils
{
	/**
	 * 构建Orderby
	 * 
	 * @param orderbyMap
	 *            {"name","desc","age","asc"}
	 */
	public static String buildOrderby(Map<String, String> orderbyMap)
	{

		StringBuilder orderbySb = new StringBuilder();
		orderbySb.append("");

		// Keys come out in the map's iteration order, so a LinkedHashMap keeps insertion order.
		// For example, {name: desc, age: asc} gives " ORDER BY name desc,age asc" once the
		// trailing comma is removed.
		if (orderbyMap != null && orderbyMap.size() > 0)
		{
			orderbySb.append(" ORDER BY ");

			for (String key : orderbyMap.keySet())
			{
				orderbySb.append(key).append(" ").append(orderbyMap.get(key)).append(",");
			}

			orderbySb.deleteCharAt(orderbySb.length() - 1);
		}

		return orderbySb.toString();
	}

	public static String buildProjection(String[] projection)
	{
		if (projection == null || projection.length == 0)
			return "";
		StringBuilder p = new StringBuilder("");
		final int N = projection.length;

		for (int i = 0; i < N; i++)
		{
			p.append(" ").append(projection[i]).append(" ,");
		}

		// Only the final comma is cut, so {"a","b"} becomes " a , b " with a trailing space.
		return p.toString().substring(0, p.toString().length() - 1);
	}

	public static String buildProjectionWithTableName(String tableName, String[] projection)
	{
		if (projection == null || projection.length == 0)
			return "";
		StringBuilder p = new StringBuilder("");
		final int N = projection.length;

		for (int i = 0; i < N; i++)
		{
			p.append(" ").append(tableName).append(".").append(projection[i]).append(" ,");
		}

		// For table t and {"a","b"}, the result is " t.a , t.b ", each column qualified by the
		// table name.
		return p.toString().substring(0, p.toString().length() - 1);
	}
}
