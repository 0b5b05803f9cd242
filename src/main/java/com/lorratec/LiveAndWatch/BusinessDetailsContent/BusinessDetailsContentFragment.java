/*
 * Shows one shop's detail page as a pull-to-refresh list whose products adapter also carries up to
 * four header views: the shop summary, a horizontal "choice" strip, a horizontal live strip and a
 * shopping title. onCreateView builds the presenter once and starts it, and the contract methods
 * here build the views, fill the headers and swap in product, live and choice data. The init
 * methods must run before bindListeners and the setters, because they create the views those
 * methods touch. Taps open dialogs, the dialer, a map screen or a product page, and follow changes
 * go through the presenter.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice.BusinessChoiceDialog;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction.BusinessInteractionDialog;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo.BusinessLiveOrVideoDialog;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo.BusinessLiveOrVideoHeaderAdapter;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessSummary.BusinessSummaryDialog;
import com.lorratec.Shopping.BusinessShopping.BusinessShoppingAdapter;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.RelatedLive;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.model.mall.Product;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.BaiduMapActivity;
import com.lorratec.ui.ProductDetailActivity;
import com.lorratec.view.BBtvCommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays four roles at once: contract view, choice dialog listener, summary dialog listener and
 * refresh listener. Clicks on its own summary and header controls all land in onClick.
 */
