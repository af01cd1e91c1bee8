/*
 * Binds one entity's column values onto a compiled SQLite statement, choosing the bind call by
 * each field's declared data type. The values arrive as a map from bind position to FieldMetaData.
 * Session write paths call this once per batch row from their statement-setter callbacks, after
 * the statement is compiled and before it runs. A null value becomes SQL NULL for byte, char and
 * string types, but 0 or 0.0 for boolean, date and numeric types.
 */
package com.dorrira.MyDroidLib.orm.core;

import android.database.sqlite.SQLiteStatement;

import com.dalvarel.IProtocol.beans.JDataTypes;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

public class CompiledStatementBuilder
{
	/**
	 * Each map key is used as the bind index, and SQLite numbers these from 1, so keys must be
	 * 1-based placeholder positions. A null or empty map, or a null statement, binds nothing.
	 */
	public static void initPreparedStatement(Map<Integer, FieldMetaData> dataMap,
			SQLiteStatement sqLiteStatement)
	{
		FieldMetaData fieldMetaData = null;
		if (dataMap != null && dataMap.size() > 0 && sqLiteStatement != null)
		{
			for (Integer index : dataMap.keySet())
			{
				fieldMetaData = dataMap.get(index);
				// The type checks are separate ifs rather than else-ifs, so a type that matches
				// none of them leaves its slot unbound.
				if (JDataTypes.JBoolean.equals(fieldMetaData.getjDataType()))
				{
					// Only a value whose string form is exactly "1" binds 1; null or any other
					// value binds 0.
					if (fieldMetaData.getDataValue() != null
							&& "1".equals(fieldMetaData.getDataValue().toString()))
					{
						sqLiteStatement.bindLong(index, 1L);
					} else
					{
						sqLiteStatement.bindLong(index, 0L);
					}
				}
				if (JDataTypes.JByte.equals(fieldMetaData.getjDataType()))
				{
					if (fieldMetaData.getDataValue() != null)
					{
						sqLiteStatement.bindBlob(index, fieldMetaData.getDataValue().toString()
								.getBytes());
					} else
					{
						sqLiteStatement.bindNull(index);
					}
				}
				if (JDataTypes.JChar1.equals(fieldMetaData.getjDataType()))
				{
					if (fieldMetaData.getDataValue() != null)
					{
						sqLiteStatement.bindString(index, fieldMetaData.getDataValue().toString());
					} else
					{
						sqLiteStatement.bindNull(index);
					}
				}
				// Dates bind as epoch milliseconds from getTime(), and a null date binds 0.
				if (JDataTypes.JDate.equals(fieldMetaData.getjDataType()))
				{
					if (fieldMetaData.getDataValue() != null)
					{
						sqLiteStatement.bindLong(index, ((Date) fieldMetaData.getDataValue()).getTime());
					} else
					{
						sqLiteStatement.bindLong(index, 0);
					}
				}
				if (JDataTypes.JDouble.equals(fieldMetaData.getjDataType())
						|| JDataTypes.JFloat.equals(fieldMetaData.getjDataType()))
				{
					sqLiteStatement.bindDouble(index, fieldMetaData.getDataValue() != null ? Double
							.valueOf(fieldMetaData.getDataValue().toString()) : 0.0);
				}
				if (JDataTypes.JInt.equals(fieldMetaData.getjDataType())
						|| JDataTypes.JLong.equals(fieldMetaData.getjDataType())
						|| JDataTypes.JShort.equals(fieldMetaData.getjDataType()))
				{
					// The string form must parse as a whole number: "42" binds 42, while "4.2"
					// makes Long.valueOf throw NumberFormatException.
					sqLiteStatement.bindLong(index, fieldMetaData.getDataValue() != null ? Long
							.valueOf(fieldMetaData.getDataValue().toString()) : 0L);
				}
				if (JDataTypes.JString.equals(fieldMetaData.getjDataType()))
				{
					try
					{
						if (fieldMetaData.getDataValue() != null)
						{
							// The string's bytes in the platform default charset are decoded as
							// UTF-8; if UTF-8 is unsupported, the slot binds NULL instead.
							sqLiteStatement.bindString(index, new String(fieldMetaData
									.getDataValue().toString().getBytes(), "UTF-8"));
						} else
						{
							sqLiteStatement.bindNull(index);
						}
					} catch (UnsupportedEncodingException e)
					{
						sqLiteStatement.bindNull(index);
					}
				}
			}
		}
	}
}
