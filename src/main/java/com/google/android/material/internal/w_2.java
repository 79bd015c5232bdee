package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the measured text width and font ascent (textHeight). Flag textSizeDirty marks the cache
 * as stale, and getTextWidth recomputes both values only while it is set.
 */
public class w_2 {
    private final TextPaint textPaint;
    private float textHeight;
    private float textWidth;
    private TextAppearance textAppearance;

    private boolean textSizeDirty;

    /**
     * Only an asynchronous font result marks the cache stale and notifies. setTextAppearance marks
     * it stale itself after applying a style, so a synchronous result needs nothing here.
     */
    final private TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface font, boolean fontResolvedSynchronously) {
            if (!fontResolvedSynchronously) {
                textSizeDirty = true;
                TextDrawableDelegate callback = delegate.get();
                if (callback != null) {
                    callback.onTextSizeChange();
                }

            }
        }

        @Override
        public void onFontRetrievalFailed(int fontFallbackReason) {
            textSizeDirty = true;
            TextDrawableDelegate callback = delegate.get();
            if (callback != null) {
                callback.onTextSizeChange();
            }

        }
    };
    /**
     * Held weakly so this helper never keeps the callback alive. get() may return null, so every
     * use checks for it.
     */
    private WeakReference<TextDrawableDelegate> delegate;

    public w_2(TextDrawableDelegate callback) {
        this.textSizeDirty = true;
        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.delegate = new WeakReference<>(null);
        this.setDelegate(callback);
    }

    /**
     * The string's content is ignored. The result is the font's ascent made positive, because
     * ascent is negative; null gives 0.
     */
    private float calculateTextHeight(String s) {
        if (s == null) {
            return 0.0f;
        } else {
            return Math.abs(this.textPaint.getFontMetrics().ascent);
        }
    }

    private float calculateTextWidth(CharSequence text) {
        if (text == null) {
            return 0.0F;
        } else {
            return this.textPaint.measureText(text, 0, text.length());
        }
    }

    private void refreshTextDimens(String text) {
        this.textWidth = this.calculateTextWidth(text);
        this.textHeight = this.calculateTextHeight(text);
        this.textSizeDirty = false;
    }

    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * While the cache is clean the text argument is ignored. Call setTextSizeDirty(true) after
     * changing the text so the next call measures it.
     */
    public float getTextWidth(String text) {
        if (!this.textSizeDirty) {
            return this.textWidth;
        } else {
            this.refreshTextDimens(text);
            return this.textWidth;
        }
    }

    public void setDelegate(TextDrawableDelegate callback) {
        this.delegate = new WeakReference<>(callback);
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // An identity check: passing the same instance again does nothing, even if its fields have
        // changed.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                // drawableState is copied from the callback before updateDrawState, so the draw
                // state is applied against the callback's current state.
                TextDrawableDelegate callback = this.delegate.get();
                if (callback != null) {
                    this.textPaint.drawableState = callback.getState();
                }

                textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
                this.textSizeDirty = true;
            }

            // The callback is notified even when the style is cleared to null. In that case
            // textSizeDirty is left as it was.
            TextDrawableDelegate callback = this.delegate.get();
            if (callback != null) {
                callback.onTextSizeChange();
                callback.onStateChange(callback.getState());
            }

        }
    }

    public void setTextSizeDirty(boolean dirty) {
        this.textSizeDirty = dirty;
    }

    /**
     * Needs setTextAppearance to have set a non-null style first.
     */
    public void updateTextPaintDrawState(Context context) {
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        boolean onStateChange(int[] state);

        int[] getState();
    }
}
