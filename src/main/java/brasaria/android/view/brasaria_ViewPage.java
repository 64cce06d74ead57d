/*
 * A ViewPager whose swipe paging can be switched off. The setPagingEnabled flag gates both touch
 * methods.
 */
package brasaria.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势翻页的 ViewPager（账号对话框只由按钮切换页面）
 */
public class brasaria_ViewPage extends ViewPager {
	private boolean mPagingEnabled = true;

	public brasaria_ViewPage(Context context) {
		super(context);
	}

	public brasaria_ViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is disabled, both methods return false. The pager then neither intercepts
		// nor consumes touches, so children receive them and gestures never turn the page.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
