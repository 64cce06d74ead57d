/*
 * Activity that shows the SDK logo drawable and keeps a static reference to the live instance, so
 * closeLogoActivity can finish it from elsewhere. onDestroy clears the reference only if it still
 * points to this instance, so a newer logo screen is not forgotten when an older one dies.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 启动时的 SDK 标志画面
 */
public class Brasaria_LogoScreen_Activity extends Activity {
	private static Brasaria_LogoScreen_Activity mLogoActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogoActivity = this;
		ImageView logo = new ImageView(this);
		logo.setImageDrawable(Brasaria_GetResId.GetDrawable(this, "brasaria_logo"));
		setContentView(logo);
	}

	@Override
	protected void onDestroy() {
		if (mLogoActivity == this) {
			mLogoActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 标志画面还开着时关闭它
	 */
	public static void closeLogoActivity() {
		if (mLogoActivity != null) {
			mLogoActivity.finish();
			mLogoActivity = null;
		}
	}
}
