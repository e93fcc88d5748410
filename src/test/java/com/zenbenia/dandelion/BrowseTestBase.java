package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the browsing tests: the texts a view, or a list's rows, show. */
public abstract class BrowseTestBase extends ServerTest {

	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of every row the list's adapter holds. */
	protected static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.addAll(texts(a.getView(i, null, list)));
		}
		return out;
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	protected static void click(View v) {
		v.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows list of a pull-to-refresh list screen (id search_list) under the view. */
	protected static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.search_list)).getRefreshableView();
	}

	/** Waits (20 s at most) until the list's rows show exactly these texts. */
	protected static void assertRows(final AdapterView<?> list, String... expected) throws Exception {
		final List<String> want = Arrays.asList(expected);
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(list).equals(want);
				}
			});
		} catch (AssertionError e) {
			assertEquals(want, rows(list));
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}
}
