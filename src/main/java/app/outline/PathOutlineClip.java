/*
 * Clips a view to an arbitrary path held in OutlineClipBase. The constructor installs an outline
 * provider that copies the path into the view's outline; updateClip then either turns on outline
 * clipping and asks the view to rebuild its outline, or, when forceInvalidate is set, turns
 * clipping off and redraws the whole view.
 */
package app.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

///////////////////////////////////////////////////////////////////////////////////////////////
//REGION MARK: Class
///////////////////////////////////////////////////////////////////////////////////////////////

class PathOutlineClip extends OutlineClipBase {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Constructors
    ///////////////////////////////////////////////////////////////////////////////////////////////

    PathOutlineClip(View view) {
        installPathOutline(view);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Private
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void installPathOutline(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // An empty path is skipped and the outline is left as provided.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Overrides
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    void updateClip(View view) {
        // invalidateOutline makes the view call getOutline again, picking up any change to path.
        view.setClipToOutline(!requiresInvalidate());
        if (requiresInvalidate()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    boolean requiresInvalidate() {
        return forceInvalidate;
    }
}
