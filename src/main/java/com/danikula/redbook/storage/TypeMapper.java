/*
 * Converts creature types to and from database rows. The string constants name the columns, and
 * ALL lists them for query projections. toContentValues builds a row for writing. toEntity reads
 * the cursor's current row back into a CreatureType, so both directions must agree with the
 * table's column names.
 */
package com.danikula.redbook.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.danikula.android.garden.content.util.EntityMapper;
import com.danikula.redbook.model.CreatureType;

public class TypeMapper extends EntityMapper<CreatureType> {

    public static final String ID = BaseColumns._ID;

    public static final String NAME = "name";

    public static final String LATIN_NAME = "latin_name";

    public static final String DESCRIPTION = "description";

    public static final String CLASS_ID = "class_id";

    public static final String BOOK_ID = "book_id";

    public static final String WIKI_URL = "wiki_url";

    public static final String IS_STARRED = "is_starred";

    /**
     * Holds every column that toEntity reads, so a query projecting ALL can be mapped. A column
     * added to the class must be added here and in both methods below.
     */
    public static final String[] ALL = new String[]{
            ID,
            NAME,
            LATIN_NAME,
            DESCRIPTION,
            CLASS_ID,
            BOOK_ID,
            WIKI_URL,
            IS_STARRED,
    };

    @Override
    public ContentValues toContentValues(CreatureType creatureType) {
        ContentValues values = new ContentValues();

        // The id is written too, so a row built from this map carries the entity's existing id.
        values.put(ID, creatureType.getId());
        values.put(NAME, creatureType.getName());
        values.put(LATIN_NAME, creatureType.getLatinName());
        values.put(DESCRIPTION, creatureType.getDescription());
        values.put(CLASS_ID, creatureType.getClassId());
        values.put(BOOK_ID, creatureType.getBookId());
        values.put(WIKI_URL, creatureType.getWikiUrl());
        values.put(IS_STARRED, creatureType.isStarred());

        return values;
    }

    @Override
    public CreatureType toEntity(Cursor cursor) {
        // Values are looked up by column name in the cursor's current row, so the caller must
        // position the cursor first. The read order is free, but the constructor's argument order
        // is fixed: id, classId, bookId, the four strings, then the flag.
        long id = getLong(cursor, ID);
        long classId = getLong(cursor, CLASS_ID);
        long bookId = getLong(cursor, BOOK_ID);
        String name = getString(cursor, NAME);
        String latinName = getString(cursor, LATIN_NAME);
        String description = getString(cursor, DESCRIPTION);
        String wikiUrl = getString(cursor, WIKI_URL);
        boolean isStarred = getBoolean(cursor, IS_STARRED);
        return new CreatureType(id, classId, bookId, name, latinName, description, wikiUrl, isStarred);
    }

}
