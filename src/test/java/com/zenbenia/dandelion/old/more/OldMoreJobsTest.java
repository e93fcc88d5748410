/*
 * Checks one job on each screen the More menu opens, reaching each the way a tap would: from()
 * clicks the entry on MoreActivity, and the test starts the target activity with the intent that
 * click launched. Feedback is checked against the user record that login() returns, where the
 * submitted text must land.
 */
package com.zenbenia.dandelion.old.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.OldScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OldMoreJobsTest extends OldScreenTest {

	/**
	 * Returns the intent Robolectric recorded for the activity the entry click started; null means
	 * the click launched nothing.
	 */
	private static Intent from(int entry) {
		MoreActivity m = start(MoreActivity.class, null);
		click(m, entry);
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void eventCentreListsTheEventsAndOpensOne() throws Exception {
		EventCenterActivity e = start(EventCenterActivity.class, from(R.id.rlEventCenter));
		waitRows(e, R.id.lv, 2);
		ListView lv = listOf(e, R.id.lv);
		lv.performItemClick(null, 0, 0);
		assertEquals("http://www.company.example/events/1.html", shadowOf((WebView) e.findViewById(R.id.wv)).getLastLoadedUrl());
		// Pressing back after opening an event must show the list again.
		e.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, e.findViewById(R.id.lv).getVisibility());
	}

	@Test
	public void feedbackIsStoredByTheServer() throws Exception {
		JsonObject u = login("13800000001");
		FeedbackActivity f = start(FeedbackActivity.class, from(R.id.rlFeedback));
		// Submit stays disabled until some feedback text is typed.
		assertFalse(f.findViewById(R.id.btnDone).isEnabled());
		type(f, R.id.etFeedback, "希望增加更多夏令营");
		click(f, R.id.btnDone);
		waitFinishing(f);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加更多夏令营", u.getAsJsonArray("feedbacks").get(0).getAsString());
	}

	@Test
	public void aboutDialsTheHotline() {
		AboutActivity a = start(AboutActivity.class, from(R.id.rlAbout));
		click(a, R.id.rlHotline);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-0000000", call.getDataString());
	}
}
