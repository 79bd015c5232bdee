/*
 * Clips a view to a rounded rectangle derived from the shapeModel and bounds held in
 * OutlineClipBase. updateClip first takes the top-left corner size as the radius, then checks
 * whether the shape is a plain round rect or, with clipEdges on, a shape whose rounded corners all
 * sit on one side; either result lets the installed outline provider clip the view. When neither
 * fits, or forceInvalidate is set, outline clipping is switched off and the view is fully redrawn
 * instead.
 */
package app.outline;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

///////////////////////////////////////////////////////////////////////////////////////////////
//REGION MARK: Class
///////////////////////////////////////////////////////////////////////////////////////////////

class RoundedOutlineClip extends OutlineClipBase {
    /**
     * True when the last updateClip found a round rect the outline can express.
     */
    private boolean shapeApplied = false;
    /**
     * Radius read by the outline provider; updateClip sets it and tryEdgeClip may replace it.
     */
    private float cornerRadius = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Constructors
    ///////////////////////////////////////////////////////////////////////////////////////////////

    RoundedOutlineClip(View view) {
        installOutlineProvider(view);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Private
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private float computeRadius() {
        if (shapeModel != null && bounds != null) {
            // Only the top-left corner is measured; tryEdgeClip overrides this when it picks
            // another corner.
            return shapeModel.topLeftCornerSize.getCornerSize(bounds);
        }
        return 0f;
    }

    private void installOutlineProvider(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (shapeModel == null || bounds.isEmpty()) return;
                outline.setRoundRect(
                    (int) bounds.left, (int) bounds.top,
                    (int) bounds.right, (int) bounds.bottom,
                    cornerRadius
                );
            }
        });
    }

    private boolean tryRoundRectClip() {
        if (bounds.isEmpty() || shapeModel == null) return false;
        return shapeModel.isRoundRect(bounds);
    }

    // When one side has square corners and the opposite side has equal rounded corners,
    // the bounds are pushed out past the square side so a single round rect fits the shape.
    private boolean tryEdgeClip() {
        if (bounds.isEmpty() || shapeModel == null || !clipEdges) return false;
        if (shapeModel.isRoundRect(bounds)) return false;
        if (!allCornersRounded(shapeModel)) return false;

        float topLeft = shapeModel.getTopLeftCornerSize().getCornerSize(bounds);
        float topRight = shapeModel.getTopRightCornerSize().getCornerSize(bounds);
        float bottomLeft = shapeModel.getBottomLeftCornerSize().getCornerSize(bounds);
        float bottomRight = shapeModel.getBottomRightCornerSize().getCornerSize(bounds);

        // Example: bounds 0,0,100,50 with both left corners 0 and both right corners 16 become
        // -16,0,100,50 with radius 16, so the left rounding falls outside the view. bounds is
        // changed in place, and getOutline later reads the widened rectangle.
        if (topLeft == 0 && bottomLeft == 0 && topRight == bottomRight) {
            bounds.set(bounds.left - topRight, bounds.top, bounds.right, bounds.bottom);
            cornerRadius = topRight;
            return true;
        }
        // The remaining cases mirror the first: only the bottom corners rounded pushes the top up,
        // only the left corners rounded pushes the right out, only the top corners rounded pushes
        // the bottom down.
        if (topLeft == 0 && topRight == 0 && bottomLeft == bottomRight) {
            bounds.set(bounds.left, bounds.top - bottomLeft, bounds.right, bounds.bottom);
            cornerRadius = bottomLeft;
            return true;
        }
        if (topRight == 0 && bottomRight == 0 && topLeft == bottomLeft) {
            bounds.set(bounds.left, bounds.top, bounds.right + topLeft, bounds.bottom);
            cornerRadius = topLeft;
            return true;
        }
        if (bottomLeft == 0 && bottomRight == 0 && topLeft == topRight) {
            bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + topLeft);
            cornerRadius = topLeft;
            return true;
        }
        return false;
    }

    private static boolean allCornersRounded(ShapeModel model) {
        return model.getTopLeftCornerTreatment() instanceof RoundedCornerTreatment
            && model.getTopRightCornerTreatment() instanceof RoundedCornerTreatment
            && model.getBottomLeftCornerTreatment() instanceof RoundedCornerTreatment
            && model.getBottomRightCornerTreatment() instanceof RoundedCornerTreatment;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //REGION MARK: Overrides
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    void updateClip(View view) {
        cornerRadius = computeRadius();
        // The plain round-rect test runs first; tryEdgeClip only runs when it fails, since ||
        // stops at the first true.
        shapeApplied = tryRoundRectClip() || tryEdgeClip();
        // Outline clipping is on only when a shape fit and no redraw is forced.
        view.setClipToOutline(!requiresInvalidate());
        if (requiresInvalidate()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    boolean requiresInvalidate() {
        return !shapeApplied || forceInvalidate;
    }
}
