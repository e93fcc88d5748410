/*
 * Contract for a page indicator that follows a bound ViewPager's page changes, can be refreshed,
 * moved to an item, and given a separate page-change listener.
 */
package com.zenbenia.dandelion.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicatorInterface extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
