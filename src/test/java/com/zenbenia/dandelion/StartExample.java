package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

/** The start: the launcher activity of the manifest against the stand-in server; prints its texts, writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends ServerTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		final StringBuilder texts = new StringBuilder();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				texts.setLength(0);
				collect(a.getWindow().getDecorView(), texts);
				return ((ViewPager) a.findViewById(R.id.banner_top)).getAdapter().getCount() > 0 && texts.indexOf("月供") >= 0
						&& texts.indexOf("少儿游泳培训") >= 0;
			}
		});
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(texts);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.banner_top)).getAdapter().getCount());
		assertTrue(texts.indexOf("学前\n小学\n初中\n高中\n幼儿园\n培训机构\n商城\n夏令营") >= 0 && texts.indexOf("少儿英语口语班") >= 0);
	}

	private static void collect(View v, StringBuilder into) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
