/*
 * Hides the caller's adapter inside a private WrapperAdapter that maps each grid position to a
 * header cell, an adapter cell, a padding spacer or a footer cell. Headers come first, then the
 * adapter items, then spacers up to a row boundary, then footers. Adding a header or footer,
 * changing the column count, or a change in the inner adapter makes the wrapper notify the grid.
 * The column count is cached in mColumns because every position calculation in the wrapper divides
 * by it.
 */
package com.lorratec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Each header or footer fills the first cell of
 * its own row, measured at the grid's full width; the other cells of that row are empty spacers
 * of the same height. Positions given to listeners count these cells too.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<FixedView> mHeaders = new ArrayList<>();
    private final List<FixedView> mFooters = new ArrayList<>();
    private final WrapperAdapter mWrapper = new WrapperAdapter();
    /**
     * Kept at least 1 so that the wrapper's divisions and modulos by it stay defined.
     */
    private int mColumns;

    /**
     * One header or footer: the container that wraps it, the object getItem returns for its cells,
     * and whether its first cell can be clicked.
     */
    private static class FixedView {
        FrameLayout container;
        Object data;
        boolean selectable;
    }

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // Headers carry no data and are selectable. Notifying the wrapper makes the grid recount,
        // since each header adds mColumns cells.
        mHeaders.add(fixedView(view, null, true));
        mWrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        mFooters.add(fixedView(view, data, isSelectable));
        mWrapper.notifyDataSetChanged();
    }

    private FixedView fixedView(View view, Object data, boolean selectable) {
        FixedView fixed = new FixedView();
        // The view is wrapped so that it measures at the grid's inner width rather than at one
        // column's width.
        fixed.container = new FullWidthLayout(getContext());
        fixed.container.addView(view);
        fixed.data = data;
        fixed.selectable = selectable;
        return fixed;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Clamping maps 0 or negative values to 1 for the wrapper's arithmetic, while the grid
        // itself still gets the value as passed.
        mColumns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        // GridView's constructor sets the columns of the layout before this class's fields exist.
        if (mWrapper != null) mWrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The grid is given only the wrapper, and the inner adapter is reached through it.
        mWrapper.setAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            // The width a full row offers is the grid's width minus its padding. Before the grid's
            // first measure this is 0 or less, and the incoming spec is then used unchanged.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static class Spacer extends View {
        private final View mTwin;

        Spacer(Context context, View twin) {
            super(context);
            mTwin = twin;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the width offered and copies the twin's measured height so the other cells of
            // a header or footer row match it. A spacer with no twin, used as row padding, has
            // zero height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTwin == null ? 0 : mTwin.getMeasuredHeight());
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private ListAdapter mAdapter;
        /**
         * Passes the inner adapter's change events on so that the grid refreshes when the caller's
         * data changes.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        void setAdapter(ListAdapter adapter) {
            // The observer is removed from the previous adapter first, so the old adapter no
            // longer triggers refreshes.
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
            notifyDataSetChanged();
        }

        private int adapterCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        private int padding() {
            // Counts the empty cells that finish the last adapter row, and only when there are
            // footers. With 4 columns, 10 items give (4 - 2) % 4 = 2 empty cells and 8 items give
            // (4 - 0) % 4 = 0.
            return mFooters.isEmpty() ? 0 : (mColumns - adapterCount() % mColumns) % mColumns;
        }

        private int footerStart() {
            // Example: 1 header, 4 columns, 10 items and padding 2 make footers start at 4 + 10 +
            // 2 = 16.
            return mHeaders.size() * mColumns + adapterCount() + padding();
        }

        /** The header or footer whose row holds this position, or null for an adapter cell or spacer. */
        private FixedView fixedAt(int position) {
            int headerCells = mHeaders.size() * mColumns;
            if (position < headerCells) {
                // Header cells come in blocks of mColumns. With 4 columns, position 5 belongs to
                // header index 1.
                return mHeaders.get(position / mColumns);
            }
            int footerStart = footerStart();
            // Positions between the last adapter cell and footerStart are padding and give null.
            return position >= footerStart ? mFooters.get((position - footerStart) / mColumns) : null;
        }

        private boolean isAdapterPosition(int position) {
            int p = position - mHeaders.size() * mColumns;
            // Shifts past the header cells, then checks the result against the inner adapter's
            // range.
            return p >= 0 && p < adapterCount();
        }

        @Override
        public int getCount() {
            // Each footer takes one full row. Continuing the example, 2 footers give 16 + 8 = 24
            // cells.
            return footerStart() + mFooters.size() * mColumns;
        }

        @Override
        public boolean isEmpty() {
            // Only the inner adapter counts, so a grid that shows nothing but headers and footers
            // still reports itself empty.
            return adapterCount() == 0;
        }

        @Override
        public Object getItem(int position) {
            if (isAdapterPosition(position)) {
                return mAdapter.getItem(position - mHeaders.size() * mColumns);
            }
            FixedView fixed = fixedAt(position);
            return fixed == null ? null : fixed.data;
        }

        @Override
        public long getItemId(int position) {
            return isAdapterPosition(position) ? mAdapter.getItemId(position - mHeaders.size() * mColumns) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because spacer cells and all but the first cell of each header or footer row
            // are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (isAdapterPosition(position)) {
                return mAdapter.isEnabled(position - mHeaders.size() * mColumns);
            }
            FixedView fixed = fixedAt(position);
            // Only the first cell of a header or footer row, which holds the real view, can be
            // enabled, and only when that header or footer is selectable.
            return fixed != null && fixed.selectable && position % mColumns == 0;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Non-adapter cells use ITEM_VIEW_TYPE_IGNORE, so the grid's recycler never passes
            // header, footer or spacer views to the inner adapter as convertView.
            return isAdapterPosition(position) ? mAdapter.getItemViewType(position - mHeaders.size() * mColumns)
                    : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isAdapterPosition(position)) {
                return mAdapter.getView(position - mHeaders.size() * mColumns, convertView, parent);
            }
            FixedView fixed = fixedAt(position);
            if (fixed == null) {
                return new Spacer(getContext(), null);
            }
            // The first column returns the shared container itself. The other columns get a new
            // spacer on each call, sized to the container's height.
            return position % mColumns == 0 ? fixed.container : new Spacer(getContext(), fixed.container);
        }
    }
}
