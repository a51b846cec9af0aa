/*
 * Converts density-independent pixels to pixels for the current screen.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.content.Context;
import android.util.DisplayMetrics;

final class DensityUtils {

    /**
     * densityDpi is divided by the 160 dpi baseline, so 16dp at 480 dpi is 48 px.
     */
    protected static float dpToPx(Context context, float dpValue) {
        return (dpValue * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
