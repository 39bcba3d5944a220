/*
 * Converts between Book objects and rows of the book table, using the same five column names in
 * both directions. toContentValues writes every field, the id included, so a written row carries
 * its own _id. toEntity reads the columns by name from the cursor's current row, so the query has
 * to include them, as the ALL projection does.
 */
package com.danikula.redbook.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.danikula.android.garden.content.util.EntityMapper;
import com.danikula.redbook.model.Book;

public class BookMapper extends EntityMapper<Book> {

    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String SUBNAME = "subname";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_ID_OFFSET = "share_id_offset";

    /**
     * Projection used by StorageDao.getAllBooks.
     */
    public static final String[] ALL = {ID, NAME, SUBNAME, SHARE_URL, SHARE_ID_OFFSET};

    @Override
    public ContentValues toContentValues(Book book) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, book.getId());
        contentValues.put(NAME, book.getName());
        contentValues.put(SUBNAME, book.getSubname());
        contentValues.put(SHARE_URL, book.getShareUrl());
        contentValues.put(SHARE_ID_OFFSET, book.getShareIdOffset());
        return contentValues;
    }

    @Override
    public Book toEntity(Cursor cursor) {
        int id = getInt(cursor, ID);
        String name = getString(cursor, NAME);
        String subname = getString(cursor, SUBNAME);
        String shareUrl = getString(cursor, SHARE_URL);
        int shareIdOffset = getInt(cursor, SHARE_ID_OFFSET);
        return new Book(id, name, subname, shareUrl, shareIdOffset);
    }
}
