/*
 * Caches the child views of one row by id so they can be fetched again without a tree search. The
 * constructor looks up each given id once, and the typed getters cast what was cached.
 */
package com.danikula.android.garden.ui.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks the given views up once, so binding a reused row does no findViewById.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View root, int... ids) {
        for (int id : ids) {
            // An id absent from the layout is stored as null, so later lookups for it return null.
            views.put(id, root.findViewById(id));
        }
    }

    public View findView(int id) {
        // Returns null for ids that were not passed to the constructor.
        return views.get(id);
    }

    public TextView findTextView(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return (TextView) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public void setText(int id, CharSequence text) {
        findTextView(id).setText(text);
    }
}
