/*
 * Renders a product's description and detail photos as one HTML page in a DetailCustWebView. show
 * is called from both onCreateView and bindData and returns early until the web view, the data and
 * its product data are all present.
 */
package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.GoodDetailData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.widget.DetailCustWebView;

import java.util.List;

/** The picture-and-text tab of a course/goods detail: the description and the detail photos in a web view. */
public class DetailTuWenFragment extends Fragment {
	private DetailCustWebView mWebView;
	private GoodDetailData mDetailData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_tuwen, container, false);
		mWebView = (DetailCustWebView) view.findViewById(R.id.web_view);
		show();
		return view;
	}

	/** The data may come before the view exists; it is shown once both are there. */
	public void bindData(GoodDetailData detailData) {
		mDetailData = detailData;
		show();
	}

	private void show() {
		if (mWebView == null || mDetailData == null || mDetailData.getProdData() == null) {
			return;
		}
		ProdInfoData prod = mDetailData.getProdData();
		StringBuilder html = new StringBuilder("<html><body><p>");
		// The description is HTML-escaped, so a text such as a<b appears literally instead of
		// opening a tag; photo URLs are escaped the same way inside src.
		html.append(TextUtils.htmlEncode(prod.getProdDesc())).append("</p>");
		List<String> photos = prod.getDetailPhotoList();
		if (photos != null) {
			for (String url : photos) {
				// Each photo is scaled to the page width and stacked in list order; a null list
				// gives a page with only the description.
				html.append("<img style=\"width:100%\" src=\"").append(TextUtils.htmlEncode(url)).append("\"/>");
			}
		}
		html.append("</body></html>");
		// With a null base URL, relative image paths have nothing to resolve against, so photo
		// URLs must be absolute to load.
		mWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}
}
