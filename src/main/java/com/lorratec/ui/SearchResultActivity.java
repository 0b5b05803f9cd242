/*
 * Shows search results for a keyword passed in the launching intent as two swipeable fragment
 * pages, users then shops, tied to a two-button navigation bar. onCreate reads the keyword and
 * binds the views, then initView copies the keyword into the search field and gives the trimmed
 * field text to both fragments before it wires the pager and the bar. Page index i in the pager
 * matches index i of ids, so onPageSelected and onClick convert between the two directly. Focusing
 * the field or pressing the search key opens SearchActivity instead of searching again here.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.fragment.KeyWordShopFragment;
import com.lorratec.fragment.KeyWordUserFragment;
import com.lorratec.view.SyncNavigationBar;

import java.util.ArrayList;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Extra key written by active() and read back by parseIntent(), so both must use this same
     * constant.
     */
    private static final String KEY_WORD = "key_word";
    private ImageView ivClear;
    private EditText etSearch;
    private TextView tvCancel;
    private LinearLayout mNavigationLayout;
    private ViewPager mViewPager;
    private TabAdapter mAdapter;
    private SyncNavigationBar mNavigationBar;
    private KeyWordUserFragment userFragment;
    private KeyWordShopFragment shopFragment;

    /**
     * Tab labels, in the same order as ids and as the fragments added to list; all three must keep
     * equal length and order because positions are shared across them.
     */
    private int[] resources = new int[]{R.string.str_rank_anchor, R.string.shop_home};
    /**
     * Button ids of the navigation bar; ids[i] stands for pager page i in both onPageSelected and
     * onClick.
     */
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2};
    // 保存fragment的引用
    private ArrayList<Fragment> list;
    private int isSelect;
    /**
     * Selector resources handed to SyncNavigationBar for the button background and the text color.
     */
    private int resId = R.drawable.selector_myfocus_btn;// 导航按钮的背景
    private int rb_text_color = R.drawable.selector_myfocus_tv_color;// 导航文字颜色
    private String key;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_result);
        // 解析Intent
        parseIntent();
        // 初始化变量
        mNavigationLayout = (LinearLayout) getViewById(R.id.ll_key_word);
        ivClear = (ImageView) getViewById(R.id.search_clear);
        etSearch = (EditText) getViewById(R.id.et_search);
        mViewPager = (ViewPager) getViewById(R.id.viewpager);
        tvCancel = (TextView) getViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        etSearch.setOnEditorActionListener(onEditorActionListener);
        // 输入框获得焦点时回到搜索界面
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SearchActivity.actives(mContext);
                    finish();
                    overridePendingTransition(R.anim.search_show,R.anim.search_hide);
                }
            }
        });

        // Runs last because it needs etSearch bound and key already parsed.
        initView();
    }

    private void parseIntent() {
        // Holds null if the launcher did not put the extra.
        key = getIntent().getStringExtra(KEY_WORD);
    }

    /**
     * 初始化fragment相关控件
     */
    private void initView() {
        etSearch.setText(key);
        mNavigationLayout = (LinearLayout) findViewById(R.id.ll_key_word);
        // The bar is built from the labels and ids above, and its button clicks are routed to this
        // activity's onClick.
        mNavigationBar = new SyncNavigationBar(mContext, resId, rb_text_color, resources, ids);
        mNavigationBar.setOnClickListener(this);
        LinearLayout navigationBar = mNavigationBar.getNavigationBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 10 on the left and 20 at the bottom.
        params.setMargins(10, 0, 0, 20);
        navigationBar.setLayoutParams(params);
        mNavigationLayout.addView(navigationBar);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        list = new ArrayList<Fragment>();
        // The fragments get the trimmed field text, not key itself; for example " shoes " arrives
        // as "shoes".
        String strSearch = etSearch.getText().toString().trim();
        // On a fresh activity both fragments are null, so list ends up as [user, shop]; that order
        // is what ids[0] and ids[1] point to.
        if (userFragment == null) {
            userFragment = new KeyWordUserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("nick", strSearch);
            userFragment.setArguments(bundle);
            list.add(userFragment);
        }
        if (shopFragment == null) {
            shopFragment = new KeyWordShopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", strSearch);
            shopFragment.setArguments(bundle);
            list.add(shopFragment);
        }

        mViewPager.setCurrentItem(0);
        mAdapter = new TabAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Marks the first button to match page 0 at startup.
        mNavigationBar.check(ids[0]);
    }

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action opens SearchActivity, and this screen stays open. Returning
            // true consumes every editor action, including the ones ignored here.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchActivity.actives(mContext);
            }
            return true;
        }
    };

    /**
     * @Description: 激活
     */
    public static void active(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step when the user swipes between pages.
        mNavigationBar.check(ids[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Bar button ids are checked first, then the cancel and clear views; a click on anything
        // else gets only the base handling.
        if (ids[0] == v.getId()) {
            isSelect = 1;
            mViewPager.setCurrentItem(0);
        } else if (ids[1] == v.getId()) {
            isSelect = 2;
            mViewPager.setCurrentItem(1);
        } else if (v == tvCancel) {
            finish();
        } else if (v == ivClear) {
            // Empties the field; the loaded results are not reloaded.
            etSearch.setText("");
        }
    }
}
