/*
 * Runs the shop page's loading. start has the view set itself up and begin a refresh; each load
 * method then sends one request through the shared Request client and hands the result to the view
 * from its callback. Goods are paged with productPage, which loadShoppingList resets and each
 * non-empty page advances. Choices page themselves by chaining requests until a page comes back
 * short. Every callback checks released, so responses arriving after release never touch the view.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.DamiTVAPP;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice.BusinessChoiceListResult;
import com.lorratec.config.Constants;
import com.lorratec.http.BusinessDetailResult;
import com.lorratec.http.mall.rs.BusinessInfoResult;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.ProductListResult;
import com.lorratec.http.RelatedLiveResult;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.model.LiveList;
import com.lorratec.model.RelatedLive;
import com.lorratec.model.mall.Product;
import com.lorratec.tools.LocationUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;

import java.util.List;

/**
 * Loads a shop's page as the shop screen does: its details (/shop/detail), goods a page at a time
 * (/Product/getProductListByShopId), lives (/shop/live_list), its other live rooms as its choices
 * (/shop/live_list, every page) and the intro page's address, and
 * follows or unfollows its owner.
 */
public class BusinessDetailsContentPresenter implements BusinessDetailsContentContract.IBusinessDetailsPresenter {
    private final Context context;
    private final String shopId;
    private final BusinessDetailsContentContract.IBusinessDetailsView view;
    private final Request apiClient;
    /**
     * Index of the next goods page to ask for; 0 is the first, and it advances only after a page
     * that brought at least one product.
     */
    private int productPage;
    /**
     * Set by release and never cleared.
     */
    private boolean released;

    public BusinessDetailsContentPresenter(Context context, String shopId, BusinessDetailsContentContract.IBusinessDetailsView view, Request apiClient) {
        this.context = context;
        this.shopId = shopId;
        this.view = view;
        this.apiClient = apiClient;
    }

    @Override
    public void start() {
        view.onPresenterEvent(this);
        view.initRecyclerView();
        view.initInteractionDialog();
        view.initSummaryView();
        view.initChoiceHeader();
        view.initLiveHeader();
        view.initShoppingTitle();
        view.bindListeners();
        // startRefresh comes last, after the list, dialog, headers and listeners have been set up.
        view.startRefresh();
    }

    @Override
    public void loadBusinessDetail() {
        apiClient.getBusinessDetail(shopId, new ResultCallback<BusinessDetailResult>() {
            @Override
            public void onCallback(BusinessDetailResult result) {
                if (released) {
                    return;
                }
                // A success with no data is handled like a failure and shows the server's message
                // as a toast.
                if (result.isSuccess() && result.getResult_data() != null) {
                    view.setBusinessDetail(result.getResult_data());
                } else {
                    view.showToastText(result.getMsg(context));
                }
            }
        });
    }

    @Override
    public void loadShoppingList() {
        // Going back to 0 sends the answer down the first-page branch: the title row, then either
        // the empty view or a fresh product list.
        productPage = 0;
        loadProducts();
    }

    @Override
    public void loadMoreProducts() {
        loadProducts();
    }

    private void loadProducts() {
        // The page is captured before the request, so the callback knows which page it answers
        // even if productPage changes while the request is out.
        final int page = productPage;
        apiClient.getProductList2(shopId, page, Constants.COMMON_PAGE_SIZE, new MallResultCallback<ProductListResult>() {
            @Override
            public void onCallback(ProductListResult result) {
                if (released) {
                    return;
                }
                // Refreshing stops on any answer, failed or not.
                view.finishRefreshing();
                if (!result.isSuccess()) {
                    // Only a failed first page shows the error view. A failed later page is silent
                    // and productPage stays where it was, so the next loadMoreProducts asks for
                    // the same page again.
                    if (page == 0) {
                        view.showErrorView();
                    }
                    return;
                }
                List<Product> products = result.getList();
                if (page == 0) {
                    // The title row is added on every first page, before the products or the empty
                    // view.
                    view.addShoppingTitle();
                    if (products == null || products.isEmpty()) {
                        view.showEmptyView();
                    } else {
                        view.setProducts(products);
                    }
                } else if (products != null) {
                    view.addProducts(products);
                }
                // Example: a first page of 20 items moves productPage to 1. An empty second page
                // is passed to addProducts and leaves productPage at 1, so each further load-more
                // asks for page 1 again.
                if (products != null && !products.isEmpty()) {
                    productPage++;
                }
            }
        });
    }

    @Override
    public void loadLiveList() {
        // Only the first page of lives is fetched. A failure or an empty list leaves the live
        // header as it was, with no message.
        apiClient.getBusinessLiveList(shopId, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<RelatedLiveResult>() {
            @Override
            public void onCallback(RelatedLiveResult result) {
                if (released) {
                    return;
                }
                List<RelatedLive> lives = result.getResult_data();
                if (result.isSuccess() && lives != null && !lives.isEmpty()) {
                    view.setRelatedLives(lives);
                }
            }
        });
    }