public class BusinessDetailsContentFragment extends BaseFragment implements
        BusinessDetailsContentContract.IBusinessDetailsView, BusinessChoiceDialog.OnChoiceClickListener,
        BusinessSummaryDialog.SummaryListener, RefreshLayout.RefreshListener {

    /**
     * Gets a choice picked either in the horizontal choice strip or in the choice dialog. Nothing
     * is passed on while no listener is set.
     */
    public interface ChoiceSelectedListener {
        void onChoiceSelected(BusinessChoice businessChoice);
    }

    private int screenWidth;
    /**
     * These flags stop a header from being added to shoppingAdapter a second time when its data is
     * set again on each refresh.
     */
    private boolean choiceAdded = false;
    private boolean liveAdded = false;
    private boolean shoppingTitleAdded = false;
    private ChoiceSelectedListener choiceListener;
    private View rootView;
    private BusinessSummaryDialog summaryDialog;
    private BusinessInteractionDialog interactionDialog;
    private BBtvCommonDialog followDialog;
    private BusinessChoiceDialog choiceDialog;
    private BusinessLiveOrVideoDialog liveOrVideoDialog;

    /**
     * Taken from the app once, on first creation; its uid goes into product links and click
     * events.
     */
    private User user;
    private String shopId;
    private BusinessDetailsContentPresenter presenter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BusinessShoppingAdapter shoppingAdapter;
    private View summaryView;
    private TextView businessNameText;
    private TextView businessAddressText;
    private TextView businessInformationText;
    private ImageView interactionIcon;
    private ImageView followIcon;
    private ImageView contactIcon;
    private ImageView mapIcon;
    private View choiceHeaderView;
    private TextView choiceTitleText;
    private TextView choiceSeeDetailText;
    private RecyclerView choiceRecycler;
    private BusinessChoiceAdapter choiceAdapter;
    private View liveHeaderView;
    private TextView liveTitleText;
    private TextView liveSeeDetailText;
    private RecyclerView liveRecycler;
    private BusinessLiveOrVideoHeaderAdapter liveHeaderAdapter;
    private View shoppingTitleView;
    private View noDataView;
    private View errorView;

    /**
     * Shop values copied from the latest BusinessDetail. onClick, the map and the summary dialog
     * read them, so they hold defaults until setBusinessDetail runs.
     */
    private String shopName;
    private String anchorUid;
    /**
     * Follow code: 1 and 4 count as followed. setFollowState and setFollowStatus also change it.
     */
    private int followState;
    private double shopLongitude;
    private double shopLatitude;
    private String headImageUrl;
    private String summaryUrl;
    private String contactPhone;
    private String shopAddress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is reused; detach it from its old parent instead of inflating again
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            // Inflated with no parent, because the fragment returns it as its own root.
            rootView = inflater.inflate(R.layout.refresh_recycler_view, null);
            // The fragment must be created with an arguments Bundle, or getArguments() returns
            // null and this throws. A missing id gives null, which ProductItemClickListener treats
            // as empty.
            shopId = getArguments().getString("ShopId");
            user = DamiTVAPP.getInstance().getUser_2();
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Created and started only on the first onCreateView, so a recreated view keeps the
            // same presenter and its state.
            presenter = new BusinessDetailsContentPresenter(context, shopId, this, apiClient);
            presenter.start();
        }

        return rootView;
    }

    @Override
    public void initRecyclerView() {
        // Must run before the other init methods, which inflate their layouts against
        // recyclerView's parent.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new BusinessDetailsContentItemDecoration(context));
        shoppingAdapter = new BusinessShoppingAdapter(context);
        recyclerView.setAdapter(shoppingAdapter);

        // Inflated with attachToRoot false, so the parent only supplies layout params. The views
        // are attached later through setEmptyView.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout,(ViewGroup) recyclerView.getParent(),false);
    }

    @Override
    public void initInteractionDialog() {
        // Built at most once and kept across refreshes. onDestroy clears it, after which the
        // methods that call the dialog do nothing.
        if (interactionDialog == null) {
            interactionDialog = new BusinessInteractionDialog(context);
        }
    }

    @Override
    public void initSummaryView() {
        // The summary header gets its text in setBusinessDetail and is added to the list there.
        summaryView = LayoutInflater.from(context)
                .inflate(R.layout.layout_business_summary, (ViewGroup) recyclerView.getParent(), false);
        businessNameText = (TextView) summaryView.findViewById(R.id.tv_business_name);
        businessAddressText = (TextView) summaryView.findViewById(R.id.tv_business_address);
        businessInformationText = (TextView) summaryView.findViewById(R.id.tv_business_information);
        interactionIcon = (ImageView) summaryView.findViewById(R.id.iv_business_interaction);
        followIcon = (ImageView) summaryView.findViewById(R.id.iv_business_follow);
        contactIcon = (ImageView) summaryView.findViewById(R.id.iv_business_contact_num);
        mapIcon = (ImageView) summaryView.findViewById(R.id.iv_business_map_location);
    }

    @Override
    public void initChoiceHeader() {
        // Choice and live headers share one layout. They differ only in strip height (170 dp here,
        // 210 dp for lives), decoration target and adapter.
        choiceHeaderView = LayoutInflater.from(context)
                .inflate(R.layout.layout_business_live_or_video, (ViewGroup) recyclerView.getParent(), false);
        choiceHeaderView.setBackgroundColor(Color.WHITE);
        choiceTitleText = (TextView) choiceHeaderView.findViewById(R.id.tv_business_title_name);
        choiceSeeDetailText = (TextView) choiceHeaderView.findViewById(R.id.tv_see_detail);
        choiceRecycler = (RecyclerView) choiceHeaderView.findViewById(R.id.rv_focus_header);

        choiceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(context, 170));
        choiceRecycler.setLayoutParams(params);
        choiceRecycler.addItemDecoration(new BusinessContentItemDecoration(context));
        choiceAdapter = new BusinessChoiceAdapter(context, true);
        choiceRecycler.setAdapter(choiceAdapter);
    }

    @Override
    public void initLiveHeader() {
        liveHeaderView = LayoutInflater.from(context)
                .inflate(R.layout.layout_business_live_or_video, (ViewGroup) recyclerView.getParent(), false);
        liveHeaderView.setBackgroundColor(Color.WHITE);
        liveTitleText = (TextView) liveHeaderView.findViewById(R.id.tv_business_title_name);
        liveSeeDetailText = (TextView) liveHeaderView.findViewById(R.id.tv_see_detail);
        liveRecycler = (RecyclerView) liveHeaderView.findViewById(R.id.rv_focus_header);
        liveRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(context, 210));
        liveRecycler.setLayoutParams(params);
        liveRecycler.addItemDecoration(new BusinessContentItemDecoration(context));
        liveHeaderAdapter = new BusinessLiveOrVideoHeaderAdapter(context);
        liveRecycler.setAdapter(liveHeaderAdapter);
    }

    @Override
    public void initShoppingTitle() {
        shoppingTitleView = LayoutInflater.from(context)
                .inflate(R.layout.layout_business_shopping_title, (ViewGroup) recyclerView.getParent(), false);
        shoppingTitleView.setBackgroundColor(Color.WHITE);
    }

    /**
     * The fragment itself handles clicks for five summary controls and two see-detail links. Every
     * view used here must already exist, so the init methods come first.
     */
    @Override
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new ProductItemClickListener());
        businessInformationText.setOnClickListener(this);
        interactionIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        mapIcon.setOnClickListener(this);

        choiceSeeDetailText.setOnClickListener(this);
        choiceRecycler.addOnItemTouchListener(new BusinessChoiceItemClickListener());

        liveSeeDetailText.setOnClickListener(this);
        liveRecycler.addOnItemTouchListener(new RelatedLiveItemClickListener());
    }

    @Override
    public void startRefresh() {
        refreshLayout.openRefresh();
    }

    /**
     * Pull-to-refresh reloads all five sections. finishRefreshing closes both the refresh and the
     * load-more indicators.
     */
    @Override
    public void onRefresh() {
        presenter.loadBusinessDetail();
        presenter.loadShoppingList();
        presenter.loadLiveList();
        presenter.loadChoiceList();
        presenter.loadAddress();
    }

    /**
     * Load-more fetches only further products, which arrive through addProducts. Live and choice
     * strips do not page here.
     */
    @Override
    public void onloading() {
        presenter.loadMoreProducts();
    }

    @Override
    public void finishRefreshing() {
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    /**
     * Keeps the value in summaryUrl, which showSummaryDialog passes as "SummaryUrl". The
     * information link appears only once this and shopName from setBusinessDetail are both
     * non-empty, whichever comes last.
     */
    @Override
    public void setShopName(String shopName) {
        summaryUrl = shopName;
        updateContactVisibility();
    }

    @Override
    public void setFollowState(int newState, boolean isFollowed) {
        followState = newState;
        followIcon.setSelected(isFollowed);
    }

    @Override
    public void setProducts(List<Product> products) {
        // Replaces only the product rows. Headers are held apart from the data and stay in place.
        shoppingAdapter.setNewData(products);
    }

    @Override
    public void addProducts(List<Product> products) {
        shoppingAdapter.addData(products);
    }

    @Override
    public void setRelatedLives(List<RelatedLive> relatedLives) {
        // The header and its title are added on the first call only. Later refreshes just replace
        // the strip's items.
        if (!liveAdded) {
            liveTitleText.setText("直播");
            shoppingAdapter.addHeaderView(liveHeaderView);
            liveAdded = true;
        }

        liveHeaderAdapter.setNewData(relatedLives);
    }

    @Override
    public void addRelatedLives(List<RelatedLive> relatedLives) {
        liveHeaderAdapter.addData(relatedLives);
    }

    @Override
    public void setChoices(List<BusinessChoice> choices) {
        // Same once-only rule as the live header: the header and title are added once, then only
        // the items change.
        if (!choiceAdded) {
            choiceTitleText.setText("精选");
            shoppingAdapter.addHeaderView(choiceHeaderView);
            choiceAdded = true;
        }
        choiceAdapter.setNewData(choices);
    }

    @Override
    public void addChoices(List<BusinessChoice> choices) {
        choiceAdapter.addData(choices);
    }

    @Override
    public void addShoppingTitle() {
        if (!shoppingTitleAdded) {
            shoppingAdapter.addHeaderView(shoppingTitleView);
            shoppingTitleAdded = true;
        }
    }

    @Override
    public void updateAddress(String address) {
        // Prefixes the looked-up area once. For example, "No. 5 Road" with "Haidian" becomes
        // "Haidian No. 5 Road". A repeat call with "Haidian" finds it already contained and
        // changes nothing.
        if (!shopAddress.contains(address)) {
            shopAddress = address + " " + shopAddress;
            businessAddressText.setText(shopAddress);
            // Keeps an open summary dialog in step. A dialog that is not showing is not updated
            // here.
            if (summaryDialog != null && summaryDialog.isShowing()) {
                summaryDialog.updateAddress(shopAddress);
            }
        }
    }

    @Override
    public void showEmptyView() {
        shoppingAdapter.setNewData(null);
        // Uses the list's current size so the placeholder fills it. Before layout both width and
        // height are 0.
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        shoppingAdapter.setEmptyView(noDataView);
    }

    @Override
    public void showErrorView() {
        shoppingAdapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        shoppingAdapter.setEmptyView(errorView);
    }

    /**
     * Unlike the other headers, the summary view has no added-flag; it is added only while it has no parent.
     */
    @Override
    public void setBusinessDetail(BusinessDetail businessDetail) {
        // Each refresh overwrites every shop field, so clicks always act on the latest detail.
        shopName = businessDetail.getName();
        shopAddress = businessDetail.getAddress();
        anchorUid = businessDetail.getUid();
        followState = businessDetail.getFocus_state();
        // The coordinates must be numeric strings. parseDouble throws on null or non-numeric text.
        shopLongitude = Double.parseDouble(businessDetail.getLongitude());
        shopLatitude = Double.parseDouble(businessDetail.getLatitude());
        headImageUrl = businessDetail.getHead_image_url();
        contactPhone = businessDetail.getContactPhone();
        if (summaryView.getParent() == null) {
            shoppingAdapter.addHeaderView(summaryView);
        }
        businessNameText.setText(shopName);
        businessAddressText.setText(shopAddress);
        updateContactVisibility();
        // Follow states 1 and 4 mean the shop is already followed
        followIcon.setSelected(followState == 1 || followState == 4);
        // The interaction dialog gets the detail only if it has been created and not yet cleared
        // by onDestroy.
        if (interactionDialog != null) {
            interactionDialog.setBusinessDetail(businessDetail);
        }
        // Sends the parsed coordinates back to the presenter.
        presenter.updateLocation(shopLongitude, shopLatitude);
    }

    public void setChoiceListener(ChoiceSelectedListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Passes straight to the interaction dialog. It does nothing before initInteractionDialog or
     * after onDestroy.
     */
    public void refreshInteractionDialog() {
        if (interactionDialog != null) {
            interactionDialog.revokeAdminRights();
        }
    }

    /**
     * Forwards the form values to the interaction dialog, with the same rule that nothing happens
     * while it is null.
     */
    public void submitForm(String name, String mobile, String province, String city) {
        if (interactionDialog != null) {
            interactionDialog.submitForm(name, mobile, province, city);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Views not matched here fall through to BaseFragment's
        // handler.
        if (v == businessInformationText) {
            showSummaryDialog();
        } else if (v == interactionIcon) {
            showInteractionDialog();
        } else if (v == followIcon) {
            // A followed shop first asks for confirmation before unfollowing. Any other code
            // follows at once through the presenter.
            if (followState == 1 || followState == 4) {
                showFollowCancelDialog(anchorUid);
            } else {
                presenter.followBusiness(anchorUid);
            }
        } else if (v == contactIcon) {
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone));
            startActivity(intent);
        } else if (v == mapIcon) {
            BaiduMapActivity.startShopMap(context, shopLongitude, shopLatitude, shopName, shopAddress);
        } else if (v == choiceSeeDetailText) {
            showChoiceDialog();
        } else if (v == liveSeeDetailText) {
            showLiveOrVideoDialog();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Intentionally empty: this view does nothing on presenter events.
     */
    @Override
    public void onPresenterEvent(BusinessDetailsContentContract.IBusinessDetailsPresenter contractPresenter) {

    }

    @Override
    public void showToast(int stringID) {
        ToastUtil.showToast(context, stringID, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastText(String text) {
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Derives the selected look from the code, so 1 or 4 shows as followed.
     */
    @Override
    public void setFollowStatus(int followStatus) {
        followState = followStatus;
        followIcon.setSelected(followState == 1
                || followState == 4);
    }

    /**
     * Opens the same unfollow confirmation that the follow icon uses.
     */
    @Override
    public void onFollowRequested() {
        showFollowCancelDialog(anchorUid);
    }


    @Override
    public void onDestroy() {
        // The interaction dialog is dismissed, asked to loadHistory, then dropped. The presenter
        // is released before BaseFragment's teardown.
        if (interactionDialog != null) {
            interactionDialog.dismiss();
            interactionDialog.loadHistory();
            interactionDialog = null;
        }

        presenter.release();
        super.onDestroy();
    }

    /**
     * Only ever shows and enables the link. Nothing here hides it again once shown.
     */
    private void updateContactVisibility() {
        if (!TextUtils.isEmpty(summaryUrl) && !TextUtils.isEmpty(shopName)) {
            businessInformationText.setVisibility(View.VISIBLE);
            businessInformationText.setEnabled(true);
        }
    }

    /**
     * Built once from a snapshot of the shop fields. Later opens refresh only the follow status,
     * so other values stay as at first open unless updateAddress runs while it is showing.
     */
    private void showSummaryDialog() {
        if (summaryDialog == null) {
            summaryDialog = new BusinessSummaryDialog(context, apiClient);
            Bundle arguments = new Bundle();
            arguments.putString("ShopName", shopName);
            arguments.putString("AnchorId", anchorUid);
            arguments.putString("LiveImageUrl", headImageUrl);
            arguments.putDouble("ShopLongitude", shopLongitude);
            arguments.putDouble("ShopLatitude", shopLatitude);
            arguments.putString("SummaryUrl", summaryUrl);
            arguments.putInt("FollowStatus", followState);
            arguments.putString("ShopAddress", shopAddress);
            arguments.putString("ContactPhone", contactPhone);
            summaryDialog.setSummaryArguments(arguments);
            summaryDialog.setListener(this);
        } else {
            summaryDialog.updateFollowStatus(followState);
        }
        summaryDialog.show();
    }

    private void showInteractionDialog() {
        // Does nothing if the dialog is already open or has been cleared.
        if (interactionDialog != null && !interactionDialog.isShowing()) {
            interactionDialog.show();
        }
    }

    private void showChoiceDialog() {
        // Created lazily and reused, so what it loaded persists between opens.
        if (choiceDialog == null) {
            choiceDialog = new BusinessChoiceDialog(context, shopId, apiClient);
            choiceDialog.setListener(this);
        }

        choiceDialog.show();
    }

    private void showLiveOrVideoDialog() {
        if (liveOrVideoDialog == null) {
            liveOrVideoDialog = new BusinessLiveOrVideoDialog(context, shopId, apiClient);
        }

        liveOrVideoDialog.show();
    }

    private void showFollowCancelDialog(final String anchorUid) {
        // Built once. The confirm listener keeps the anchorUid of this first call, and later calls
        // reuse the same dialog and listener.
        if (followDialog == null) {
            followDialog = new BBtvCommonDialog(context);
            followDialog.setTitle(getString(R.string.dialog_title));
            followDialog.setContent(getString(R.string.common_cancel_follow_tips));
            followDialog.setBtnConfirm(getString(R.string.common_confirm));
            followDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followDialog.dismiss();
                }
            });
            followDialog.setConfirmListener(new FollowCancelClickListener(anchorUid));
        }

        followDialog.show();
    }

    @Override
    public void onChoiceSelected(BusinessChoice choice) {
        if (choiceListener != null) {
            choiceListener.onChoiceSelected(choice);
        }
    }

    /**
     * Confirm handler for unfollowing. If the summary dialog is open, that dialog is asked to
     * refresh instead of the presenter unfollowing. Either way the confirmation then closes.
     */
    private class FollowCancelClickListener implements View.OnClickListener {
        private String anchorUid;

        public FollowCancelClickListener(String anchorUid) {
            this.anchorUid = anchorUid;
        }

        @Override
        public void onClick(View v) {
            if (summaryDialog != null && summaryDialog.isShowing()) {
                summaryDialog.refreshSummary();
            } else {
                presenter.unfollowBusiness(anchorUid);
            }

            if (followDialog != null && followDialog.isShowing()) {
                followDialog.dismiss();
            }
        }
    }

    private class RelatedLiveItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes the live strip's own adapter, not the main list.
            RelatedLive item = liveHeaderAdapter.getItem(position);
            presenter.openLive(item);
        }
    }

    private class BusinessChoiceItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Without a choiceListener a tap does nothing. With one, the choice is forwarded and
            // the choice dialog opens.
            BusinessChoice item = choiceAdapter.getItem(position);
            if (choiceListener != null) {
                choiceListener.onChoiceSelected(item);
                showChoiceDialog();
            }
        }
    }

    private class ProductItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Opens the product page with the product link, the user's uid, shopId and anchorUid.
            // user must be non-null here.
            String linkurl = shoppingAdapter.getItem(position).getLinkurl();
            String goodsName = shoppingAdapter.getItem(position).getName();
            ProductDetailActivity.actives(context, linkurl, user.getUid(), shopId, anchorUid);
            // An empty or null shopId reports the click under the video-detail event keyed by user
            // id; otherwise it uses the shop event keyed by shop id.
            if (TextUtils.isEmpty(shopId)) {
                trackProductClick("click_videodetail_buy_goods", shopName, user.getUid(), linkurl, goodsName, "user_id");
            } else {
                trackProductClick("click_shopdetail_intro_buy_goods", shopName, shopId, linkurl, goodsName, "shop_id");
            }
        }

        /**
         * Sends one analytics event through MobclickAgent. idName picks the key for the id; with
         * shopId "s1" the map holds shop_name, shop_id=s1, shop_url and goods_name.
         */
        public void trackProductClick(String eventName, String shopName, String shopId, String shopUrl, String goodsName, String idName) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("shop_name", shopName);
            eventMap.put(idName, shopId);
            eventMap.put("shop_url", shopUrl);
            eventMap.put("goods_name", goodsName);
            com.umeng.analytics.MobclickAgent.onEvent(context, eventName, eventMap);
        }
    }
}
