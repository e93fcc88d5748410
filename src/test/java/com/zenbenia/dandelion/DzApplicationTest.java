/*
 * Checks what the application sets up at start: the manifest's application object is the one
 * DzApplication.getInstance returns, a CrashHandler is the default uncaught exception handler, the
 * request queue exists and the image loader has been initialised.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbenia.dandelion.crash.CrashHandler;
import com.zenbenia.dandelion.xiaolizi.http.RequestController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DzApplicationTest {

	@Test
	public void applicationStartsFromTheManifest() {
		DzApplication app = (DzApplication) RuntimeEnvironment.getApplication();
		assertSame(app, DzApplication.getInstance());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertNotNull(RequestController.getRequestQueue());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