    /**
     * The shop's other live rooms, as the shop screen lists them, page after page.
     */
    @Override
    public void loadChoiceList() {
        loadChoices(0);
    }

    /**
     * Fetches one page of choices. Page 0 replaces the view's choices and later pages append; a
     * full page triggers the next request.
     */
    private void loadChoices(final int page) {
        apiClient.getBusinessChoiceList(shopId, page, Constants.COMMON_PAGE_SIZE, new ResultCallback<BusinessChoiceListResult>() {
            @Override
            public void onCallback(BusinessChoiceListResult result) {
                List<BusinessChoice> choices = result.getResult_data();
                // A failure or a null or empty page ends the chain silently. If this happens on
                // page 0, the view keeps whatever choices it had before.
                if (released || !result.isSuccess() || choices == null || choices.isEmpty()) {
                    return;
                }
                if (page == 0) {
                    view.setChoices(choices);
                } else {
                    view.addChoices(choices);
                }
                // Example with a page size of 20: pages of 20, 20 and then 7 make three requests.
                // If the total is an exact multiple of the page size, one more request comes back
                // empty and ends the chain.
                if (choices.size() == Constants.COMMON_PAGE_SIZE) {
                    loadChoices(page + 1);
                }
            }
        });
    }

    /**
     * The shop's intro page address, shown behind the summary's info button.
     */
    @Override
    public void loadAddress() {
        apiClient.getShopDetailByInfo(shopId, new MallResultCallback<BusinessInfoResult>() {
            @Override
            public void onCallback(BusinessInfoResult result) {
                // On failure nothing on the view changes.
                if (!released && result.isSuccess() && result.getResult_data() != null) {
                    view.setShopName(result.getResult_data().getUrl());
                }
            }
        });
    }

    /**
     * Puts the distance from the user's kept place before the shop's address, as the shop screen
     * does; nothing when either place is unknown.
     */
    @Override
    public void updateLocation(double longitude, double latitude) {
        double userLongitude = DamiTVAPP.getInstance().longtitude;
        double userLatitude = DamiTVAPP.getInstance().latitude;
        // Unknown means both coordinates are exactly 0; a single zero coordinate still counts as a
        // known place.
        if ((userLongitude == 0 && userLatitude == 0) || (longitude == 0 && latitude == 0)) {
            return;
        }
        // The user's position is passed first and the shop's second; the text returned becomes the
        // address prefix.
        view.updateAddress(LocationUtils.getInstance().getLongDistance(userLongitude, userLatitude, longitude, latitude));
    }

    @Override
    public void followBusiness(String anchorUid) {
        // Follow and unfollow share FollowCallback, which takes the new state from the server's
        // reply instead of assuming the request's intent.
        apiClient.addFollow(anchorUid, new FollowCallback());
    }

    @Override
    public void unfollowBusiness(String anchorUid) {
        apiClient.cancleFollow(anchorUid, new FollowCallback());
    }

    @Override
    public void openLive(RelatedLive live) {
        // Builds the LiveList the watch screens take: the live's uid, vid, image and video URLs,
        // this shop's id and is_shop set to "0".
        LiveList liveList = new LiveList();
        liveList.setUid(live.getUid());
        liveList.setVid(live.getVid());
        liveList.setImage_url(live.getImage_url());
        liveList.setVideo_url(live.getVideo_url());
        liveList.setIs_shop("0");
        liveList.setShop_id(shopId);
        // A non-empty vid opens VideoWatchActivity; a null or empty vid opens the live watch
        // screen.
        if (!TextUtils.isEmpty(live.getVid())) {
            VideoWatchActivity.actives(context, liveList);
        } else {
            UserMobileLiveWatchActivity.active(context, liveList);
        }
    }

    @Override
    public void release() {
        // Only sets the flag. Requests already sent still complete, but their callbacks return
        // before reaching the view, and a chain of choice pages stops at its next answer.
        released = true;
    }

    private class FollowCallback implements ResultCallback<FocusStateResultList> {
        @Override
        public void onCallback(FocusStateResultList result) {
            if (released) {
                return;
            }
            // On failure the view's follow state is left as it was and the server's message is
            // shown.
            if (!result.isSuccess()) {
                view.showToastText(result.getMsg(context));
                return;
            }
            // StringUtils.toInt turns the reply's focus state into a number. Example: a reply of
            // "4" gives state 4, followed true and the follow-successful toast; a reply of "2"
            // gives followed false and the cancel toast.
            int state = StringUtils.toInt(result.getResult_data().getFocus_state());
            boolean followed = state == 1 || state == 4;
            view.setFollowState(state, followed);
            view.showToast(followed ? com.lorratec.R.string.common_follow_successful : com.lorratec.R.string.common_cancel_follow_successful);
        }
    }
}
