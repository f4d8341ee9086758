/*
 * Opens the SQLite file "uca.db" at schema version 7 over three table definitions built once in
 * the constructor. On first creation every listed table creates itself. On upgrade, the step from
 * 6 to 7 only adds the push on/off table, and any other range is replayed version by version.
 */
package com.belrolia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "uca.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases with the old
	 * and new values.
	 */
	private static final int DATABASE_VERSION = 7;
	private ArrayList<BaseTable> tableList = null;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		tableList = makeTableList();
	}
	
	public ArrayList<BaseTable> makeTableList() {
		ArrayList<BaseTable> _tableList = new ArrayList<BaseTable>( Arrays.asList(
				new TAlramGroup(),
				new TAlertMsg(),
				new TPushNotificationOnOff()
		));
		return _tableList;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any failure while creating a table is printed and rethrown, so the creation is rolled
		// back and the database does not open.
		try{
			int size = tableList.size();
			for (int i = 0; i<size ; i++) {
				BaseTable baseTable = tableList.get(i);
				baseTable.createTable(db);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		// lastVersion is exclusive, so upgrading from 4 to 7 runs i = 5, 6, 7. For each i, tables
		// whose own version equals i are created, and every table is then asked to alter columns
		// and indexes for i.
		int startVersion = oldVersion + 1;
		int lastVersion = newVersion + 1;
		
		try{
			// This step bypasses the loop and only creates TPushNotificationOnOff, without calling
			// alterTable or alterIndex.
			if( oldVersion == 6 && newVersion == 7 ) {
				BaseTable baseTable = new TPushNotificationOnOff();
				baseTable.createTable(db);
			} else {
				int tableListSize = tableList.size();
				for (int i = startVersion; i < lastVersion ; i++) {
					for (int j = 0; j < tableListSize; j++) {
						BaseTable baseTable = tableList.get(j);
						if (baseTable.getVersion() == i) {
							baseTable.createTable(db);
						}
						baseTable.alterTable(db, i);
						baseTable.alterIndex(db, i);
					}
				}
			}
		}catch( Exception e ){
			// As in onCreate, a failure is printed and rethrown as a RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
