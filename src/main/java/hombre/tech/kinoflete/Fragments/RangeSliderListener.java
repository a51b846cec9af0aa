/*
 * Listener for MenuFragment's two-thumb slider. Every change rereads both thumbs, so the label and
 * filter always reflect the pair, not just the thumb that moved.
 */
package hombre.tech.kinoflete.Fragments;

import android.view.View;

import hombre.tech.kinoflete.AppState;

import io.apptik.widget.MultiSlider;

/**
 * Updates the range label and AppState.filterRate whenever the slider changes.
 */
final class RangeSliderListener implements MultiSlider.OnThumbValueChangeListener {
    private final MenuFragment fragment;

    RangeSliderListener(MenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        int minRange = multiSlider.getThumb(0).getValue();
        int maxRange = multiSlider.getThumb(1).getValue();
        fragment.rangeView.setText(String.format("от %s до %s", minRange, maxRange));
        // Stored as "min,max", so thumbs at 5 and 8 give "5,8". The apply button is then shown so
        // the new range can be applied.
        AppState.filterRate = String.valueOf(minRange) + "," + String.valueOf(maxRange);
        fragment.applyButton.setVisibility(View.VISIBLE);
    }
}
