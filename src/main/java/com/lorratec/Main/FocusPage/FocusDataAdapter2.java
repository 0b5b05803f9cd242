/*
 * Binds each FocusCategory to an item_focus_data row that holds its own vertical RecyclerView,
 * filled by a NestedFocusAdapter with the category's items. Each bind builds a fresh layout
 * manager and nested adapter for that row.
 */
package com.lorratec.Main.FocusPage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.view.RatioFrameLayout;

/**
 * 关注数据适配器
 */

public class FocusDataAdapter2 extends BaseQuickAdapter<FocusCategory, BaseViewHolder> {

    private RatioFrameLayout ratioLayout;

    private NestedFocusAdapter nestAdapter;

    private double userLatitude,userLongitude;

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, FocusCategory item) {
        bindNestList(helper,item);
    }

    public FocusDataAdapter2(Context context) {
        super(R.layout.item_focus_data);
        this.context = context;
        DamiTVAPP app = DamiTVAPP.getInstance();
        userLatitude = app.latitude;
        userLongitude = app.longitude;
    }

    protected void bindNestList(BaseViewHolder helper,FocusCategory category){
        // Marks the item_click view for the library's nested click handling.
        helper.setNestView(R.id.item_click);
        RecyclerView nest_list = (RecyclerView) helper.getView(R.id.nest_list);
        nest_list.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false));
        nest_list.setHasFixedSize(true);
        // A new adapter is made on every bind, so this field holds only the one for the most
        // recently bound row.
        nestAdapter = new NestedFocusAdapter(context,category.getItems());
        nest_list.setAdapter(nestAdapter);
        nestAdapter.setNewData(category.getItems());
    }
}
