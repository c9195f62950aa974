/*
 * Describes a table by its name and a raw column-definition string. It is always at schema version
 * 1, its CREATE statement is built by plain concatenation, and it has no upgrade steps.
 */
package com.rennonix.gamesdk.core.storage.db.global;

import com.rennonix.gamesdk.core.storage.ITable;

/**
 * A version-1 table given by its name and column definitions.
 */
public class SimpleTable implements ITable {

    private final String name;
    private final String columns;

    public SimpleTable(String name, String columns) {
        this.name = name;
        this.columns = columns;
    }

    @Override
    public String tableName() {
        return name;
    }

    @Override
    public int tableVersion() {
        return 1;
    }

    @Override
    public String createTableSQL() {
        // Example: name "t" and columns "id integer" give CREATE TABLE IF NOT EXISTS t (id
        // integer).
        return "CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")";
    }

    /** Version 1 has no upgrade steps. */
    @Override
    public String[] alterTableSQL(int oldVer, int newVer) {
        return new String[0];
    }
}
