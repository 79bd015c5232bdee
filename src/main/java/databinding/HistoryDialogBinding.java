/*
 * Binds the history dialog layout. inflate() inflates it without a parent, and the constructor
 * fetches the list, the empty-state text and the clear and close buttons by id. A root that is not
 * a LinearLayout makes the cast throw ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;

public final class HistoryDialogBinding {
    private final LinearLayout rootView;
    /**
     * A ListView, so a plain list adapter fills it.
     */
    public final ListView historyList;
    public final TextView emptyView;
    public final MaterialButton btnClear;
    public final MaterialButton btnClose;

    private HistoryDialogBinding(View root) {
        rootView = (LinearLayout) root;
        historyList = root.findViewById(R.id.historyList);
        emptyView = root.findViewById(R.id.emptyView);
        btnClear = root.findViewById(R.id.btnClear);
        btnClose = root.findViewById(R.id.btnClose);
    }

    public static HistoryDialogBinding inflate(LayoutInflater inflater) {
        return new HistoryDialogBinding(inflater.inflate(R.layout.history_dialog, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
