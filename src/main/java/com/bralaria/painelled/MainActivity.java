/*
 * The main screen of an LED text panel app: the user edits the text, four colours, scroll speed
 * and direction, text size and blinking, and sees the result in a preview. All settings live in
 * plain fields of the activity; the setup methods and listeners change them, and updatePreview
 * copies them into the views. At first layout the fields are reset and then overlaid with the
 * newest History record. A History record is stored again on stop and after each text edit, and
 * the Favorite and History picker activities can replace the whole set. A static panel exports as
 * a PNG of the preview and a moving one as a GIF recorded frame by frame, and both are shared
 * through a FileProvider Uri. A self-reposting Runnable on handler drives blinking from onCreate
 * until onDestroy.
 */
package com.bralaria.painelled;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.bundled.BundledEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.bralaria.painelled.Entities.Favorite;
import com.bralaria.painelled.Entities.History;
import com.bralaria.painelled.colorpicker.ColorPickerDialog;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.attrs.AppPreferences;
import app.attrs.BlinkSpeedSliderListener;
import app.attrs.RateAppDialog;
import app.attrs.SizeSliderListener;
import app.attrs.SpeedSliderListener;
import databinding.ActivityMainBinding;
import listeners.ColorPickerListener;

/**
 * Implements ColorPickerListener so that each colour dialog opened by the four colour buttons
 * returns its result to onColorSelected.
 */
public class MainActivity extends AppCompatActivity implements ColorPickerListener {


    /**
     * View binding inflated in onCreate. Every setup method and updatePreview reach their views
     * through it, so none of them may run before onCreate assigns it.
     */
    ActivityMainBinding binding;

    /**
     * Banner view looked up in onCreate and loaded once with a default AdRequest.
     */
    private AdView adView;


    /**
     * Preference store that holds the session counter, the legacy list of saved texts and the flag
     * that marks that list as already imported.
     */
    AppPreferences prefs;

    /**
     * Offered at startup from the second session on, and again after returning from full screen or
     * from the GIF share chooser, each time only while isRated() is false.
     */
    RateAppDialog rateAppDialog;

    /**
     * A new encoder is built for each GIF export in initGifEncoder. GifFrameTask writes frames to
     * it, and it is closed either when the recording time runs out or in cancelGifExport.
     */
    GifEncoder gifEncoder;
    /**
     * Created in onCreate before startBlinking, because blinkRunnable reposts itself through it.
     * GIF recording uses a separate Handler of its own.
     */
    private Handler handler;
    // Variáveis para blink
    boolean blinkOn = false;
    boolean isExporting = false;



    /**
     * colorTarget selects which colour the next picker result replaces: 1 text, 2 background, 3
     * blink text, 4 blink background. speed goes to the LED view as a percentage, blinkSpeed is a
     * level from 1 to 5 read by blinkIntervalFor, and size is the percentage of the fitted font
     * size.
     */
    int textColor,colorTarget,backgroundColor,speed,blinkTextColor,blinkBackgroundColor,blinkSpeed,size;
    /**
     * blinkText and blinkBackground follow the two blink switches. isRecording is read by
     * GifFrameTask before every frame and cleared by cancelGifExport.
     */
    boolean blinkText,blinkBackground, isRecording ;
    /**
     * The buttons set -1, 0 or 1, where 0 is static and the other two scroll with or without
     * invert. The starting -2 lies below that range, so saveHistory stores nothing until
     * resetDefaults or a restore has set a real direction.
     */
    int direction=-2;
    String text;





    /**
     * Closing the picker without a choice leaves every colour as it was.
     */
    @Override
    public void onColorPickerDismissed(int dialogId) {
    }


    /**
     * Path of the most recent export. initGifEncoder and saveBitmapAsPng both overwrite it, and
     * shareGif and sharePng read it, so a share always acts on the latest file.
     */
    private String outputPath;

