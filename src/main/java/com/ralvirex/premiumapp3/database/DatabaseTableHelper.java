/*
 * Collects table definitions through chained addTable calls, then runs each table's CREATE TABLE
 * statement in the order added. dropTables removes tables by name with IF EXISTS, so a missing
 * table does not cause an error.
 */
package com.ralvirex.premiumapp3.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTableHelper {

    List<DatabaseTable> mDatabaseTableList = new ArrayList<DatabaseTable>();

    public DatabaseTableHelper addTable(DatabaseTable databaseTable) {
        mDatabaseTableList.add(databaseTable);

        return this;
    }

    public void createDatabase(SQLiteDatabase database) {
        for (DatabaseTable databaseTable : mDatabaseTableList) {
            database.execSQL(databaseTable.constructDatabaseString());
        }
    }

    public void dropTables(SQLiteDatabase mDatabase, String... tableNames) {
        for (String tableName : tableNames) {
            mDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

}
