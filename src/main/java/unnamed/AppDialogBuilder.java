/*
 * Collects dialog options through chained setters that each return this, then turns them into an
 * AppDialog in build. build passes the title, message, bold flag, typeface and cancelable flag to
 * the AppDialog constructor, then registers the negative and positive buttons. The negative button
 * ends up visible only when a non-null negative callback was set, because AppDialog ignores a null
 * one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

@SuppressWarnings("ALL")
public final class AppDialogBuilder {
    private boolean boldPositive;
    // Cancelable unless setNotCancelable is called.
    private boolean cancelable = true;
    private DialogCallback positiveListener;
    private DialogCallback negativeListener;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * This class has no setter for typeface, so build passes null and the dialog keeps the fonts
     * from its layout.
     */
    private Typeface typeface;
    private Context context;

    public AppDialogBuilder(Context context) {
        this.context = context;
    }

    public final AppDialogBuilder setBoldPositive() {
        this.boldPositive = true;
        return this;
    }

    public final AppDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final AppDialogBuilder setNegativeButton(String title,DialogCallback callback) {
        this.negativeListener = callback;
        this.negativeText = title;
        return this;
    }

    public final AppDialogBuilder setNotCancelable() {
        this.cancelable = false;
        return this;
    }

    public final AppDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public final AppDialogBuilder setPositiveButton(String title, DialogCallback callback) {
        this.positiveListener = callback;
        this.positiveText = title;
        return this;
    }

    public final AppDialog build() {
        AppDialog dialog = new AppDialog(context, title, message,boldPositive,typeface,cancelable);
        // The negative button is registered first, and a null negativeListener is ignored by
        // AppDialog, which leaves that button hidden when show is called.
        dialog.setNegativeButton(negativeText,negativeListener);
        dialog.setPositiveButton(positiveText,positiveListener);
        return dialog;
    }
}
