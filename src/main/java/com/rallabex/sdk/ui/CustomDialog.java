/*
 * Borderless dialog whose content comes from a named layout resource, with fluent setters that
 * return the same instance so calls chain before show. setLayoutByName must come before
 * setClickListener or findViewByName, since those lookups search the content it installs.
 */
package com.rallabex.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

import com.rallabex.sdk.util.MResource;

public class CustomDialog extends Dialog {

    public boolean cancelOnOutsideTouch = true;

    public CustomDialog(Context context) {
        // The dialog theme is resolved by name through MResource.
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // frame; the dim behind it is then set to 0.2.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);
        setDimAmount(0.2f);
        setCanceledOnTouchOutside(cancelOnOutsideTouch);
    }

    public <V extends View> V findViewByName(String viewName) {
        return findViewById(MResource.getIdByName(getContext(), "id", viewName));
    }

    public CustomDialog disableCancel() {
        setCancelable(false);
        return this;
    }

    public CustomDialog setDimAmount(float amount) {
        // Writes straight into the window's attribute object, so it applies to this dialog's
        // window.
        getWindow().getAttributes().dimAmount = amount;
        return this;
    }

    public CustomDialog setClickListener(String viewName, OnDialogClickListener clickListener) {
        // viewName must exist in the current layout; otherwise findViewByName returns null and
        // this call throws.
        findViewByName(viewName).setOnClickListener(new DialogClickListener(this, clickListener));
        return this;
    }

    public CustomDialog setLayoutByName(String name) {
        getWindow().setContentView(MResource.getIdByName(getContext(), "layout", name));
        return this;
    }

    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog, View button);
    }

    /**
     * Adapter that hands the owning dialog along with the clicked view to the listener.
     */
    public class DialogClickListener implements View.OnClickListener {
        public final CustomDialog dialog;

        public final OnDialogClickListener listener;

        public DialogClickListener(CustomDialog dialog, OnDialogClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(dialog, v);
        }
    }

}
