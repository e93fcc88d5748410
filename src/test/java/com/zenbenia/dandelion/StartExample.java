/*
 * Launches the app's launcher activities with native graphics on a 360x640 dp xhdpi screen. It
 * waits until their banner pager has pages and the given texts appear, then saves a PNG of the
 * whole window under target and prints every visible text. start uses the package's launch intent,
 * while startOld asks the package manager for launcher activities and takes the second. show does
 * the shared waiting and drawing, and collect gathers texts depth-first from visible views only.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The starts: a launcher activity of the manifest against the stand-in server; prints its texts, writes its picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends ServerTest {

	/** The first launcher entry, the current UI's tab host: target/screen.png. */
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = show(launch, R.id.banner_top, "target/screen.png", "月供", "少儿游泳培训");
		assertEquals(3, ((ViewPager) a.findViewById(R.id.banner_top)).getAdapter().getCount());
		String texts = collect(a.getWindow().getDecorView(), new StringBuilder()).toString();
		assertTrue(texts.contains("学前\n小学\n初中\n高中\n幼儿园\n培训机构\n商城\n夏令营") && texts.contains("少儿英语口语班"));
	}

	/** The second launcher entry, the earlier loan and investment UI's home: target/screen-old.png. */
	@Test
	public void startOld() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Index 1 is the second match of the launcher query, so the manifest must declare at least
		// two launcher activities, or get(1) throws.
		ActivityInfo second = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(1).activityInfo;
		Activity a = show(launcher.setClassName(second.packageName, second.name), R.id.viewflow, "target/screen-old.png",
				"婚宴分期", "蒲公英稳盈1号");
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewflow)).getAdapter().getCount());
	}

	/** Launches the activity, waits for its banners and these texts, writes its picture and prints its texts. */
	private static Activity show(Intent launch, final int banners, String picture, final String... expected) throws Exception {
		// The class is taken from the intent's component, which both callers supply:
		// getLaunchIntentForPackage fills it in, and setClassName sets it for the other.
		final Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		final StringBuilder texts = new StringBuilder();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The builder is cleared on each poll, so it holds only the latest pass's texts,
				// which are printed at the end.
				texts.setLength(0);
				collect(a.getWindow().getDecorView(), texts);
				ViewPager pager = (ViewPager) a.findViewById(banners);
				// A pager with no adapter, or with zero pages, means the banner data has not
				// arrived yet.
				boolean shown = pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
				for (String s : expected) {
					shown &= texts.indexOf(s) >= 0;
				}
				return shown;
			}
		});
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. At xhdpi, 360 dp is 720 px, so a
		// full-width window gives a 720 px wide picture.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The target directory is created if missing, and the picture path is resolved against the
		// working directory.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		// PNG is lossless, so the quality argument of 100 does not change the output.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(texts);
		return a;
	}

	private static StringBuilder collect(View v, StringBuilder into) {
		// Views that are not VISIBLE are skipped along with their whole subtrees, so texts of
		// hidden pages are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return into;
		}
		// Buttons and edit texts are TextViews too, so their texts are included. Empty texts add
		// no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}
}
