package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

// Stand-in for emoji2-bundled's config (not served, and no emoji font exists here): its loader
// reports that no font could be loaded, so EmojiCompat ends in its failed state.
public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
        super(callback -> callback.onFailed(new IllegalStateException("no bundled emoji font in this build")));
    }
}
