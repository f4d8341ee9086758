/*
 * Wraps SQLiteDatabase calls obtained from a DatabaseHelper. Each execute method gets a readable
 * or writable database through the two small getters at the bottom and performs one insert,
 * update, delete, query or raw SQL run. It prints and rethrows any exception and closes the
 * database in finally. The list and array overloads wrap their loop in one transaction, so a
 * failure part way leaves none of the batch applied. Every execute method except
 * executeQueryToCursor is static synchronized, so they serialize on the class lock, and query rows
 * become a DataList through cursorToDataList.
 */
package com.belrolia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrolia.data.Data;
import com.belrolia.data.DataList;

import java.util.ArrayList;

/**
 * Static helpers that each open a database from the given helper, run one operation and close it
 * again before returning; executeQueryToCursor leaves it open for the cursor it returns.
 */
public class SqlRunner {
	private static final String TAG = "SqlRunner";

	/**
	 * Takes two positional parameters, chat_lkey then chat_owner_id; the single result column is
	 * aliased cnt, which becomes its key when read through cursorToDataList.
	 */
	public static final String QRY01 =
			"select count(*) cnt from tbl_chat_mastm where chat_lkey = ? and chat_owner_id = ?";

	/**
	 * Returns null for a null cursor and an empty DataList when the cursor has no rows; otherwise
	 * it builds one Data per row, reading each column with getString under its column name, so
	 * numbers arrive as text. It reads from the cursor's current position onward and leaves the
	 * cursor open.
	 */
	public static DataList cursorToDataList(Cursor cursor) {
		String[] colname;
		DataList dataList = null;
		Data data;
		int i, len;

		if (cursor != null) {
			dataList = new DataList();
			colname = cursor.getColumnNames();
			len = colname.length;
			while (cursor.moveToNext()) {
				data = new Data();
				for (i=0; i<len; i++)
					data.add(colname[i], cursor.getString(i));
				dataList.add(data);
			}
		}
		return dataList;
	}

	// insert를 수행한다.
	public static synchronized long executeInsert(DatabaseHelper databaseHelper, String tableName, ContentValues contentValues) {
		long newrow = 0;
	    SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			newrow = db.insert(tableName, null, contentValues);
	    } catch(Exception e) {
			e.printStackTrace();
	    	// This is a precise rethrow: only unchecked exceptions can reach here, so the method
	    	// needs no throws clause.
	    	throw e;
	    } finally {
	    	if (db != null) db.close();
	    }
	    return newrow;
	}

	// insert를 수행한다.
	public static synchronized long executeInsert(DatabaseHelper databaseHelper, String tableName, ArrayList<ContentValues> values) {
		long newrow = 0;
	    SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			int length = values.size();
			// The transaction begins before the loop so all inserts commit together; an exception
			// skips setTransactionSuccessful, and endTransaction then rolls the whole batch back.
			db.beginTransaction();
			for (int i=0; i<length; i++)
				newrow += db.insert(tableName, null, values.get(i));
			db.setTransactionSuccessful();
	    } catch(Exception e) {
			e.printStackTrace();
	    	throw e;
	    } finally {
	    	db.endTransaction();
	    	if (db != null) db.close();
	    }
	    return newrow;
	}

	// select를 수행하고 결과를 Data 형식으로 구성한다.
	public static synchronized DataList executeQueryToDataList(DatabaseHelper databaseHelper, String sql, String[] bindvalues) {
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
		try {

			db = getReadableDatabase(databaseHelper);
			cursor = db.rawQuery(sql, bindvalues);
			// The DataList is fully built before finally closes the cursor and database, so the
			// result depends on neither.
			return cursorToDataList(cursor);
	    } catch(Exception e) {
			e.printStackTrace();
	    	throw e;
	    } finally {
	    	if (cursor != null) cursor.close();
	    	if (db != null) db.close();
	    }
	}

	// select를 수행하고 결과를 Cursor 형식으로 구성한다.
	public static Cursor executeQueryToCursor(DatabaseHelper databaseHelper, String sql) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
	    try {
	        // Execute query
	    	db = getReadableDatabase(databaseHelper);
	        cursor = db.rawQuery(sql, null);
	    } catch(Exception e) {
			e.printStackTrace();
	    	// Cursor and database are closed here only on failure; on success the database stays
	    	// open for the returned cursor, which the caller must close.
	    	if (cursor != null) cursor.close();
	    	if (db != null) db.close();
	    	throw e;
	    }
	    return cursor;
	}

	public static synchronized int executeDelete(DatabaseHelper databaseHelper, String tblname, String sql, String[] bindvalues) {
		int rowcnt = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			rowcnt = db.delete(tblname, sql, bindvalues);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) db.close();
		}
		return rowcnt;
	}

	public static synchronized int executeDelete(DatabaseHelper databaseHelper, String tblname, String sql, ArrayList<String[]> bindvaluess) {
		int rowcnt = 0;
		int length;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			length = bindvaluess.size();
			db.beginTransaction();
			for (int i=0; i<length; i++)
				rowcnt += db.delete(tblname, sql, bindvaluess.get(i));
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
			if (db != null) db.close();
		}
		return rowcnt;
	}

	public static synchronized int executeUpdate(DatabaseHelper databaseHelper, String tblname, ArrayList<ContentValues> contentValuesList,
			String sql, ArrayList<String[]> bindvaluess) {
		int rowcnt = 0;
		int length;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			length = contentValuesList.size();
			db.beginTransaction();
			// bindvaluess is read at the same index, so it needs at least as many entries as
			// contentValuesList.
			for (int i=0; i<length; i++)
				rowcnt += db.update(tblname, contentValuesList.get(i), sql, bindvaluess.get(i));
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
			if (db != null) db.close();
		}
		return rowcnt;
	}

	public static synchronized int executeUpdate(DatabaseHelper databaseHelper, String tblname, ContentValues contentValues,
			String sql, String[] bindvalues) {
		int rowcnt = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databaseHelper);
			rowcnt = db.update(tblname, contentValues, sql, bindvalues);
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) db.close();
		}
		return rowcnt;
	}

	// SQL을 수행한다.
	public static synchronized long executeSql(DatabaseHelper databaseHelper, String sql) {
	    // Run query
	    SQLiteDatabase db = null;
	    try {
	    	db = getWritableDatabase(databaseHelper);
	    	db.execSQL(sql);
	    } catch(Exception e) {
			e.printStackTrace();
	    	throw e;
	    } finally {
	    	if (db != null) db.close();
	    }

		// Returns 1 whenever execSQL did not throw; it reports no row count.
		return 1;
	}

	public static synchronized long executeSql(DatabaseHelper databaseHelper, String[] sql) {
		// Run query
		SQLiteDatabase db = null;
		int length;
		try {
			length = sql.length;

			db = getWritableDatabase(databaseHelper);
			db.beginTransaction();
			for (int i=0; i<length; i++)
				db.execSQL(sql[i]);
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
	    	throw e;
	    } finally {
			db.endTransaction();
	    	if (db != null) db.close();
		}

		return 1;
	}

	public static SQLiteDatabase getWritableDatabase(DatabaseHelper databaseHelper) {
		return databaseHelper.getWritableDatabase();
	}

	public static SQLiteDatabase getReadableDatabase(DatabaseHelper databaseHelper) {
		return databaseHelper.getReadableDatabase();
	}

}
