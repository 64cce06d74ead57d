/*
 * Shows a short login-success banner as a view added directly to the activity's WindowManager,
 * with a logo on the left and a formatted message to its right. One shared instance is used; each
 * Show first removes any banner still attached, then schedules its own removal. mShown acts as a
 * generation counter, so a delayed close left over from an older Show cannot remove a newer
 * banner. Close detaches the view and clears both references, so calling it again does nothing.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_FloatFrame {
	private RelativeLayout mRelativeLayout;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private static Brasaria_Authority_FloatFrame mBrasaria_ShowFloatFrame;
	/**
	 * Used both as the logo's view id, which the text view positions itself against, and as the
	 * window's 10-pixel offset from the top.
	 */
	private static final int FloatFrame_TOP = 10;
	private AnimationSet mAnimationSet;
	/**
	 * Incremented by every Show and compared in the delayed close to tell whether that Show's
	 * banner is still the current one.
	 */
	private int mShown; // 显示次数

	/**
	 * 得到吐司单例
	 * 
	 * @return
	 */
	public static Brasaria_Authority_FloatFrame getInstance() {
		if (mBrasaria_ShowFloatFrame == null) {
			mBrasaria_ShowFloatFrame = new Brasaria_Authority_FloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}

	/**
	 * 吐司
	 * 
	 * @param context
	 * @param UserName
	 *            吐司内容
	 */
	public void Show(Activity context, String UserName) {
		// Public callers always get a two-second display.
		Show(context, 2, UserName);
	}

	private void Show(final Activity context, final int times,
			final String userName) {
		Close();
		// Example: Show at t=0 sets shown=1 and Show again at t=1s sets shown=2. The first timer
		// fires at t=2s, sees mShown=2 and does nothing, while the second closes the banner at
		// t=3s.
		final int shown = ++mShown;
		if (times > 0) {
			// new Handler() binds to the calling thread's Looper, so Show must run on a thread
			// that has one, normally the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (shown == mShown) Close(); // 只关闭本次显示的浮动框
				}
			}, times * 1000);
		}

		this.mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.mAnimationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(1500L);
		alphaAnimation.setStartOffset(0L);
		this.mAnimationSet.addAnimation(alphaAnimation);
		this.mAnimationSet.setFillBefore(false);
		this.mAnimationSet.setFillAfter(true);
		// 创建RelativeLayout 对象
		this.mRelativeLayout = new RelativeLayout(context);
		this.mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.mRelativeLayout.setBackgroundResource(Brasaria_GetResId.GetId(
				context, "brasaria_loginsuccess_tip", "drawable"));
		this.mRelativeLayout.setVisibility(View.VISIBLE);

		ImageView logoimg = new ImageView(context);
		logoimg.setId(FloatFrame_TOP);
		ViewGroup.MarginLayoutParams mp_img = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		mp_img.setMargins(10, 0, 10, 0);
		RelativeLayout.LayoutParams rllayout_imgview = new RelativeLayout.LayoutParams(
				mp_img);
		rllayout_imgview.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllayout_imgview.addRule(RelativeLayout.CENTER_IN_PARENT);
		rllayout_imgview.addRule(RelativeLayout.ALIGN_RIGHT, FloatFrame_TOP);
		logoimg.setLayoutParams(rllayout_imgview);

		logoimg.setImageDrawable(Brasaria_GetResId.GetDrawable(context,
				"brasaria_logo"));
		this.mRelativeLayout.addView(logoimg);
		// 创建一个Text对象
		TextView mTextView = new TextView(context);
		// 建立一个具有边距的Layout对象
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);// 建立一个与ViewGroup.LayoutParams对象类似的对象
		mp.setMargins(10, 0, 10, 0);// 设置边距
		RelativeLayout.LayoutParams rllayout_textview = new RelativeLayout.LayoutParams(
				mp);// 使用RelativeLayout将mp转换为LayoutParams对象
		rllayout_textview
				.addRule(RelativeLayout.CENTER_VERTICAL);// 设置在竖直放向居中
		rllayout_textview.addRule(RelativeLayout.RIGHT_OF,
				FloatFrame_TOP);// 设置在ImageView的右边

		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(15);

		mTextView.setLayoutParams(rllayout_textview);// 将LayoutParams参数赋给TextView的LayoutParams属性
		mTextView.setGravity(Gravity.CENTER);

		String tip_tem = Brasaria_GetResId.GetString(context,
				"brasaria_loginsuccess_tip");
		// The string resource is used as a format pattern, and userName fills its placeholder.
		String tip = String.format(tip_tem, userName);
		mTextView.setText(tip);
		this.mRelativeLayout.addView(mTextView);

		// 初始化LayoutParams
		mLayoutParams = new WindowManager.LayoutParams();
		this.mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;// 类型
		this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度设置
		this.mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度设置
		this.mLayoutParams.format = PixelFormat.RGBA_8888;
		this.mLayoutParams.alpha = 0.9f;
		this.mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.mLayoutParams.y = FloatFrame_TOP;
		// Not focusable, so key events keep going to the window underneath while the banner is up.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.mWindowManager.addView(this.mRelativeLayout, this.mLayoutParams);// 创建View
	}

	/** 关闭吐司 **/
	public void Close() {
		// Both references are nulled after removal, so a second Close, or the timer of a replaced
		// banner, finds nothing to remove.
		if (this.mWindowManager != null && this.mRelativeLayout != null) {
			this.mWindowManager.removeView(this.mRelativeLayout);
			this.mRelativeLayout = null;
			this.mWindowManager = null;
		}
	}
}
