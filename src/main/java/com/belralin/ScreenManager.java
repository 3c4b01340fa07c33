package com.belralin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * The stack of the program's open screens, used to close them all and go back to one
 * (for example to the home screen when the storage goes away).
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null)
			instance = new ScreenManager();
		return instance;
	}

	public static ScreenManager getInstance() {
		return getScreenManager();
	}

	public void pushActivity(Activity activity) {
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	public void addActivity(Activity activity) {
		pushActivity(activity);
	}

	public void bind(Activity activity) {
		pushActivity(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void removeActivity(Activity activity) {
		popActivity(activity);
	}

	public void reset() {
		activityStack.clear();
	}

	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public Activity getCurrentActivity() {
		return currentActivity();
	}

	public Activity getTopActivity() {
		return currentActivity();
	}

	public Context getCurrentContext() {
		return currentActivity();
	}

	/** finishes every screen on the stack but those of the given class */
	public void finnishAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	public void backTo(Class<?> cls) {
		finnishAllActivityExceptOne(cls);
	}

	public void returnTo(Class<?> cls) {
		finnishAllActivityExceptOne(cls);
	}

	public void navigateTo(Class<?> cls) {
		finnishAllActivityExceptOne(cls);
	}

	/** goes back to the screen of the given class, starting it anew when it isn't open */
	public void openActivity(Class<?> cls) {
		Activity top = currentActivity();
		finnishAllActivityExceptOne(cls);
		if (activityStack.isEmpty() && top != null) {
			Intent intent = new Intent(top, cls);
			intent.putExtra("isStartFromReciver", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			top.startActivity(intent);
		}
	}
}
