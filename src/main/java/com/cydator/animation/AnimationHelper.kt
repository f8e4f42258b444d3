/*
 * Runs short Android view animations: combined scale and brightness pulses, a raw 0 to 1 progress
 * callback, height changes and uniform scaling. Each public method builds its animators, sets
 * their durations, attaches update listeners that call a private helper in the companion, adds any
 * end listener, then starts the animation. In the brightness variants, the per-frame helper can
 * cancel the AnimatorSet that owns it. The reset listeners then restore the image's color filter
 * and the parent's scale.
 */
package com.cydator.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cydator.log.Logger
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/**
 * 动画管理类
 */
class AnimationHelper {

    companion object {
        @JvmField
        val instance = AnimationHelper()

        /**
         * Forwards animatedFraction rather than animatedValue; for the 0 to 1 animator built in
         * animateFraction the two match, so the callback sees progress from 0 to 1.
         */
        private fun dispatchFraction(call: Function1<Float, Unit>, it: ValueAnimator) {
            call(it.animatedFraction)
        }

        private fun updateBrightnessIfPlaying(
            config: GmSpaceLinkerConfig,
            animatorSet: AnimatorSet,
            cm: ColorMatrix,
            view: ImageView,
            it: ValueAnimator,
        ) {
            // playStatus is read again on every frame, so turning it off mid-run cancels the whole
            // set on the next frame, and ConfigResetListener then clears the filter and parent
            // scale.
            if (!config.playStatus) {
                animatorSet.cancel()
                return
            }
            val brightness = it.animatedValue as Float
            // This scales R, G and B by brightness and keeps alpha at 1, so 1.2 brightens by 20% and
            // 0.8 darkens by 20%. The matrix is shared by every frame and is overwritten here.
            cm.setScale(brightness, brightness, brightness, 1f)
            view.colorFilter = ColorMatrixColorFilter(cm)
        }

        /**
         * Like updateBrightnessIfPlaying, but playing is fixed when the set is built; with false
         * the first frame cancels the set, so that call only returns the view to its initial look
         * through ScaleResetListener.
         */
        private fun updateBrightness(
            playing: Boolean,
            animatorSet: AnimatorSet,
            cm: ColorMatrix,
            view: ImageView,
            it: ValueAnimator,
        ) {
            if (!playing) {
                animatorSet.cancel()
                return
            }
            val brightness = it.animatedValue as Float
            cm.setScale(brightness, brightness, brightness, 1f)
            view.colorFilter = ColorMatrixColorFilter(cm)
        }

        /**
         * Reassigning layoutParams, not just changing height, makes the view lay itself out again;
         * the view must already have layout params. Example: 0 to 200 reads 100 at half the
         * duration with the default interpolator.
         */
        private fun updateHeight(view: View, it: ValueAnimator) {
            val h = it.animatedValue as Int
            val params = view.layoutParams
            params.height = h
            view.layoutParams = params
        }

        /**
         * One value drives both axes, so the view scales uniformly around its pivot.
         */
        private fun updateScale(view: View, it: ValueAnimator) {
            val scale = it.animatedValue as Float
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    /**
     * 缩放和动态亮度
     * @param playing true，进入播放态，false，进入初始态
     */
    fun scaleBrightness(
        view: ImageView,
        playing: Boolean,
        duration: Long,
        scaleParams: FloatArray,
        brightnessParams: FloatArray
    ): AnimatorSet? {
        // If the parent is missing or is not a ViewGroup, the cast throws; the exception is logged
        // and null is returned.
        try {
            val animatorSet = AnimatorSet()
            // Scale is applied to the parent container while brightness is applied only to the
            // image itself.
            val parent = view.parent as ViewGroup
            val scaleXAnim = ObjectAnimator.ofFloat(
                parent, View.SCALE_X, *scaleParams
            )
            val scaleYAnim = ObjectAnimator.ofFloat(
                parent, View.SCALE_Y, *scaleParams
            )

            // One matrix per call, reused by every frame of this set.
            val colorMatrix = ColorMatrix()
            val brightnessAnim = ValueAnimator.ofFloat(*brightnessParams)
            brightnessAnim.addUpdateListener {
                updateBrightness(
                    playing = playing, animatorSet, colorMatrix, view, it
                )
            }

            animatorSet.playTogether(scaleXAnim, scaleYAnim, brightnessAnim)

            // The set's duration overrides each child's, so all three end together. Example: scale
            // 1 to 1.1 and brightness 1 to 1.2 over 300 ms both reach their last values at 300 ms.
            animatorSet.duration = duration
            // The reset runs only when playing is false; with true the view keeps its final scale
            // and brightness.
            animatorSet.addListener(ScaleResetListener(playing, view, parent))

            animatorSet.start()
            return animatorSet
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(">>>>>>>>>>scaleBrightness 异常 ${e.message}")
        }
        // null tells the caller that no animation was started.
        return null
    }

    /**
     * 缩放和动态亮度
     */
    fun scaleBrightness(
        config: GmSpaceLinkerConfig,
        view: ImageView,
        duration: Long,
        scaleParams: FloatArray,
        brightnessParams: FloatArray
    ): AnimatorSet? {
        try {
            val animatorSet = AnimatorSet()
            val parent = view.parent as ViewGroup
            val scaleXAnim = ObjectAnimator.ofFloat(
                parent, View.SCALE_X, *scaleParams
            )
            val scaleYAnim = ObjectAnimator.ofFloat(
                parent, View.SCALE_Y, *scaleParams
            )

            val colorMatrix = ColorMatrix()
            val brightnessAnim = ValueAnimator.ofFloat(*brightnessParams)
            brightnessAnim.addUpdateListener {
                updateBrightnessIfPlaying(
                    config, animatorSet, colorMatrix, view, it
                )
            }

            animatorSet.playTogether(scaleXAnim, scaleYAnim, brightnessAnim)

            animatorSet.duration = duration
            // The reset decision uses config.playStatus as it is when the set ends or is
            // cancelled, not as it was at start.
            animatorSet.addListener(ConfigResetListener(config, view, parent))

            animatorSet.start()
            return animatorSet
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(">>>>>>>>>>scaleBrightness 异常 ${e.message}")
        }
        return null
    }

    /**
     * 将动画在[0，1]取值
     * @return 动画对象
     */
    fun animateFraction(time: Long, call: Function1<Float, Unit>): ValueAnimator {
        // Fixed range, so only the duration and the callback vary between calls.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = time
        animator.addUpdateListener {
            dispatchFraction(call, it)
        }
        animator.start()
        return animator
    }

    /**
     * 改变view高度的动画
     */
    fun animateHeight(view: View, from: Int, to: Int) {
        val anim = ValueAnimator.ofInt(from, to)
        // Duration is fixed at 500 ms; equal from and to values still run and set the same height
        // on each frame.
        anim.duration = 500
        anim.addUpdateListener {
            updateHeight(view, it)
        }
        anim.start()
    }

    /**
     * 改变view的scale
     * @param view 需要变化的view
     * @param params 变化的倍数
     */
    fun animateScale(view: View, duration: Long, callback: Function0<Unit>?, vararg params: Float) {
        // params are keyframes spread evenly over the duration; for example 1, 1.2, 1 grows to 1.2
        // at half time and returns to 1.
        val anim = ValueAnimator.ofFloat(*params)
        anim.duration = duration
        anim.addUpdateListener {
            updateScale(view, it)
        }
        // Lets the caller run follow-up work after the scale finishes or is cancelled.
        anim.addListener(CallbackListener(callback))
        anim.start()
    }

    /**
     * Restores parent scale to 1 and removes the image's color filter when the set ends or is
     * cancelled, but only if config.playStatus is false at that moment.
     */
    class ConfigResetListener(
        val config: GmSpaceLinkerConfig,
        val view: ImageView,
        val parent: ViewGroup
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            if (!config.playStatus) {
                if (view.colorFilter != null) {
                    view.colorFilter = null
                }
                // Scale returns to exactly 1 whatever scaleParams the animation used.
                parent.scaleY = 1f
                parent.scaleX = 1f
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!config.playStatus) {
                if (view.colorFilter != null) {
                    view.colorFilter = null
                }
                parent.scaleY = 1f
                parent.scaleX = 1f
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * Same reset as ConfigResetListener, but keyed on a playing flag captured at construction.
     */
    class ScaleResetListener(
        val playing: Boolean, val view: ImageView, val parent: ViewGroup
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            if (!playing) {
                if (view.colorFilter != null) {
                    view.colorFilter = null
                }
                parent.scaleY = 1f
                parent.scaleX = 1f
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!playing) {
                if (view.colorFilter != null) {
                    view.colorFilter = null
                }
                parent.scaleY = 1f
                parent.scaleX = 1f
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * A null callback makes every event a no-op.
     */
    class CallbackListener(val callback: Function0<Unit>?) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            callback?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            callback?.invoke()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }
}
