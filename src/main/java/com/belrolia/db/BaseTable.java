package com.belrolia.db;

import android.database.sqlite.SQLiteDatabase;

import com.belrolia.util.CmmStringUtil;

import java.util.ArrayList;

/**
 * Base of the local SQLite table classes. A subclass sets {@link #version} (the database version
 * the table first appears in) and {@link #columns}, a "^"-terminated list of column specs
 * "name|type|key(Y/N)|default(@ = none)|version", calls {@link #init()}, then adds its indexes to
 * {@link #indexList}. DatabaseHelper creates the table, and on upgrade adds the columns and
 * indexes introduced in each later version.
 */
public abstract class BaseTable {

	/** A "create index" statement and the database version it belongs to. */
	public static class TableIndexVO {
		private final int version;
		private final String sql;

		public TableIndexVO(int version, String sql) {
			this.version = version;
			this.sql = sql;
		}

		public int getVersion() {
			return version;
		}

		public String getSql() {
			return sql;
		}
	}

	protected int version;
	protected String columns;
	protected ArrayList<ColVO> colList;
	protected ArrayList<TableIndexVO> indexList;

	public abstract String getTableName();

	/** Parses {@link #columns} into column definitions. */
	protected void init() {
		colList = new ArrayList<ColVO>();
		// indexList is recreated here, so subclasses must add their indexes after calling init(),
		// not before.
		indexList = new ArrayList<TableIndexVO>();
		// Blank specs are skipped. Example: "seq|integer|Y|@|1^name|text|N|''|2^" gives a key
		// column seq with no default and a column name added in version 2.
		for (String spec : CmmStringUtil.parseData(columns, "^")) {
			if (spec.trim().length() > 0) {
				colList.add(new ColVO(spec));
			}
		}
	}

	public int getVersion() {
		return version;
	}

	/** Creates the table with every column, the key columns as the primary key, and all indexes. */
	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table if not exists ").append(getTableName()).append(" ( ");
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < colList.size(); i++) {
			ColVO col = colList.get(i);
			if (i > 0) sql.append(", ");
			sql.append(columnDefinition(col));
			// All key columns form one composite primary key in column order.
			if (col.getIsKey()) {
				if (keys.length() > 0) keys.append(", ");
				keys.append(col.getFiledName());
			}
		}
		if (keys.length() > 0) {
			sql.append(", primary key ( ").append(keys).append(" )");
		}
		sql.append(" );");
		db.execSQL(sql.toString());
		for (TableIndexVO index : indexList) {
			db.execSQL(index.getSql());
		}
	}

	/** Adds the columns introduced in dbVersion to a table that existed before it. */
	public void alterTable(SQLiteDatabase db, int dbVersion) {
		// A table created in dbVersion or later already got every column from createTable.
		// Matching is on the exact version, so the caller must call this for each version in turn.
		if (dbVersion <= version) return;
		for (ColVO col : colList) {
			if (col.getVersion() == dbVersion) {
				// SQLite cannot add a not null column without a default, so a key column with no
				// default must belong to the table's own version.
				db.execSQL("alter table " + getTableName() + " add column " + columnDefinition(col) + ";");
			}
		}
	}

	/** Creates the indexes introduced in dbVersion on a table that existed before it. */
	public void alterIndex(SQLiteDatabase db, int dbVersion) {
		if (dbVersion <= version) return;
		for (TableIndexVO index : indexList) {
			if (index.getVersion() == dbVersion) {
				db.execSQL(index.getSql());
			}
		}
	}

	private static String columnDefinition(ColVO col) {
		StringBuilder def = new StringBuilder(col.getFiledName()).append(' ').append(col.getFileType());
		if (col.getIsKey()) {
			def.append(" not null");
		}
		if (!"@".equals(col.getDefaultValue())) {
			// The default is pasted in as SQL text, so a text default needs its own quotes in the
			// spec.
			def.append(" default ").append(col.getDefaultValue());
		}
		return def.toString();
	}
}
