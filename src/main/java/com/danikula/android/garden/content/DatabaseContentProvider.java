/*
 * Maps content URIs of the form authority/table onto SQLite tables and runs each query, insert,
 * update and delete on the helper the subclass supplies. A subclass passes the authority to the
 * constructor and calls registerEntities. onCreate then keeps the helper, and every CRUD call
 * resolves its table through getTable, which throws IllegalArgumentException for an unregistered
 * uri. Writes notify the same uri that query registers its cursor on, which is how observers of a
 * query's results learn of a later write.
 */
package com.danikula.android.garden.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves each registered table at content://authority/table. Queries watch their uri, and every
 * change notifies it, so loaders holding those cursors reload.
 */
public abstract class DatabaseContentProvider extends ContentProvider {

    /**
     * Used as the host that the matcher expects, and also built into the MIME type returned by
     * getType.
     */
    private final String authority;
    /**
     * Each registered path's match code is its index in tables, so a match can be turned straight
     * into a table name.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Registration order fixes the match codes: registering "a" then "b" gives codes 0 and 1, so a
     * match of 1 returns "b".
     */
    private final List<String> tables = new ArrayList<String>();
    /**
     * Assigned in onCreate; every CRUD method reads it, so they depend on onCreate having run
     * first.
     */
    private SQLiteOpenHelper databaseHelper;

    public DatabaseContentProvider(String authority) {
        this.authority = authority;
    }

    /**
     * Can be called more than once: codes continue from the current size, so a later call appends
     * after the earlier tables.
     */
    protected void registerEntities(String... entities) {
        for (String table : entities) {
            // The code is taken before the add, so it equals the index the table is about to get.
            uriMatcher.addURI(authority, table, tables.size());
            tables.add(table);
        }
    }

    /**
     * Taken once; the database itself is opened on first use.
     */
    protected abstract SQLiteOpenHelper getDatabaseHelper();

    @Override
    public boolean onCreate() {
        // Only the helper is kept here; each CRUD call asks it for a readable or writable
        // database.
        databaseHelper = getDatabaseHelper();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every registered table is reported as a directory type; with authority "a" and table "t"
        // this yields "vnd.android.cursor.dir/vnd.a.t".
        return "vnd.android.cursor.dir/vnd." + authority + "." + getTable(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // No grouping or having clause is passed, so the caller's selection and sort order are the
        // only filters.
        Cursor cursor = database.query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches exactly this uri, which is the uri the write methods notify.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws on failure instead of returning -1, so the notification and the
        // returned id uri happen only after a row is actually inserted.
        long id = databaseHelper.getWritableDatabase().insertOrThrow(getTable(uri), null, values);
        notifyChange(uri);
        // The result is the request uri with the new row id added as a last path segment.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        // Notifies even when no row matched and count is 0.
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        // A null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private String getTable(Uri uri) {
        // Only the bare table path matches, so a uri with an extra segment, such as the id uri
        // that insert returns, is rejected here.
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return tables.get(match);
    }
}
