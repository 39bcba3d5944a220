/*
 * Backs a list view with a list of objects that can be replaced. setObjects swaps in a copy of the
 * list and tells the view to redraw. getView inflates a row or reuses a recycled one, keeps one
 * ViewHolder per row view in its tag, and passes holder, object and position to the subclass's
 * bind. Count, item and id all come from the current copy.
 */
package com.danikula.android.garden.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.danikula.android.garden.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a replaceable list of objects, each row inflated from layoutId and bound through a
 * ViewHolder of the given view ids.
 */
public abstract class MutableListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final int[] ids;
    /**
     * Starts empty, so getCount is 0 until setObjects is called.
     */
    private List<T> objects = new ArrayList<T>();

    public MutableListAdapter(Context context, int layoutId, int[] ids) {
        this.context = context;
        this.layoutId = layoutId;
        this.ids = ids;
    }

    public void setObjects(List<T> objects) {
        // The copy means later changes to the caller's list reach the adapter only through another
        // setObjects call.
        this.objects = new ArrayList<T>(objects);
        notifyDataSetChanged();
    }

    public T getObject(int position) {
        return objects.get(position);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an object when setObjects reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = UiUtils.inflateUsingConvertView(context, convertView, layoutId);
        // A reused row already carries its holder, so the lookups in the ViewHolder constructor
        // run once for each row view, not on each bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view, ids);
            view.setTag(viewHolder);
        }
        bind(viewHolder, getObject(position), position);
        return view;
    }

    protected abstract void bind(ViewHolder viewHolder, T object, int position);
}
