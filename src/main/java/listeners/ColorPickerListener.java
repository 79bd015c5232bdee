package listeners;

/**
 * Receives the choice made in a ColorPickerDialog, and its closing.
 */
public interface ColorPickerListener {
    void onColorSelected(int dialogId, int color);

    void onColorPickerDismissed(int dialogId);
}
