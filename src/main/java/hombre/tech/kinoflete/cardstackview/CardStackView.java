/*
 * Keeps up to three adapter views as children, with the top card as the last child and the cards
 * behind it smaller and lower. Intercepted and direct touch events feed one handler that drags the
 * top card. On release, the drag's longer axis, its distance and its velocity decide between
 * swiping the card off and animating it back. Only one card animation runs at a time, held in
 * animator. A finished swipe removes the card, advances topIndex, refills the stack and tells the
 * listener, while any adapter change, a new adapter or reset() rebuilds from position 0.
 */
package hombre.tech.kinoflete.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's cards from getTopIndex() on as a stack. The top card is dragged away by the
 * user or swiped from code.
 */
public class CardStackView extends FrameLayout {
    private static final int VISIBLE_COUNT = 3;
    private static final long DURATION = 300;
    /**
     * Scale lost per level behind the top card, e.g. depth 2 gives 1 - 0.05 * 2 = 0.9.
     */
    private static final float SCALE_STEP = 0.05f;
    /**
     * Downward shift per level in dp; at density 2 a card at depth 2 sits 8 * 2 * 2 = 32 px lower.
     */
    private static final float OFFSET_DP = 8f;
    /**
     * Degrees reached when the horizontal drag equals the view's width; longer drags stay at this
     * limit.
     */
    private static final float MAX_ROTATION = 15f;

    private final int touchSlop;
    private final int minFlingVelocity;

    /**
     * Changes and invalidation both go through rebuild(), so a running drag or animation is
     * dropped and the stack starts again at position 0.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    // Only reports while the stack is shown, so a rebuild behind another screen loads nothing.
    private final Runnable appearNotifier = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isShown()) {
                listener.onCardAppeared(appearPosition);
            }
        }
    };

    private ArrayAdapter adapter;
    private CardStackListener listener;
    /**
     * Adapter position of the top card; each finished swipe adds one, and rebuild() sets it back
     * to 0.
     */
    private int topIndex;
    private int appearPosition;
    // The running card animation. The end of a cancelled or replaced one is ignored.
    private Animator animator;

    private VelocityTracker velocityTracker;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /**
     * The old adapter is unregistered first so its later changes no longer rebuild this view; the
     * stack is rebuilt even when the same adapter is passed again, and null leaves it empty.
     */
    public void setAdapter(ArrayAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setCardStackListener(CardStackListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void reset() {
        rebuild();
    }

    private View getTopCard() {
        int count = getChildCount();
        // fillStack() inserts new cards at index 0, so the last child is the top card.
        return count == 0 ? null : getChildAt(count - 1);
    }

    // The owner removes swiped cards from its list, so every rebuild starts at position 0.
    private void rebuild() {
        // Cancelled first with its end callback skipped, so a pending swipe cannot remove a card
        // from the new stack or advance topIndex.
        cancelAnimation();
        tracking = false;
        dragging = false;
        removeAllViews();
        topIndex = 0;
        fillStack();
    }

    /** Adds cards behind the current ones up to VISIBLE_COUNT and lays the stack out again. */
    private void fillStack() {
        // Cards left from topIndex on, e.g. 5 items with topIndex 3 leave 2, so only two children
        // are built.
        int available = adapter == null ? 0 : adapter.getCount() - topIndex;
        // The new card's position is topIndex plus the cards already present, e.g. topIndex 4 with
        // two children gives 6; index 0 puts it behind them.
        while (getChildCount() < Math.min(VISIBLE_COUNT, available)) {
            // Always a new view: every card on the stack is a view of its own.
            addView(adapter.getView(topIndex + getChildCount(), null, this), 0);
        }

        float offset = OFFSET_DP * getResources().getDisplayMetrics().density;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            // 0 for the last child, the top card; with three children the first child has depth 2.
            int depth = count - 1 - i;
            card.setScaleX(1f - SCALE_STEP * depth);
            card.setScaleY(1f - SCALE_STEP * depth);
            card.setTranslationX(0f);
            card.setTranslationY(offset * depth);
            card.setRotation(0f);
        }

        // Drops an earlier report that has not run yet, so only the newest top card is announced;
        // an empty stack announces nothing.
        removeCallbacks(appearNotifier);
        if (count > 0) {
            appearPosition = topIndex;
            // Posted, so a view that is not attached yet reports once it is.
            post(appearNotifier);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Takes the gesture away from the card's own child views only once a drag has begun, so
        // taps still reach them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return tracking;
    }

    // Both touch methods feed this. A down event may arrive twice, which only restarts tracking.
    private void handleTouch(MotionEvent ev) {
        View card = getTopCard();
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during an animation is ignored until the next down event, since tracking
                // stays false.
                tracking = card != null && animator == null;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking || card == null) {
                    break;
                }
                velocityTracker.addMovement(ev);
                // e.g. dx 6 and dy 8 give 10, which starts a drag when the slop is below 10.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // A drag of half the width to the right gives 15 * 0.5 = 7.5 degrees; a width
                    // of 0 before layout would divide by zero, so the rotation stays 0.
                    card.setRotation(getWidth() == 0 ? 0f
                            : MAX_ROTATION * Math.max(-1f, Math.min(1f, dx / getWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && dragging && card != null) {
                    velocityTracker.addMovement(ev);
                    release(card, dx, dy);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && dragging && card != null) {
                    moveToOrigin(card);
                }
                endTouch();
                break;
        }
    }

    private void endTouch() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void release(View card, float dx, float dy) {
        velocityTracker.computeCurrentVelocity(1000);
        float vx = velocityTracker.getXVelocity();
        float vy = velocityTracker.getYVelocity();

        SwipeDirection direction = null;
        // The longer axis decides, and ties go horizontal. e.g. width 400: dx 120 passes 400 / 4 =
        // 100 and swipes Right; dx 80 needs a rightward fling above minFlingVelocity, otherwise
        // the card returns.
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) > getWidth() / 4f || isFling(vx, dx)) {
                direction = dx > 0 ? SwipeDirection.Right : SwipeDirection.Left;
            }
        } else if (Math.abs(dy) > getHeight() / 4f || isFling(vy, dy)) {
            direction = dy > 0 ? SwipeDirection.Bottom : SwipeDirection.Top;
        }

