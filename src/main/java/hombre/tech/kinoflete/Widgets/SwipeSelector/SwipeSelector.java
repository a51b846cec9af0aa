/*
 * A compound view that inflates its own layout and hands the pager, the circle row and the arrow
 * buttons to SwipePagerAdapter through a builder, so the adapter drives paging and the indicators.
 * Items arrive through setItems, and the adapter's state is saved and restored together with the
 * FrameLayout's own.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hombre.tech.kinoflete.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through items one at a time, with a circle per item and prev/next arrows.
 */
public class SwipeSelector extends FrameLayout {
    private final SwipePagerAdapter adapter;

    public SwipeSelector(Context context) {
        // Instances created in code chain here with null attributes.
        this(context, null);
    }

    public SwipeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.swipeselector, this);
        ViewPager pager = (ViewPager) findViewById(R.id.swipeselector_pager);
        // Circle size and spacing are given as 6 and 8 dp and converted to pixels for the screen's
        // density; the active circle is dark gray and the others light gray.
        adapter = new SwipePagerAdapter(new SwipeSelectorBuilder()
                .setPager(pager)
                .setCircleContainer((ViewGroup) findViewById(R.id.swipeselector_circles))
                .setPrevButton((ImageView) findViewById(R.id.swipeselector_prev))
                .setNextButton((ImageView) findViewById(R.id.swipeselector_next))
                .setPrevIcon(R.drawable.swipeselector_prev)
                .setNextIcon(R.drawable.swipeselector_next)
                .setCircleSize((int) DensityUtils.dpToPx(context, 6))
                .setCircleMargin((int) DensityUtils.dpToPx(context, 8))
                .setActiveColor(Color.DKGRAY)
                .setInactiveColor(Color.LTGRAY)
                .setTitleAppearance(-1)
                .setDescriptionAppearance(-1)
                .setDescriptionGravity(-1));
        pager.setAdapter(adapter);
    }

    /** Shows a copy of the items, so later changes to the caller's list don't reach the pager. */
    public final void setItems(List<SwipeItem> items) {
        adapter.setItems(new ArrayList<>(items));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = adapter.saveState();
        // The adapter's bundle carries the view's own state under STATE_SUPER, so restore can
        // separate the two again.
        bundle.putParcelable("STATE_SUPER", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the super state is restored first, then
        // the adapter's.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("STATE_SUPER"));
        adapter.restoreState(bundle);
    }
}
