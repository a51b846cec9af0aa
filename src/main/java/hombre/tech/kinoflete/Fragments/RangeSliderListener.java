package hombre.tech.kinoflete.Fragments;

import android.view.View;

import hombre.tech.kinoflete.Globals;

import io.apptik.widget.MultiSlider;

/**
 * Updates the range label and Globals.defaultPages whenever the slider changes.
 */
final class RangeSliderListener extends io.apptik.widget.b {
    private final MenuFragment fragment;

    RangeSliderListener(MenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void a(MultiSlider multiSlider) {
        int minRange = multiSlider.a(0).d();
        int maxRange = multiSlider.a(1).d();
        fragment.rangeView.setText(String.format("от %s до %s", minRange, maxRange));
        // Values 5 and 9 give "5,9". Only the apply button is revealed; no load starts here.
        Globals.defaultPages = String.valueOf(minRange) + "," + String.valueOf(maxRange);
        fragment.applyButton.setVisibility(View.VISIBLE);
    }
}
