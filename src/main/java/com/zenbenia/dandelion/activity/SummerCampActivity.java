/*
 * Hosts the summer camp list and passes the launching intent's extras, unchanged, to the fragment
 * as its arguments.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.SummerCampFragment;

/** Summer camp list: hosts SummerCampFragment; the extras (searchText, goodsType, itemId) become its arguments. */
public class SummerCampActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        SummerCampFragment fragment = new SummerCampFragment();
        // Without extras, setArguments is never called, so getArguments() in the fragment returns
        // null.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        hiddenActionbar();
    }
}
