/*
 * Single entry point for reading and changing the red-book data. Lookups and updates go through
 * the ContentResolver to DataStorage's book, class and type URIs, and the shared static mappers
 * turn rows into model objects. List screens get CursorLoaders, and single types come from an
 * AsyncTaskLoader. It also owns an ImportDbStorageDatabaseHelper, whose version upgrade runs when
 * the caller invokes updateDatabaseIfNeeded. Book id 99 acts as a favourites pseudo-book that
 * selects starred types across all books.
 */
package com.danikula.redbook.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.danikula.android.garden.content.Where;
import com.danikula.android.garden.content.util.ContentUtils;
import com.danikula.redbook.model.Book;
import com.danikula.redbook.model.CreatureClass;
import com.danikula.redbook.model.CreatureType;
import com.google.common.base.Preconditions;

import java.util.List;

public class StorageDao {

    private static final long UKRAINE_ANIMALS_BOOK_ID = 5;
    private static final long UKRAINE_PLANTS_BOOK_ID = 6;
    private static final long FAVORITES_BOOK_ID = 99;

    /**
     * One instance of each mapper is shared by every StorageDao.
     */
    private static final TypeMapper TYPE_MAPPER = new TypeMapper();
    private static final ClassMapper CLASS_MAPPER = new ClassMapper();
    private static final BookMapper BOOK_MAPPER = new BookMapper();

    private ContentResolver contentResolver;
    private ImportDbStorageDatabaseHelper databaseHelper;

    public StorageDao(Context context) {
        Preconditions.checkNotNull(context, "Context must be not null!");
        this.contentResolver = context.getContentResolver();
        // The helper gets the application context, so it does not keep the passed context alive.
        this.databaseHelper = new ImportDbStorageDatabaseHelper(context.getApplicationContext());
    }

    public boolean isBookFromPlusVersion(long bookId) {
        // True only for the two Ukrainian book ids, 5 and 6.
        return bookId == UKRAINE_ANIMALS_BOOK_ID || bookId == UKRAINE_PLANTS_BOOK_ID;
    }

    public void updateDatabaseIfNeeded() {
        databaseHelper.updateDatabaseIfNeeded();
    }

    public Book getBook(long bookId) {
        String where = Where.equal("_id", bookId);
        return ContentUtils.getFirstRequired(contentResolver, DataStorage.BOOK_URI, where, BOOK_MAPPER);
    }

    public CreatureClass getCreatureClass(long classId) {
        String where = Where.equal("_id", classId);
        return ContentUtils.getFirstRequired(contentResolver, DataStorage.CLASS_URI, where, CLASS_MAPPER);
    }

    public CreatureType getCreatureType(long typeId) {
        String where = Where.equal("_id", typeId);
        return ContentUtils.getFirstRequired(contentResolver, DataStorage.TYPE_URI, where, TYPE_MAPPER);
    }

    public List<Book> getAllBooks() {
        // No filter and default order, projecting all five book columns that BookMapper reads.
        Cursor cursor = contentResolver.query(DataStorage.BOOK_URI, BookMapper.ALL, null, null, null);
        return ContentUtils.convertToListAndClose(cursor, BOOK_MAPPER);
    }

    public String getCreatureTypeName(long typeId) {
        String where = Where.equal("_id", typeId);
        String[] projection = {"name"};
        Cursor cursor = contentResolver.query(DataStorage.TYPE_URI, projection, where, null, null);
        // Reads only the name column of the first matching row, and closes the cursor before
        // returning.
        cursor.moveToFirst();
        String name = ContentUtils.getString(cursor, "name");
        cursor.close();
        return name;
    }

    public Loader<Cursor> createGetAllCreatureTypesLoader(Context context, long bookId, boolean fullVersion) {
        boolean isFavorites = bookId == FAVORITES_BOOK_ID;
        // For id 99 the book filter is replaced by is_starred = true, so favourites can come from
        // any book.
        String where = isFavorites ? Where.equal("is_starred", true) : Where.equal("book_id", bookId);
        return createCreatureTypesLoader(context, where, fullVersion);
    }

    public Loader<Cursor> createSearchCreatureTypesLoader(Context context, CharSequence searchKey, boolean fullVersion) {
        // Each doubled percent sign becomes one % after String.format, giving a contains match:
        // the key oak yields name LIKE '%oak%' OR latin_name LIKE '%oak%'.
        String whereFormat = "%s LIKE '%%%s%%' OR %s LIKE '%%%s%%'";
        // quotes are doubled so the key stays inside the SQL string literal
        String escapedKey = String.valueOf(searchKey).replace("'", "''");
        String where = String.format(whereFormat, "name", escapedKey, "latin_name", escapedKey);
        return createCreatureTypesLoader(context, where, fullVersion);
    }

    public void starCreature(long typeId) {
        starOrUnstarCreature(typeId, true);
    }

    public void unstarCreature(long typeId) {
        starOrUnstarCreature(typeId, false);
    }

    public boolean isFavoriteBook(long bookId) {
        return bookId == FAVORITES_BOOK_ID;
    }

    private void starOrUnstarCreature(long typeId, boolean isStarred) {
        ContentValues values = new ContentValues();
        values.put("is_starred", isStarred);
        // Writes only is_starred, on the single row with that _id.
        contentResolver.update(DataStorage.TYPE_URI, values, Where.equal("_id", typeId), null);
    }

    private Loader<Cursor> createCreatureTypesLoader(Context context, String where, boolean fullVersion) {
        // Without fullVersion only the five list columns are projected, and rows are sorted by
        // class_id so types of one class come together.
        String[] columns = fullVersion ? TypeMapper.ALL : new String[]{"_id", "name", "latin_name", "class_id", "is_starred"};
        return new CursorLoader(context, DataStorage.TYPE_URI, columns, where, null, "class_id");
    }

    public Loader<CreatureType> newCreatureTypeByIdLoader(FragmentActivity activity, final long creatureTypeId) {
        return new AsyncTaskLoader<CreatureType>(activity) {
            @Override
            protected void onStartLoading() {
                // Loads on every start with no cached result, so each restart queries again.
                forceLoad();
            }

            @Override
            public CreatureType loadInBackground() {
                // Runs on the loader's background thread, so the provider query stays off the main
                // thread.
                return getCreatureType(creatureTypeId);
            }
        };
    }
}
