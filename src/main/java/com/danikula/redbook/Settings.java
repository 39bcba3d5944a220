package com.danikula.redbook;

import android.content.SharedPreferences;

/**
 * The application's preferences, handed out by RedBookApplication as a singleton.
 */
public class Settings {

    private SharedPreferences preferences;

    public Settings(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
