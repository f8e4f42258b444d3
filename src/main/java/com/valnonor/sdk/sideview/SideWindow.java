/*
 * Base for panels that are added straight to the WindowManager and slide in from the bottom in
 * portrait or from the left in landscape. The constructor works in a fixed order: inflate the
 * subclass layout, size it from screen and orientation, and add it to the window. It then wires
 * iv_back and ll_window when present, calls initContent and plays the show animation. Because
 * initContent runs inside this constructor, fields a subclass sets in its own constructor are not
 * yet assigned there. Views are found by resource name through MResource, and hideWithAnimation
 * removes the window before notifying the DismissListener.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * 浮窗：竖屏时从底部滑入，横屏时从左侧滑入，最外层 View 为一个 FrameLayout
 */
public abstract class SideWindow {
	public Context context;
	public WindowManager windowManager;
	public View rootView;
	public DismissListener dismissListener;
	public boolean portrait;
	/**
	 * Used as pixel sizes in layout params; portrait recalculates and applies only windowHeight,
	 * and landscape only windowWidth.
	 */
	public int windowWidth = 360;
	public int windowHeight = 500;
	/**
	 * Time in ms of the last accepted isRapidClick call; the starting 0 lets the first call
	 * through.
	 */
	public long lastClickTime = 0;

	public SideWindow(Context context) {
		this.context = context;
		inflateLayout();
		portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int width = DisplayUtil.getScreenWidth(context);
		int height = DisplayUtil.getScreenHeight(context);
		// Portrait uses three quarters of the screen height, and landscape half the width plus
		// 120. For example, a 1080x1920 portrait screen gives a 1440-high panel and a 1920x1080
		// landscape screen a 1080-wide one.
		if (portrait)
			windowHeight = height * 3 / 4;
		else
			windowWidth = width/2 + 120;
		addToWindow();
		if (findView("iv_back") != null) {
			findView("iv_back").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideWithAnimation();
				}
			});
		}
		if (findView("ll_window") != null) {
			// The panel is clipped to its outline, and the empty listener makes it consume taps on
			// its own area.
			findView("ll_window").setClipToOutline(true);
			findView("ll_window").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		initContent();
		playShowAnimation();
	}

	public abstract String getLayoutName();

	public abstract void initContent();

	public View getRootView() {
		return rootView;
	}

	public <V extends View> V findView(String key) {
		return rootView.findViewById(MResource.getIdByName(getRootView().getContext(), "id", key));
	}

	public SideWindow setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		return this;
	}

	public void setClickListeners(View.OnClickListener listener, String... names) {
		for (String name : names) {
			findView(name).setOnClickListener(listener);
		}
	}

	public void inflateLayout() {
		// With attachToRoot true, the returned view is the new FrameLayout wrapper. The layout's
		// own root becomes its child 0, which addToWindow sizes and the animations move.
		rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", getLayoutName()), new FrameLayout(context), true);
	}

	public void addToWindow() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The type-only constructor gives a full-screen window; FLAG_NOT_TOUCH_MODAL passes
		// touches outside it on to the windows behind.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManager.addView(rootView, params);
		// Child 0 sits at the bottom of the full-screen wrapper, so in landscape it fills the
		// height at the left edge.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((FrameLayout) rootView).getChildAt(0).getLayoutParams();
		layoutParams.gravity = Gravity.BOTTOM;
		applyLayoutSize(layoutParams);
	}

	public void applyLayoutSize(ViewGroup.LayoutParams layoutParams) {
		if (portrait) {
			layoutParams.height = windowHeight;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = windowWidth;
		}
	}

	public void playShowAnimation() {
		Animation animation;
		if (portrait)
			animation = new TranslateAnimation(0, 0, windowHeight, 0);
		else
			animation = new TranslateAnimation(-windowWidth, 0, 0, 0);
		animation.setDuration(300);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		((ViewGroup) rootView).getChildAt(0).startAnimation(animation);
	}

	public void hideWithAnimation() {
		getRootView().setOnClickListener(null);
		Animation animation;
		if (portrait)
			animation = new TranslateAnimation(0, 0, 0, windowHeight);
		else
			animation = new TranslateAnimation(0, -windowWidth, 0, 0);
		animation.setDuration(300);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		((FrameLayout) rootView).getChildAt(0).startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the slide-out ends: the window is removed and windowManager set to
				// null before the listener is told.
				windowManager.removeView(getRootView());
				windowManager = null;
				if (dismissListener != null)
					dismissListener.onDismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		}
	}

	public void setText(String key, CharSequence text) {
		TextView tv = findView(key);
		tv.setText(text);
	}

	public void showToast(CharSequence text) {
		if (!TextUtils.isEmpty(text))
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public Context getContext() {
		return context;
	}

	public boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		Logger.msg("currentTime: " + currentTime + "\tlastClickTime: " + lastClickTime);
		// A call within 1000 ms of the last accepted one is rejected without moving lastClickTime.
		// For example, calls at 0, 600 and 1200 ms are accepted, rejected and accepted.
		if (currentTime - lastClickTime < 1000)
			return true;
		lastClickTime = currentTime;
		return false;
	}

	public interface DismissListener {
		void onDismiss();
	}
}
