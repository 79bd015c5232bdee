package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the consent service's entry point: no consent form is required, so
// loadAndShowFormIfRequired reports completion (null error) later on the main looper.
public final class ConsentPlatform {

    public interface OnFormDismissedListener {
        void onFormDismissed(FormError formError);
    }

    private ConsentPlatform() {
    }

    public static ConsentState getConsentState(Context context) {
        return new ConsentState();
    }

    public static void loadAndShowFormIfRequired(Activity activity, final OnFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFormDismissed(null));
    }
}
