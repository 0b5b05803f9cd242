/*
 * Builds one mixed list for a district screen from three requests: a banner entry and a category
 * entry, each present only when its request succeeds with data, then one entry per shop. Every
 * callback rebuilds the whole list in show from the three held pieces, so the header and shop
 * requests may answer in any order. Shop pages are numbered from 0. A refresh asks for page 0, and
 * load more asks for the page after the last one that returned shops.
 */
package com.lorratec.CityBusinessDistrict;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictData;
import com.lorratec.Data.CityBusinessDistrict.ShopLiveList;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

/**
 * A business district's page: its banners and its categories on top, then its shops with their
 * lives, nearest first, a page at a time.
 */
public class CityBusinessDistrictPresenter implements CityBusinessDistrictContract.Presenter {

    private String tid;
    private String cityId;
    private CityBusinessDistrictContract.CityBusinessDistrictView view;
    private Request request;
    /**
     * Header entries are null when their last request failed or came back empty, which drops them
     * from the list.
     */
    private CityBusinessDistrictData banners;
    private CityBusinessDistrictData categories;
    /**
     * Shop entries of every page loaded since the last successful page 0, in arrival order.
     */
    private ArrayList<CityBusinessDistrictData> shops = new ArrayList<CityBusinessDistrictData>();
    /**
     * Index of the last page that returned shops; an empty page leaves it unchanged, so the next
     * load more asks for the same index again.
     */
    private int page;

    public CityBusinessDistrictPresenter(String tid, String cityId, CityBusinessDistrictContract.CityBusinessDistrictView view, Request request) {
        this.tid = tid;
        this.cityId = cityId;
        this.view = view;
        this.request = request;
        // Hands this presenter to the view at construction, so the view can call start and the
        // load methods.
        view.showResult(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initData();
        view.loadData();
    }

    @Override
    public void loadHeaderData() {
        // The two header requests run side by side; each resets its own entry first, so a failed
        // reload removes a stale banner or category row.
        request.getDistrictBanners("shangquan_banner", tid, new ResultCallback<AdBannerListResult>() {
            @Override
            public void onCallback(AdBannerListResult result) {
                banners = null;
                if (result.isSuccess() && !result.isEmpty()) {
                    banners = new CityBusinessDistrictData();
                    banners.setType(CityBusinessDistrictData.DISTRICT_BANNER_DATA);
                    banners.setAdBannerDataList(result.getResult_data());
                }
                show();
            }
        });
        request.getDistrictCategories(tid, new ResultCallback<CityBusinessDistrictCategoryListResult>() {
            @Override
            public void onCallback(CityBusinessDistrictCategoryListResult result) {
                categories = null;
                if (result.isSuccess() && !result.isEmpty()) {
                    categories = new CityBusinessDistrictData();
                    categories.setType(CityBusinessDistrictData.DISTRICT_CATEGORY_DATA);
                    categories.setCategoryList(result.getResult_data());
                }
                show();
            }
        });
    }

    @Override
    public void refreshListData() {
        load(0);
    }

    @Override
    public void loadMoreListData() {
        load(page + 1);
    }

    private void load(final int index) {
        DamiTVAPP app = DamiTVAPP.getInstance();
        request.getDistrictShopLives(app.longtitude, app.latitude, index, Constants.COMMON_PAGE_SIZE, tid, new ResultCallback<ShopLiveListResult>() {
            @Override
            public void onCallback(ShopLiveListResult result) {
                if (result.isSuccess()) {
                    // Only a successful page 0 drops earlier shops, so a failed refresh keeps the
                    // current list on screen.
                    if (index == 0) {
                        shops.clear();
                    }
                    if (!result.isEmpty()) {
                        page = index;
                        for (ShopLiveList shop : result.getResult_data()) {
                            CityBusinessDistrictData data = new CityBusinessDistrictData();
                            data.setType(CityBusinessDistrictData.DISTRICT_SHOP_LIVE_LIST);
                            data.setShopLiveList(shop);
                            shops.add(data);
                        }
                    }
                    show();
                } else {
                    failed(result);
                }
                // Both are called whatever the outcome, ending whichever of refresh or loading the
                // view has running.
                view.finishRefresh();
                view.stopLoading();
            }
        });
    }

    private void show() {
        ArrayList<CityBusinessDistrictData> all = new ArrayList<CityBusinessDistrictData>();
        if (banners != null) {
            all.add(banners);
        }
        if (categories != null) {
            all.add(categories);
        }
        all.addAll(shops);
        // Empty means no banner, no category and no shops, e.g. both header requests failed and
        // page 0 succeeded with no shops.
        if (all.isEmpty()) {
            view.showEmpty();
        } else {
            view.showDistricts(all);
        }
    }

    private void failed(Result<?> result) {
        view.showError();
        // A network error shows a fixed string resource; any other failure shows the message the
        // result carries.
        if (result.isNetworkErr()) {
            view.showToast(R.string.not_active_network);
        } else {
            view.showToastMessage(result.getMsg(DamiTVAPP.getInstance()));
        }
    }
}
