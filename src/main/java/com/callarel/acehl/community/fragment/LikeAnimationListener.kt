/*
 * Once the like animation reaches its final frame, shows the like icon and count again and hides
 * the Lottie view.
 */
package com.callarel.acehl.community.fragment

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

class LikeAnimationListener(
    private val imageView: ImageView,
    private val textView: TextView,
    private val lottieView: LottieAnimationView
): ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(it: ValueAnimator) {
        // Runs on every frame, but only the last one, where the fraction is 1, swaps the views
        // back.
        if (it.animatedFraction == 1f) {
            imageView.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            lottieView.visibility = View.INVISIBLE
        }
    }
}
