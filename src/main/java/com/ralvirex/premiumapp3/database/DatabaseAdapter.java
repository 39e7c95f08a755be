/*
 * Lazily creates one shared DatabaseHelper on the first getInstance call, using the application
 * context. It must therefore be called only after the Application's onCreate has set that context.
 */
package com.ralvirex.premiumapp3.database;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class DatabaseAdapter {

    private DatabaseHelper mDatabaseHelper;
    private static DatabaseAdapter mDatabaseAdapter;

    private DatabaseAdapter() {
        mDatabaseHelper = new DatabaseHelper(ApplicationInstance.getContext());
    }

    public static DatabaseAdapter getInstance(){
        if(mDatabaseAdapter == null){
            mDatabaseAdapter = new DatabaseAdapter();
        }
        
        return mDatabaseAdapter;
    }

}
