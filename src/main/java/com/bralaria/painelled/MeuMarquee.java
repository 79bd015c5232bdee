/*
 * Single-line text view that scrolls its text horizontally in a loop using a linear Scroller.
 * setSpeedPercent turns a percentage into the duration of one pass. restartScroll places the text
 * just off one edge and startScroll animates it across; computeScroll starts the next pass
 * whenever the Scroller finishes and the view is not stopped. stopped and scrollOffset are the
 * shared state: stopScroll records the current position so a later startScroll resumes from it,
 * and invert reverses the pass direction.
 */
package com.bralaria.painelled;

import androidx.appcompat.widget.AppCompatTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class MeuMarquee extends AppCompatTextView {
    private Scroller scroller;
    /**
     * Duration in milliseconds of one pass, set by setSpeedPercent.
     */
    private int rndDuration = 1000;
    /**
     * Scroll x where the next pass begins; a negative value pushes the text to the right of the
     * view.
     */
    private int scrollOffset = 0;
    /**
     * True while no pass is running; startScroll acts only while this is true.
     */
    private boolean stopped = true;
    private boolean invert = false;

    public MeuMarquee(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
        // The view stays hidden until startScroll first runs.
        setVisibility(INVISIBLE);
    }

    public MeuMarquee(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(INVISIBLE);
    }

    private int getFullScrollWidth() {
        Paint textPaint = getPaint();
        Rect rect = new Rect();
        String text = getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // This is the distance for the text to enter at the right edge and fully leave at the
        // left, plus a 3% margin. Example: text 500 px wide in a 1000 px view gives
        // (500+1000)*1.03 = 1545.
        return (int) ((rect.width() + getWidth()) * 1.03f);
    }
    private int getTextScrollWidth() {
        Paint textPaint = getPaint();
        Rect rect = new Rect();
        String text = getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return (int) (rect.width() * 1.03f);
    }
    // Maps a speed percentage to a scroll duration, scaled by the scroll distance
    public void setSpeedPercent(int percent) {
        int scrollWidth = getFullScrollWidth();
        // y is a parabola with its minimum at 100 percent: 0 gives 20000, 50 gives 5375, 100 gives
        // 500, and values above 100 rise again. It is then scaled by scroll distance over view
        // width, so 100 percent with 1545 and 1000 gives 772 ms. It expects a laid-out view with a
        // real width.
        double y = -19500 * (1 - Math.pow((((double) percent)/100)-1,2)) + 20000;
        rndDuration = (int) ((y * scrollWidth) / this.getWidth());
    }
    public void updateAlignment(){
        stopScroll();
        // Text wider than the view starts at the left edge so its beginning is visible; shorter
        // text is centred.
        if(getTextScrollWidth() > this.getWidth()){
            setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        }else{
            setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if(scroller == null)
            return;

        // computeScroll runs as part of drawing, so a finished pass immediately starts the next
        // one, giving the endless loop. The stopped flag blocks this after stopScroll.
        if(scroller.isFinished() && !stopped) {
            restartScroll();
        }
    }

    public void stopScroll() {
        if(scroller == null)
            return;

        if(stopped)
            return;

        stopped = true;

        // Records where the text is, so startScroll can resume from here rather than from the
        // edge.
        scrollOffset = scroller.getCurrX();
        scroller.abortAnimation();
    }

    public void startScroll() {
        if(!stopped)
            return;

        this.setHorizontallyScrolling(true);

        // A new Scroller is created for each pass and installed on the TextView, so drawing
        // follows its positions.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        this.setScroller(scroller);

        // In normal mode every pass ends at getFullScrollWidth() minus the width. From
        // restartScroll's offset of -1000 with full 1545, it travels 1545 to x=545; a pass resumed
        // from x=200 travels 345 to the same end. Inverted mode travels text width plus view width
        // backwards, for example from 515 to -1000.
        int fullScrollWidth = (invert) ? getTextScrollWidth()+this.getWidth() :
                getFullScrollWidth() - (getWidth() + scrollOffset);

        this.setVisibility(VISIBLE);

        scroller.startScroll(scrollOffset, 0, (invert) ? -fullScrollWidth : fullScrollWidth, 0, rndDuration);

        // Requests a redraw so computeScroll begins driving the animation.
        invalidate();

        stopped = false;
    }

    public int getRndDuration() {
        return rndDuration;
    }

    public void restartScroll() {
        // Start positions put the text just outside the view: to its right normally, to its left
        // when inverted.
        if(invert) {
            scrollOffset = getTextScrollWidth();
        }else{
            scrollOffset = -getWidth();
        }
        // Forcing stopped to true makes startScroll run even if a pass is under way; the old
        // Scroller is simply replaced.
        stopped = true;
        startScroll();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layer size is estimated in bytes at 4 bytes per pixel, so a 1920x200 view needs
        // 1,536,000. Above the system's maximum drawing cache size, the view drops its layer.
        int size = (right - left) * (bottom - top) * 4;

        @SuppressLint({"NewApi", "LocalSuppress"}) int maxSize = ViewConfiguration.get(getContext()).getScaledMaximumDrawingCacheSize();

        if(size > maxSize) {
            this.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        super.onLayout(changed, left, top, right, bottom);
    }


    public void setInvert(boolean invert) {
        this.invert = invert;
    }
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }
}
