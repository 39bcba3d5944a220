/*
 * Adds two ways to fill a database from raw resources on top of SQLiteOpenHelper.
 * executeSqlScripts runs SQL scripts line by line inside one transaction on an open database.
 * restoreBinaryBackup copies a binary database file, which may be gzipped, into the app's database
 * path; it deletes and rewrites the file, and the shown subclass calls it with the database
 * closed. I/O failures become IllegalStateException, and SQL failures become an SQLiteException
 * whose message names the failing line.
 */
package com.danikula.redbook.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.android.garden.io.IoUtils;
import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

public abstract class RestoreDatabaseBackupOpenHelper  extends SQLiteOpenHelper {

    private static final String LOG_TAG = RestoreDatabaseBackupOpenHelper.class.getName();

    /**
     * Kept as the application context, so the helper does not hold onto an activity.
     */
    private Context applicationContext;
    private String database;

    public RestoreDatabaseBackupOpenHelper(Context context, String database, int version) {
        super(context, database, null, version);
        Preconditions.checkNotNull(context);
        applicationContext = context.getApplicationContext();
        this.database = Preconditions.checkNotNull(database);
    }

    protected void executeSqlScripts(SQLiteDatabase db, int... sqlScriptRawIds) {
        // One transaction for all scripts: if any script throws, setTransactionSuccessful is never
        // reached and the earlier scripts roll back too.
        db.beginTransaction();
        try {
            for (int sqlScriptRawId : sqlScriptRawIds) {
                executeSqlScript(db, sqlScriptRawId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void executeSqlScript(SQLiteDatabase db, int sqlScriptRawId) {
        // The entry name is only used in the log line.
        String scriptName = applicationContext.getResources().getResourceEntryName(sqlScriptRawId);
        Log.i(LOG_TAG, "Execute migration " + scriptName);

        InputStream sqlScriptInputStream = null;
        try {
            sqlScriptInputStream = applicationContext.getResources().openRawResource(sqlScriptRawId);
            @SuppressWarnings("resource") Scanner scanner = new Scanner(sqlScriptInputStream, "UTF-8");
            executeSqlScript(db, scanner);
        } catch (IOException e) {
            String msg = "Error executing sql script from resource " + Integer.toHexString(sqlScriptRawId);
            throw new IllegalStateException(msg, e);
        } finally {
            // The raw stream is closed whether the script succeeded or threw.
            IoUtils.closeSilently(sqlScriptInputStream);
        }
    }

    private void executeSqlScript(SQLiteDatabase db, @SuppressWarnings("resource") Scanner scanner) throws IOException {
        String query = "";
        try {
            // Each non-blank line runs as one statement, since execSQL runs a single statement, so
            // a statement cannot span lines and one line cannot hold two.
            while (scanner.hasNextLine()) {
                query = scanner.nextLine();
                if (!TextUtils.isEmpty(query.trim())) {
                    db.execSQL(query);
                }
            }
        } catch (SQLiteException e) {
            // query still holds the line that failed, so the new exception's message shows that
            // line and the original message.
            String message = String.format("Error executing sql script '%s'. Reason: '%s'", query, e.getMessage());
            throw new SQLiteException(message);
        }
    }

    protected void restoreBinaryBackup(int rawBackupId, boolean replaceIfExisted, boolean isZipped) {
        File databaseFile = applicationContext.getDatabasePath(database);
        boolean dbExist = databaseFile.exists();
        // Goes ahead when the file is missing, or when it exists and replaceIfExisted is set; an
        // existing file without that flag is left untouched.
        if (!dbExist || (dbExist && replaceIfExisted)) {
            if (dbExist) {
                // If the delete fails, this throws before any copy starts, so nothing is written
                // over a file that could not be removed.
                deleteOldDatabase();
            }
            restoreBinaryBackup(rawBackupId, databaseFile, isZipped);
        }
    }

    private void deleteOldDatabase() {
        boolean isDeleted = applicationContext.deleteDatabase(database);
        if (!isDeleted) {
            throw new IllegalStateException(String.format("Error deleting old databse '%s'", database));
        }
    }

    private void restoreBinaryBackup(int rawBackupId, File target, boolean isZipped) {
        InputStream zippedDbStream = null;
        OutputStream dbOutputStream = null;
        try {
            createParentDirectoryIfNeeded(target);
            zippedDbStream = applicationContext.getResources().openRawResource(rawBackupId);
            if (isZipped) {
                // The decompression layer is added only for gzipped resources; buffering wraps
                // whichever stream results.
                zippedDbStream = new GZIPInputStream(zippedDbStream);
            }
            zippedDbStream = new BufferedInputStream(zippedDbStream);

            // The copy goes to a sibling .temp file and is renamed onto the target only after the
            // whole copy and the flush, so a failed copy does not leave a partial file at the
            // target path.
            File tempFile = new File(target.getAbsoluteFile() + ".temp");
            dbOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            IoUtils.copy(zippedDbStream, dbOutputStream);
            dbOutputStream.flush();
            tempFile.renameTo(target);
        } catch (IOException e) {
            throw new IllegalStateException("Error copying database file " + target.getAbsolutePath(), e);
        } finally {
            // Both streams are closed on success and on failure.
            IoUtils.closeSilently(zippedDbStream);
            IoUtils.closeSilently(dbOutputStream);
        }
    }

    /**
     * An IOException from here is turned into IllegalStateException by restoreBinaryBackup.
     */
    private void createParentDirectoryIfNeeded(File target) throws IOException {
        File parent = target.getParentFile();
        boolean parentExist = parent.exists();
        if (!parentExist) {
            boolean parendCreated = parent.mkdirs();
            if (!parendCreated) {
                throw new IOException("Error creating directories for file " + target.getAbsolutePath());
            }
        }
    }
}
