/*
 * Builds a colour-picker dialog fluently: create(), then color() and presets() set the marked
 * colour and the swatch list, and show() lays the presets out in a four-column grid inside a
 * Material alert dialog. show() casts the activity to ColorPickerListener without checking, so an
 * activity that does not implement it raises ClassCastException. Both callbacks carry the fixed id
 * 0.
 */
package com.bralaria.painelled.colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import listeners.ColorPickerListener;

/**
 * Shows the preset colours as swatches, the current colour marked by a thick border. A tap hands
 * the colour to the activity's ColorPickerListener and closes the dialog; every close is reported.
 */
public class ColorPickerDialog {
    private static final int DIALOG_ID = 0;
    private int color;
    /**
     * Starts as an empty array, so show() without presets() gives an empty grid instead of
     * throwing; presets(null) would make the loop throw.
     */
    private int[] presets = new int[0];

    public static ColorPickerDialog create() {
        return new ColorPickerDialog();
    }

    public ColorPickerDialog color(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog presets(int[] presets) {
        this.presets = presets;
        return this;
    }

    public void show(Activity activity) {
        ColorPickerListener listener = (ColorPickerListener) activity;
        float density = activity.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        // Converts dp to pixels. For example, density 2 gives 32 px padding, 96 px swatches and 8
        // px margins.
        int pad = (int) (16 * density);
        grid.setPadding(pad, pad, pad, pad);
        // The dialog is created before the swatches so that each click listener can capture it and
        // dismiss it.
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity).setView(grid).create();
        for (int preset : presets) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(preset);
            // Exact int equality, alpha included. A colour that differs only in alpha marks no
            // swatch, and duplicate presets are all marked.
            boolean marked = preset == color;
            shape.setStroke((int) ((marked ? 4 : 1) * density), marked ? Color.DKGRAY : Color.LTGRAY);
            View swatch = new View(activity);
            swatch.setBackground(shape);
            swatch.setSelected(marked);
            swatch.setOnClickListener(v -> {
                listener.onColorSelected(DIALOG_ID, preset);
                dialog.dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) (48 * density);
            params.height = params.width;
            params.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
            grid.addView(swatch, params);
        }
        // dismiss() in a swatch's listener also triggers this, so a tap reports onColorSelected
        // and then onColorPickerDismissed.
        dialog.setOnDismissListener(d -> listener.onColorPickerDismissed(DIALOG_ID));
        dialog.show();
    }
}
