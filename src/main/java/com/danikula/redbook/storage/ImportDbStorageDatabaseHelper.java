/*
 * Brings the private redbooks database to version 8 on demand. updateDatabaseIfNeeded reads the
 * stored version: a version of 8 or above is left alone. A version of 4 or below, including a
 * fresh empty file at version 0, is replaced by the gzipped raw dump. Versions 5 to 7 run the
 * matching migration scripts in one transaction. Both upgrade paths then stamp version 8. onCreate
 * and onUpgrade do nothing, so the SQLiteOpenHelper route never changes the schema.
 */
package com.danikula.redbook.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.danikula.redbook.R;

public class ImportDbStorageDatabaseHelper extends RestoreDatabaseBackupOpenHelper {

    private static final String DATABASE = "redbooks";
    private static final int DATABASE_VERSION = 8;
    private static final int FULL_BINARY_DUMP_BD_VERSION = 4;
    /**
     * One script per version step, from oldest to newest; the last entry has to reach
     * DATABASE_VERSION.
     */
    private static final int[] MIGRATIONS = {
            R.raw.migration_to_5,
            R.raw.migration_to_6,
            R.raw.migration_to_7,
            R.raw.migration_to_8
    };

    private Context context;

	public ImportDbStorageDatabaseHelper(Context context) {
        super(context, DATABASE, DATABASE_VERSION);
        this.context = context.getApplicationContext();
	}

    public synchronized void updateDatabaseIfNeeded() {
        SQLiteDatabase database = openOrCreateDatabase();
        int oldVersion = database.getVersion();
        boolean upgradeNeeded = oldVersion < DATABASE_VERSION;
        if (!upgradeNeeded) {
            database.close();
        } else {
            boolean fullBackupNeeded = oldVersion <= FULL_BINARY_DUMP_BD_VERSION;
            if (fullBackupNeeded) {
                // Closed first because restoreBinaryBackup deletes and rewrites the database file.
                database.close();
                restoreBinaryBackup(R.raw.redbooks, true, true);
                database = openOrCreateDatabase();
                database.setVersion(DATABASE_VERSION);
                database.close();
            } else {
                executeMigrations(oldVersion, database);
                database.setVersion(DATABASE_VERSION);
                database.close();
            }
        }
    }

    private SQLiteDatabase openOrCreateDatabase() {
        return context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
    }

    private void executeMigrations(int oldVersion, SQLiteDatabase database) {
        int neededScripts = DATABASE_VERSION - oldVersion;
        // Takes the tail of MIGRATIONS: from version 6, 8 - 6 = 2 scripts start at index 4 - 2 =
        // 2, which are migration_to_7 and migration_to_8.
        int startQueriesIndex = MIGRATIONS.length - neededScripts;
        int[] migrations = new int[neededScripts];
        System.arraycopy(MIGRATIONS, startQueriesIndex, migrations, 0, neededScripts);
        executeSqlScripts(database, migrations);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
