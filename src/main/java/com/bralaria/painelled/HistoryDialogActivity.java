/*
 * Lists the stored History records in a ListView, in reverse of the order listAll returns them.
 * Picking a row is handled by HistoryAdapter. The clear button deletes every record after
 * confirmation. loadHistories is the only refresh path: it toggles the empty view, the list and
 * the clear button, and it caps the list height once there are more than five rows.
 */
package com.bralaria.painelled;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bralaria.painelled.Entities.History;

import java.util.Collections;
import java.util.List;

import databinding.HistoryDialogBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class HistoryDialogActivity extends AppCompatActivity {
    private HistoryDialogBinding binding;
    private ArrayAdapter adapter;
    private List histories;


    private void loadHistories(){
        // Each call assigns a new list, so after the first call the adapter's own contents are
        // replaced with clear and addAll.
        histories = com.orm.SugarRecord.listAll(History.class);
        Collections.reverse(histories);
        // With no records, both the list and the clear button are hidden, and only the empty view
        // is shown.
        if(histories.isEmpty()){
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.historyList.setVisibility(View.GONE);
            binding.btnClear.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.historyList.setVisibility(View.VISIBLE);
            binding.btnClear.setVisibility(View.VISIBLE);
        }
        if(adapter == null){
            adapter = new HistoryAdapter(this, this, R.layout.item_history, R.id.btnHistory, histories);
            binding.historyList.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addAll(histories);
            adapter.notifyDataSetChanged();
        }

        // Limit the list height to five and a half rows
        if (adapter.getCount() > 5) {
            // Inflates and measures the first row with unspecified size limits, because its real
            // height is not known before layout.
            View listItem = adapter.getView(0,null,binding.historyList);
            listItem.measure(0, 0);
            // For example, a row that measures 120 px gives a list height of 660 px.
            int heightOfItem = (int) (listItem.getMeasuredHeight() * 5.5);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightOfItem);
            // When five or fewer rows remain, layout params set by an earlier call are left as
            // they were.
            binding.historyList.setLayoutParams(params2);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130771968, 2130771969);
        binding = HistoryDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnClear.setOnClickListener(v -> {
            Dialog dialog = new MaterialAlertDialogBuilder(this).setTitle(R.string.clear_history_title)
                    .setMessage(R.string.clear_history_question)
                    .setPositiveButton(R.string.yes, (dialog1, which) -> {
                        // Removes every History row from the database; the reload that follows
                        // shows the empty view.
                        com.orm.SugarRecord.deleteAll(History.class);
                        dialog1.dismiss();
                        loadHistories();
                    })
                    .setNegativeButton(R.string.no, (dialog12, which) -> dialog12.dismiss())
                    .create();
            Window window = dialog.getWindow();
            if(window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.7f);
            }
            dialog.show();
        });
        binding.btnClose.setOnClickListener(v -> finish());
        loadHistories();
    }
}
