/*
 * Typed accessors for the application's custom services. Each asks the application context's
 * getSystemService for a name, so RedBookApplication's override answers even when an activity is
 * passed. The cast is unchecked, so a wrong type fails where the result is assigned.
 */
package com.danikula.redbook;

import android.content.Context;

import com.danikula.redbook.storage.StorageDao;

public class Services {

    public static final String STORAGE_DAO = "StorageDao";

    public static final String SETTINGS = "Settings";

    public static StorageDao getStorageDao(Context context) {
        return getService(context, STORAGE_DAO);
    }

    public static Settings getSettings(Context context) {
        return getService(context, SETTINGS);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getService(Context context, String serviceName) {
        return (T) context.getApplicationContext().getSystemService(serviceName);
    }

}
