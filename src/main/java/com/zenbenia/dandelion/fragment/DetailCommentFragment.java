/*
 * Loads the feedback for one product and shows each entry's user name and comment text in a plain
 * list. The owner calls bindData with the product detail. That sends queryFeedBackList.do with the
 * product code under tag 5, and callback passes the result to bindCommentData, which swaps the
 * adapter's whole list. The adapter comes from getListAdapter, so it must have been created before
 * a response arrives.
 */
package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.DetailCommentData;
import com.zenbenia.dandelion.bean.GoodDetailData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailCommentFragment extends BaseListFragment<DetailCommentData> {

    private BaseListAdapter<DetailCommentData> mListAdapter;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_comment, null);
        mListView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected BaseListAdapter<DetailCommentData> getListAdapter() {
        // Kept in a field because bindCommentData fills this same adapter when the response comes
        // back.
        mListAdapter = new BaseListAdapter<DetailCommentData>(getActivity()) {
            @Override
            protected View newView(LayoutInflater inflater, DetailCommentData data, int position) {
                View view = inflater.inflate(R.layout.item_detail_comment, null);
                // The holder is stored as the row's tag so bindView can reach the child views
                // without searching again.
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.comment = (TextView) view.findViewById(R.id.comment);
                view.setTag(viewHolder);
                return view;
            }

            @Override
            protected void bindView(View view, DetailCommentData data, int position) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.name.setText(data.getUserName());
                viewHolder.comment.setText(data.getComments());
            }
        };
        return mListAdapter;
    }

    class ViewHolder {
        ImageView photo;
        TextView name;
        TextView comment;
    }

    /**
     * Only the product code is sent; the response comes back through callback under tag 5.
     */
    public void bindData(GoodDetailData detailData) {
        String prodCode = detailData.getProdData().getProdCode();
        RequestParams params = new RequestParams();
        params.add("prodCode", prodCode);
        HttpRequestManager.sendRequestTask("queryFeedBackList.do", params, 5, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // Late responses after the activity is gone are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(data, tag);
        if (tag == 5) {
            if (data.isErrorCaught()) {
                Utils.showToast(data.getErrorMessage());
            } else {
                bindCommentData(data.getJsonResult());
            }
        }

    }

    private void bindCommentData(JSONObject jsonResult) {
        // Replaces the list only when dataList is present; otherwise the rows already shown stay
        // as they are.
        if (jsonResult.has("dataList")) {
            List<DetailCommentData> list = new ArrayList<DetailCommentData>();
            JSONArray jsonArray = jsonResult.optJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new DetailCommentData(jsonArray.optJSONObject(i)));
            }
            mListAdapter.resetList(list);
        }
    }

}
