/*
 * Base for the SDK's activities: onCreate stores the activity reference, sets the layout whose
 * resource name the subclass returns, then calls initViews, so views are already inflated when
 * subclasses look them up there.
 */
package com.rallabex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.rallabex.sdk.util.MResource;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity {
    public Activity activity;
    public Stack<View> viewStack = new Stack<>();

    /**
     * Resolves the view id through MResource by its resource name, not through a compile-time R
     * field.
     */
    public <V extends View> V findViewByName(String viewName) {
        return findViewById(MResource.getIdByName(this, "id", viewName));
    }

    public abstract String getLayoutName();

    public abstract void initViews();

    public void setContentLayout() {
        // A null or empty layout name skips setContentView, leaving the subclass to set its own
        // content.
        if (!TextUtils.isEmpty(getLayoutName())) {
            setContentView(MResource.getIdByName(this, "layout", getLayoutName()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentLayout();
        initViews();
    }

}
