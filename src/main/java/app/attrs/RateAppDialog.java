/*
 * Builds a three-dialog rating flow once at construction: a prompt, a like dialog with only a
 * close button, and a dislike dialog that also has a rate button opening the store listing.
 * Choosing either answer in the prompt dismisses it, shows the matching dialog and records a rated
 * flag in the "rated" preferences file, which isRated reads back.
 */
package app.attrs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import databinding.DislikeDialogBinding;
import databinding.LikeDialogBinding;
import databinding.RatePromptBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class RateAppDialog {

    private final Context context;
    private final AlertDialog promptDialog;
    private final AlertDialog likeDialog;
    private final AlertDialog dislikeDialog;

    public RateAppDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        LikeDialogBinding likeBinding = LikeDialogBinding.inflate(inflater);
        // The like and prompt dialogs can be dismissed with back or an outside tap; dismissing the
        // prompt that way does not call markRated.
        likeDialog = buildDialog(likeBinding.getRoot(), true);
        likeBinding.closeButton.setOnClickListener(v -> likeDialog.dismiss());

        DislikeDialogBinding dislikeBinding = DislikeDialogBinding.inflate(inflater);
        // The dislike dialog is not cancelable, so it can only be left through its close or rate
        // button.
        dislikeDialog = buildDialog(dislikeBinding.getRoot(), false);
        dislikeBinding.closeButton.setOnClickListener(v -> dislikeDialog.dismiss());
        dislikeBinding.rateButton.setOnClickListener(v -> {
            dislikeDialog.dismiss();
            openStoreListing();
        });

        RatePromptBinding promptBinding = RatePromptBinding.inflate(inflater);
        promptDialog = buildDialog(promptBinding.getRoot(), true);
        promptBinding.likeButton.setOnClickListener(v -> {
            promptDialog.dismiss();
            likeDialog.show();
            // The flag is written on both the like and dislike paths, so either answer makes
            // isRated return true afterwards.
            markRated();
        });
        promptBinding.dislikeButton.setOnClickListener(v -> {
            promptDialog.dismiss();
            dislikeDialog.show();
            markRated();
        });
    }

    private AlertDialog buildDialog(View root, boolean cancelable) {
        return new MaterialAlertDialogBuilder(context)
                .setView(root)
                .setCancelable(cancelable)
                .create();
    }

    // Opens the store app, falling back to the web listing when no store app is installed
    private void openStoreListing() {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets startActivity work when context is not an Activity; without it such a
        // context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // If this web intent also has no handler, ActivityNotFoundException propagates out of
            // the click handler.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void markRated() {
        // The file name and key must match those in isRated().
        SharedPreferences prefs = context.getSharedPreferences("rated", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("rated", true);
        edit.apply();
    }

    public boolean isRated() {
        return context.getSharedPreferences("rated", Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    public void showPrompt() {
        promptDialog.show();
    }
}
