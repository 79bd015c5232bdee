/*
 * Shows a list of Favorite entries in a RecyclerView, one list_favoritos row per entry.
 * onCreateViewHolder inflates a row and wraps it in a FavoriteViewHolder that looks up its child
 * views once; onBindViewHolder fills those views from the Favorite at that position and routes
 * button and card taps to the FavoriteActionListener. The list is kept by reference, so
 * getItemCount reads whatever the passed list holds at that moment.
 */
package app.attrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.bralaria.painelled.Entities.Favorite;
import com.bralaria.painelled.MainActivity;
import com.bralaria.painelled.R;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    private List favorites;
    private FavoriteActionListener listener;
    private Context context;

    public FavoritesAdapter(Context context, FavoriteActionListener listener, List favorites) {
        this.favorites = favorites;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById on each rebind.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView speedView;
        public TextView sizeView;
        ImageView directionIcon;
        public TextView blinkSpeedView;
        public View colorView;
        public View colorView2;
        public View colorView3;
        public View colorView4;
        public MaterialButton primaryButton;
        public MaterialCardView cardView;
        public TextView timestampView;
        public TextView blinkTextLabel;
        public TextView blinkBgLabel;

        public FavoriteViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.marqueeTextView);
            speedView = view.findViewById(R.id.speedTextView);
            sizeView = view.findViewById(R.id.sizeTextView);
            directionIcon = view.findViewById(R.id.directionIcon);
            blinkSpeedView = view.findViewById(R.id.blinkSpeedTextView);
            colorView = view.findViewById(R.id.color_box);
            colorView2 = view.findViewById(R.id.color2_box);
            colorView3 = view.findViewById(R.id.color3_box);
            colorView4 = view.findViewById(R.id.color4_box);
            primaryButton = view.findViewById(R.id.primaryButton);
            // itemView is the same view passed to super, so these lookups search the same row as
            // the ones above.
            cardView = itemView.findViewById(R.id.materialCardView);
            timestampView = itemView.findViewById(R.id.timestampView);
            blinkTextLabel = itemView.findViewById(R.id.blinkSpeedLabel);
            blinkBgLabel = itemView.findViewById(R.id.blinkSpeedLabel2);
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to FavoriteViewHolder holds.
        bindFavorite((FavoriteViewHolder) holder, position);
    }

    public void bindFavorite(FavoriteViewHolder holder, int position) {
        // The raw List forces a cast; each element must be a Favorite or this throws
        // ClassCastException.
        final Favorite favorite = (Favorite) favorites.get(position);
        holder.titleView.setText(favorite.getText());
        // A direction of 0 hides the speed line; any nonzero direction shows it.
        if (favorite.getDirection() != 0) {
            holder.speedView.setVisibility(View.VISIBLE);
            holder.speedView.setText(context.getString(R.string.speedinfo) + ": " + favorite.getSpeed());
        } else {
            holder.speedView.setVisibility(View.GONE);
        }
        holder.sizeView.setText(context.getString(R.string.textasize) + ": " + favorite.getSize() + "%");
        // -1 picks the left arrow, 1 the right arrow, and any other value, including 0, the double
        // left arrow.
        if (favorite.getDirection() == -1) {
            holder.directionIcon.setImageResource(R.drawable.baseline_keyboard_arrow_left_24);
        } else if (favorite.getDirection() == 1) {
            holder.directionIcon.setImageResource(R.drawable.baseline_keyboard_arrow_right_24);
        } else {
            holder.directionIcon.setImageResource(R.drawable.baseline_keyboard_double_arrow_left_24);
        }
        // Each optional row is explicitly set to VISIBLE or GONE because recycled holders keep the
        // visibility left by their previous item.
        if (favorite.blinks()) {
            holder.blinkSpeedView.setVisibility(View.VISIBLE);
            holder.blinkSpeedView.setText(context.getString(R.string.blinkspeedinfo) + ": " + favorite.getBlinkSpeed());
        } else {
            holder.blinkSpeedView.setVisibility(View.GONE);
        }
        // The first two color swatches are always filled; the third and fourth, with their labels,
        // appear only when text or background blinking is on.
        MainActivity.setGradientColor(holder.colorView, favorite.getColor());
        MainActivity.setGradientColor(holder.colorView2, favorite.getColor2());
        if (favorite.isBlinkText()) {
            holder.colorView3.setVisibility(View.VISIBLE);
            holder.blinkTextLabel.setVisibility(View.VISIBLE);
            MainActivity.setGradientColor(holder.colorView3, favorite.getColor3());
        } else {
            holder.colorView3.setVisibility(View.GONE);
            holder.blinkTextLabel.setVisibility(View.GONE);
        }
        if (favorite.isBlinkBackground()) {
            holder.colorView4.setVisibility(View.VISIBLE);
            holder.blinkBgLabel.setVisibility(View.VISIBLE);
            MainActivity.setGradientColor(holder.colorView4, favorite.getColor4());
        } else {
            holder.colorView4.setVisibility(View.GONE);
            holder.blinkBgLabel.setVisibility(View.GONE);
        }
        holder.timestampView.setText(favorite.getTimestampBasedOnLocale());
        // Listeners are replaced on every bind so a recycled row reports the Favorite it now
        // shows, not an earlier one.
        holder.primaryButton.setOnClickListener(view -> listener.onPrimaryAction(favorite));
        holder.cardView.setOnClickListener(view -> listener.onCardClick(favorite));
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_favoritos, parent, false);
        return new FavoritesAdapter.FavoriteViewHolder(view);
    }
}
