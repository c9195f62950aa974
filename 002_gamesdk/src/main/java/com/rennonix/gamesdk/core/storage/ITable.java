package com.rennonix.gamesdk.core.storage;

/**
 * One table of the SDK database: its name, schema version, CREATE statement and upgrade steps.
 */
public interface ITable {

    String tableName();

    int tableVersion();

    String createTableSQL();

    /**
     * Statements that bring the table from oldVer to newVer (database versions).
     */
    String[] alterTableSQL(int oldVer, int newVer);
}
