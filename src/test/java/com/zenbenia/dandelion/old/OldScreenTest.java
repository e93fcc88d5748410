/*
 * Base class for the older-screen tests, giving static helpers that start an activity, read or
 * type text in a view by id, click, and wait. Each waiting helper wraps its condition in a
 * Callable and hands it to waitFor, inherited from ServerTest, so a test blocks until the screen's
 * asynchronous server calls have produced the text, toast, started activity, finishing state,
 * view, row count or visibility it checks. The other helpers act on the views just once.
 */
package com.zenbenia.dandelion.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbenia.dandelion.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Drives the old screens against the stand-in server: start, type, click, wait for what they show. */
public abstract class OldScreenTest extends ServerTest {

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the lifecycle through resume; a null intent becomes an explicit Intent for
		// the class with no extras.
		return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup().get();
	}

	protected static String text(View root, int id) {
		// Casts to TextView, so the id must name a TextView or a subclass such as EditText or
		// Button.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searches the decor view, so ids anywhere in the window are found, including views
		// outside the content layout.
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	protected static void type(Activity a, int id, String s) {
		type(a.getWindow().getDecorView(), id, s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the screen shows this text in the view. */
	protected static void waitText(final Activity a, final int id, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exact string match, so spacing and formatting must agree.
				return text(a, id).equals(s);
			}
		});
	}

	protected static void waitToast(final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts; a matching toast followed by another one no longer
				// satisfies the wait.
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the activity starts another one; returns that Intent. */
	protected static Intent waitStarted(final Activity a) throws Exception {
		// A one-slot array lets the anonymous Callable hand the Intent back.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the Intent from the shadow's queue, so it is kept
				// here; a later call returns the next Intent or null.
				return (started[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		return started[0];
	}

	protected static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	protected static void waitView(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id) != null;
			}
		});
	}

	/** The list inside a pull-to-refresh view. */
	protected static ListView listOf(Activity a, int id) {
		// Pull-to-refresh containers hold the list as a child; the first direct child that is a
		// ListView is returned.
		ViewGroup g = (ViewGroup) a.findViewById(id);
		for (int i = 0;; i++) {
			if (g.getChildAt(i) instanceof ListView) {
				return (ListView) g.getChildAt(i);
			}
		}
	}

	protected static void waitRows(final Activity a, final int id, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load sets it.
				return listOf(a, id).getAdapter() != null && listOf(a, id).getAdapter().getCount() == rows;
			}
		});
	}

	protected static void waitVisible(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}
}
