/*
 * Maps CreatureClass objects to and from the class table's _id and name columns. toContentValues
 * writes both columns, and toEntity reads both from the cursor's current row by column name.
 */
package com.danikula.redbook.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.danikula.android.garden.content.util.EntityMapper;
import com.danikula.redbook.model.CreatureClass;

public class ClassMapper extends EntityMapper<CreatureClass> {

    public static final String ID = "_id";
    public static final String NAME = "name";

    /**
     * Full projection for class rows.
     */
    public static final String[] ALL = {ID, NAME};

    @Override
    public ContentValues toContentValues(CreatureClass creatureClass) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, creatureClass.getId());
        contentValues.put(NAME, creatureClass.getName());
        return contentValues;
    }

    @Override
    public CreatureClass toEntity(Cursor cursor) {
        int id = getInt(cursor, ID);
        String name = getString(cursor, NAME);
        return new CreatureClass(id, name);
    }
}
