/*
 * Holds a table name and its column names and renders them as the SQL statement that creates the
 * table; DatabaseTableHelper runs that statement for each table it collects.
 */
package com.ralvirex.premiumapp3.database;

public class DatabaseTable {

    private String databaseTableName;
    private String[] databaseColumns;

    public DatabaseTable(String databaseTableName, String... fields) {
        this.databaseTableName = databaseTableName;
        this.databaseColumns = fields;
    }

    /**
     * For ("generic", "id", "name") it returns "CREATE TABLE generic( id INTEGER PRIMARY KEY, name
     * TEXT)". Names are concatenated unquoted, so they must be valid SQL identifiers.
     */
    public String constructDatabaseString() {
        StringBuilder databaseString = new StringBuilder();

        databaseString.append("CREATE TABLE " + databaseTableName);
        databaseString.append("( ");

        // first column is the integer primary key, the rest are text
        for (int i = 0; i < databaseColumns.length; i++) {
            if (i == 0) {
                databaseString.append(databaseColumns[i] + " INTEGER PRIMARY KEY");
            } else {
                databaseString.append(databaseColumns[i] + " TEXT");
            }
            if (i < databaseColumns.length - 1) {
                databaseString.append(", ");
            }
        }
        databaseString.append(")");

        return databaseString.toString();
    }
}
