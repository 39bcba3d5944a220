package com.danikula.redbook.storage;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.danikula.android.garden.content.DatabaseContentProvider;

public class DataStorage extends DatabaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.danikula.redbook.provider";

    private static final Uri BASE_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final Uri TYPE_URI = BASE_URI.buildUpon().appendPath(Tables.TYPE).build();
    public static final Uri CLASS_URI = BASE_URI.buildUpon().appendPath(Tables.CLASS).build();
    public static final Uri BOOK_URI = BASE_URI.buildUpon().appendPath(Tables.BOOK).build();

    public DataStorage() {
        super(CONTENT_AUTHORITY);
        registerEntities(Tables.ALL);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        // The provider opens the same file that ImportDbStorageDatabaseHelper restores and
        // migrates.
        return new ImportDbStorageDatabaseHelper(getContext());
    }
}
