/*
 * Binds the thank-you dialog layout, which holds only a close button. inflate() inflates it
 * unattached, and the root must be a LinearLayout or the cast throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;

public final class LikeDialogBinding {
    private final LinearLayout rootView;
    public final MaterialButton closeButton;

    private LikeDialogBinding(View root) {
        rootView = (LinearLayout) root;
        closeButton = root.findViewById(R.id.closeButton);
    }

    public static LikeDialogBinding inflate(LayoutInflater inflater) {
        return new LikeDialogBinding(inflater.inflate(R.layout.like_dialog, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
