/*
 * Shows a non-cancelable dialog with a spinning image and, if requested at construction, a bold
 * white percentage line below it. The constructor builds the content layout in code, show starts
 * the spin, and updatePercent rewrites the percentage text.
 */
package hombre.tech.kinoflete.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

public final class LoadingDialog extends Dialog {

    private ImageView spinner;
    private TextView percentText;
    private boolean showPercent;

    public LoadingDialog(Context context, boolean withPercent) {
        super(context, R.style.progressDialog);

        // The dialog window is centred horizontally on screen.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        showPercent = withPercent;
        getWindow().setAttributes(params);
        setTitle(null);
        // Not cancelable, so the back key does not dismiss it and only code can close it.
        setCancelable(false);
        setOnCancelListener(null);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        spinner = new ImageView(context);
        spinner.setImageResource(R.drawable.loading);
        layout.addView(spinner, lParams);

        // percentText exists only when withPercent is true.
        if (showPercent) {
            percentText = new TextView(context);
            percentText.setText("");
            percentText.setGravity(Gravity.CENTER_HORIZONTAL);
            percentText.setTextColor(ContextCompat.getColor(context, R.color.white));
            percentText.setTextSize(20);
            percentText.setTypeface(null, Typeface.BOLD);
            layout.addView(percentText, lParams);
        }
        addContentView(layout, lParams);
    }

    /**
     * Call only on a dialog built with withPercent true, because percentText is otherwise null.
     * The text is the number followed by the percent string resource, so 42 gives 42 followed by
     * that string.
     */
    public final void updatePercent(Integer percent) {
        percentText.setText(String.format("%s%s", String.valueOf(percent), getContext().getString(R.string.percent)));
    }

    @Override
    public final void show() {
        // Each show builds a new rotation. Pivots at 0.5 of the image's own size turn it about its
        // centre, and it makes one full turn every 3000 ms at constant speed, repeating forever.
        super.show();
        final Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);
        spinner.setAnimation(animation);
        spinner.startAnimation(animation);
    }
}
