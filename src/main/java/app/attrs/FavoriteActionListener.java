/*
 * Receives a favorites row's primary-button and card taps.
 */
package app.attrs;

import com.bralaria.painelled.Entities.Favorite;

public interface FavoriteActionListener {
    void onPrimaryAction(Favorite favorite);
    void onCardClick(Favorite favorite);
}
