/*
 * Binds the dislike dialog layout. inflate() inflates it unattached, and the constructor fetches
 * its close and rate buttons by id. The root must be a LinearLayout or the cast throws; getRoot()
 * returns it for use as the dialog's content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;

public final class DislikeDialogBinding {
    private final LinearLayout rootView;
    public final MaterialButton closeButton;
    public final MaterialButton rateButton;

    private DislikeDialogBinding(View root) {
        rootView = (LinearLayout) root;
        closeButton = root.findViewById(R.id.closeButton);
        rateButton = root.findViewById(R.id.rateButton);
    }

    public static DislikeDialogBinding inflate(LayoutInflater inflater) {
        return new DislikeDialogBinding(inflater.inflate(R.layout.dislike_dialog, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
