/*
 * Shows a platform Dialog built from a custom layout, with an optional title, an HTML-formatted
 * message and up to two text-view buttons. The constructor looks up the views and applies the
 * title, typefaces and cancelability. setPositiveButton and setNegativeButton store callbacks in
 * package-private fields, which the click listener objects read only when a button is tapped. Call
 * setNegativeButton before show, because show hides the negative button and its separator unless a
 * negative callback was registered.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

@SuppressWarnings("ALL")
public final class AppDialog {
    /**
     * Read by PositiveClickListener at click time, so a callback set after the dialog is shown
     * still takes effect on the next tap.
     */
    DialogCallback positiveListener;
    DialogCallback negativeListener;
    private Dialog dialog;
    private TextView messageView;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View separator;
    /**
     * Becomes true only through setNegativeButton with a non-null callback, and show reads it to
     * decide whether the negative button stays visible.
     */
    private boolean negativeSet = false;

    public AppDialog(Context context, String title, String message, boolean boldPositive, Typeface font, boolean cancelable) {
        this.dialog = new Dialog(context);
        // The feature request has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.alerts);
        if ( dialog.getWindow() !=null){
            // A transparent window background leaves only what the layout itself draws, without
            // the default dialog window background behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        this.titleView  = (TextView)dialog. findViewById(R.id.title);
        this.messageView = (TextView)dialog.findViewById(R.id.subtitle);
        this.positiveButton = (TextView)dialog.findViewById(R.id.dialogButtonOK);
        this.negativeButton = (TextView)dialog.findViewById(R.id.dialogButtonNO);
        this.separator = dialog.findViewById(R.id.separator);

        dialog.setCancelable(cancelable);

        // A null title hides the title view with GONE, so it takes no space in the layout.
        if (title != null) {
            this.titleView.setText(title);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        // The message is passed through Html.fromHtml, so any markup tags in it show up as
        // formatting rather than as literal text.
        this.messageView.setText(Html.fromHtml(message));

        if (boldPositive) {
            this.positiveButton.setTypeface(null, Typeface.BOLD);
        } else {
            this.positiveButton.setTypeface(null, Typeface.NORMAL);
        }

        if (font != null) {
            this.titleView.setTypeface(font);
            this.messageView.setTypeface(font);
            this.positiveButton.setTypeface(font);
            this.negativeButton.setTypeface(font);
        }

        // Each listener keeps a reference to this dialog and reads the current callback field at
        // click time, so callbacks can be set after construction.
        this.positiveButton.setOnClickListener(new PositiveClickListener(this));
        this.negativeButton.setOnClickListener(new NegativeClickListener(this));
    }

    public final void show() {
        // If no callback was registered, the button and its separator both go, so the positive
        // button stands alone.
        if (!negativeSet) {
            negativeButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        this.dialog.show();
    }

    public final void setPositiveButton(String title, DialogCallback callback) {
        this.positiveListener = callback;
        dialog.dismiss();
        this.positiveButton.setText(title);
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void setNegativeButton(String title, DialogCallback callback) {
        // A null callback leaves negativeSet false and the label unchanged, so show will hide the
        // negative button.
        if (callback != null) {
            this.negativeListener = callback;
            dialog.dismiss();
            negativeSet = true;
            this.negativeButton.setText(title);
        }
    }
}
