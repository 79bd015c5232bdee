/*
 * Binds History records to rows that each hold one button labeled with the record's text. Tapping
 * a button returns that record to the owning HistoryDialogActivity as "selectedHistory" with
 * RESULT_OK and finishes that activity.
 */
package com.bralaria.painelled;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.bralaria.painelled.Entities.History;

import java.util.List;

@SuppressWarnings({"unused", "rawtypes"})
class HistoryAdapter extends ArrayAdapter {

    // The activity that receives the result and is finished on a tap.
    final HistoryDialogActivity activity;

    @SuppressWarnings("unchecked")
    HistoryAdapter(HistoryDialogActivity activity, Context context, int resource, int btnHistory, List histories) {
        // The base class is given the button's id as its text view id, but getView below sets the
        // label itself.
        super(context, resource, btnHistory, histories);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflates a new row only when there is no recycled view to reuse.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history, parent, false);
        }
        MaterialButton button =  convertView.findViewById(R.id.btnHistory);

        History history = (History) getItem(position);
        button.setText(history.getText());

        // The listener is set again on every bind, so a recycled row returns the item at its
        // current position and not the old one.
        button.setOnClickListener(v -> {
            Intent i = new Intent();
            i.putExtra("selectedHistory", history);
            activity.setResult(HistoryDialogActivity.RESULT_OK, i);
            activity.finish();
        });

        return convertView;
    }
}
