package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the measured text width (c) and font ascent (d). Flag e marks the cache as stale, and g
 * recomputes both values only while e is set.
 */
public class w_2 {
    private final TextPaint a;
    private float d;
    private float c;
    private TextAppearance g;

    private boolean e;

    /**
     * Only an asynchronous font result marks the cache stale and notifies. j marks it stale itself
     * after applying a style, so a synchronous result needs nothing here.
     */
    final private TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface font, boolean fontResolvedSynchronously) {
            if (!fontResolvedSynchronously) {
                e = true;
                b_2 callback = (b_2) f.get();
                if (callback != null) {
                    callback.a();
                }

            }
        }

        @Override
        public void onFontRetrievalFailed(int fontFallbackReason) {
            e = true;
            b_2 callback = (b_2) f.get();
            if (callback != null) {
                callback.a();
            }

        }
    };
    /**
     * Held weakly so this helper never keeps the callback alive. get() may return null, so every
     * use checks for it.
     */
    private WeakReference f;

    public w_2(b_2 callback) {
        this.e = true;
        this.a = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.f = new WeakReference(null);
        this.i(callback);
    }

    /**
     * The string's content is ignored. The result is the font's ascent made positive, because
     * ascent is negative; null gives 0.
     */
    private float c(String s) {
        if (s == null) {
            return 0.0f;
        } else {
            return Math.abs(this.a.getFontMetrics().ascent);
        }
    }

    private float d(CharSequence text) {
        if (text == null) {
            return 0.0F;
        } else {
            return this.a.measureText(text, 0, text.length());
        }
    }

    private void h(String text) {
        this.c = this.d(text);
        this.d = this.c(text);
        this.e = false;
    }

    public TextAppearance e() {
        return this.g;
    }

    public TextPaint f() {
        return this.a;
    }

    /**
     * While the cache is clean the text argument is ignored. Call k(true) after changing the text
     * so the next call measures it.
     */
    public float g(String text) {
        if (!this.e) {
            return this.c;
        } else {
            this.h(text);
            return this.c;
        }
    }

    public void i(b_2 callback) {
        this.f = new WeakReference(callback);
    }

    public void j(TextAppearance textAppearance, Context context) {
        // An identity check: passing the same instance again does nothing, even if its fields have
        // changed.
        if (this.g != textAppearance) {
            this.g = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.a, this.b);
                // drawableState is copied from the callback before updateDrawState, so the draw
                // state is applied against the callback's current state.
                b_2 callback = (b_2) this.f.get();
                if (callback != null) {
                    this.a.drawableState = callback.getState();
                }

                textAppearance.updateDrawState(context, this.a, this.b);
                this.e = true;
            }

            // The callback is notified even when the style is cleared to null. In that case e is
            // left as it was.
            b_2 callback = (b_2) this.f.get();
            if (callback != null) {
                callback.a();
                callback.onStateChange(callback.getState());
            }

        }
    }

    public void k(boolean dirty) {
        this.e = dirty;
    }

    /**
     * Needs j to have set a non-null style first.
     */
    public void l(Context context) {
        this.g.updateDrawState(context, this.a, this.b);
    }

    public interface b_2 {
        void a();

        boolean onStateChange(int[] state);

        int[] getState();
    }
}
