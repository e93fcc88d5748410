/*
 * Shared base for the fragments. mContext is set on attach, the back control finishes the host
 * activity, and any request answer through callback closes the loading dialog. onRefresh,
 * netWorkRequest and getTitle are empty defaults for subclasses to override, and getTitle's string
 * is used as the pager tab title.
 */
package com.zenbenia.dandelion.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.http.IRequestCallback;
import com.zenbenia.dandelion.http.ResponseData;

/** Base of the fragments: context, back control, progress dialog ended by each answer, refresh hooks. */
public class BaseFragment extends Fragment implements View.OnClickListener, IRequestCallback {

	protected Context mContext;
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back && getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		stopProgressDialog();
	}

	protected void onRefresh() {
	}

	protected void netWorkRequest() {
	}

	public String getTitle() {
		return "";
	}

	public void startProgressDialog() {
		// The dialog needs an attached activity for its window, so nothing is shown before attach
		// or after detach.
		if (getActivity() != null && (mProgressDialog == null || !mProgressDialog.isShowing())) {
			mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, true);
		}
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next start always
		// creates a fresh dialog.
		mProgressDialog = null;
	}
}
