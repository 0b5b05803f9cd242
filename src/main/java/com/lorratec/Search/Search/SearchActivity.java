/*
 * Runs a search screen that starts with a three-column grid of hot keywords and switches to a
 * two-tab result pager once a keyword is chosen. A keyword comes either from the keyboard's search
 * action or from a tapped grid cell. Both paths give it to the two result fragments, swap the
 * guide layout for the result layout, refresh the fragment of the selected tab and hide the
 * keyboard. One click handler serves the tab, clear and cancel buttons. Page swipes reach
 * selectTab through onPageSelected, which keeps the tab text styling and the pager position in
 * step. The presenter supplies the hot keywords through showHotKeys.
 */
package com.lorratec.Search.Search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.R;
import com.lorratec.Search.AllSearching.AllSearchingActivity;
import com.lorratec.Search.Search.SearchAnchorOrBusiness.SearchAnchorOrBusinessFragment;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.ToastUtils;
import com.lorratec.model.HotKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SearchContract.SearchContractView {

    private SearchPresenter presenter;

    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout guideLayout;
    private RecyclerView guideRecyclerView;
    /**
     * Filled by showHotKeys; each tapped cell's item supplies the keyword text, except at position
     * 5.
     */
    private SearchHotKeyAdapter hotKeyAdapter;

    private LinearLayout resultLayout;
    private LinearLayout followsButton;
    private TextView followsText;
    private LinearLayout fansButton;
    private TextView fansText;

    private ViewPager viewPager;
    /**
     * Both tabs use the same fragment class and differ only in the isSearchAnchor argument set in
     * initFragments.
     */
    private SearchAnchorOrBusinessFragment followsFragment;
    private SearchAnchorOrBusinessFragment fansFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch2);

        presenter = new SearchPresenter(this, apiClient);
        presenter.start();
    }

    @Override
    public void initView() {
        searchInput = (EditText) findViewById(R.id.et_search_input);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        guideLayout = (LinearLayout) findViewById(R.id.ll_search_guide);
        guideRecyclerView = (RecyclerView) findViewById(R.id.rv_search_guide);
        guideRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        hotKeyAdapter = new SearchHotKeyAdapter();
        guideRecyclerView.setAdapter(hotKeyAdapter);
        resultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        followsButton = (LinearLayout) findViewById(R.id.ll_btn_follows);
        followsText = (TextView) findViewById(R.id.tv_follows);
        // Only the first tab's button starts out selected; neither tab's text is marked until
        // selectTab runs.
        followsButton.setSelected(true);
        fansButton = (LinearLayout) findViewById(R.id.ll_btn_fans);
        fansText = (TextView) findViewById(R.id.tv_fans);
        viewPager = (ViewPager) findViewById(R.id.vp_follows_and_fans);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Must run before the list is filled, otherwise both entries added below would be null.
        initFragments();
        fragments.add(followsFragment);
        fragments.add(fansFragment);
        viewPager.setAdapter(new TabAdapter(i(), fragments));
    }

    private void initFragments() {
        Bundle followsBundle = new Bundle();
        followsFragment = new SearchAnchorOrBusinessFragment();
        // True for the first tab and false for the second, matching indexes 0 and 1 in selectTab.
        followsBundle.putBoolean("isSearchAnchor", true);
        followsFragment.setArguments(followsBundle);
        Bundle fansBundle = new Bundle();
        fansFragment = new SearchAnchorOrBusinessFragment();
        fansBundle.putBoolean("isSearchAnchor", false);
        fansFragment.setArguments(fansBundle);
    }

    @Override
    public void bindListeners() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        guideRecyclerView.addOnItemTouchListener(new HotKeyClickListener());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    // The text is passed exactly as typed, empty input included, to both
                    // fragments, so switching tabs later uses the same keyword.
                    followsFragment.setKeyword(keyword);
                    fansFragment.setKeyword(keyword);
                    // The layout swap happens only while the guide is still showing; a repeat
                    // search from the result view just reloads.
                    if (guideLayout.getVisibility() != View.GONE) {
                        resultLayout.setVisibility(View.VISIBLE);
                        guideLayout.setVisibility(View.GONE);
                    }
                    reloadCurrentTab();
                    DensityUtil.hideKeyboard(searchInput);
                    result = true;
                }
                return result;
            }
        });
        viewPager.a(this);
        followsButton.setOnClickListener(this);
        fansButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        presenter.loadHotKeyWords();
    }

    @Override
    public void showHotKeys(List<HotKeyWord> data) {
        hotKeyAdapter.setNewData(data);
        // The keyboard is raised once hot keys arrive, so the user can either type or pick a cell.
        DensityUtil.showKeyboard(context, searchInput);
    }

    @Override
    public void onClick(View v) {
        if(v == clearButton) {
            // Clearing also returns to the guide grid; the fragments keep their last keyword until
            // a new search sets one.
            searchInput.setText("");
            guideLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else if (v == cancelButton) {
            finish();
        } else if (v == followsButton) {
            selectTab(0);
        } else if (v == fansButton) {
            selectTab(1);
        } else {
            // Any other view falls through to the base activity's click handling.
            super.onClick(v);
        }
    }

    private void selectTab(int index) {
        // Both tabs are reset first so that only one ends up selected and bold; an index other
        // than 0 or 1 leaves neither marked but still moves the pager.
        followsText.setSelected(false);
        followsText.getPaint().setFakeBoldText(false);
        fansText.setSelected(false);
        fansText.getPaint().setFakeBoldText(false);

        if(index == 0) {
            followsText.setSelected(true);
            followsText.getPaint().setFakeBoldText(true);
            // Only the tab being shown is refreshed; the other tab refreshes when it is selected.
            followsFragment.refreshIfNeeded();
        } else if (index == 1) {
            fansText.setSelected(true);
            fansText.getPaint().setFakeBoldText(true);
            fansFragment.refreshIfNeeded();
        }
        viewPager.setCurrentItem(index);
    }

    private void reloadCurrentTab() {
        // The tab is chosen from the text view's selected state. When followsText is not selected,
        // including before any selectTab call, the second fragment is refreshed.
        if(followsText.isSelected()) {
            followsFragment.refreshIfNeeded();
        } else {
            fansFragment.refreshIfNeeded();
        }
    }

    @Override
    public void attachPresenter(SearchContract.SearchContractPresenter presenter) {

    }

    @Override
    public void showToast(int stringRes) {
        ToastUtils.show(context, stringRes, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab text styling and fragment refresh in line with swipes, the same as tapping
        // a tab button.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class HotKeyClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // the sixth grid cell opens the full keyword list
            if (position == 5) {
                // With three columns, position 5 is the last cell of the second row; it starts a
                // new screen instead of searching, so its item's keyword is never read.
                Intent intent = new Intent(context, AllSearchingActivity.class);
                startActivity(intent);
            } else {
                // Any other cell acts like the keyboard search action and also puts the keyword in
                // the input with the cursor at its end; here the guide and result layouts are
                // swapped unconditionally.
                String keyword = SearchActivity.this.hotKeyAdapter.getItem(position).getKeyword();
                followsFragment.setKeyword(keyword);
                fansFragment.setKeyword(keyword);
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                resultLayout.setVisibility(View.VISIBLE);
                guideLayout.setVisibility(View.GONE);
                reloadCurrentTab();
                DensityUtil.hideKeyboard(searchInput);
            }
        }
    }
}
