/*
 * Serves app-wide singletons through getSystemService. The two names defined in Services map to a
 * Settings object over the default shared preferences and to a StorageDao. Each is built lazily on
 * its first request and reused afterwards. Any other name falls through to the platform's own
 * services.
 */
package com.danikula.redbook;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.danikula.redbook.storage.StorageDao;

public class RedBookApplication extends Application {

    public final static String PACKAGE = "com.danikula.redbook";

    private StorageDao dao;
    private Settings settings;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Object getSystemService(String name) {
        Object result = Services.SETTINGS.equals(name) ? getSettings() : null;
        result = Services.STORAGE_DAO.equals(name) ? getStorageDao() : result;
        return result != null ? result : super.getSystemService(name);
    }

    private Settings getSettings() {
        if (settings == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            settings = new Settings(preferences);
        }
        return settings;
    }

    private StorageDao getStorageDao() {
        if (dao == null) {
            dao = new StorageDao(this);
        }
        return dao;
    }
}
