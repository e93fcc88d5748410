/*
 * Shared Robolectric steps for the account and buying tests. They start activities, follow the
 * activity the app starts next, click and type into views, search view trees and pull-to-refresh
 * lists, wait for a toast, build a sample address and read the user stored on the device. The
 * waiting steps rely on waitFor from ServerTest.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account and buying job tests share: start, follow, click, type, read toasts and the stored user. */
abstract class AccountJobsBase extends ServerTest {

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist when it
		// is returned.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity the app starts (waiting for it), checked to be of class c. */
	static Intent next(Class<?> c) throws Exception {
		// A one-element array lets the lambda hand back the intent it found.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static <T extends Activity> T follow(Class<T> c) throws Exception {
		return start(c, next(c));
	}

	static void click(Activity a, int id) {
		tap(a.findViewById(id));
	}

	static void tap(View v) {
		v.performClick();
		// Runs whatever the click posted to the main looper before the test checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a TextView in the view tree shows the text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// Recurses into every child of a ViewGroup; a view that is not a group ends the loop at
		// once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The rows of the pull-to-refresh list under root. */
	static List<Object> rows(View root) {
		ListView lv = ((PullToRefreshListView) root.findViewById(R.id.pullToRefresh)).getRefreshableView();
		List<Object> rows = new ArrayList<Object>();
		// Skips header and footer views so that only adapter rows are returned.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(lv.getItemAtPosition(i));
		}
		return rows;
	}

	static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An address as the server keeps it. */
	static JsonObject address() {
		JsonObject a = new JsonObject();
		for (String[] kv : new String[][] {{"addressId", "1"}, {"name", "王五"}, {"cell", "13900000001"}, {"address", "文三路20号"},
				{"provinceName", "浙江省"}, {"cityName", "杭州市"}, {"areaName", "西湖区"}}) {
			a.addProperty(kv[0], kv[1]);
		}
		return a;
	}

	static UserModel stored() {
		// The user object kept under the key USERMODEL.
		return (UserModel) CommonMethod.getObject(RuntimeEnvironment.getApplication(), UserModel.class, "USERMODEL");
	}
}
