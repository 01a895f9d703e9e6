/*
 * Stand-in for ItemsAdapter of alexvasilkov's android-commons library (1.x API), which is not served
 * by Maven Central. Written from its callers in this app (ExtraInfantInformationAdapter): a
 * BaseAdapter over a list of items whose rows are made by createView and filled by bindView.
 */
package com.alexvasilkov.android.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemsAdapter<T> extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<T> mItemsList;

    public ItemsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the shown items (null shows none) and redraws the list.
     */
    public void setItemsList(List<T> itemsList) {
        mItemsList = itemsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemsList == null ? 0 : mItemsList.size();
    }

    @Override
    public T getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView == null ? createView(item, position, parent, mInflater) : convertView;
        bindView(item, position, view);
        return view;
    }

    /**
     * Makes a new row view; it is filled by bindView afterwards.
     */
    protected abstract View createView(T item, int position, ViewGroup parent, LayoutInflater inflater);

    /**
     * Fills a new or recycled row view with the item.
     */
    protected abstract void bindView(T item, int position, View view);
}
