/*
 * Shows a splash layout while the database is brought up to date on a background thread, then
 * opens the creature list. The list is only started if the splash is not already finishing.
 */
package com.danikula.redbook.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.danikula.redbook.R;
import com.danikula.redbook.Services;
import com.danikula.redbook.storage.StorageDao;

public class SplashActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dao is looked up with the application context, not the activity.
        StorageDao dao = Services.getStorageDao(getApplicationContext());
        setContentView(R.layout.splash_activity);

        initializeDatabaseInBackground(dao);
    }

    private void initializeDatabaseInBackground(StorageDao dao) {
        new InitDatabaseAsynkTask(dao).execute();
    }

    private void onDatabaseInitilized() {
        // If the user left the splash during the update, the list screen is not opened.
        if (!isFinishing()) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        startActivity(new Intent(this, CreaturesListActivity.class));
    }

    private final class InitDatabaseAsynkTask extends AsyncTask<Void, Void, Void> {

        private StorageDao dao;

        public InitDatabaseAsynkTask(StorageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. onPostExecute then runs on the UI thread after it returns,
            // so the next activity starts only once the update has finished.
            dao.updateDatabaseIfNeeded();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onDatabaseInitilized();
        }
    }
}
