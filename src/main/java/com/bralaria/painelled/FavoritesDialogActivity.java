/*
 * Shows the stored Favorite records in reverse of the order listAll returns them, and offers three
 * actions. The user can delete a record after confirming, pick one to hand back to the caller, or
 * save the Favorite that arrived in the launching intent under "tmpFavorite". Every change to the
 * list goes through reloadFavorites, which builds the adapter on its first call and refreshes it
 * on later calls. The saved flag stops a second save of the incoming favorite during one visit:
 * only the success dialog's OK sets it, and opening a delete prompt clears it.
 */
package com.bralaria.painelled;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.attrs.FavoriteActionListener;
import app.attrs.FavoritesAdapter;

import com.bralaria.painelled.Entities.Favorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import databinding.FavoritesDialogBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FavoritesDialogActivity extends AppCompatActivity implements FavoriteActionListener {
    /**
     * Guards the Save button: false shows the save prompt, true shows the "already saved" message
     * instead.
     */
    boolean saved = false;
    private FavoritesDialogBinding binding;
    /**
     * The adapter is built over this list object, so later reloads refill it in place rather than
     * assigning a new list.
     */
    private List favorites = new ArrayList();
    private FavoritesAdapter adapter;


    /**
     * The first call needs binding to be set, because it attaches the new adapter to
     * binding.favoritesList.
     */
    private void reloadFavorites() {
        if(adapter == null){
            favorites = com.orm.SugarRecord.listAll(Favorite.class);
            // Reversal flips the query order, so a query result of A, B, C is shown as C, B, A.
            Collections.reverse(favorites);
            adapter = new FavoritesAdapter(this, this, favorites);
            binding.favoritesList.setAdapter(adapter);
        } else {
            List f = com.orm.SugarRecord.listAll(Favorite.class);
            Collections.reverse(f);
            // Clearing and refilling keeps the same list object the adapter was given;
            // notifyDataSetChanged then makes it redraw.
            favorites.clear();
            favorites.addAll(f);
            adapter.notifyDataSetChanged();
            // Jumps back to the top, where the first element of the reversed list appears.
            binding.favoritesList.scrollToPosition(0);
        }

        // Runs after either branch, so the empty view follows both the first load and every
        // refresh.
        if(favorites.isEmpty()){
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrimaryAction(Favorite favorite) {
        Dialog dialog = new MaterialAlertDialogBuilder(this).setTitle(R.string.delete_favorite_title)
                .setMessage(getString(R.string.delete_favorite_question)+" \""+favorite.getText()+"\"?")
                .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                    com.orm.SugarRecord.delete(favorite);
                    reloadFavorites();
                    dialog1.dismiss();
                })
                .setNegativeButton(getString(R.string.no), (dialog12, which) -> dialog12.dismiss())
                .create();
        // getWindow can return null, so the 0.7 dim is applied only when a window exists.
        Window window = dialog.getWindow();
        if(window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog.show();

        // Runs as soon as the prompt is shown, whatever the answer, so the next Save tap asks
        // again.
        saved = false;
    }

    @Override
    public void onCardClick(Favorite favorite) {
        // Returns the tapped record to the caller as "selectedFavorite" with RESULT_OK and closes
        // this screen.
        Intent i = new Intent();
        i.putExtra("selectedFavorite", favorite);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130771968, 2130771969);
        binding = FavoritesDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        saved = false;
        binding.favoritesList.setLayoutManager(new LinearLayoutManager(this));

        // The first branch confirms, saves and then confirms success; the second only reports that
        // the favorite is already saved.
        binding.btnSave.setOnClickListener(v -> {
            if(!saved) {
                Dialog dialog = new MaterialAlertDialogBuilder(this).setTitle(R.string.save_favorite_title)
                        .setMessage(R.string.save_favorite_question)
                        .setPositiveButton(R.string.yes, (dialog1, which) -> {
                            // When the intent has no "tmpFavorite", nothing is saved and no
                            // success dialog follows.
                            Favorite f = (Favorite) getIntent().getSerializableExtra("tmpFavorite");
                            if(f != null) {
                                f.save();
                                dialog1.dismiss();
                                Dialog d = new MaterialAlertDialogBuilder(this).setTitle(R.string.success)
                                        .setMessage(R.string.favorite_saved)
                                        .setPositiveButton("OK", (dialog2, which2) -> {
                                            // Only the success dialog's OK sets saved to true, and
                                            // the list is reloaded so the new record shows.
                                            saved = true;
                                            dialog2.dismiss();
                                            reloadFavorites();
                                        }).create();
                                d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                d.getWindow().setDimAmount(0.7f);
                                d.show();
                            }
                        })
                        .setNegativeButton(R.string.no, (dialog12, which) -> dialog12.dismiss())
                        .create();
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().setDimAmount(0.7f);
                dialog.show();
            } else {
                // The record is not saved again; the list is only refreshed.
                Dialog d = new MaterialAlertDialogBuilder(this).setMessage(R.string.favorite_already_saved)
                        .setPositiveButton("OK", (dialog2, which2) -> {
                            dialog2.dismiss();
                            reloadFavorites();
                        }).create();
                d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                d.getWindow().setDimAmount(0.7f);
                d.show();
            }
        });
        binding.btnClose.setOnClickListener(v -> finish());
        // Runs after the layout manager is set, so the first adapter is attached to a RecyclerView
        // that can lay out rows.
        reloadFavorites();
    }
}
