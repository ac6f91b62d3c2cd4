// Stand-in for the discrete-scrollview library (com.yarolegovich), written from the app's calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that snaps one card to the centre (PagerSnapHelper). The centred
 * adapter position is the current item; it is reported to the item-changed listeners when a
 * scroll settles on a new card and after scrollToPosition.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentItem = NO_POSITION;
    private boolean centrePending;

    private final Runnable centreCurrentItem = new Runnable() {
        @Override
        public void run() {
            View view = layoutManager.findViewByPosition(currentItem);
            if (view != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                    scrollBy(distance[0], distance[1]);
                }
            }
            notifyCurrentItemChanged();
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cards are laid out by a plain horizontal LinearLayoutManager with a PagerSnapHelper,
        // unlike the library, whose view installs its own layout manager and rejects any other.
        // Because of this, the fling timing, the current-item tracking and the transformer calls
        // all come from this class's own code, and they may not match the library's behaviour.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper() {
            @Override
            protected SmoothScroller createScroller(@NonNull LayoutManager lm) {
                return createCentringScroller();
            }
        };
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }
                View snapView = snapHelper.findSnapView(layoutManager);
                int position = snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
                if (position != NO_POSITION && position != currentItem) {
                    currentItem = position;
                    notifyCurrentItemChanged();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformer();
            }
        });
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    /** The adapter position of the centred card, or NO_POSITION before any is shown. */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentItem = position;
        centrePending = true;
    }

    /** Brings a card to the centre in the set transition time, for flings. */
    private SmoothScroller createCentringScroller() {
        return new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                int[] d = snapHelper.calculateDistanceToFinalSnap(layoutManager, targetView);
                action.update(d[0], d[1], itemTransitionTimeMillis, mDecelerateInterpolator);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformer();
        // After the layout that scrollToPosition asked for, the card is centred and reported.
        if (centrePending) {
            centrePending = false;
            removeCallbacks(centreCurrentItem);
            post(centreCurrentItem);
        }
    }

    private void notifyCurrentItemChanged() {
        if (currentItem == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            float position = (childCentre - centre) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
