/*
 * Static helpers that start endless linear rotations or a fade-and-zoom on a view. Each call
 * builds new animators and starts them at once.
 */
package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ViewAnimations {
    public static void startSpin( View view){
        // Turns clockwise once per 1000 ms, repeating forever.
        ObjectAnimator spinnerBottomAnimation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);//最后一个参数输入的角度
        spinnerBottomAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerBottomAnimation.setInterpolator(new LinearInterpolator());
        spinnerBottomAnimation.setDuration(1000);
        spinnerBottomAnimation.start();


    }

    public static void startReverseSpin( View view){
        // Three counterclockwise turns in 3000 ms keep the speed of startSpin, one turn per
        // second, in the opposite direction.
        ObjectAnimator spinnerBottomAnimation = ObjectAnimator.ofFloat(view,"rotation",0f,-360f,-720f,-1080f);
        spinnerBottomAnimation.setInterpolator(new LinearInterpolator());
        spinnerBottomAnimation.setDuration(3000);
        spinnerBottomAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerBottomAnimation.start();


    }

    public static void startFadeZoom(ImageView view){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(1500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.08f).setDuration(5000);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.08f).setDuration(5000);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(3500);
        animatorSet.playTogether(scaleX, scaleY);
        // The scale pair and fadeIn have nothing before them, so they start together. fadeOut then
        // runs from 1500 ms to 5000 ms, ending as the 5000 ms zoom ends.
        animatorSet.playSequentially(fadeIn, fadeOut);
        animatorSet.start();
    }
}
