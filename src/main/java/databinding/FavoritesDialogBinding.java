/*
 * Binds the favourites dialog layout. inflate() inflates it without a parent, and the constructor
 * fetches the list, its empty-state text and the save and close buttons by id. The root must be a
 * LinearLayout or the cast throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;

public final class FavoritesDialogBinding {
    private final LinearLayout rootView;
    /**
     * A RecyclerView, unlike the history dialog's ListView, so it needs a RecyclerView adapter.
     */
    public final RecyclerView favoritesList;
    public final TextView emptyView;
    public final MaterialButton btnSave;
    public final MaterialButton btnClose;

    private FavoritesDialogBinding(View root) {
        rootView = (LinearLayout) root;
        favoritesList = root.findViewById(R.id.favoritesList);
        emptyView = root.findViewById(R.id.emptyView);
        btnSave = root.findViewById(R.id.btnSave);
        btnClose = root.findViewById(R.id.btnClose);
    }

    public static FavoritesDialogBinding inflate(LayoutInflater inflater) {
        return new FavoritesDialogBinding(inflater.inflate(R.layout.favorites_dialog, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
