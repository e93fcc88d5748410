/*
 * A full-width two-level search popup: a list of first-level entries and a grid of their children.
 * Each entry's children are fetched over HTTP the first time they are needed and cached on the
 * entry. The request carries the entry's position as its code, so callback can store the result on
 * the right entry and refresh the grid only if that entry is still selected. Choosing a child, or
 * the entry whose name matches the literal in the first click listener, reports ids through the
 * callback and dismisses. Showing dims the activity window and dismissing restores it.
 */
package com.zenbenia.dandelion.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.SearchPopupData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.IRequestCallback;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPopupWindow extends PopupWindow implements IRequestCallback {

  public interface SearchPopupCallback {
    void select(String firstId, String secondId);
  }

  private Activity mActivity;

  private View mAnchorView;

  private ListView mFirstList;

  private GridView mSecondGrid;

  private FirstListAdapter mFirstAdapter;

  private SecondListAdapter mSecondListAdapter;

  /**
   * The caller's list itself, set by bindData; checked flags are written onto its entries.
   */
  private List<SearchPopupData> mSearchPopupList;

  /**
   * Index of the checked first-level entry, also sent as the request code that callback matches
   * against.
   */
  private int mCurrentFirstPosition;

  private SearchPopupCallback mCallback;

  private AdapterView.OnItemClickListener mFirstItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      mCurrentFirstPosition = position;
      // Exactly one entry, the tapped one, is marked checked, and the list redraws to show it.
      for (int i = 0; i < mSearchPopupList.size(); i++) {
        SearchPopupData data = mSearchPopupList.get(i);
        data.setChecked(i == mCurrentFirstPosition);
      }
      mFirstAdapter.notifyDataSetChanged();

      SearchPopupData data = mSearchPopupList.get(mCurrentFirstPosition);
      // An entry named by this literal reports two empty ids and closes the popup without loading
      // children.
      if ("全部".equalsIgnoreCase(data.getItemName())) {
        if (mCallback != null) {
          mCallback.select("", "");
        }
        dismiss();
      } else {
        // A null child list means not loaded yet; an empty list means loaded with no entries, so
        // no new request is made. While loading, the grid shows no entries of the item before.
        if (data.getChildList() == null) {
          mSecondListAdapter.emptyList();
          requestSecondType(data.getDlId());
        } else {
          mSecondListAdapter.resetList(data.getChildList());
        }
      }
    }
  };

  private AdapterView.OnItemClickListener mSecondItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The first id comes from the entry that is checked at the time of the tap, paired with the
      // tapped grid cell's id.
      SearchPopupData secondData = mSecondListAdapter.getDataSource().get(position);
      SearchPopupData firstData = mSearchPopupList.get(mCurrentFirstPosition);
      if (mCallback != null) {
        mCallback.select(firstData.getDlId(), secondData.getDlId());
      }
      dismiss();
    }
  };

  public SearchPopupWindow(Activity activity) {
    super(activity);
    this.mActivity = activity;

    View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_popup, null);

    this.setContentView(view);
    this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    mAnchorView = view.findViewById(R.id.anchor_view);
    mFirstList = (ListView) view.findViewById(R.id.search_first_list);
    mFirstAdapter = new FirstListAdapter(activity);
    mFirstList.setAdapter(mFirstAdapter);
    mFirstList.setOnItemClickListener(mFirstItemClickListener);
    mSecondGrid = (GridView) view.findViewById(R.id.search_second_grid);
    mSecondListAdapter = new SecondListAdapter(activity);
    mSecondGrid.setAdapter(mSecondListAdapter);
    mSecondGrid.setOnItemClickListener(mSecondItemClickListener);
    mSearchPopupList = new ArrayList<SearchPopupData>();

    this.setBackgroundDrawable(new BitmapDrawable());
  }

  private void requestSecondType(String dlCode) {
    RequestParams params = new RequestParams();
    params.put("dlCode", dlCode);
    // The current first position goes out as the request code and comes back as callback's code
    // argument.
    HttpRequestManager.sendRequestTask("queryXLList.do", params, true, mCurrentFirstPosition, this);
  }

  public void bindData(List<SearchPopupData> searchPopupList) {
    // Position 1 starts checked, so a non-empty list needs at least two entries; an empty list
    // leaves both adapters showing what they had.
    mCurrentFirstPosition = 1;
    mSearchPopupList = searchPopupList;
    if (mSearchPopupList.size() != 0) {
      for (int i = 0; i < mSearchPopupList.size(); i++) {
        SearchPopupData data = mSearchPopupList.get(i);
        data.setChecked(i == mCurrentFirstPosition);
      }
      mFirstAdapter.resetList(mSearchPopupList);
      SearchPopupData searchPopupData = mSearchPopupList.get(mCurrentFirstPosition);
      if (searchPopupData.getChildList() == null) {
        requestSecondType(searchPopupData.getDlId());
      } else {
        mSecondListAdapter.resetList(searchPopupData.getChildList());
      }
    }
  }

  @Override
  public void callback(ResponseData response, int code) {
    // Responses that arrive after dismissal are dropped without caching, so the entry's children
    // stay null and are requested again on its next tap.
    if (this == null || !this.isShowing()) {
      return;
    }
    // 请求失败
    if (response.isErrorCaught()) {
      // On error the entry's children also stay null, so a later tap retries the request.
      Utils.showToast(response.getErrorMessage());
    } else {
      JSONObject jsonObj = response.getJsonResult();
      SearchPopupData data = mSearchPopupList.get(code);
      List<SearchPopupData> childList = bindChildList(jsonObj);
      data.setChildList(childList);
      // For example, tapping entry 3 and then entry 5 before entry 3's reply arrives caches entry
      // 3's children but leaves the grid on entry 5.
      if (code == mCurrentFirstPosition) {
        mSecondListAdapter.resetList(childList);
      }
    }
  }

  /**
   * A missing or non-array dataList yields an empty list, which is cached, so that entry is not
   * requested again; elements are wrapped as optJSONObject returns them.
   */
  private List<SearchPopupData> bindChildList(JSONObject json) {
    List<SearchPopupData> childList = new ArrayList<SearchPopupData>();
    if (json.has("dataList")) {
      JSONArray array = json.optJSONArray("dataList");
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          childList.add(new SearchPopupData(array.optJSONObject(i)));
        }
      }
    }
    return childList;
  }

  @Override
  public void dismiss() {
    // Full opacity is restored on every dismissal path, including both selection listeners.
    super.dismiss();
    WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
    params.alpha = 1.0f;
    mActivity.getWindow().setAttributes(params);
  }

  @Override
  public void showAsDropDown(View anchor) {
    // The negative y offset lays the popup's top at the anchor's top. The placeholder then takes
    // the anchor's width, its height plus bottom padding, and its left edge, and the activity
    // window dims to half opacity.
    super.showAsDropDown(anchor, 0, -anchor.getHeight());
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnchorView.getLayoutParams();
    params.width = anchor.getWidth();
    params.height = anchor.getHeight() + anchor.getPaddingBottom();
    params.leftMargin = anchor.getLeft();
    mAnchorView.setLayoutParams(params);
    mAnchorView.setLeft(anchor.getLeft());
    mAnchorView.invalidate();
    WindowManager.LayoutParams lys = mActivity.getWindow().getAttributes();
    lys.alpha = 0.5f;
    mActivity.getWindow().setAttributes(lys);
  }

  public SearchPopupCallback getCallback() {
    return mCallback;
  }

  public void setCallback(SearchPopupCallback callback) {
    mCallback = callback;
  }

  class SecondListAdapter extends BaseListAdapter<SearchPopupData> {

    class ViewHolder {
      TextView text;

      View divider;
    }

    public SecondListAdapter(Context context) {
      super(context);
    }

    @Override
    protected View newView(LayoutInflater inflater, SearchPopupData data, int position) {
      View convertView = inflater.inflate(R.layout.item_search_popup_second, null);
      ViewHolder holder = new ViewHolder();
      holder.text = (TextView) convertView.findViewById(R.id.text);
      holder.divider = convertView.findViewById(R.id.divider);
      convertView.setTag(holder);
      return convertView;
    }

    @Override
    protected void bindView(View view, SearchPopupData data, int position) {
      ViewHolder holder = (ViewHolder) view.getTag();
      holder.text.setText(data.getItemName());
      // Dividers are hidden at positions 2, 5, 8 and so on, and on the last cell: with five
      // children, positions 2 and 4 lose theirs.
      holder.divider.setVisibility(position % 3 == 2 ? View.GONE : View.VISIBLE);
      if (position == getCount() - 1) {
        holder.divider.setVisibility(View.GONE);
      }
    }
  }

  class FirstListAdapter extends BaseListAdapter<SearchPopupData> {

    class ViewHolder {
      TextView text;
    }

    public FirstListAdapter(Context context) {
      super(context);
    }

    @Override
    protected View newView(LayoutInflater inflater, SearchPopupData data, int position) {
      View convertView = inflater.inflate(R.layout.item_search_popup_first, null);
      ViewHolder holder = new ViewHolder();
      holder.text = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
      return convertView;
    }

    @Override
    protected void bindView(View view, SearchPopupData data, int position) {
      ViewHolder holder = (ViewHolder) view.getTag();
      holder.text.setText(data.getItemName());
      // Selected state mirrors the checked flag that the first click listener and bindData
      // maintain.
      holder.text.setSelected(data.isChecked());
    }
  }
}
