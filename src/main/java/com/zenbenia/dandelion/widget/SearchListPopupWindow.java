/*
 * A full-width popup that shows a single list of search entries over an anchor view and reports
 * the chosen entry's id. bindData fills the list, and showAsDropDown places the popup over the
 * anchor and dims the activity window to half opacity. A tap on a row calls the callback, if one
 * is set, with that entry's id and then dismisses, which restores full opacity.
 */
package com.zenbenia.dandelion.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.SearchPopupData;

import java.util.ArrayList;
import java.util.List;

public class SearchListPopupWindow extends PopupWindow {

  public interface SearchPopupCallback {
    void select(String firstId);
  }

  private Activity mActivity;

  private View mAnchorView;

  private ListView mFirstList;

  private FirstListAdapter mFirstAdapter;

  /**
   * The popup's own copy of the bound entries; it is created once in the constructor and refilled
   * by bindData.
   */
  private List<SearchPopupData> mSearchPopupList;

  private TextView mAnchorText;

  private SearchPopupCallback mCallback;

  private AdapterView.OnItemClickListener mFirstItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (mCallback != null) {
        // The tapped position indexes mSearchPopupList, which bindData keeps equal to the
        // adapter's contents; the popup closes even when no callback is set.
        SearchPopupData data = mSearchPopupList.get(position);
        mCallback.select(data.getDlId());
      }
      dismiss();
    }
  };

  public SearchListPopupWindow(Activity activity, String anchorText) {
    super(activity);
    this.mActivity = activity;

    View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_popup_list, null);

    this.setContentView(view);
    this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    mAnchorView = view.findViewById(R.id.anchor_view);
    mAnchorText = (TextView) view.findViewById(R.id.anchor_text);
    mAnchorText.setText(anchorText);
    mFirstList = (ListView) view.findViewById(R.id.search_first_list);
    mFirstAdapter = new FirstListAdapter(activity);
    mFirstList.setAdapter(mFirstAdapter);
    mFirstList.setOnItemClickListener(mFirstItemClickListener);
    mSearchPopupList = new ArrayList<SearchPopupData>();

    this.setBackgroundDrawable(new BitmapDrawable());
  }

  /**
   * Copies entries into the popup's own list and treats null as empty. The adapter is reset to
   * the entries, or emptied when there are none.
   */
  public void bindData(List<SearchPopupData> searchPopupList) {
    mSearchPopupList.clear();
    if (searchPopupList != null) {
      mSearchPopupList.addAll(searchPopupList);
    }
    if (mSearchPopupList.size() != 0) {
      mFirstAdapter.resetList(mSearchPopupList);
    } else {
      mFirstAdapter.emptyList();
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Every dismissal, including one after a row tap, undoes the dimming applied in
    // showAsDropDown.
    WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
    params.alpha = 1.0f;
    mActivity.getWindow().setAttributes(params);
  }

  @Override
  public void showAsDropDown(View anchor) {
    // A y offset of minus the anchor height puts the popup's top at the anchor's top, so the popup
    // covers the anchor.
    super.showAsDropDown(anchor, 0, -anchor.getHeight());
    // The anchor_view placeholder is sized and shifted to the anchor's box so the layout lines up
    // with it: an anchor 200 wide and 48 high, with 8 bottom padding at left 40, gives a 200 by 56
    // placeholder at margin 40. Its parent must be a RelativeLayout for this cast.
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

  class FirstListAdapter extends BaseListAdapter<SearchPopupData> {

    class ViewHolder {
      TextView text;
    }

    public FirstListAdapter(Context context) {
      super(context);
    }

    @Override
    protected View newView(LayoutInflater inflater, SearchPopupData data, int position) {
      View convertView = inflater.inflate(R.layout.item_search_popup_list, null);
      ViewHolder holder = new ViewHolder();
      holder.text = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
      return convertView;
    }

    @Override
    protected void bindView(View view, SearchPopupData data, int position) {
      ViewHolder holder = (ViewHolder) view.getTag();
      holder.text.setText(data.getItemName());
      // The row's selected state follows each entry's checked flag as bound; nothing in this popup
      // changes those flags.
      holder.text.setSelected(data.isChecked());
    }
  }
}
