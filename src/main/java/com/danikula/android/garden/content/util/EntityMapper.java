/*
 * Converts between an entity and the database: toContentValues builds what is written, and
 * toEntity reads the cursor's current row. The protected getters delegate to ContentUtils, so
 * subclasses can read columns by name.
 */
package com.danikula.android.garden.content.util;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class EntityMapper<T> {

    public abstract ContentValues toContentValues(T entity);

    public abstract T toEntity(Cursor cursor);

    protected int getInt(Cursor cursor, String column) {
        return ContentUtils.getInt(cursor, column);
    }

    protected long getLong(Cursor cursor, String column) {
        return ContentUtils.getLong(cursor, column);
    }

    protected String getString(Cursor cursor, String column) {
        return ContentUtils.getString(cursor, column);
    }

    protected boolean getBoolean(Cursor cursor, String column) {
        return ContentUtils.getBoolean(cursor, column);
    }
}
