/*
 * Checks how StorageDao.updateDatabaseIfNeeded brings the redbooks database to version 8. On a
 * fresh install or version 4 it loads the bundled dump. Versions 5 to 7 keep their rows and get
 * only the later scripts. A failing script leaves version and schema unchanged, and version 8 is
 * not touched. createDatabase fakes an older install by building that version's tables by hand and
 * setting its version. database() reopens the same file, so each check reads what the DAO wrote.
 */
package com.danikula.redbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.danikula.redbook.storage.RestoreDatabaseBackupOpenHelper;
import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.ui.CreaturesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StorageDao dao = Services.getStorageDao(context);

    @Test
    public void newInstallRestoresTheDumpAndOpensEveryBook() {
        // Opening the list screen on a fresh install is enough to get version 8, with five
        // navigation items, one per book of the dump.
        CreaturesListActivity list = Screens.startList().get();
        assertEquals(8, database().getVersion());
        assertEquals(5, list.getSupportActionBar().getNavigationItemCount());
    }

    @Test
    public void installedVersionsGetOnlyTheMissingScriptsAndKeepTheirStars() {
        // Each pass builds one old schema, upgrades it and checks it, then deletes the file so the
        // next pass starts from scratch.
        for (int version = 5; version <= 7; version++) {
            SQLiteDatabase database = createDatabase(version);
            database.execSQL("INSERT INTO book (_id, name, subname) VALUES (1, 'Книга', 'Звери')");
            database.close();
            dao.updateDatabaseIfNeeded();
            database = database();
            assertEquals(8, database.getVersion());
            // The star set in createDatabase survives every upgrade path.
            assertEquals("1", single(database, "SELECT is_starred FROM type WHERE _id = 1001"));
            // Only an install at version 5 gets this URL filled in. From version 6 on, the column
            // already exists with the NULL that createDatabase wrote.
            assertEquals(version == 5 ? "https://ru.wikipedia.org/wiki/Зубр" : null, single(database, "SELECT wiki_url FROM type WHERE _id = 1001"));
            // From versions 5 and 6 the scripts set offset 1000 on book 1. At version 7 the column
            // already exists and stays NULL.
            assertEquals(version < 7 ? "1000" : null, single(database, "SELECT share_id_offset FROM book WHERE _id = 1"));
            // The hand-inserted book plus two books added by the scripts gives 3.
            assertEquals("3", single(database, "SELECT count(*) FROM book"));
            database.close();
            context.deleteDatabase("redbooks");
        }
    }

    @Test
    public void oldVersionsAreReplacedByTheDumpAndTheCurrentOneIsLeftAlone() {
        // A version-4 file has no is_starred column. After the update it holds the dump's 5 books
        // and 7 types instead of the single hand-made row.
        createDatabase(4).close();
        dao.updateDatabaseIfNeeded();
        assertEquals("5", single(database(), "SELECT count(*) FROM book"));
        assertEquals("7", single(database(), "SELECT count(*) FROM type"));

        // At version 8 the update does nothing, so the emptied type table is not restored.
        database().execSQL("DELETE FROM type");
        dao.updateDatabaseIfNeeded();
        assertEquals("0", single(database(), "SELECT count(*) FROM type"));
    }

    @Test
    public void failingScriptRollsBackEveryScriptOfTheCallAndNamesItsLine() {
        SQLiteDatabase database = createDatabase(6);
        // Book 5 already exists, so a script's INSERT of _id 5 fails. Its exception message
        // carries the failing statement.
        database.execSQL("INSERT INTO book (_id, name, subname) VALUES (5, 'Книга', 'Звери')");
        database.close();
        try {
            dao.updateDatabaseIfNeeded();
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("INSERT INTO book (_id, name, subname, share_url, share_id_offset) VALUES (5,"));
        }
        // Still version 6, and book keeps its 3 columns (_id, name, subname), so the columns added
        // by the later script were rolled back too.
        assertEquals(6, database().getVersion());
        assertEquals("3", single(database(), "SELECT count(*) FROM pragma_table_info('book')"));
    }

    @Test
    public void backupIsRestoredWhereNoDatabaseFileExistsYet() {
        // The instance initializer calls restoreBinaryBackup right after the helper's constructor.
        // The empty onCreate and onUpgrade leave the restore as the only source of data. The
        // helper itself is never opened; the check reads the file directly.
        new RestoreDatabaseBackupOpenHelper(context, "redbooks", 8) {
            {
                restoreBinaryBackup(R.raw.redbooks, false, true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        assertEquals("5", single(database(), "SELECT count(*) FROM book"));
    }

    /** A database in the given version's schema with one starred type. */
    private SQLiteDatabase createDatabase(int version) {
        SQLiteDatabase database = database();
        database.execSQL("CREATE TABLE book (_id INTEGER PRIMARY KEY, name TEXT, subname TEXT"
                + (version >= 7 ? ", share_url TEXT, share_id_offset INTEGER" : "") + ")");
        database.execSQL("CREATE TABLE class (_id INTEGER PRIMARY KEY, name TEXT)");
        database.execSQL("CREATE TABLE type (_id INTEGER PRIMARY KEY, name TEXT, latin_name TEXT, description TEXT, class_id INTEGER, book_id INTEGER"
                + (version >= 5 ? ", is_starred INTEGER" : "") + (version >= 6 ? ", wiki_url TEXT" : "") + ")");
        database.execSQL("INSERT INTO type VALUES (1001, 'зубр', 'bison bonasus', '', 1, 1" + (version >= 5 ? ", 1" : "") + (version >= 6 ? ", NULL" : "") + ")");
        // This sets the stored user version, which the upgrade code reads as the installed
        // version.
        database.setVersion(version);
        return database;
    }

    private SQLiteDatabase database() {
        return context.openOrCreateDatabase("redbooks", Context.MODE_PRIVATE, null);
    }

    /**
     * Gives the first column of the first row as text, so a count reads as "3" and SQL NULL as
     * null. The query must return at least one row.
     */
    private static String single(SQLiteDatabase database, String query) {
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
