package com.fentenix.ui.resource;

import android.content.Context;

/** Looks up the app's drawables by name. */
public final class ResourceUtil {
	private ResourceUtil() {
	}

	public static int getResourceId(Context context, String name) {
		// Returns 0 when the app's package has no drawable of that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
