package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.SummerCampFragment;

/** Summer camp list: hosts SummerCampFragment; the extras (searchText, goodsType, itemId) become its arguments. */
public class SummerCampActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        showList(getIntent());
        hiddenActionbar();
    }

    /** Started again with CLEAR_TOP|SINGLE_TOP from the search screen: list the new search. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showList(intent);
    }

    private void showList(Intent intent) {
        SummerCampFragment fragment = new SummerCampFragment();
        if (intent.getExtras() != null) {
            fragment.setArguments(intent.getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
