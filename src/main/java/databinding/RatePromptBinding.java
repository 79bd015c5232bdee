/*
 * Binds the rating prompt layout. inflate() inflates it without a parent, and the constructor
 * fetches its like and dislike buttons by id. The root must be a LinearLayout or the cast throws;
 * getRoot() returns it as dialog content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;

public final class RatePromptBinding {
    private final LinearLayout rootView;
    public final MaterialButton likeButton;
    public final MaterialButton dislikeButton;

    private RatePromptBinding(View root) {
        rootView = (LinearLayout) root;
        likeButton = root.findViewById(R.id.likeButton);
        dislikeButton = root.findViewById(R.id.dislikeButton);
    }

    public static RatePromptBinding inflate(LayoutInflater inflater) {
        return new RatePromptBinding(inflater.inflate(R.layout.rate_prompt, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
