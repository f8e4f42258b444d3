/*
 * Screen piece that is not an activity: the constructor inflates the layout named by getLayoutName
 * into a detached root view, which a host activity adds to its own container, and view lookups and
 * toasts go through that root and the activity.
 */
package com.rallabex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.rallabex.sdk.util.MResource;

public abstract class BaseView {
    public LayoutInflater layoutInflater;
    public Activity activity;
    public View rootView;

    public BaseView(Activity activity) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutName runs here, before any subclass constructor body, so it must return a
        // constant and not read subclass fields; the null parent leaves the root unattached.
        rootView = layoutInflater.inflate(MResource.getIdByName(activity, "layout", getLayoutName()), null);
    }

    public <V extends View> V findViewByName(String viewName) {
        return rootView.findViewById(MResource.getIdByName(rootView.getContext(), "id", viewName));
    }

    public void showToast(CharSequence hint) {
        // A null hint shows an empty toast instead of passing null to makeText.
        Toast.makeText(activity, hint == null ? "" : hint, Toast.LENGTH_SHORT).show();
    }

    public abstract String getLayoutName();

    public View getRootView() {
        return rootView;
    }
}
