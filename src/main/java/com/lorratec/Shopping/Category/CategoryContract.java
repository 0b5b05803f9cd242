/*
 * Declares the category shop list screen: View2 shows, appends or reports pages of Category items,
 * and Presenter resets and loads them for a category id and city id passed with every load call.
 */
package com.lorratec.Shopping.Category;

import com.lorratec.Data.Shopping.Category;

import java.util.ArrayList;

public interface CategoryContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void initViews();

        void initListeners();

        void loadData();

        void showCategories(ArrayList<Category> data);

        void appendCategories(ArrayList<Category> data);

        void finishRefresh();

        void showToastResId(int id);

        void showToast(String str);

        void showNoData();

        void showError();
    }

    interface Presenter {
        void start();

        void resetPage();

        void loadCategories(String categoryId, String cityId);

        void loadMoreCategories(String categoryId, String cityId);
    }
}
