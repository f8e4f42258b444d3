/*
 * Draggable floating icon laid over the activity as an attached-dialog window, kept as one shared
 * instance. Construction adds the view at the top-left corner and wires its listeners. The touch
 * listener moves the window with the finger and snaps it to the nearer side on release, while a
 * tap opens a user-centre panel through a new FloatWindowManager. destroy removes the view and
 * clears the shared instance, so the next getInstance builds afresh.
 */
package com.rallabex.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rallabex.sdk.util.MResource;
import com.rallabex.sdk.util.ScreenUtil;

public class FloatingButton {
    public Activity activity;
    public static FloatingButton instance;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View floatView;
    public ImageView iconView;
    public int screenWidth; // 屏幕宽度（px）
    public int screenHeight; // 屏幕高度（px）

    /**
     * The activity is used only when no instance exists; later calls return the existing button,
     * bound to the first activity, until destroy clears it.
     */
    public static FloatingButton getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FloatingButton.class) {
                if (instance == null) {
                    instance = new FloatingButton(activity);
                }
            }
        }
        return instance;
    }

    public final <V extends View> V findView(String name) {
        return floatView.findViewById(MResource.getIdByName(activity, "id", name));
    }

    public FloatingButton(Activity activity) {
        this.activity = activity;
        initFloatView();
    }

    public final void initFloatView() {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getScreenHeight(activity);
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen, which the release snap
        // relies on; FLAG_NOT_FOCUSABLE leaves key input with the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatView = inflater.inflate(MResource.getIdByName(activity, "layout", "wansdk_view_float"), null);
        windowManager.addView(floatView, layoutParams);
        bindEvents();
    }

    public final void bindEvents() {
        iconView = findView("iv_float");
        // Measuring with unspecified specs fills in the measured sizes that the drag code uses to
        // centre the icon under the finger.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        iconView.setOnTouchListener(touchListener);
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                new FloatWindowManager(activity).show();
            }
        });
    }

    /**
     * 关闭浮标
     */
    public void destroy() {
        // Clearing instance lets the next getInstance create and add a new icon.
        windowManager.removeView(floatView);
        floatView = null;
        instance = null;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        boolean isLeft = false;
        float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The side is recomputed on every event from the raw x; with screenWidth 1080 the
            // split is at 540, so a release at x 500 snaps left.
            if (event.getRawX() < screenWidth / 2) {
                isLeft = true;
            } else {
                isLeft = false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN only records the start point and returns before any layout
                    // update.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // 更新悬浮球位置
                    layoutParams.x = (int) event.getRawX() - v.getMeasuredWidth() / 2;
                    // Together with x above, this centres the icon on the finger: raw (600, 900)
                    // with a 100 by 100 icon gives window position (550, 850).
                    layoutParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2;
                    break;
                case MotionEvent.ACTION_UP:
                    // 贴靠到最近的屏幕边缘，并限制在屏幕高度内
                    if (isLeft) {
                        // The left snap leaves half the icon off screen, so a 100 px icon lands at
                        // x -50; the right snap likewise gives 1080 - 50 = 1030.
                        layoutParams.x = 0 - v.getWidth() / 2;
                    } else {
                        layoutParams.x = screenWidth - v.getWidth() / 2;
                    }
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                    } else {
                        // Keeps the icon's bottom edge on screen; with height 1920 and a 100 px
                        // icon, y is capped at 1820.
                        layoutParams.y = Math.min(screenHeight - v.getMeasuredHeight(), layoutParams.y);
                    }
                    // A drag past the touch slop ends as a cancel, so it opens no user centre.
                    if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                // Other actions change nothing and skip the layout update.
                default:
                    return false;
            }
            windowManager.updateViewLayout(floatView, layoutParams);
            // Returning false lets the click and long-click listeners still receive a tap.
            return false;
        }
    };

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }
}
