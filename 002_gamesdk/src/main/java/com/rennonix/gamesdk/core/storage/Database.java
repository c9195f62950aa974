/*
 * Wraps SQLiteOpenHelper around a fixed set of ITable definitions and runs all database work on
 * one daemon thread. The schema version is the sum of the table versions. onCreate runs every
 * table's CREATE statement, and onUpgrade runs them again plus each table's alter steps.
 * executeTask queues a task without waiting and only logs its failure. rawQuery and query go
 * through the same queue and block the caller until the cursor is filled.
 */
package com.rennonix.gamesdk.core.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennonix.gamesdk.outer.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's SQLite database. Writes run in order on one background thread (executeTask); reads
 * run on the same thread and wait, so a read sees every write handed off before it.
 */
public class Database extends SQLiteOpenHelper {

    private static final String TAG = "OSSdk:Database";

    /**
     * A unit of work run on the database thread.
     */
    public interface DatabaseTask {
        void process(SQLiteDatabase database);
    }

    private final ITable[] tables;
    /**
     * With a single thread, tasks run one at a time in the order they were handed in. The thread
     * is a daemon so it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sdk-db");
            t.setDaemon(true);
            return t;
        }
    });

    public Database(Context context, String name, ITable... tables) {
        // versionOf is static and takes the array because it must run before this object's fields
        // are set.
        super(context, name, null, versionOf(tables));
        this.tables = tables;
    }

    /** The database version is the sum of the table versions, so raising one raises it. */
    private static int versionOf(ITable[] tables) {
        // Example: three tables at version 1 give database version 3. Raising one of them to 2
        // gives 4, and the next open calls onUpgrade(3, 4).
        int v = 0;
        for (ITable t : tables) {
            v += t.tableVersion();
        }
        return v;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ITable t : tables) {
            db.execSQL(t.createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (ITable t : tables) {
            // The CREATE statements run again first, so a table added since the old version is
            // created. With IF NOT EXISTS this does nothing for tables that already exist. The
            // alter steps receive database versions, not the table's own version.
            db.execSQL(t.createTableSQL());
            for (String sql : t.alterTableSQL(oldVersion, newVersion)) {
                db.execSQL(sql);
            }
        }
    }

    public void executeTask(final DatabaseTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getWritableDatabase is called on the worker thread, so opening or upgrading
                    // the file never happens on the caller's thread.
                    task.process(getWritableDatabase());
                } catch (Exception e) {
                    Log.e(TAG, "database task failed: " + e);
                }
            }
        });
    }

    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        return read(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return getReadableDatabase().rawQuery(sql, selectionArgs);
            }
        });
    }

    public Cursor query(final boolean distinct, final String table, final String[] columns, final String selection,
                        final String[] selectionArgs, final String groupBy, final String having,
                        final String orderBy, final String limit) {
        return read(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return getReadableDatabase().query(distinct, table, columns, selection, selectionArgs,
                        groupBy, having, orderBy, limit);
            }
        });
    }

    /** Runs the query on the database thread and fills the cursor there; null on failure. */
    private Cursor read(final Callable<Cursor> query) {
        try {
            // get() blocks the caller until the worker reaches this task, which is after every
            // task queued before it.
            return executor.submit(new Callable<Cursor>() {
                @Override
                public Cursor call() throws Exception {
                    Cursor cursor = query.call();
                    // getCount makes the cursor run the query and fill its window here, on the
                    // database thread, instead of when the caller first reads a row.
                    cursor.getCount();
                    return cursor;
                }
            }).get();
        } catch (Exception e) {
            // Query errors, interruption and a null cursor (getCount on null) all end here and
            // return null, so callers must check for null.
            Log.e(TAG, "query failed: " + e);
            return null;
        }
    }
}
