/*
 * Deferred setup of the full-screen marquee that waits for a layout pass, when the views have real
 * sizes. On that pass it unregisters itself and hands the marquee and the size extra to
 * MainActivity.fitTextToParent. The callback it passes then applies the speed and scroll direction
 * read from the activity's extras.
 */
package com.bralaria.painelled;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NovoFullScreenActivity activity;
    final FrameLayout layout;
    final int speed;

    GlobalLayoutListener(NovoFullScreenActivity activity, FrameLayout layout, int speed) {
        this.activity = activity;
        this.layout = layout;
        this.speed = speed;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the setup runs once rather than on every later layout pass.
        this.layout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        MainActivity.fitTextToParent(this.activity.marquee, this.activity.extras.getInt("size"), ()-> {
            // This must come before restartScroll, because startScroll reads the duration computed
            // here.
            activity.marquee.setSpeedPercent(speed);
            int direction = activity.extras.getInt("direction");
            if(direction == -1){
                activity.marquee.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                activity.marquee.restartScroll();
            }else if(direction == 1){
                activity.marquee.setInvert(true);
                activity.marquee.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                activity.marquee.restartScroll();
            }
            else{
                activity.marquee.restartScroll();
                activity.marquee.updateAlignment();
            }
        });
    }
}
