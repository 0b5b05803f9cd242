/*
 * Shows one shop's product list with pull-to-refresh and load-more, as the view side of a
 * presenter that it builds itself. The first onCreateView reads ShopId, ShopName, AnchorId and
 * UserId from the arguments, then creates and starts a BusinessShoppingPresenter for that shop.
 * Results reach the list through the View2 callbacks showProducts, appendProducts, showNoData,
 * showError and finishRefresh. A refresh resets the presenter's page before loading, and the
 * load-more callback asks for the next page. Tapping a product opens its detail screen and logs a
 * Umeng event whose key depends on whether a shop id was given.
 */
package com.lorratec.Shopping.BusinessShopping;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.mall.Product;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.ProductDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class BusinessShoppingFragment
        extends BaseFragment
        implements BusinessShoppingContract.View2, RefreshLayout.RefreshListener{
    private View rootView;
    private BusinessShoppingContract.Presenter presenter;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BusinessShoppingAdapter adapter;

    private View noDataView;
    private View errorView;
    private String shopId;
    private String shopName;
    private String anchorId;
    private String userId;

    /**
     * Returns one shared instance until onDestroy clears it, so a new screen gets a new fragment.
     */
    public static BusinessShoppingFragment getInstance() {
        if (instance == null) {
            instance = new BusinessShoppingFragment();
        }
        return instance;
    }

    private static BusinessShoppingFragment instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container,
                             @Nullable Bundle savedInstanceState) {
        // A cached view that is still attached to an old parent is detached and reused, and the
        // existing arguments and presenter are kept; in every other case the layout is inflated
        // again and the presenter is rebuilt.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_business_shopping,
                    null);
            // Arguments must be set before the view is created, because getString is called on
            // them directly.
            Bundle bundle = getArguments();
            shopId = bundle.getString("ShopId");
            shopName = bundle.getString("ShopName");
            anchorId = bundle.getString("AnchorId");
            userId = bundle.getString("UserId");
            presenter = new BusinessShoppingPresenter(
                    shopId, this,
                    apiClient);
            presenter.start();
        }
        return rootView;
    }

    /**
     * The presenter is created in onCreateView, so nothing passed here is kept.
     */
    @Override
    public void setPresenter(BusinessShoppingContract.Presenter presenter) {

    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id
                .rfl_live_shopping);
        recyclerView = (RecyclerView) rootView.findViewById(R.id
                .rv_live_shopping);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new BusinessShoppingDecoration(context));
        adapter = new BusinessShoppingAdapter(context);
        recyclerView.setAdapter(adapter);
        // Inflated with the list's parent only to get matching layout params and not attached;
        // showNoData and showError later give these views to the adapter as its empty view.
        noDataView = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_no_data_layout,
                        (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_error_layout,
                        (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new BusinessItemClickListener());
    }

    @Override
    public void loadData() {
        presenter.loadProducts();
    }

    @Override
    public void showNoData() {
        // The data is cleared first so the adapter shows the empty view. The view's size is copied
        // from the RecyclerView's current layout, which is 0 by 0 before the first layout pass.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showError() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void showProducts(List<Product> data) {
        // Replaces the whole list, unlike appendProducts, which adds a page to the end.
        adapter.setNewData(data);
    }

    @Override
    public void appendProducts(List<Product> data) {
        adapter.addData(data);
    }

    @Override
    public void finishRefresh() {
        // Both states are ended because this one callback finishes either a refresh or a load-more
        // request.
        refreshLayout.endLoading();
        refreshLayout.endRefresh();
    }

    @Override
    public void showToastResId(int id) {
        ToastUtil.showToast(context, id, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToast(context, str, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRefresh() {
        // The page counter is reset first so the following load fetches the first page again.
        presenter.resetPage();
        presenter.loadProducts();
    }

    @Override
    public void onloading() {
        presenter.loadMoreProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the matching object clears the static field, so destroying an older instance does
        // not drop a newer one that getInstance has already handed out.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Reads the tapped product through the fragment's own adapter rather than through the
     * parameter of the same name.
     */
    private class BusinessItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                                      int position) {
            String productUrl = BusinessShoppingFragment.this.adapter.getItem
                    (position).getLinkurl();
            String productName = BusinessShoppingFragment
                    .this.adapter.getItem
                    (position).getName();
            // The detail screen opens before the event is logged. An empty or null shopId sends
            // the video-detail event, with userId under user_id; any other value sends the
            // shop-detail event, with shopId under shop_id.
            ProductDetailActivity.actives(context, productUrl, userId,
                    shopId, anchorId);
            if (TextUtils.isEmpty(shopId)) {
                trackEvent("click_videodetail_buy_goods", shopName, userId, productUrl, productName,"user_id");
            } else {
                trackEvent("click_shopdetail_intro_buy_goods", shopName, shopId, productUrl, productName,"shop_id");
            }
        }
    }

    /**
     * 友盟点击统计
     * @param event 事件名称
     * @param shopName 店铺名称
     * @param id 店铺id或用户id
     * @param productUrl 商品url
     * @param productName 商品名称
     * @param key id对应的统计键
     */
    public void trackEvent(String event, String shopName, String id, String productUrl, String productName, String key) {
        // The id lands under the key the caller gives; shop_url holds the product link, not a shop
        // address.
        Map<String, String> map = new HashMap<>();
        map.put("shop_name", shopName);
        map.put(key, id);
        map.put("shop_url", productUrl);
        map.put("goods_name", productName);
        MobclickAgent.onEvent(context, event, map);
    }
}
