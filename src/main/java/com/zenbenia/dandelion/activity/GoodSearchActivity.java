/*
 * Search entry screen for goods, courses or activities: it shows past keywords from a local
 * history database and hot keywords fetched from the server in two grids, and turns a typed or
 * tapped keyword into a results screen. Typed searches go through doSearch, which opens the
 * results and records new keywords, while taps on either grid open the results directly. The
 * goodsType and itemId extras, read at creation and on each new intent, decide which results
 * screen opens and are passed on to it.
 */
package com.zenbenia.dandelion.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.SearchHotAdapter;
import com.zenbenia.dandelion.db.HistoryDatabaseHelper;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.widget.ScrollViewWithGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodSearchActivity extends BaseActivity {
	
	private ScrollViewWithGridView mHotGridView;
	private SearchHotAdapter mHotAdapter;
	
	private ScrollViewWithGridView mHistoryGridView;
	private SearchHotAdapter mHistoryAdapter;
	
	private TextView mHistoryTitle;
	private EditText mSearchView;
	
	/**
	 * Copied from the launching intent's extras; goSearchList uses mGoodType to pick the target
	 * screen and forwards both values unchanged.
	 */
	private String mGoodType;
	private String mItemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_search);
		findViewById(R.id.icon_back).setOnClickListener(this);
		
		mHistoryTitle = (TextView) findViewById(R.id.search_history_title);
		mHistoryGridView = (ScrollViewWithGridView) findViewById(R.id.search_history_grid);
		mHistoryGridView.setOnItemClickListener(mHistoryItemClickListener);
		mHistoryAdapter = new SearchHotAdapter(this);
		mHistoryGridView.setAdapter(mHistoryAdapter);
		
		mHotGridView = (ScrollViewWithGridView) findViewById(R.id.search_hot_grid);
		mHotGridView.setOnItemClickListener(mHotItemClickListener);
		mHotAdapter = new SearchHotAdapter(this);
		mHotGridView.setAdapter(mHotAdapter);
		
		mSearchView = ((EditText) findViewById(R.id.search_text));
		mSearchView.requestFocus();
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Covers the Search key on the soft keyboard and IME_NULL, as sent for a hardware
				// Enter; returning false leaves the event unconsumed so default handling still
				// runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_NULL){
					GoodSearchActivity.this.doSearch();
				}
				return false;
			}
		});
		
		// Prefills the box from a searchText extra; with no extra this sets null, which leaves the
		// box empty.
		mSearchView.setText(getIntent().getStringExtra("searchText"));
		
		
		// History loads synchronously from the database, while hot keywords arrive later through
		// callback with request code 3.
		loadHistoryData();
		requestHotData();
		hiddenActionbar();
		
		mGoodType = getIntent().getStringExtra("goodsType");
		mItemId = getIntent().getStringExtra("itemId");
		
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives a new intent, onCreate does not run again, so only
		// goodsType and itemId are refreshed here; the search text and both grids keep their
		// current contents.
		setIntent(intent);
		
		mGoodType = getIntent().getStringExtra("goodsType");
		mItemId = getIntent().getStringExtra("itemId");
	}



	private AdapterView.OnItemClickListener mHotItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String content = mHotAdapter.getDataSource().get(position);
			goSearchList(content);
		}
	};
	
	private AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String content = mHistoryAdapter.getDataSource().get(position);
			goSearchList(content);
		}
	};
	
	/**
	 * 加载搜索记录
	 */
	private void loadHistoryData() {
		Cursor cursor = null;
		HistoryDatabaseHelper db = new HistoryDatabaseHelper(getApplicationContext());
		List<String> list = new ArrayList<String>();
		try {
			cursor = db.query();
			// moveToFirst returns false on an empty result, so the loop never reads from an empty
			// cursor.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String content = cursor.getString(cursor.getColumnIndex("content"));
					list.add(content);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			db.close();
		}
		
		mHistoryAdapter.resetList(list);
		// The history title is hidden while there are no saved keywords.
		final int visibility = mHistoryAdapter.isEmpty() ? View.GONE : View.VISIBLE;
		mHistoryTitle.setVisibility(visibility);
	}

	private void requestHotData() {
		
		// The 3 is the request code that callback receives back to tell this response apart from
		// others.
		HttpRequestManager.sendRequestTask("queryHotKeyWord.do", null, true, 3, this);
	}
	
	@Override
	public void callback(ResponseData result, int code) {
		
		super.callback(result, code);
		switch (code) {
		case 3:
			if (result.isErrorCaught()) {
				Utils.showToast(result.getErrorMessage());
			} else {
				bindHotData(result.getJsonResult());
			}
			break;
		default:
			break;
		}
	}

	private void bindHotData(JSONObject jsonObject) {
		// Without a dataList key the hot grid keeps what it already showed; an item lacking
		// keyWord adds an empty string.
		if(jsonObject.has("dataList")){
			JSONArray data = jsonObject.optJSONArray("dataList"); 
			List<String> hotList = new ArrayList<String>();
			for(int i = 0; i < data.length(); i++){
				JSONObject jsonItem = data.optJSONObject(i);
				String keyWord = jsonItem.optString("keyWord");
				hotList.add(keyWord);
			}
			mHotAdapter.resetList(hotList);
		}
	}
	
	private void doSearch(){
		String searchText = mSearchView.getText().toString().trim();
		if(!TextUtils.isEmpty(searchText)){
			// Trimming first means input such as "  pen " searches for "pen", and whitespace-only
			// input counts as empty. The results screen opens before the history write.
			goSearchList(searchText);
			saveHistoryData(searchText);
		} else {
			Utils.showToast("搜索关键字不能为空");
		}
	}

	/**
	 * 保存搜索历史数据
	 */
	private void saveHistoryData(String searchText) {
		ContentValues values = new ContentValues();
		values.put("content", searchText);
		
		Cursor cursor = null;
		HistoryDatabaseHelper db = new HistoryDatabaseHelper(getApplicationContext());
		try {
			cursor = db.query(searchText);
			// A non-empty cursor means the keyword is already stored, so duplicates are skipped; a
			// new one is inserted into the database and placed at the front of the grid without
			// reloading the list, and the title is shown.
			if(cursor != null && cursor.getCount() == 0){
				db.insert(values);
				mHistoryAdapter.addData(0, searchText);
				final int visibility = mHistoryAdapter.isEmpty() ? View.GONE : View.VISIBLE;
				mHistoryTitle.setVisibility(visibility);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
			db.close();
		}
	}

	private void goSearchList(String searchText) {
		Intent intent;
		// Comparing on the literal tolerates a null type: for example "goods" opens
		// GoodSearchListActivity, "activity" opens SummerCampActivity, and null or any other value
		// opens CourseSearchListActivity.
		if("ACTIVITY".equalsIgnoreCase(mGoodType)){
			intent = new Intent(this, SummerCampActivity.class);
		} else if("GOODS".equalsIgnoreCase(mGoodType)) {
			intent = new Intent(this, GoodSearchListActivity.class);
		} else {
			intent = new Intent(this, CourseSearchListActivity.class);
		}
		intent.putExtra("searchText", searchText);
		intent.putExtra("goodsType", mGoodType);
		intent.putExtra("itemId", mItemId);
		
		// setFlags replaces any earlier flags before SINGLE_TOP is added; together they bring an
		// existing instance of the target forward with the screens above it finished, delivering
		// the new extras through onNewIntent instead of recreating it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


}
