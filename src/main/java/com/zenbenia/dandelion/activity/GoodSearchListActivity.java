/*
 * Hosts GoodSearchGridFragment as the goods search results screen, handing it the launching
 * intent's extras, such as searchText, goodsType and itemId, as its arguments.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.GoodSearchGridFragment;

public class GoodSearchListActivity extends BaseActivity {
	
	private GoodSearchGridFragment mGoodSearchGridFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		
		// After a restore the fragment is back in its container: keep it instead of adding another.
		mGoodSearchGridFragment = (GoodSearchGridFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		if (mGoodSearchGridFragment == null) {
			mGoodSearchGridFragment = new GoodSearchGridFragment();
			if(getIntent().getExtras() != null) {
				mGoodSearchGridFragment.setArguments(getIntent().getExtras());
			}
			getSupportFragmentManager().beginTransaction().
					add(R.id.fragment, mGoodSearchGridFragment).commit();
		}
		hiddenActionbar();
	}

	@Override
	public void onBackPressed() {
		// The fragment handles Back first; only when it returns false does the activity close as
		// usual.
		if(!mGoodSearchGridFragment.onBackPressed()){
			super.onBackPressed();
		}
	}

}
