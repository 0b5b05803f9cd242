/*
 * Search entry screen. On create it reads the location from the app instance, fills up to five hot
 * keyword views from one request and fills a three-column grid of nearby items from another. The
 * keyboard's search action or a tap on a hot keyword opens SearchResultActivity with that text,
 * and the search panel opens EverySearchActivity. The soft keyboard opens about a second after
 * start through a one-shot timer. Keyword taps read the words list filled by the keyword callback,
 * so taps before that reply, or on a slot with no word, do nothing.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotKeyWordResult;
import com.lorratec.http.rs.NearByResult;
import com.lorratec.model.HotKeyWord;
import com.lorratec.model.Nearby;
import com.lorratec.recycleradapter.HotAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private int pageIndex = 0;
    private int offset = 20;
    private double mlatitude;
    private double mlongtitude;
    private List<String> mDatas = new ArrayList<String>();
    private EditText etSearch;
    private LinearLayout llHotKey;
    /**
     * Null until the keyword request returns data; openKeyword checks for that.
     */
    private List<HotKeyWord> words;
    private LinearLayout llSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Location is read once here; later changes in the app instance do not reach this screen.
        mlatitude = DamiTVAPP.getInstance().latitude;
        mlongtitude = DamiTVAPP.getInstance().longtitude;
        initView();
        // Both requests start at once and their replies may arrive in either order; each touches
        // only its own views.
        initHotKeyWordData();
        initHotData(mlongtitude, mlatitude);
    }

    private void initHotKeyWordData() {
        mRequest.getHotKeyWord("", 0, 5, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                if (result.isSuccess()) {
                    // A successful but empty reply hides the whole keyword row.
                    if (result.isEmpty()) {
                        llHotKey.setVisibility(View.GONE);
                    } else {
                        words = result.getResult_data();
                        // Fills views in order; with fewer than five words the size checks leave
                        // the remaining views unchanged.
                        if (words.size() > 0) keyOne.setText(words.get(0).getKeyword());
                        if (words.size() > 1) keyTwo.setText(words.get(1).getKeyword());
                        if (words.size() > 2) keyThree.setText(words.get(2).getKeyword());
                        if (words.size() > 3) keyFour.setText(words.get(3).getKeyword());
                        if (words.size() > 4) keyFive.setText(words.get(4).getKeyword());

                    }
                } else {
                    // On failure the row stays visible with whatever text the layout gives it.
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        llHotKey = getViewById(R.id.ll_hot_key);
        keyOne = getViewById(R.id.key_one);
        keyTwo = getViewById(R.id.key_two);
        keyThree = getViewById(R.id.key_three);
        keyFour = getViewById(R.id.key_four);
        keyFive = getViewById(R.id.key_five);
        recyclerView = getViewById(R.id.recyclerview);
        // Three items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ivClear = (ImageView) findViewById(R.id.search_clear);
        llSearch = (LinearLayout) findViewById(R.id.ll_erery_search);
        etSearch = getViewById(R.id.et_search);
        llSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        // Focus and the delayed keyboard are set up before the editor listener; their order does
        // not matter.
        keyboard();
        etSearch.setOnEditorActionListener(onEditorActionListener);
    }

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled; blank text (for example "  " trims to "") returns
            // false, so the event is not consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = etSearch.getText().toString().trim();
                if (!searchStr.equals("")) {
                    SearchResultActivity.active(mContext, searchStr);
                } else {
                    return false;
                }
                return true;
            }
            return false;
        }
    };

    private void keyboard() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        // The task runs 1000 ms after focus is requested, shows the soft keyboard, then cancels
        // the timer so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 0);
                timer.cancel();
            }

        }, 1000);
    }


    private void initHotData(double mlongtitude, double mlatitude) {
        // The reply fills the grid through HotAdapter, which also gets this activity.
        mRequest.getUserNearBy(2, 0, 50, mlongtitude, mlatitude, 2, new ResultCallback<NearByResult>() {
            @Override
            public void onCallback(NearByResult result) {
                if (result.isSuccess()) {
                    // An empty reply shows a toast and leaves the grid without an adapter.
                    if (result.isEmpty()) {
                        Toast.makeText(mContext, "什么都没有", Toast.LENGTH_SHORT).show();
                    } else {
                        List<Nearby> mDatas = result.getResult_data();
                        recyclerView.setAdapter(new HotAdapter(mDatas, mContext, SearchActivity.this));
                    }
                } else if (result.isNetworkErr()) {
                    Toast.makeText(mContext, getString(R.string.not_active_network), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void actives(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Declared after use but assigned in initView, which runs in onCreate before any click can
     * arrive.
     */
    private TextView tvCancel;
    private ImageView ivClear;
    private TextView keyOne;
    private TextView keyTwo;
    private TextView keyThree;
    private TextView keyFour;
    private TextView keyFive;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each clickable view maps to one action; a keyword slot passes its position to
        // openKeyword.
        if (v == tvCancel) {
            onBackPressed();
        } else if (v == llSearch) {
            EverySearchActivity.actives(mContext);
        } else if (v == ivClear) {
            // The clear button empties the search box.
            etSearch.setText("");
        } else if (v == keyOne) {
            openKeyword(0);
        } else if (v == keyTwo) {
            openKeyword(1);
        } else if (v == keyThree) {
            openKeyword(2);
        } else if (v == keyFour) {
            openKeyword(3);
        } else if (v == keyFive) {
            openKeyword(4);
        }
    }

    /**
     * Example: with three words, tapping the fourth slot (index 3) does nothing.
     */
    private void openKeyword(int index) {
        if (words != null && index < words.size()) {
            SearchResultActivity.active(mContext, words.get(index).getKeyword());
        }
    }
}
