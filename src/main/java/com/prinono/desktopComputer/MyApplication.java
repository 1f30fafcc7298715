/*
 * Keeps a static list of activities so that exit can finish all of them at once; the instance
 * comes from getInstance, which creates it on first use and sets up the list.
 */
package com.prinono.desktopComputer;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private static List<Activity> activitys;

	private MyApplication() {
		activitys = new LinkedList<Activity>();
	}

	private static MyApplication instance;

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * activity添加到集合中
	 */
	public void addActivity(Activity activity) {
		// An activity already in the list is not added again.
		if (activitys != null && activitys.size() > 0) {
			if (!activitys.contains(activity)) {
				activitys.add(activity);
			}

		} else {
			activitys.add(activity);
		}
	}

	/**
	 * 退出程序
	 *
	 */
	public static void exit() {
		try {
			if (activitys != null && activitys.size() > 0) {
				for (Activity activity : activitys) {
					activity.finish();
				}
			}
			activitys.clear();
		} catch (Exception e) {
			// Any exception while finishing ends the process instead.
			System.exit(0);
		}
	}
}
