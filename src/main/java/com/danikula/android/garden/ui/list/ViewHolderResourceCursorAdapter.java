/*
 * Adds ViewHolder caching to a cursor adapter. newView inflates the row and attaches a holder of
 * the given ids. bindView takes that holder back from the tag and hands it, with the cursor, to
 * the subclass's own bindView.
 */
package com.danikula.android.garden.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a ViewHolder of the given view ids in each row's tag and binds rows through it.
 */
public abstract class ViewHolderResourceCursorAdapter extends ResourceCursorAdapter {

    private final int[] ids;

    /**
     * The ids are kept for every row this adapter creates.
     */
    public ViewHolderResourceCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery, int... ids) {
        super(context, layout, cursor, autoRequery);
        this.ids = ids;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The superclass inflates the layout given to the constructor.
        View view = super.newView(context, cursor, parent);
        // The holder is attached only when a row is created, so recycled rows reuse it.
        view.setTag(new ViewHolder(view, ids));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on the tag set in newView; for a view that newView did not create, the cast
        // yields null.
        bindView((ViewHolder) view.getTag(), context, cursor);
    }

    public abstract void bindView(ViewHolder viewHolder, Context context, Cursor cursor);
}
