/*
 * Shows the about screen. onCreate inflates the layout, which fills the annotated view fields, and
 * shows the installed version name. It then renders the HTML about text with tappable links. A
 * button bound by annotation opens the app's market page.
 */
package com.danikula.redbook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.OnClick;
import com.danikula.aibolit.annotation.ViewById;
import com.danikula.android.garden.utils.Intents;
import com.danikula.redbook.R;

public class AboutAtivity extends Activity {

    private static final String LOG_TAG = AboutAtivity.class.getName();

    @ViewById(R.id.versionTextView)
    private TextView versionTextView;

    @ViewById(R.id.aboutTextView)
    private TextView aboutTextView;

    /**
     * Needs no extras, since everything shown comes from resources and the package manager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutAtivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is what assigns the @ViewById fields, so it must come before the text views
        // are used below.
        Aibolit.setInjectedContentView(this, R.layout.about_activity);

        // The version name from getApplicationVersion is formatted into the about_version resource
        // string.
        String version = getString(R.string.about_version, getApplicationVersion());
        versionTextView.setText(version);

        Spanned about = Html.fromHtml(getString(R.string.about));
        aboutTextView.setText(about);
        // Without LinkMovementMethod, links in the rendered HTML show up but do not react to taps.
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The activity looks up its own package, so not-found is treated as an impossible state. It is
     * logged and rethrown unchecked, which makes onCreate fail.
     */
    private String getApplicationVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Error retreiving app version", e);
            throw new IllegalStateException("Error reading app version", e);
        }
    }

    @OnClick(R.id.goToGooglePlayButton)
    private void onGoToGooglePlayButtonClick(View view) {
        Intents.openAndroidMarket(this);
    }

}
