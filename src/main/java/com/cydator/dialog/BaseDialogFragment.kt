/*
 * Provides a generic base for DialogFragment subclasses whose content view is looked up by layout
 * name and whose window is styled from a DialogConfig. Callers chain the setters to fill config,
 * then call showDialog, which shows the dialog through the stored FragmentManager. The
 * self-referential type parameter T lets each setter return the concrete subclass. Across the
 * lifecycle, onCreateView builds and binds the view, and onStart applies gravity, size, dim,
 * background, animation and cancel rules. onResume hides system bars in immersive mode, and
 * onDismiss hides the soft keyboard for the configured input.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cydator.ui.ViewUtils

/**
 * T is the subclass itself, so the unchecked `this as T` casts in the setters hold as long as each
 * subclass passes its own type.
 */
abstract class BaseDialogFragment<T : BaseDialogFragment<T>> : DialogFragment() {

    /**
     * Holds every setting read by the lifecycle methods; layoutName is filled during construction
     * by calling the subclass's getLayoutName, so that override must not rely on subclass fields
     * initialised later.
     */
    var config = DialogConfig().apply {
        layoutName = getLayoutName()
    }

    @Suppress("UNCHECKED_CAST")
    fun setGravity(gravity: Int): T {
        config.gravity = gravity
        return this as T
    }

    /**
     * Name passed to ViewUtils' resources helper in onCreateView to obtain the content view.
     */
    abstract fun getLayoutName(): String

    fun setFragmentManager(fragmentManager: FragmentManager) {
        config.fragmentManager = fragmentManager
    }

    /**
     * Called once per onCreateView with the newly obtained view, before it is returned to the
     * framework.
     */
    abstract fun bindViews(view: View)

    @Suppress("UNCHECKED_CAST")
    fun showDialog(): T {
        config.fragmentManager?.let { show(it, config.tag) }
        return this as T
    }

    @Suppress("UNCHECKED_CAST")
    fun setInputId(inputId: Int): T {
        config.inputId = inputId
        return this as T
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onActivityCreated, because window
        // features must be requested before the dialog's content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.setDimAmount(0.5f)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ViewUtils.getResourcesHelper().getLayoutView(config.layoutName)
        bindViews(view)
        return view
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Runs only for a configured input; if no InputMethodManager is obtained, the method
        // returns here before super.onDismiss is reached.
        if(config.inputId != 0) {
            val input: EditText? = view?.findViewById(config.inputId)
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)as? InputMethodManager
                ?: return
            imm.hideSoftInputFromWindow(input?.windowToken, 0) //强制隐藏键盘
        }

        super.onDismiss(dialog)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // Runs on each resume and only when config.immersive is set; API 30 and above use the
        // insets controller, older levels the legacy visibility flags.
        if (config.immersive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowInsetsController = dialog.window?.decorView?.windowInsetsController
                windowInsetsController?.apply {
                    if (config.hideStatusBar) {
                        hide(WindowInsets.Type.statusBars())
                    }
                    if (config.hideNavigationBar) {
                        hide(WindowInsets.Type.navigationBars())
                    }
                    // Hidden bars reappear only briefly when the user swipes in from the edge.
                    systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // IMMERSIVE_STICKY gives the same swipe-to-peek behaviour on older levels; the
                // LAYOUT_* flags lay content out as if the hidden bars were absent.
                var uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                if (config.hideStatusBar) {
                    uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                }
                if (config.hideNavigationBar) {
                    uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
                dialog.window?.decorView?.systemUiVisibility = uiOptions
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val point = Point()
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getSize(point)

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Defaults are full width, height wrapping the content, 50% dim behind, and
                // placement per config.gravity (CENTER unless changed).
                val layoutParams = window.attributes
                layoutParams.gravity = config.gravity
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                layoutParams.dimAmount = 0.5f

                // setLayout writes into the same attributes object, so with fullScreen or
                // immersive the height becomes MATCH_PARENT instead of WRAP_CONTENT before the
                // attributes are written back.
                if (config.fullScreen || config.immersive) {
                    window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }

                window.attributes = layoutParams
                //  设置窗口背景透明
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setWindowAnimations(config.animationRes)
            }
        }
        // With cancelable false, the dialog ignores both back presses and outside touches;
        // otherwise only the outside-touch rule from config is applied.
        if (!config.cancelable) {
            this.isCancelable = config.cancelable
        } else {
            dialog?.setCanceledOnTouchOutside(config.cancelOnTouchOutside)
        }
    }

    /**
     * Plain mutable holder whose defaults give a centred, cancelable, non-fullscreen dialog with
     * no keyboard handling and no FragmentManager, with both bars hidden once immersive is
     * enabled.
     */
    class DialogConfig(
        var layoutName: String = "",
        var gravity: Int = Gravity.CENTER,
        var tag: String = "devuser",
        var cancelable: Boolean = true,
        var cancelOnTouchOutside: Boolean = true,
        var animationRes: Int = 0,
        var inputId: Int = 0,
        var fragmentManager: FragmentManager? = null,
        var fullScreen: Boolean = false,
        var immersive: Boolean = false,
        var hideStatusBar: Boolean = true,
        var hideNavigationBar: Boolean = true,
    )
}
