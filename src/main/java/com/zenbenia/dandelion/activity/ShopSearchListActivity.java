/*
 * Hosts ShopSearchListFragment, forwarding the intent extras as its arguments and letting it
 * handle the back key first.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.ShopSearchListFragment;

public class ShopSearchListActivity extends BaseActivity {

    private ShopSearchListFragment mTrainSearchListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        mTrainSearchListFragment = new ShopSearchListFragment();
        // Extras are passed only when present, so the fragment may have no arguments.
        if (getIntent().getExtras() != null) {
            mTrainSearchListFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, mTrainSearchListFragment).commit();

        hiddenActionbar();
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back itself; only otherwise does the
        // activity close.
        if (!mTrainSearchListFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
