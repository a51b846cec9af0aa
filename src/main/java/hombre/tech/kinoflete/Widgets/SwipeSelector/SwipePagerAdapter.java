/*
 * Shows a list of SwipeItem entries as ViewPager pages, with a row of indicator circles and
 * previous/next arrows that fade in and out. The constructor takes every setting from a
 * SwipeSelectorBuilder and registers this adapter as the pager's page-change listener and as the
 * click listener of both arrows. setItems must run before pages are shown, because it builds the
 * circles and reattaches the adapter. Page changes then flow through onPageSelected, which moves
 * the active circle and shows or hides the arrows. currentPosition is shared state read by onClick
 * and saveState.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

import java.util.List;

final class SwipePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @SuppressWarnings("unused")
    private SwipeListener listener;

    /**
     * One LayoutParams instance is shared by every circle: a square of circleSize pixels, with
     * circleMargin as its left margin to space the circles apart.
     */
    private final LinearLayout.LayoutParams circleParams;
    /**
     * Created once; each circle view is switched between these two drawable instances.
     */
    private final ShapeDrawable activeDrawable;
    private final ShapeDrawable inactiveDrawable;
    private final ViewGroup circleContainer;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ViewPager pager;
    private final Context context;
    private final int descriptionGravity;
    private final int titleAppearance;
    private final int descriptionAppearance;
    private final int verticalPadding;
    private final int leftPadding;
    private final int rightPadding;
    /**
     * Index of the active circle, and the page onClick steps from. setItems sets it to 0, and the
     * swap branch of updateCircles updates it.
     */
    private int currentPosition;
    /**
     * Null until setItems runs, and getCount reports 0 until then.
     */
    private List<SwipeItem> items;
    private Typeface typeface;

    SwipePagerAdapter(SwipeSelectorBuilder builder) {
        context = builder.pager.getContext();

        pager = builder.pager;
        pager.addOnPageChangeListener(this);

        circleContainer = builder.circleContainer;
        circleParams = new LinearLayout.LayoutParams(builder.circleSize, builder.circleSize);
        circleParams.leftMargin = builder.circleMargin;

        inactiveDrawable = ShapeFactory.createCircle(builder.circleSize, builder.inactiveColor);
        activeDrawable = ShapeFactory.createCircle(builder.circleSize, builder.activeColor);

        // A typeface is loaded from the app's assets only when fontPath is non-null and non-empty;
        // otherwise pages keep the layout's font.
        if (builder.fontPath != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !builder.fontPath.isEmpty() ||
                builder.fontPath.length() > 0)) {
            typeface = Typeface.createFromAsset(context.getAssets(), builder.fontPath);
        }

        titleAppearance = builder.titleAppearance;
        descriptionAppearance = builder.descriptionAppearance;

        // Builder codes 0, 1 and 2 become start, centre-horizontal and end gravity. -1 leaves the
        // description's layout gravity alone, and any other code throws at construction.
        switch (builder.descriptionGravity) {
            case -1:
                descriptionGravity = -1;
                break;
            case 0:
                descriptionGravity = Gravity.START;
                break;
            case 1:
                descriptionGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                descriptionGravity = Gravity.END;
                break;
            default:
                throw new IllegalArgumentException("Invalid value specified for swipe_descriptionGravity. Use \"left\", \"center\", \"right\" or leave blank for default.");
        }

        prevButton = builder.prevButton;
        prevButton.setImageResource(builder.prevIcon);

        nextButton = builder.nextButton;
        nextButton.setImageResource(builder.nextIcon);

        // Each page gets 16dp of padding above and below. The sides also add each arrow icon's
        // intrinsic width so the text clears the arrows. At 480 dpi 16dp is 48 px, so a 72 px wide
        // prev icon gives a leftPadding of 120.
        verticalPadding = (int) DensityUtils.dpToPx(context, 16f);
        leftPadding = ContextCompat.getDrawable(context, builder.prevIcon).getIntrinsicWidth() + verticalPadding;
        rightPadding = ContextCompat.getDrawable(context, builder.nextIcon).getIntrinsicWidth() + verticalPadding;

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The adapter starts on the first page, so the prev arrow is hidden at once without
        // animation. TAG_HIDDEN tells onPageSelected that it must fade the arrow back in. The next
        // arrow is left for onPageSelected to decide.
        prevButton.setTag("TAG_HIDDEN");
        prevButton.setClickable(false);
        setAlphaValue(0.0f, prevButton);
    }

    /**
     * Fades over 120 ms: with ViewPropertyAnimator from API 14, with an ObjectAnimator on API 12
     * and 13, and with an instant change below that. The ObjectAnimator runs from 0 to 1 when
     * showing. For a hide request with alpha 0, both ends are 0, so the arrow vanishes at once.
     */
    private static void animateAlpha(float alpha, ImageView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.animate().alpha(alpha).setDuration(120).start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            ObjectAnimator.ofFloat(view, "alpha", new float[]{
                    alpha == 1.0f ? 0.0f : alpha,
                    alpha == 1.0f ? alpha : 0.0f}
            ).setDuration(120).start();
        } else {
            setAlphaValue(alpha, view);
        }
    }

    /**
     * The first call after the container is emptied builds one circle per item and marks position
     * as active; later calls swap only two drawables. The swap branch assumes the container's
     * children are exactly the circles, in item order. For example, currentPosition 2 and position
     * 3 make child 2 inactive and child 3 active, and set currentPosition to 3.
     */
    private void updateCircles(int position) {
        if (circleContainer.findViewWithTag("TAG_CIRCLE") == null) {
            for (int i = 0; i < getCount(); i++) {
                final ImageView view = (ImageView)LayoutInflater.from(context).inflate(R.layout.swipeselector_circle_item, null);
                if (i == position) {
                    view.setImageDrawable(activeDrawable);
                } else {
                    view.setImageDrawable(inactiveDrawable);
                }
                view.setLayoutParams(circleParams);
                view.setTag("TAG_CIRCLE");
                circleContainer.addView(view);
            }
        } else {
            final ImageView previousView = (ImageView)circleContainer.getChildAt(currentPosition);
            final ImageView newView = (ImageView)circleContainer.getChildAt(position);
            previousView.setImageDrawable(inactiveDrawable);
            newView.setImageDrawable(activeDrawable);
            currentPosition = position;

            if (listener != null) {
                items.get(currentPosition);
            }
        }
    }

    /**
     * The single-argument setTextAppearance exists from API 23; older releases need the Context
     * overload.
     */
    private static void applyTextAppearance(TextView textView, int textAppearance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(textAppearance);
        } else {
            textView.setTextAppearance(textView.getContext(), textAppearance);
        }
    }

    /**
     * Before API 11, ImageView alpha is an int from 0 to 255, so 0.5 becomes 127.
     */
    private static void setAlphaValue(float alpha, ImageView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            view.setAlpha((int)(alpha * 255));
        }
    }

    /**
     * Only the current position is saved, and restoreState reads it back from the same key.
     */
    public final Bundle saveState() {
        final Bundle bundle = new Bundle();
        bundle.putInt("STATE_CURRENT_POSITION", currentPosition);
        return bundle;
    }

    /**
     * Jumps to the saved page without animation, and a bundle lacking the key yields position 0.
     * It then asks the pager to refresh its pages.
     */
    final void restoreState(Bundle bundle) {
        pager.setCurrentItem(bundle.getInt("STATE_CURRENT_POSITION"), false);
        notifyDataSetChanged();
    }

    /**
     * currentPosition is reset here because the circle-building path of updateCircles does not set
     * it. The circles of earlier items are removed first, and the pager is handed this adapter
     * again so that it drops the earlier items' pages and starts on the first.
     */
    final void setItems(List<SwipeItem> items) {
        this.items = items;
        currentPosition = 0;
        circleContainer.removeAllViews();
        updateCircles(0);
        notifyDataSetChanged();
        pager.setAdapter(this);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page layout returned by instantiateItem.
        container.removeView((View)object);
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.swipeselector_content_item, null);
        final TextView titleTextView = (TextView) itemLayout.findViewById(R.id.swipeselector_content_title);
        final TextView descriptionTextTv = (TextView) itemLayout.findViewById(R.id.swipeselector_content_description);
        final SwipeItem item = items.get(position);

        titleTextView.setText(item.getTitle());

        if (item.getDescription() == null) {
            descriptionTextTv.setVisibility(View.GONE);
        } else {
            descriptionTextTv.setVisibility(View.VISIBLE);
            descriptionTextTv.setText(item.getDescription());
        }

        if (typeface != null) {
            titleTextView.setTypeface(typeface);
            descriptionTextTv.setTypeface(typeface);
        }

        if (titleAppearance != -1) {
            applyTextAppearance(titleTextView, titleAppearance);
        }

        if (descriptionAppearance != -1) {
            applyTextAppearance(descriptionTextTv, descriptionAppearance);
        }

        if (descriptionGravity != -1) {
            descriptionTextTv.setGravity(descriptionGravity);
        }

        itemLayout.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
        container.addView(itemLayout);
        return itemLayout;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are matched by equality with the layout that instantiateItem returned.
        return view.equals(object);
    }

    @Override
    public final void onClick(View view) {
        if (view.equals(prevButton) && currentPosition > 0) {
            pager.setCurrentItem(currentPosition - 1, true);
        } else if (view.equals(nextButton) && currentPosition <= getCount() - 1) {
            pager.setCurrentItem(currentPosition + 1, true);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        if (getCount() == 0) return;

        updateCircles(position);

        if (position <= 0) { // We're at the first position
            prevButton.setTag("TAG_HIDDEN");
            prevButton.setClickable(false);
            animateAlpha(0.0f, prevButton);
        } else { // We're not at the first position
            if ("TAG_HIDDEN".equals(prevButton.getTag())) {
                prevButton.setTag(null);
                prevButton.setClickable(true);
                animateAlpha(1.0f, prevButton);
            }
        }

        if (position == getCount() - 1) { // We're at the last position
            nextButton.setTag("TAG_HIDDEN");
            nextButton.setClickable(false);
            animateAlpha(0.0f, nextButton);
        } else { // We're not at the last position
            if ("TAG_HIDDEN".equals(nextButton.getTag())) {
                nextButton.setTag(null);
                nextButton.setClickable(true);
                animateAlpha(1.0f, nextButton);
            }
        }
    }
}
