/*
 * A checkbox that can change its checked state without notifying its change listener.
 */
package hombre.tech.kinoflete.Widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CheckBox extends AppCompatCheckBox {

    /**
     * Copy of the listener most recently passed in, kept so setCheckedSilently can reattach it.
     */
    private OnCheckedChangeListener checkedListener;

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Detaches the listener, sets the state, then reattaches the stored listener, so no callback
     * fires for this change.
     */
    public final void setCheckedSilently(boolean isChecked) {
        super.setOnCheckedChangeListener(null);
        super.setChecked(isChecked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}
