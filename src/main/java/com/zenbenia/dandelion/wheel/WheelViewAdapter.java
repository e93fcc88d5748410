package com.zenbenia.dandelion.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based counterpart to WheelAdapter: items are built as views rather than returned as
 * strings, convertView allows reuse, and data changes are pushed to registered DataSetObserver
 * instances instead of being polled.
 */
public interface WheelViewAdapter {

    /**
     * Gets a view item
     * 
     * @param index
     *            -- the item index
     * @param convertView
     *            -- the old view to reuse if possible
     * @param parent
     *            -- the parent that this view will eventually be attach to
     * @return the view for this give item
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get view item count in the adapter, please always return non-negative
     * value
     * 
     * @return non-negative view item count, if the view adapter is empty,
     *         return 0.
     */
    int getItemsCount();

    /**
     * Get empty view
     * 
     * @return empty view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter
     * 
     * @param observer
     *            the object that gets notified when the data set changes
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * @param observer
     *            the object to unregister
     * 
     * @see {@link #registerDataSetObserver(DataSetObserver)}
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
