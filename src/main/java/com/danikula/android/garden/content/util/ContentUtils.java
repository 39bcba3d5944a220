/*
 * Reads typed column values by name from a cursor's current row and turns query results into
 * entities through an EntityMapper. Each getter resolves its column with getColumnIndexOrThrow, so
 * a missing column raises IllegalArgumentException instead of giving an index of -1. Both query
 * helpers close the cursor in a finally block, so it is released even when mapping throws.
 */
package com.danikula.android.garden.content.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContentUtils {

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        // Any non-zero value reads as true, which matches the 1 and 0 that Where writes for
        // booleans.
        return getInt(cursor, column) != 0;
    }

    /**
     * Maps the first row that matches where; throws IllegalArgumentException when none does.
     */
    public static <T> T getFirstRequired(ContentResolver resolver, Uri uri, String where, EntityMapper<T> mapper) {
        // A null projection returns all columns, so the mapper can read any column it needs.
        Cursor cursor = resolver.query(uri, null, where, null, null);
        try {
            // An empty result fails here, before the mapper sees a cursor with no current row.
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException(String.format("Nothing found at %s where %s", uri, where));
            }
            return mapper.toEntity(cursor);
        } finally {
            cursor.close();
        }
    }

    public static <T> List<T> convertToListAndClose(Cursor cursor, EntityMapper<T> mapper) {
        List<T> entities = new ArrayList<T>();
        try {
            // moveToNext starts from before the first row on a fresh cursor, so every row is
            // mapped in order. An empty cursor yields an empty list.
            while (cursor.moveToNext()) {
                entities.add(mapper.toEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return entities;
    }
}
