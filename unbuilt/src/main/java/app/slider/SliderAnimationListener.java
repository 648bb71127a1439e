/*
 * Forwards each animation frame to one of two static SliderView callbacks chosen by mode, so one
 * listener class can serve two animators.
 */
package app.slider;

import android.animation.ValueAnimator;

import com.yandex.div.internal.widget.slider.SliderView;

public final class SliderAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final SliderView slider;

    public SliderAnimationListener(final SliderView slider, final int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Mode 0 calls SliderView.a; any other value calls SliderView.b.
        switch (mode) {
            default: {
                SliderView.b(this.slider, valueAnimator);
                return;
            }
            case 0: {
                SliderView.a(this.slider, valueAnimator);
                return;
            }
        }
    }
}
