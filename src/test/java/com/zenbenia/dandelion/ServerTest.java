package com.zenbenia.dandelion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Base of the tests that talk to the stand-in server: a fresh server, seeded from its data file, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// images of the code's outside addresses (e.g. XialingyingActivity's) are not fetched in tests
		ImageLoader.getInstance().denyNetworkDownloads(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the server's user as the logged-in user, as the login screens do; returns the server's record. */
	protected JsonObject login(String phone) {
		JsonObject user = server.users.get(phone);
		UserModel model = new UserModel();
		model.setUserId(StandInServer.str(user, "userId"));
		model.setToken(StandInServer.str(user, "token"));
		model.setCell(phone);
		CommonMethod.saveObject(RuntimeEnvironment.getApplication(), model, "USERMODEL");
		return user;
	}

	/** Runs the main looper until the condition holds (at most 20 s), as the app's callbacks arrive there. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
