/*
 * Collects the settings that SwipePagerAdapter reads in its constructor. Each setter stores one
 * value and returns the builder so calls can be chained. The fields are package-private and are
 * read directly rather than through getters.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

final class SwipeSelectorBuilder {

    /**
     * Size of each indicator circle in pixels, used both for its drawable and for its layout.
     */
    int circleSize;
    int circleMargin;
    int inactiveColor;
    int activeColor;
    /**
     * Drawable resource ids; the adapter puts them on the arrows and measures their widths to set
     * the page padding.
     */
    int prevIcon;
    int nextIcon;
    /**
     * Style resource ids for the title and description. The adapter skips a value of -1, while a
     * field that is never set stays 0.
     */
    int titleAppearance;
    int descriptionAppearance;
    /**
     * Must be -1, 0, 1 or 2, meaning no change, start, centre or end; any other value makes the
     * adapter's constructor throw.
     */
    int descriptionGravity;
    /**
     * Path of a font file inside assets; null or empty keeps the default font.
     */
    String fontPath;
    /**
     * The adapter's constructor dereferences pager, circleContainer and both buttons, so all of
     * them must be set before it runs.
     */
    ViewPager pager;
    ViewGroup circleContainer;
    ImageView prevButton;
    ImageView nextButton;

    final SwipeSelectorBuilder setCircleSize(int circleSize) {
        this.circleSize = circleSize;
        return this;
    }

    final SwipeSelectorBuilder setPager(ViewPager pager) {
        this.pager = pager;
        return this;
    }

    final SwipeSelectorBuilder setCircleContainer(ViewGroup circleContainer) {
        this.circleContainer = circleContainer;
        return this;
    }

    final SwipeSelectorBuilder setPrevButton(ImageView prevButton) {
        this.prevButton = prevButton;
        return this;
    }

    final SwipeSelectorBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }

    final SwipeSelectorBuilder setCircleMargin(int circleMargin) {
        this.circleMargin = circleMargin;
        return this;
    }

    final SwipeSelectorBuilder setNextButton(ImageView nextButton) {
        this.nextButton = nextButton;
        return this;
    }

    final SwipeSelectorBuilder setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        return this;
    }

    final SwipeSelectorBuilder setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        return this;
    }

    final SwipeSelectorBuilder setPrevIcon(int prevIcon) {
        this.prevIcon = prevIcon;
        return this;
    }

    final SwipeSelectorBuilder setNextIcon(int nextIcon) {
        this.nextIcon = nextIcon;
        return this;
    }

    final SwipeSelectorBuilder setTitleAppearance(int titleAppearance) {
        this.titleAppearance = titleAppearance;
        return this;
    }

    final SwipeSelectorBuilder setDescriptionAppearance(int descriptionAppearance) {
        this.descriptionAppearance = descriptionAppearance;
        return this;
    }

    final SwipeSelectorBuilder setDescriptionGravity(int descriptionGravity) {
        this.descriptionGravity = descriptionGravity;
        return this;
    }
}
