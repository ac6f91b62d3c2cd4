// Stand-in for the discrete-scrollview library (com.yarolegovich), written from the app's calls.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Repeats a wrapped adapter's items endlessly: virtual position p shows item p % size. When it is
 * attached, the view starts in the middle of the virtual range so it can scroll both ways.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int CENTRE = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onWrappedChanged();
            }
        });
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        startInMiddle();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /** The wrapped adapter's position shown at the given virtual position. */
    public int getRealPosition(int position) {
        int size = wrapped.getItemCount();
        return size == 0 ? position : Math.floorMod(position, size);
    }

    /** The wrapped adapter's position of the current card of the attached view. */
    public int getRealCurrentPosition() {
        return getRealPosition(currentPosition());
    }

    /** The virtual position nearest the current card that shows the wrapped adapter's item. */
    public int getClosestPosition(int realPosition) {
        int size = wrapped.getItemCount();
        if (size == 0) {
            return realPosition;
        }
        int current = currentPosition();
        int base = current - Math.floorMod(current, size);
        int closest = base + realPosition;
        if (closest - current > size / 2) {
            closest -= size;
        } else if (current - closest > size / 2) {
            closest += size;
        }
        return closest;
    }

    private void onWrappedChanged() {
        notifyDataSetChanged();
        if (recyclerView instanceof DiscreteScrollView
                && ((DiscreteScrollView) recyclerView).getCurrentItem() == RecyclerView.NO_POSITION) {
            startInMiddle();
        }
    }

    /** Puts the view on the first item in the middle of the virtual range. */
    private void startInMiddle() {
        if (recyclerView != null && wrapped.getItemCount() > 0) {
            recyclerView.scrollToPosition(getClosestPosition(0));
        }
    }

    private int currentPosition() {
        if (recyclerView instanceof DiscreteScrollView) {
            int current = ((DiscreteScrollView) recyclerView).getCurrentItem();
            if (current != RecyclerView.NO_POSITION) {
                return current;
            }
        }
        return CENTRE;
    }
}
