package com.zenbenia.dandelion.crash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Keeps the open screens so that a class of them can be closed at once. */
public class ExitApplication {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen of the named class. */
	public static void removeActivity(String className) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().getName().equals(className)) {
				it.remove();
				activity.finish();
			}
		}
	}
}
