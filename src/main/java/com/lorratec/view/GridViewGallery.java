/*
 * Lays gifts out as pages of four-column grids in a ViewPager, eight gifts per page, and keeps a
 * single selected gift view across all pages. Each grid's item click goes to select, which toggles
 * the selected state and reports the change through three abstract hooks the owner must implement.
 * getGift receives the chosen gift or null, and one of the two send-button style hooks follows it.
 */
package com.lorratec.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorratec.adapter.GiftAdapter;
import com.lorratec.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift picker: pages of gift grids to swipe through. Tapping a gift selects it (a second tap
 * drops it); the hooks tell the owner which gift is chosen and how to style its send button.
 */
public abstract class GridViewGallery extends LinearLayout {
    private static final int COLUMNS = 4;
    private static final int PAGE_ITEM_COUNT = 8;
    private View mSelectedView;

    public GridViewGallery(Context context, List<Gift> gifts) {
        super(context);
        setOrientation(VERTICAL);
        final List<View> pages = new ArrayList<>();
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages. An empty list gives no pages,
        // which leaves the pager blank.
        int pageCount = (gifts.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
        for (int i = 0; i < pageCount; i++) {
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            // Each page's adapter receives the whole list together with its page index and the
            // page size. It is final so the click listener below can read the tapped gift from
            // this page's own adapter.
            final GiftAdapter adapter = new GiftAdapter(context, gifts, i, PAGE_ITEM_COUNT);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(view, adapter.getItem(position));
                }
            });
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Every page is built up front and kept in the list. instantiateItem therefore re-adds
            // the same grid each time, and destroyItem only detaches it.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void select(View view, Gift gift) {
        // The old selection is cleared in every case before deciding whether the tap selects or
        // deselects.
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        // Tapping the view that is already selected turns the selection off. getGift then gets
        // null, and reSetSendBtnStyle runs instead of onGiftSendBtnStyle.
        if (mSelectedView == view) {
            mSelectedView = null;
            getGift(null);
            reSetSendBtnStyle();
            return;
        }
        mSelectedView = view;
        view.setSelected(true);
        getGift(gift);
        onGiftSendBtnStyle();
    }

    public abstract void onGiftSendBtnStyle();

    public abstract void reSetSendBtnStyle();

    public abstract void getGift(Gift gift);
}
