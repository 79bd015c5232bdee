/*
 * Forwards every speed slider change to the static MainActivity handler, passing along the
 * activity held since construction with the slider, value and user flag.
 */
package app.attrs;

import com.google.android.material.slider.Slider;
import com.bralaria.painelled.MainActivity;

public final class SpeedSliderListener implements Slider.OnChangeListener {
    public final MainActivity activity;

    public SpeedSliderListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        MainActivity.onSpeedSliderChanged(this.activity, slider, value, fromUser);
    }
}
