/*
 * Opens the on-device database "taxiDatabase" and defines its schema through DatabaseTableHelper.
 * On first creation it builds one table, generic, with an integer id key and a text name column.
 * On any version upgrade it drops that table and rebuilds it, discarding the stored rows.
 */
package com.ralvirex.premiumapp3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "taxiDatabase";
    /**
     * Raising this, for example to 2, makes SQLiteOpenHelper call onUpgrade(db, 1, 2) the next
     * time the database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseTableHelper databaseHelper = new DatabaseTableHelper();
        databaseHelper.addTable(new DatabaseTable(METADATA.TABLE_CONTACTS_METADATA.TABLE_NAME,
                                                  METADATA.TABLE_CONTACTS_METADATA.KEY_ID,
                                                  METADATA.TABLE_CONTACTS_METADATA.KEY_NAME))
                      .createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseTableHelper databaseHelper = new DatabaseTableHelper();
        databaseHelper.dropTables(db, METADATA.TABLE_CONTACTS_METADATA.TABLE_NAME);
        // Reuses onCreate so that upgraded and fresh databases get the same schema.
        onCreate(db);
    }

    static final class METADATA {
        static final class TABLE_CONTACTS_METADATA {
            public static final String TABLE_NAME = "generic";
            public static final String KEY_ID = "id";
            public static final String KEY_NAME = "name";
        }
    }

}
