/*
 * Builds filled circle drawables for the swipe selector's indicators.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

final class ShapeFactory {

    /**
     * The intrinsic size sets both width and height, so the oval is a circle of shapeSize pixels
     * in the given colour.
     */
    protected static ShapeDrawable createCircle(int shapeSize, int shapeColor) {
        final ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setIntrinsicWidth(shapeSize);
        shape.setIntrinsicHeight(shapeSize);
        shape.getPaint().setColor(shapeColor);
        return shape;
    }
}
