/*
 * Base for windows whose content is a layout resource looked up by name: the constructor inflates
 * that layout into a fresh FrameLayout, keeps the FrameLayout as rootView, then calls the
 * subclass's initViews.
 */
package com.rallabex.sdk.window;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rallabex.sdk.util.MResource;

public abstract class BaseWindow {
    public Activity activity;
    public boolean enabled = false;
    public View rootView;

    public BaseWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", getLayoutName()), new FrameLayout(activity), true);
        // initViews runs inside super(), before any subclass field assignments have happened.
        initViews();
    }

    public abstract String getLayoutName();

    public <V extends View> V findViewByName(String name) {
        return rootView.findViewById(MResource.getIdByName(getRootView().getContext(), "id", name));
    }

    public abstract void initViews();

    public View getRootView() {
        return rootView;
    }
}
