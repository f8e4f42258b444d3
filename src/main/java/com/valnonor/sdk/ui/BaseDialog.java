/*
 * Dialogs on the "customDialog" style with no title bar, whose layout and child views are found by
 * resource name through MResource rather than by generated ids.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.valnonor.sdk.util.MResource;

/** A dialog whose layout and views are looked up by resource name. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        // A window feature must be requested before any content is set, so it happens here, ahead
        // of any setContentLayout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentLayout(String layoutName) {
        setContentView(MResource.getIdByName(getContext(), "layout", layoutName));
    }

    public <V extends View> V findViewByName(String viewName) {
        return findViewById(MResource.getIdByName(getContext(), "id", viewName));
    }
}
