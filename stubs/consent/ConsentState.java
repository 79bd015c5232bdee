package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the consent service's consent information: no form is ever required, so an update
// always succeeds, reported later on the main looper.
public class ConsentState {

    public interface OnUpdateSuccessListener {
        void onSuccess();
    }

    public interface OnUpdateFailureListener {
        void onFailure(FormError formError);
    }

    ConsentState() {
    }

    public void requestUpdate(Activity activity, ConsentRequest request,
                              final OnUpdateSuccessListener onSuccess, OnUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onSuccess);
    }
}