        if (direction == null) {
            moveToOrigin(card);
        } else {
            swipeOut(card, direction, new AnimatorSet());
        }
    }

    // A fling only counts in the direction the card was dragged.
    private boolean isFling(float velocity, float distance) {
        // Velocity and distance must share a sign; a zero distance never counts.
        return Math.abs(velocity) > minFlingVelocity && velocity * distance > 0;
    }

    private void swipeOut(final View card, final SwipeDirection direction, AnimatorSet set) {
        boolean horizontal = direction == SwipeDirection.Left || direction == SwipeDirection.Right;
        // Parent size plus card size, e.g. 400 + 360 = 760 px, carries the card fully out from the
        // origin; Left and Top negate it.
        float distance = horizontal ? getWidth() + card.getWidth() : getHeight() + card.getHeight();
        if (direction == SwipeDirection.Left || direction == SwipeDirection.Top) {
            distance = -distance;
        }
        set.playTogether(ObjectAnimator.ofFloat(card,
                horizontal ? View.TRANSLATION_X : View.TRANSLATION_Y, distance));
        animate(set, new Runnable() {
            @Override
            public void run() {
                // The top card is removed before fillStack() runs, so fillStack() counts only the
                // remaining cards and adds the next one at the back.
                removeView(card);
                // Incremented first: the listener reads getTopIndex() - 1 as the swiped position.
                topIndex++;
                fillStack();
                // Called synchronously, before the onCardAppeared report that fillStack() posted
                // for the new top card.
                if (listener != null) {
                    listener.onCardSwiped(direction);
                }
            }
        });
    }

    /**
     * Scale is left alone because the top card already has scale 1; the listener is told only if
     * this animation is not cancelled or replaced.
     */
    private void moveToOrigin(View card) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(card, View.TRANSLATION_X, 0f),
                ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, 0f),
                ObjectAnimator.ofFloat(card, View.ROTATION, 0f));
        animate(set, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCardMovedToOrigin();
                }
            }
        });
    }

    private void animate(AnimatorSet set, final Runnable onEnd) {
        cancelAnimation();
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                // onAnimationEnd also fires on cancel; cancelAnimation() clears the field before
                // cancel(), so a cancelled set fails this identity check.
                if (animation != animator) {
                    return;
                }
                animator = null;
                onEnd.run();
            }
        });
        animator = set;
        set.start();
    }

    private void cancelAnimation() {
        // Cleared before cancel() because cancel() runs the end listener, which must then see a
        // different animator.
        Animator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }
}
