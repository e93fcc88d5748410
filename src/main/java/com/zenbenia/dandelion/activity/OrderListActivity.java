/*
 * Shows the order list under a title bar. Its back control finishes the screen through
 * BaseActivity.onClick, and the fragment is added only on a fresh start.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.OrderListFragment;

/** My orders: a title bar over OrderListFragment. */
public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        findViewById(R.id.icon_back).setOnClickListener(this);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new OrderListFragment()).commit();
        }
        hiddenActionbar();
    }
}
