/*
 * Every lookup goes through getId(), which asks Resources.getIdentifier for the name and type
 * inside the app's own package.
 */
package com.sytara.view;

import android.content.Context;

/**
 * Resource lookups by name, so the SDK's screens need no compiled R of their own.
 */
public class SytaraGetView {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches. findStringByName then passes that 0 to
		// getString, which throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int findViewIdByName(Context context, String name) {
		return getViewId(context, name);
	}

	public static int findStringIdByName(Context context, String name) {
		return getId(context, name, "string");
	}

	public static String findStringByName(Context context, String name) {
		return context.getString(findStringIdByName(context, name));
	}
}
