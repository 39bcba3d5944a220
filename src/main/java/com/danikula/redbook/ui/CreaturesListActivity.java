/*
 * Hosts the creature list screen, requesting the indeterminate progress window feature before
 * super.onCreate as required and then inflating its layout.
 */
package com.danikula.redbook.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.danikula.redbook.R;

public class CreaturesListActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creatures_list_activity);
    }

}
