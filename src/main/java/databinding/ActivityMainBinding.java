/*
 * Binds the main screen layout to typed fields. inflate() inflates activity_main without a parent,
 * and the constructor looks up each child view once by id so callers reach it as a final field.
 * The root is cast to DrawerLayout, so a layout with any other root type throws ClassCastException
 * here. findViewById returns null for an id the layout lacks, so a missing view shows up as a null
 * field rather than an error at this point.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bralaria.painelled.MeuMarquee;
import com.bralaria.painelled.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.slider.Slider;

public final class ActivityMainBinding {
    /**
     * Kept private and handed out through getRoot(), which callers pass to setContentView.
     */
    private final DrawerLayout rootView;
    /**
     * Looked up by id separately from the root. If the root itself carries this id, findViewById
     * returns the root, so both fields hold the same view.
     */
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final MaterialButton menuButton;
    public final FrameLayout previewLayout;
    /**
     * Typed as the app's own MeuMarquee, so the view at this id must be that class or the implicit
     * cast from findViewById throws.
     */
    public final MeuMarquee ledText;
    public final TextView textField;
    /**
     * These four colour buttons are typed as plain View, so the layout can use any widget type for
     * them.
     */
    public final View textColorButton;
    public final View backgroundColorButton;
    public final View blinkTextColorButton;
    public final View blinkBackgroundColorButton;
    /**
     * Typed as CompoundButton, so any checkable widget, a switch or a checkbox, fits these ids.
     */
    public final CompoundButton blinkTextSwitch;
    public final CompoundButton blinkBackgroundSwitch;
    public final LinearLayout blinkSpeedLayout;
    public final Slider blinkSpeedSlider;
    public final TextView blinkSpeedText;
    public final Slider speedSlider;
    public final TextView speedText;
    public final Slider sizeSlider;
    public final TextView sizeText;
    public final MaterialButton directionLeftButton;
    public final MaterialButton directionStaticButton;
    public final MaterialButton directionRightButton;
    public final MaterialButton favoritesButton;
    public final MaterialButton historyButton;
    public final MaterialButton saveButton;
    public final MaterialButton fullScreenButton;

    private ActivityMainBinding(View root) {
        rootView = (DrawerLayout) root;
        drawerLayout = root.findViewById(R.id.drawerLayout);
        navigationView = root.findViewById(R.id.navigationView);
        menuButton = root.findViewById(R.id.menuButton);
        previewLayout = root.findViewById(R.id.previewLayout);
        ledText = root.findViewById(R.id.ledText);
        textField = root.findViewById(R.id.textField);
        textColorButton = root.findViewById(R.id.textColorButton);
        backgroundColorButton = root.findViewById(R.id.backgroundColorButton);
        blinkTextColorButton = root.findViewById(R.id.blinkTextColorButton);
        blinkBackgroundColorButton = root.findViewById(R.id.blinkBackgroundColorButton);
        blinkTextSwitch = root.findViewById(R.id.blinkTextSwitch);
        blinkBackgroundSwitch = root.findViewById(R.id.blinkBackgroundSwitch);
        blinkSpeedLayout = root.findViewById(R.id.blinkSpeedLayout);
        blinkSpeedSlider = root.findViewById(R.id.blinkSpeedSlider);
        blinkSpeedText = root.findViewById(R.id.blinkSpeedText);
        speedSlider = root.findViewById(R.id.speedSlider);
        speedText = root.findViewById(R.id.speedText);
        sizeSlider = root.findViewById(R.id.sizeSlider);
        sizeText = root.findViewById(R.id.sizeText);
        directionLeftButton = root.findViewById(R.id.directionLeftButton);
        directionStaticButton = root.findViewById(R.id.directionStaticButton);
        directionRightButton = root.findViewById(R.id.directionRightButton);
        favoritesButton = root.findViewById(R.id.favoritesButton);
        historyButton = root.findViewById(R.id.historyButton);
        saveButton = root.findViewById(R.id.saveButton);
        fullScreenButton = root.findViewById(R.id.fullScreenButton);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is returned unattached; the caller
        // attaches it by setting it as content.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public DrawerLayout getRoot() {
        return rootView;
    }
}