    /**
     * Text is edited in a dialog rather than in place. Confirming writes text, refreshes the whole
     * preview and stores a History record. Cancelling only closes the dialog, so text keeps its
     * old value.
     */
    void setupTextEditButton() {
        binding.textField.setOnClickListener(v -> {
            View dialogView = getLayoutInflater().inflate(R.layout.edit_text_dialog, null);


            EditText  editText = dialogView.findViewById(R.id.editText);

            editText.setText(binding.textField.getText());
            // Places the cursor after the existing text so the user can keep typing at the end.
            editText.setSelection(editText.getText().length());
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            MaterialButton btnConfirm = dialogView.findViewById(R.id.btnConfirmar);
            MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancelar);

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setView(dialogView);
            AlertDialog alertDialog  = builder.create();

            btnCancel.setOnClickListener(v2 -> {
                alertDialog.dismiss();
            });

            btnConfirm.setOnClickListener(v2 -> {

                    // text must be assigned before updatePreview(true), which copies it into both
                    // the field and the LED view, and before saveHistory, which stores it.
                    text = editText.getText().toString();
                    updatePreview(true);
                    saveHistory();
                    alertDialog.dismiss();

            });

            alertDialog.show();
        });
    }

    void setupSizeSlider() {
        binding.sizeSlider.addOnChangeListener(new SizeSliderListener(this));
    }

    /**
     * Takes the activity as an argument because it is static. The float slider value is truncated,
     * so 73.6 becomes a size of 73.
     */
    public static void onSizeSliderChanged(MainActivity activity, Slider slider, float value, boolean fromUser) {
        activity.applySize((int) value);
    }
    /**
     * Updates the percentage label, refits the text to the preview at the new percentage and then
     * runs a full refresh from the fit callback.
     */
    private void applySize(int progress) {
        size = progress ;
        binding.sizeText.setText(size + "%");
        System.out.println(size);
        fitTextToParent(binding.ledText, size,()->{updatePreview(true);} );

    }

    /**
     * Searches for the pixel size whose measured height, at the parent's exact width and with
     * unlimited height, reaches the target height. From the current size it steps down 1 px while
     * the text is too tall (stopping at 1 px), or up 1 px while it is shorter (stopping at 2000
     * px). The result is then scaled by minSizePercentage. For example, with height 300 and a
     * start of 40 px the size grows until the text reaches 300 px, say at 240 px, and a 50%
     * setting then applies 120 px.
     */
    private static void fitTextToHeight(TextView textView, float reference, int height, float minSizePercentage, Callback then) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reference);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(((View) textView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        int textHeight = textView.getMeasuredHeight();

        // When the parent has no height yet (0), this branch runs and shrinks the text all the way
        // to 1 px.
        if (textHeight > height) {
            while (textHeight > height && reference > 1f) {
                reference -= 1f;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reference);
                textView.measure(
                        View.MeasureSpec.makeMeasureSpec(((View) textView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                textHeight = textView.getMeasuredHeight();
            }
        } else {

            // The loop stops at the first size whose height reaches or passes the target, so the
            // text can end up one step taller than the parent. The 2000 px cap ends the loop for
            // text that never gets that tall.
            while (textHeight < height && reference < 2000f) {
                reference += 1f;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reference);
                textView.measure(
                        View.MeasureSpec.makeMeasureSpec(((View) textView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                textHeight = textView.getMeasuredHeight();
            }
        }

        // A percentage above 100 makes the text taller than the fitted size; the margins below
        // handle that overflow.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reference * minSizePercentage);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(((View) textView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        textHeight = textView.getMeasuredHeight();
        // Negative margins of half the overflow on top and bottom keep oversized text centred. For
        // example, text 360 px tall in a 300 px parent gets margins of -30 each.
        if (textHeight > height) {
            int margem = -(textHeight - height) / 2;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            params.topMargin = margem;
            params.bottomMargin = margem;
            textView.setLayoutParams(params);


        } else {
            // Text that fits again drops the margins that a taller size set.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;
            textView.setLayoutParams(params);
        }
        // The callback is optional and runs only after the size and margins are applied.
        if(then != null)
        then.run();
    }

    /**
     * Posts the work to the parent's queue so it runs after this call returns and reads the parent
     * height at that moment. The search starts from the text's current pixel size, so each call
     * refits from wherever the last fit left the text. A percentage of 100 gives a factor of 1.0.
     */
    public static void fitTextToParent(TextView textView, int percentage, Callback then) {
        // Obter o layout pai
        View parentLayout = (View) textView.getParent();

        // Converter percentual para decimal (ex: 50% -> 0.5)
        final float minSizePercentage = percentage / 100f;

        // Executar depois que o layout pai for medido
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Obter a altura disponível do layout pai
                int height = parentLayout.getHeight();
                // Ajustar o tamanho da fonte com base na altura
                float reference = textView.getTextSize();
                fitTextToHeight(textView, reference, height, minSizePercentage, then);
            }
        });
    }

    /**
     * Clearing isRecording makes the next GifFrameTask run return without reposting itself. The
     * encoder is then closed, and the preview that the export hid is shown again.
     */
    private void cancelGifExport() {
        isRecording = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (gifEncoder != null) {
            gifEncoder.close();
        }
        binding.previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Recolours only a GradientDrawable background, as on the colour buttons. A view with any
     * other kind of background is left unchanged.
     */
    public static void setGradientColor(View view, int newColor) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(newColor);
        }
    }

    /**
     * Shares the last GIF with an ACTION_SEND chooser that carries a content Uri and a text extra.
     * If the file does not exist, for example because encoder setup failed, nothing is shown.
     * Request code 4 brings the user back to the rating prompt in onActivityResult.
     */
    final void shareGif() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(outputPath);

        if (file.exists()) {
            intent.setType("image/gif");
            // The authority is the app package name plus a fixed suffix.
            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with that
            // authority covers the cache directory.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.bralaria.painelled.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM,uri);

            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.ledpanel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, getString(R.string.share_via));

            // Grants read and write access on the Uri to every package returned when the chooser
            // intent is resolved.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(chooser, 4);
        }

    }

    /**
     * Works like shareGif for the PNG, but uses startActivity, so returning from this share does
     * not trigger the rating prompt.
     */
    private void sharePng() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(outputPath);

        if (file.exists()) {
            intent.setType("image/png");
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.bralaria.painelled.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.ledpanel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, getString(R.string.share_via));

            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(chooser);
        }
    }
    /**
     * Each tick paints the blink or normal colour on each enabled target, flips the phase and
     * reposts itself. The repost sits in finally, so the loop keeps running after an exception and
     * also while both blink modes are off. It stops only when stopBlinking removes it. The delay
     * is read from blinkSpeed on every tick, so a speed change takes effect from the next tick.
     */
    final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (blinkText) {
                    if (blinkOn) {
                        binding.ledText.setTextColor(blinkTextColor);
                    } else {
                        binding.ledText.setTextColor(textColor);
                    }
                }
                if (blinkBackground) {
                    if (blinkOn) {
                        binding.ledText.setBackgroundColor(blinkBackgroundColor);
                    } else {
                        binding.ledText.setBackgroundColor(backgroundColor);
                    }
                }
                blinkOn = !blinkOn;
            } finally {
                // Agendar o próximo blink baseado na velocidade atual
                handler.postDelayed(this, blinkIntervalFor(blinkSpeed));
            }
        }
    };

    /**
     * Maps levels 1 to 5 to 900, 700, 500, 300 and 100 ms. Any other value, including 0, gives 500
     * ms. For example, level 4 gives 300 ms between colour swaps.
     */
    public static int blinkIntervalFor(int progress) {
        if (progress == 1) {
            return 900; // muito devagar (0.9 segundo)
        } else if (progress == 2) {
            return 700; // devagar (0.7 segundo)
        } else if (progress == 3) {
            return 500; // meio termo (0.5 segundo)
        } else if (progress == 4) {
            return 300; // rápido (0.3 segundo)
        } else if (progress == 5) {
            return 100; // muito rápido (0.1 segundo)
        }
        return 500; // meio termo (0.5 segundo)
    }

    /**
     * Only stores the level and updates its label; blinkRunnable picks up the new level on its
     * next repost.
     */
    private void setBlinkSpeed(int progress) {

        blinkSpeed = progress;
        binding.blinkSpeedText.setText(""+progress);

    }

    // Função para iniciar o blink
    void startBlinking() {
        // Iniciar o efeito de blink
        blinkRunnable.run();
    }

    /**
     * Removes pending ticks so that the handler stops reposting for an activity that is being
     * destroyed.
     */
    void stopBlinking() {
        handler.removeCallbacks(blinkRunnable);
    }

    /**
     * colorTarget, set by the button that opened the picker, decides which colour the result
     * replaces; any other value ignores the result. The partial refresh updates colours and
     * swatches without refitting text or restarting the scroll.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if(colorTarget==1) {
            textColor = color;
            updatePreview(false);
        } else if(colorTarget==2) {
            backgroundColor = color;
            updatePreview(false);
        } else if(colorTarget==3) {
            blinkTextColor = color;
            updatePreview(false);
        } else if(colorTarget==4) {
            blinkBackgroundColor = color;
            updatePreview(false);
        }
    }

    /**
     * Copies the fields into the views. With all false it updates the colours, the swatches, the
     * switches and the blink speed. With all true it also updates the text, both sliders, the size
     * fit, the direction buttons and the scroll mode.
     */
    void updatePreview(boolean all){
        binding.previewLayout.setVisibility(View.VISIBLE);

        setGradientColor(binding.textColorButton, textColor);
        binding.ledText.setTextColor(textColor);
        setGradientColor(binding.backgroundColorButton, backgroundColor);
        binding.ledText.setBackgroundColor(backgroundColor);
        setGradientColor(binding.blinkTextColorButton, blinkTextColor);
        setGradientColor(binding.blinkBackgroundColorButton, blinkBackgroundColor);
        // A switch calls its listener only when its checked state changes, so the background
        // switch listener's own call to updatePreview(false) does not loop back here.
        binding.blinkTextSwitch.setChecked(blinkText);
        binding.blinkBackgroundSwitch.setChecked(blinkBackground);
        // The blink speed slider is synced only while some blink mode is on.
        if(blinkText|| blinkBackground) {
            binding.blinkSpeedSlider.setValue(blinkSpeed);
            setBlinkSpeed(blinkSpeed);

        }
        if(all) {

            binding.textField.setText(text);
            binding.ledText.setText(text);

            // If setting the speed slider fires its listener, applySpeed turns a static 0 into -1
            // and runs another refresh. Restoring the saved copy keeps the chosen direction for
            // the branch below.
            int direction = this.direction;

            binding.speedSlider.setValue(speed);
            this.direction = direction;
            binding.sizeSlider.setValue(size);
            fitTextToParent(binding.ledText, size,()->{});

            // All three direction buttons are reset to the plain tint, and then only the active
            // one is tinted with the menu colour.
            binding.directionLeftButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.container_button)));
            binding.directionStaticButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.container_button)));
            binding.directionRightButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.container_button)));

            // -1 scrolls without invert and 1 with invert, both at the current speed percentage.
            // Any other value, 0 or the initial -2, restarts the scroll and then calls
            // updateAlignment, and highlights the static button.
            if(direction==-1){
                binding.ledText.setInvert(false);
                binding.ledText.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);

                // Configura a velocidade
                binding.ledText.setSpeedPercent(speed);

                // Inicia a animação
                binding.ledText.restartScroll();
                binding.directionLeftButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.menu)));
            } else if(direction==1){
                binding.ledText.setInvert(true);
                binding.ledText.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);

                binding.ledText.setSpeedPercent(speed);

                binding.ledText.restartScroll();
                binding.directionRightButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.menu)));
            } else {
                binding.ledText.restartScroll();

                binding.ledText.updateAlignment();

                binding.directionStaticButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.menu)));
            }

        }
    }
    /**
     * The no-argument Handler binds to the looper of the calling thread, here the UI thread. The
     * encoder is sized to the layout's current dimensions before the first frame task is posted,
     * so the task always finds an encoder.
     */
    private void startGifRecording(FrameLayout viewToRecord, int recordDuration, int frameDuration) {
        isRecording = true;
        Handler handler = new Handler();
        final long startTime = System.currentTimeMillis();
        GifFrameTask frameTask = new GifFrameTask(this,startTime, recordDuration, handler, viewToRecord, frameDuration);

        // Inicializa o gifEncoder
        initGifEncoder(viewToRecord.getWidth(), viewToRecord.getHeight());
        handler.post(frameTask);
    }
    /**
     * The dialog cannot be cancelled from outside, so it closes only through its cancel button or
     * when GifFrameTask finishes. It stores the indicator and label in the fields that
     * GifFrameTask updates.
     */
    private void showProgressDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        progressIndicator = dialogView.findViewById(R.id.progressIndicator);
        progressText = dialogView.findViewById(R.id.progressText);
        Button cancelButton =  dialogView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(v -> cancelGifExport());

        builder.setView(dialogView);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }
    /**
     * Writes to a cache file with a timestamped name. A FileNotFoundException is only printed,
     * which leaves outputPath naming a file that may not exist; shareGif then finds no file and
     * shows nothing.
     */
    private void initGifEncoder(int width, int height) {

       outputPath = getApplicationContext().getCacheDir().getAbsolutePath() + "/ledscroller_"+System.currentTimeMillis() + ".gif";

        gifEncoder = new GifEncoder();
        try {
            gifEncoder.init(width, height, outputPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * colorTarget must be set before the dialog opens so that onColorSelected sends the chosen
     * colour to backgroundColor.
     */
    void setupBackgroundColorButton() {

        binding.backgroundColorButton.setOnClickListener(v -> {
            colorTarget = 2;
            ColorPickerDialog
                    .create()
                    .color(backgroundColor)
                    .presets(getResources().getIntArray(R.array.default_presets))
                    .show(this);
        });
    }

    /**
     * Request codes match the launches in this class: 123 for history, 456 for favorites, 2 for
     * full screen and 4 for the GIF share chooser. The preview is made visible again whatever the
     * result. A missing selected entry in the extras leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        binding.previewLayout.setVisibility(View.VISIBLE);
        switch (requestCode) {
            case 123:
                if(resultCode == RESULT_OK)
                {
                    History history  = (History) data.getSerializableExtra("selectedHistory");
                    if (history != null)
                        loadHistory(history);
                }

                break;
            case 456:

                if (resultCode == RESULT_OK) {
                    Favorite fav = (Favorite) data.getSerializableExtra("selectedFavorite");
                    if (fav != null)
                        loadFavorite(fav);
                }

                break;
            case 2:
                if(!rateAppDialog.isRated())
                    rateAppDialog.showPrompt();

                break;
            case 4:
                if(!rateAppDialog.isRated())
                    rateAppDialog.showPrompt();

                break;
        }
    }


    /**
     * When the drawer is open, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isOpen()) {
            binding.drawerLayout.close();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * One-time import of the old saved-text list into History. Only the last ten strings are
     * taken, each as a scrolling (-1) entry. The flag stops later sessions from importing them
     * again. For example, with 25 strings, indexes 15 to 24 are imported.
     */
    private void importSavedTexts() {
        List<String> savedTexts = prefs.getStringList("savedTexts");

        // Verifica se não está vazia e se ainda não foi convertida
        if (!savedTexts.isEmpty() && !prefs.getBoolean("converted")) {
            int start = Math.max(0, savedTexts.size() - 10);
            // Copying the subList gives an independent list instead of a view that stays tied to
            // savedTexts.
            List<String> latest10 = new ArrayList<>(savedTexts.subList(start, savedTexts.size()));
            for (String oldText : latest10) {
                History entry = new History();
                entry.setText(oldText);
                entry.setDirection(-1);
                entry.addNewHistory();
            }

            prefs.setBoolean("converted", true);

        }

    }

    void setupSpeedSlider() {
        // Listener de alteração
        binding.speedSlider.addOnChangeListener(new SpeedSliderListener(this));
    }

    /**
     * Truncates the float slider value, for example 42.9 to 42, before applying it.
     */
    public static void onSpeedSliderChanged(MainActivity activity, Slider slider, float value, boolean fromUser) {
        activity.applySpeed((int) value);
    }
    /**
     * Choosing a speed while the panel is static switches it to leftward scrolling (-1), because a
     * static panel has no speed. The full refresh then applies both changes.
     */
    private void applySpeed(int progress) {
        binding.speedText.setText(String.valueOf(progress));
        speed = progress;
        if(direction == 0)
            direction = -1;
        updatePreview(true);

    }

    // Converter DP para PX
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /* ──────────────────────────────────────────────────────────── *
     * Método para construir um Favorite a partir do estado atual
     * ──────────────────────────────────────────────────────────── */
    private Favorite createFavorite() {
        // The blink flags are read from the switches, which their listeners keep equal to the
        // fields. The timestamp is taken at creation time.
        Favorite fav = new Favorite();
        fav.setColor(textColor);
        fav.setColor2(backgroundColor);
        fav.setColor3(blinkTextColor);
        fav.setColor4(blinkBackgroundColor);
        fav.setText(text);
        fav.setSpeed(speed);
        fav.setSize(size);
        fav.setDirection(direction);
        fav.setBlinkSpeed(blinkSpeed);
        fav.setBlinkText(binding.blinkTextSwitch.isChecked());
        fav.setBlinkBackground(binding.blinkBackgroundSwitch.isChecked());
        fav.setTimestamp(System.currentTimeMillis());
        return fav;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The binding must exist before any setup method runs, SugarContext
        // must be initialised before importSavedTexts writes History records, and handler must be
        // created before startBlinking.
        super.onCreate(savedInstanceState);

        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SugarContext.init(this);

        prefs = new AppPreferences(this);
        // The counter goes up on every onCreate, including recreations. From the second session
        // on, the rating prompt at the end of this method can appear.
        prefs.setInt("sessions", prefs.getInt("sessions")+1);
        importSavedTexts();
        rateAppDialog = new RateAppDialog(this);
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        binding.menuButton.setOnClickListener(v -> binding.drawerLayout.openDrawer(GravityCompat.START));

        // Each known drawer item performs its action and closes the drawer. An unknown item
        // returns false, so it is not marked as selected.
        binding.navigationView.setNavigationItemSelectedListener(item-> {
            if (item.getItemId() == R.id.nav_rate){
                rateAppDialog.showPrompt();
                if (binding.drawerLayout.isOpen()) {
                    binding.drawerLayout.close();
                }
            }  else if (item.getItemId() == R.id.nav_apps) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
                startActivity(browserIntent);
                if (binding.drawerLayout.isOpen()) {
                    binding.drawerLayout.close();
                }
            } else if (item.getItemId() == R.id.nav_share) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.ledpanel");
                startActivity(Intent.createChooser(intent, getString(R.string.share_app_via)));
                if (binding.drawerLayout.isOpen()) {
                    binding.drawerLayout.close();
                }
            }   else if (item.getItemId() == R.id.nav_privacy_policy) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/privacy_led.html")));
                if (binding.drawerLayout.isOpen()) {
                    binding.drawerLayout.close();
                }
            } else {
                return false;
            }
            return  true;
        });



        // Turning text blinking off restores the normal text colour, because blinkRunnable stops
        // touching it. The speed row is hidden only when background blinking is also off.
        // INVISIBLE keeps the colour button's space in the layout.
        binding.blinkTextSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                binding.blinkTextColorButton.setVisibility(View.VISIBLE);
                binding.blinkSpeedLayout.setVisibility(View.VISIBLE);
                blinkText = true;
            } else {
                binding.blinkTextColorButton.setVisibility(View.INVISIBLE);
                binding.ledText.setTextColor(textColor);
                if(!blinkBackground)
                    binding.blinkSpeedLayout.setVisibility(View.GONE);
                blinkText = false;
            }
        });
        // Mirrors the text switch for the background, then runs a partial refresh.
        binding.blinkBackgroundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                binding.blinkBackgroundColorButton.setVisibility(View.VISIBLE);
                binding.blinkSpeedLayout.setVisibility(View.VISIBLE);
                blinkBackground = true;
            } else {
                binding.blinkBackgroundColorButton.setVisibility(View.INVISIBLE);
                binding.ledText.setBackgroundColor(backgroundColor);
                if(!blinkText)
                    binding.blinkSpeedLayout.setVisibility(View.GONE);
                blinkBackground = false;
            }
            updatePreview(false);
        });
        setupTextColorButton();
        setupBackgroundColorButton();
        setupBlinkTextColorButton();
        setupBlinkBackgroundColorButton();
        setupFullScreenButton();
        setupSaveButton();
        setupSpeedSlider();
        setupSizeSlider();
        setupTextEditButton();
        setupBlinkSpeedSlider();


        // POST_NOTIFICATIONS is a runtime permission only from API 33, the first level above S_V2.
        // The answer to this request goes to onRequestPermissionsResult, not to onActivityResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2  &&  ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Solicitar a permissão caso o nível da API seja maior que 32 e a permissão não tenha sido concedida
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    123
            );
        }
        // Sends the current state as a Favorite extra so the favorites screen can offer it; any
        // choice returns under request code 456.
        binding.favoritesButton.setOnClickListener(v -> {
            // Cria um Intent para mandar o Favorite atual
            Intent intent = new Intent(this, FavoritesDialogActivity.class);
            intent.putExtra("tmpFavorite", createFavorite());
            startActivityForResult(intent, 456);
        });

        binding.historyButton.setOnClickListener(v -> startActivityForResult(new Intent(MainActivity.this, HistoryDialogActivity.class), 123));

        // Each direction button sets the direction and runs a full refresh, which switches the
        // scroll mode and moves the highlight.
        binding.directionLeftButton.setOnClickListener(v -> {
            direction = -1;
            updatePreview(true);

        });
        binding.directionStaticButton.setOnClickListener(v -> {
            direction = 0;

            updatePreview(true);
        });
        binding.directionRightButton.setOnClickListener(v -> {
            direction = 1;

            updatePreview(true);
        });

        handler = new Handler();
       // Requests hardware acceleration for the window from API 28 on.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        }

        // The first tick runs immediately and schedules the rest through handler.
        startBlinking();

        // Runs once: the listener removes itself first, so the height change below does not
        // trigger it again. The preview height is its width times screen width over screen height.
        // For example, with a 1080x2400 screen and a 1000 px wide preview, the height becomes 450
        // px. After that the saved state is restored and the text is fitted.
        binding.previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Garante que a altura será ajustada apenas uma vez
                binding.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Obtém a resolução real da tela
                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getRealSize(screenSize); // Obtém a resolução real da tela

                int screenWidth = screenSize.x;
                int screenHeight = screenSize.y;

                // Calcula a altura mantendo a proporção da resolução real
                float aspectRatio = (float) screenWidth / screenHeight;
                int newHeight = (int) (binding.previewLayout.getWidth() * aspectRatio);

                // Atualiza os parâmetros de layout da pré-visualização
                ViewGroup.LayoutParams params = binding.previewLayout.getLayoutParams();
                params.height = newHeight;
                binding.previewLayout.setLayoutParams(params);


                // Defaults come first so that any field the last record leaves empty keeps a valid
                // value.
                resetDefaults();
                History historyEntry = null;
                // Only non-zero colours, non-empty text, positive speed and size, and a direction
                // above -2 replace the defaults. The two blink flags are copied in every case.
                if (SugarRecord.count(History.class)>0) {
                    // Pega o último registro
                    historyEntry = SugarRecord.last(History.class);
                    if(historyEntry.getColor()!=0)
                        textColor = historyEntry.getColor();
                    if(historyEntry.getColor2()!=0 )
                        backgroundColor = historyEntry.getColor2();
                    if(historyEntry.getColor3()!=0)
                        blinkTextColor = historyEntry.getColor3();
                    if(historyEntry.getColor4()!=0)
                        blinkBackgroundColor = historyEntry.getColor4();
                    if(historyEntry.getText()!=null && !historyEntry.getText().equals(""))
                        text = historyEntry.getText();
                    if(historyEntry.getSpeed() >0)
                        speed = historyEntry.getSpeed();
                    if(historyEntry.getSize() >0)
                        size = historyEntry.getSize();
                    if(historyEntry.getDirection() > -2)
                        direction = historyEntry.getDirection();
                    if(historyEntry.getSpeed() >0)
                        blinkSpeed = historyEntry.getBlinkSpeed();
                    blinkText = historyEntry.isBlinkText();
                    blinkBackground = historyEntry.isBlinkBackground();
                }


                // fitTextToParent posts its work, so the fit runs after this listener returns and
                // then runs a full refresh.
                fitTextToParent(binding.ledText, size, () -> updatePreview(true));
            }
        });
        // Skipped in the first session, because the counter is 1 then.
        if(!rateAppDialog.isRated() && prefs.getInt("sessions") > 1) {
            rateAppDialog.showPrompt();
        }
    }
    @Override
    public void onDestroy() {
        // Stops the blink ticks before the activity is destroyed.
        stopBlinking();
        super.onDestroy();

    }
    void setupBlinkSpeedSlider() {
        binding.blinkSpeedSlider.addOnChangeListener(new BlinkSpeedSliderListener(this));
    }

    /**
     * Truncates the float slider value to an int level before storing it.
     */
    public static void onBlinkSpeedSliderChanged(MainActivity activity, Slider slider, float value, boolean fromUser) {
        activity.setBlinkSpeed((int) value);
    }

    /**
     * Writes the bitmap to a timestamped cache file and shares it only if writing succeeded. Any
     * exception is printed and no share starts. PNG is lossless, so the quality argument of 100
     * has no effect.
     */
    private void saveBitmapAsPng(Bitmap bitmap) {
        // Save the bitmap to the cache directory
        outputPath = getApplicationContext().getCacheDir().getAbsolutePath() + "/ledscroller_" + System.currentTimeMillis() + ".png";

        File pngFile = new File(outputPath);
        try {
            FileOutputStream fos = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // Save as PNG with 100% quality
            fos.flush();
            fos.close();
            sharePng();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    // Configurar o botão e lançar a gravação
    void setupSaveButton() {




        // A static panel is saved as a single PNG of the preview. A moving panel is recorded as a
        // GIF: the preview is hidden, the progress dialog is shown, the scroll is restarted, and
        // frames are captured every 100 ms for the length the LED view reports through
        // getRndDuration.
        binding.saveButton.setOnClickListener(v -> {
            if (direction == 0) {
                // If direction is static (0), save as PNG
                Bitmap bitmap = captureView(binding.previewLayout);
                saveBitmapAsPng(bitmap);

            } else {
                binding.previewLayout.setVisibility(View.INVISIBLE);
                showProgressDialog();
                isExporting = false;
                binding.ledText.restartScroll();
                startGifRecording(binding.previewLayout, binding.ledText.getRndDuration(), 100);
            }
        });
    }

    void setupTextColorButton() {
        binding.textColorButton.setOnClickListener(v -> {
            colorTarget = 1;
            ColorPickerDialog
                    .create()
                    .color(textColor)
                    .presets(getResources().getIntArray(R.array.default_presets))
                    .show(this);
        });
    }

    /**
     * Passes the full state as extras under fixed keys, with the blink flags taken from the
     * switches. Request code 2 brings the user back to the rating prompt.
     */
    void setupFullScreenButton(){

        binding.fullScreenButton.setOnClickListener(v -> {




            Bundle bundle = new Bundle();
            bundle.putInt("color", textColor);
            bundle.putInt("color2", backgroundColor);
            bundle.putInt("color3", blinkTextColor);
            bundle.putInt("color4", blinkBackgroundColor);
            bundle.putString("text", text);
            bundle.putInt("speed", speed);
            bundle.putInt("size", size);
            bundle.putInt("direction", direction);
            bundle.putInt("blinkSpeed", blinkSpeed);
            bundle.putBoolean("blinkText", binding.blinkTextSwitch.isChecked());
            bundle.putBoolean("blinkBackground", binding.blinkBackgroundSwitch.isChecked());
            Intent intent = new Intent(this, NovoFullScreenActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);



        });
    }

    void setupBlinkBackgroundColorButton(){

        binding.blinkBackgroundColorButton.setOnClickListener(v -> {
            colorTarget = 4;
            ColorPickerDialog
                    .create()
                    .color(blinkBackgroundColor)
                    .presets(getResources().getIntArray(R.array.default_presets))
                    .show(this);
        });
    }

    void setupBlinkTextColorButton(){

        binding.blinkTextColorButton.setOnClickListener(v -> {
            colorTarget = 3;
            ColorPickerDialog
                    .create()
                    .color(blinkTextColor)
                    .presets(getResources().getIntArray(R.array.default_presets))
                    .show(this);
        });
    }
    /**
     * Baseline state: blink level 3 gives 500 ms per swap, size 100 keeps the fitted size, speed
     * is 50 and direction is -1 for scrolling, with both blink modes off.
     */
    void resetDefaults(){
        textColor = 0xFFFFF000;
        backgroundColor = 0xFF0C0C0C;
        blinkTextColor = 0xFF16DBD8;
        blinkBackgroundColor = 0xFFFF0000;
        speed =50;
        blinkSpeed =3;
        size = 100;
        text = getString(R.string.default_text);
        direction = -1;
        blinkText = false;
        blinkBackground = false;
    }

    @Override
    protected void onStop() {
        // Runs each time the screen leaves the foreground, including when the picker, full screen
        // or share screens open.
        saveHistory();
        super.onStop();
    }

    /**
     * Stores the current state as a new History record only when it differs from the newest one by
     * History.equals and the direction is -1 or higher, so nothing is stored before a restore sets
     * the direction.
     */
    public void saveHistory() {
        History historyEntry = new History();
        historyEntry.setColor(textColor);
        historyEntry.setColor2(backgroundColor);
        historyEntry.setColor3(blinkTextColor);
        historyEntry.setColor4(blinkBackgroundColor);
        historyEntry.setText(text);
        historyEntry.setSpeed(speed);
        historyEntry.setSize(size);
        historyEntry.setDirection(direction);
        historyEntry.setBlinkSpeed(blinkSpeed);
        historyEntry.setBlinkText(blinkText);
        historyEntry.setBlinkBackground(blinkBackground);
        // Pega o último registro
            History last = SugarRecord.last(History.class);
            if(!historyEntry.equals(last) && direction>=-1)
                historyEntry.addNewHistory();

    }


    /**
     * Creates a bitmap the size of the view and paints the view's background drawable, or black
     * when there is none, before drawing the view itself. Bitmap.createBitmap throws for a view
     * that has zero width or height.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap =  Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Unlike loadHistory, this copies every field with no checks, so zero colours or empty text in
     * the favorite replace the current values.
     */
    public void loadFavorite(Favorite fav) {
        System.out.println(fav.toString());
        // 1) Copia as cores
        textColor = fav.getColor();
        backgroundColor = fav.getColor2();
        blinkTextColor = fav.getColor3();
        blinkBackgroundColor = fav.getColor4();
        // 2) Texto e tamanho
        text = fav.getText();
        speed = fav.getSpeed();
        size = fav.getSize();
        // 3) Direção do TextView rolando
        direction = fav.getDirection();
        // 4) Velocidade de piscar
        blinkSpeed = fav.getBlinkSpeed();
        blinkText = fav.isBlinkText();
        blinkBackground = fav.isBlinkBackground();
        // 5) Atualiza tudo na UI
        updatePreview(true);
    }


    /**
     * Only non-zero colours, non-empty text, positive speed and size, and a direction above -2
     * replace the current values. The blink flags are always copied. The full refresh then applies
     * the result.
     */
    public void loadHistory(History hist) {
        System.out.println(hist.toString());
        // 1) Copia as cores
        if(hist.getColor()!=0)
        textColor = hist.getColor();
        if(hist.getColor2()!=0 )
        backgroundColor = hist.getColor2();
        if(hist.getColor3()!=0)
        blinkTextColor = hist.getColor3();
        if(hist.getColor4()!=0)
        blinkBackgroundColor = hist.getColor4();
        // 2) Texto e tamanho
        if(hist.getText()!=null && !hist.getText().equals(""))
        text = hist.getText();
        if(hist.getSpeed() >0)
        speed = hist.getSpeed();
        if(hist.getSize() >0)
        size = hist.getSize();
        // 3) Direção do TextView rolando
        if(hist.getDirection() > -2)
        direction = hist.getDirection();
        // 4) Velocidade de piscar
        if(hist.getSpeed() >0)
        blinkSpeed = hist.getBlinkSpeed();
        blinkText = hist.isBlinkText();
        blinkBackground = hist.isBlinkBackground();

        // 5) Atualiza tudo na UI
        updatePreview(true);
    }

    /**
     * Set by showProgressDialog and used by GifFrameTask for progress updates and by
     * cancelGifExport to close the dialog.
     */
    TextView progressText;
    AlertDialog progressDialog;
    LinearProgressIndicator progressIndicator;


    /**
     * Records a GIF one frame per run. Each run stops if recording was cancelled, and otherwise
     * either finishes once durationMs has passed or draws the layout into a bitmap, encodes it and
     * reposts itself after frameDelay. Each frame is encoded with frameDelay as its display time,
     * but real spacing between captures is frameDelay plus the time spent capturing and encoding.
     * Being static, it reaches the activity only through mainActivity.
     */
    static class GifFrameTask implements Runnable {
        final MainActivity mainActivity;
        final long startTime;
        final int durationMs;
        final Handler handler;
        final FrameLayout layout;
        final int frameDelay;

        GifFrameTask(MainActivity activity, long start, int duration, Handler handler, FrameLayout layout, int frameDelay) {
            this.mainActivity = activity;
            this.startTime = start;
            this.durationMs = duration;
            this.handler = handler;
            this.layout = layout;
            this.frameDelay = frameDelay;
        }
        @Override
        public void run() {
            // Verificar se a gravação deve continuar
            if (!mainActivity.isRecording) {
                return; // Encerre o loop se a gravação foi cancelada
            }
            long currentTime = System.currentTimeMillis();
            // The elapsed time is checked before the progress division, so a durationMs of 0
            // finishes at once and never divides by zero. On finishing, the encoder is closed
            // before the posted step that closes the dialog and opens the share chooser.
            if (currentTime - startTime >= durationMs) {
                mainActivity.gifEncoder.close();
                handler.post(() -> {
                    if (mainActivity.progressDialog != null && mainActivity.progressDialog.isShowing()) {
                        mainActivity.progressDialog.dismiss();
                        mainActivity.binding.previewLayout.setVisibility(View.VISIBLE);
                    }
                    mainActivity.shareGif();
                });
                return;
            }

            // The arithmetic is in long and multiplies before dividing; for example, 1500 ms of
            // 6000 gives 25.
            int progress = (int) ((currentTime - startTime) * 100 / durationMs);
            handler.post(() -> {
                mainActivity.progressIndicator.setProgress(progress);
                mainActivity.progressText.setText(progress + "%");
            });

            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);

            mainActivity.gifEncoder.encodeFrame(bitmap, frameDelay);
            // The encoder has finished with the frame by this point, so its pixel memory is
            // released before the next frame is captured.
            bitmap.recycle();

            // Atraso de frameDelay entre os quadros
            handler.postDelayed(this, frameDelay);
        }
    }


}
