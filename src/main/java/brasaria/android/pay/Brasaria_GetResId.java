/*
 * Looks up resources by name and type in the running app's package, so layouts, ids, strings and
 * drawables resolve without referring to a generated R class. A missing name gives id 0, which
 * makes GetString and GetDrawable throw Resources.NotFoundException.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称取应用包内的资源
 */
public class Brasaria_GetResId {
	/**
	 * @return 资源 id，名称不存在时为 0
	 */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}

	public static Drawable GetDrawable(Context context, String name) {
		return context.getResources().getDrawable(GetId(context, name, "drawable"));
	}
}
