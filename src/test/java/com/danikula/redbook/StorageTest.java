/*
 * Checks the storage layer against the bundled data: the content provider's insert, update, query
 * and delete on the book, class and type tables, change notification, the DAO's lookups and
 * loader, and two UI helpers. Every test instance builds a SplashActivity, gets the DAO from
 * Services and calls updateDatabaseIfNeeded in its constructor, so the database exists before any
 * test method runs. Asynchronous results are awaited with Screens.waitFor.
 */
package com.danikula.redbook;

import static com.danikula.redbook.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.danikula.android.garden.content.Where;
import com.danikula.redbook.model.Book;
import com.danikula.redbook.model.CreatureClass;
import com.danikula.redbook.model.CreatureType;
import com.danikula.redbook.storage.BookMapper;
import com.danikula.redbook.storage.ClassMapper;
import com.danikula.redbook.storage.DataStorage;
import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.storage.TypeMapper;
import com.danikula.redbook.ui.SplashActivity;
import com.danikula.redbook.ui.support.BindHelper;
import com.danikula.redbook.ui.support.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Field initializers run in textual order before the constructor body: the activity first,
     * then the DAO and resolver that use it.
     */
    private final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    private final StorageDao dao = Services.getStorageDao(activity);
    private final ContentResolver resolver = activity.getContentResolver();

    public StorageTest() {
        dao.updateDatabaseIfNeeded();
    }

    @Test
    public void providerQueriesInsertsUpdatesAndDeletesEveryTable() {
        // One row per table, all with _id 7 (the type row uses 7001), turned into ContentValues by
        // the app's own mappers.
        ContentValues[] rows = {
                new BookMapper().toContentValues(new Book(7, "Книга", "Птицы", "https://b/", 7000)),
                new ClassMapper().toContentValues(new CreatureClass(7, "Рыбы")),
                new TypeMapper().toContentValues(new CreatureType(7001, 7, 7, "осётр", "acipenser", "", true))};
        Uri[] uris = {DataStorage.BOOK_URI, DataStorage.CLASS_URI, DataStorage.TYPE_URI};
        for (int i = 0; i < uris.length; i++) {
            // Reads back the _id column the mapper wrote, so each mapper must put one.
            long id = rows[i].getAsLong("_id");
            // insert must answer the table URI with the id appended, for example BOOK_URI followed
            // by /7.
            assertEquals(Uri.withAppendedPath(uris[i], String.valueOf(id)), resolver.insert(uris[i], rows[i]));
            ContentValues name = new ContentValues();
            name.put("name", "новое");
            assertEquals(1, resolver.update(uris[i], name, Where.equal("_id", id), null));
            Cursor cursor = resolver.query(uris[i], null, Where.equal("_id", id), null, null);
            assertTrue(cursor.moveToFirst());
            assertEquals("новое", cursor.getString(cursor.getColumnIndex("name")));
            cursor.close();
            // Deleting the row again leaves the tables as the bundled data had them.
            assertEquals(1, resolver.delete(uris[i], Where.equal("_id", id), null));
        }
        try {
            // A path the provider does not know must raise IllegalArgumentException. fail() is
            // reached only if it does not.
            resolver.query(Uri.parse("content://com.danikula.redbook.provider/kind"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void changesNotifyTheUriThatQueriesWatch() {
        Cursor cursor = resolver.query(DataStorage.TYPE_URI, null, null, null, null);
        // Query cursors watch the table URI, so observers of TYPE_URI learn of changes to the rows
        // they show.
        assertEquals(DataStorage.TYPE_URI, cursor.getNotificationUri());
        // A one-element array lets the anonymous observer write a result the test can read.
        boolean[] changed = {false};
        // notifyForDescendants is true, so a change reported on TYPE_URI/1004 also counts.
        // onChange is delivered through a main-looper handler.
        resolver.registerContentObserver(DataStorage.TYPE_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        dao.starCreature(1004);
        waitFor(() -> changed[0]);
        assertTrue(dao.getCreatureType(1004).isStarred());
        // A boolean value is rendered as 1 in the selection.
        assertEquals("is_starred=1", Where.equal("is_starred", true));
    }

    @Test
    public void daoAnswersFromTheDataThroughTheApplicationSingletons() {
        // Services hands out one DAO and one Settings per application, whether asked with the
        // activity or with the application.
        assertSame(dao, Services.getStorageDao(activity.getApplication()));
        assertSame(Services.getSettings(activity), Services.getSettings(activity.getApplication()));
        assertEquals("Красная книга Беларуси. Растения", dao.getBook(2).getFullName());
        assertEquals("Птицы", dao.getCreatureClass(2).getName());
        assertNull(dao.getCreatureType(1004).getWikiUrl());
        assertEquals("барсук", dao.getCreatureTypeName(1003));
        List<Book> books = dao.getAllBooks();
        // The bundled data holds five books. The last one in list order is a favorite.
        assertEquals(5, books.size());
        assertTrue(dao.isFavoriteBook(books.get(4).getId()));
        assertTrue(dao.isBookFromPlusVersion(5) && dao.isBookFromPlusVersion(6));
        assertFalse(dao.isBookFromPlusVersion(1) || dao.isFavoriteBook(1));
        try {
            // An unknown id raises IllegalArgumentException instead of giving null.
            dao.getBook(42);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        CreatureType[] loaded = {null};
        Loader<CreatureType> loader = dao.newCreatureTypeByIdLoader(activity, 2002);
        // Listener id 0. The callback stores the loaded type, and waitFor polls until it appears.
        loader.registerListener(0, (l, type) -> loaded[0] = type);
        loader.startLoading();
        waitFor(() -> loaded[0] != null);
        assertEquals("botrychium lunaria", loaded[0].getLatinName());
    }

    @Test
    public void toastsAndThumbnailsWorkWhenCalled() {
        // showToast shows at once on the calling thread. ShadowToast records the latest text.
        Dialogs.showToast(activity, "Привет");
        assertEquals("Привет", ShadowToast.getTextOfLatestToast());
        // This variant posts through the given handler, so its text appears only after the looper
        // runs. The resource resolves to the Russian text awaited below.
        Dialogs.showToastOnUiThread(activity, new Handler(Looper.getMainLooper()), R.string.creature_details_is_starred);
        waitFor(() -> "Добавлено в избранное".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(BindHelper.getCreatureThumbnailDrawable(activity, 2003));
    }
}
