/*
 * Declares the two sides of the shop page. The presenter's start has the view build its list,
 * dialog, headers and listeners, then call startRefresh; each load then reports back through the
 * view's set and add methods. In the presenter shown, set fills a list from its first page and add
 * appends a later page. Failed or empty loads end in showErrorView, showEmptyView or a toast.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import com.lorratec.Data.BusinessChoice;
import com.lorratec.model.RelatedLive;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.model.mall.Product;

import java.util.List;

/**
 * A shop's page: its details, goods, lives and choices, each a header or the rows of one list.
 */
public interface BusinessDetailsContentContract {

    /**
     * Each call comes from the callback of a separate request, so setBusinessDetail, setProducts,
     * setRelatedLives and setChoices may arrive in any order.
     */
    interface IBusinessDetailsView {
        void onPresenterEvent(IBusinessDetailsPresenter presenter);

        void initRecyclerView();

        void initInteractionDialog();

        void initSummaryView();

        void initChoiceHeader();

        void initLiveHeader();

        void initShoppingTitle();

        void bindListeners();

        void startRefresh();

        void finishRefreshing();

        void setBusinessDetail(BusinessDetail businessDetail);

        /**
         * Receives the intro page URL fetched by loadAddress.
         */
        void setShopName(String summaryUrl);

        /**
         * newState is the raw focus state from the server; isFollowed is true only for states 1
         * and 4.
         */
        void setFollowState(int newState, boolean isFollowed);

        void setProducts(List<Product> products);

        void addProducts(List<Product> products);

        void setRelatedLives(List<RelatedLive> relatedLives);

        void addRelatedLives(List<RelatedLive> relatedLives);

        void setChoices(List<BusinessChoice> choices);

        void addChoices(List<BusinessChoice> choices);

        void addShoppingTitle();

        void updateAddress(String address);

        void showEmptyView();

        void showErrorView();

        void showToast(int stringID);

        void showToastText(String text);
    }

    /**
     * Once release is called, responses still in flight are dropped before they reach the view.
     */
    interface IBusinessDetailsPresenter {
        void start();

        void loadBusinessDetail();

        void loadShoppingList();

        void loadMoreProducts();

        void loadLiveList();

        void loadChoiceList();

        void loadAddress();

        /**
         * Takes the shop's coordinates; the user's own position is read inside the presenter.
         */
        void updateLocation(double longitude, double latitude);

        void followBusiness(String anchorUid);

        void unfollowBusiness(String anchorUid);

        void openLive(RelatedLive live);

        void release();
    }
}
