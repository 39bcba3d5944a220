/*
 * Each method builds an intent aimed at another app and starts it from the given context. Browsing
 * opens a parsed url, and the store methods open the details page of a package. Sharing wraps a
 * plain text send in a chooser.
 */
package com.danikula.android.garden.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts activities of other apps. ActivityNotFoundException is passed on to the caller.
 */
public class Intents {

    /**
     * The package name is appended directly after this prefix.
     */
    private static final String MARKET_DETAILS_URI = "market://details?id=";

    public static void openBrowser(Context context, String url) {
        // Any scheme the url carries is kept, so the system picks the handler by what Uri.parse
        // finds.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(Context context, String subject, String text, String dialogTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows dialogTitle, and the user picks an app each time instead of a stored
        // default.
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    /**
     * Opens the store page of the calling app itself.
     */
    public static void openAndroidMarket(Context context) {
        openAndroidMarket(context, context.getPackageName());
    }

    public static void openAndroidMarket(Context context, String packageName) {
        // For example, the package "p" gives this prefix followed by "p".
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_URI + packageName)));
    }
}
