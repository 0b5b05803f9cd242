/*
 * Shows a translucent dialog that lists live-room managers in one RecyclerView, which switches
 * between an admin list and a block list. The caller sets the role first and then hands over both
 * lists. The owner gets two tabs with the admin tab selected first; any other role sees only the
 * block tips and the block list. Tapping a tab swaps the adapter's data or shows a shared empty
 * view sized to the window. Clicking a child view inside a row removes that row and reports the
 * removed ChatMessageEvent to the registered ManagerRemovedListener.
 */
package com.lorratec.LiveAndWatch.View;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.chat.ChatMessageEvent;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

import java.util.List;

/**
 * 直播管理权限Dialog
 */

public class LiveManagerPowerDialog extends Dialog implements View.OnClickListener{

    private ImageButton btnClose;

    private LinearLayout llAdmin,llBlock;

    private TextView tvAdmin,tvLiveBlock,tvBlockTips;

    private RecyclerView managerList;

    /**
     * One adapter serves both tabs, so the setters and onClick replace its data instead of
     * swapping adapters.
     */
    private LiveManagerAdapter managerAdapter;

    /**
     * Decides the layout. For Affiliation.owner both tabs are shown; for any other role, including null,
     * only the block tips and block list are shown.
     */
    private Affiliation role;

    private View emptyView;

    /**
     * Size given to the empty view, set in each constructor from the window size and kept 35dp
     * shorter than the window height.
     */
    private int emptyWidth,emptyHeight;

    private Context context;

    /**
     * Last list passed to setAdminList; onClick reloads it whenever the admin tab is tapped.
     */
    private List<ChatMessageEvent> adminList;

    /**
     * Last list passed to setBlockList; onClick reloads it whenever the block tab is tapped.
     */
    private List<ChatMessageEvent> blockList;

    /**
     * Bottom sheet: full display width and half the display height. Example: on a 1080x1920
     * display the window is 1080x960 and, if 35dp is 105px, the empty view is 1080x855.
     */
    public LiveManagerPowerDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom_Live);
        this.context = context;
        setCanceledOnTouchOutside(true);
        initViews();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 0.9f; // 透明度
        lp.width = m.getDefaultDisplay().getWidth(); // 设置宽度
        lp.height = m.getDefaultDisplay().getHeight()/2;//设置高度
        emptyWidth = lp.width;
        emptyHeight = lp.height-AndroidUtils.dip2px(this.context,35f);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Right-side panel: half the display width and full display height, so on a 1080x1920 display
     * the window is 540x1920.
     */
    public LiveManagerPowerDialog(Context context, boolean isCancelable) {
        super(context, R.style.MyDialogStyleBottom_Right);
        this.context = context;
        setCanceledOnTouchOutside(true);
        initViews();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.RIGHT;//从右侧滑入
        lp.alpha = 0.9f; // 透明度
        lp.width = m.getDefaultDisplay().getWidth()/2; // 设置宽度
        lp.height = m.getDefaultDisplay().getHeight();//设置高度
        emptyWidth = lp.width;
        emptyHeight = lp.height-AndroidUtils.dip2px(this.context,35f);
        dialogWindow.setAttributes(lp);
    }

    private void initViews(){
        setContentView(R.layout.dialog_live_manager_power);
        llAdmin = (LinearLayout) findViewById(R.id.ll_live_admin);
        llBlock = (LinearLayout) findViewById(R.id.ll_live_block);
        tvAdmin = (TextView) findViewById(R.id.tv_live_admin);
        tvLiveBlock = (TextView) findViewById(R.id.tv_live_block);
        tvBlockTips = (TextView) findViewById(R.id.tv_block);
        llAdmin.setOnClickListener(this);
        llBlock.setOnClickListener(this);
        btnClose = (ImageButton) findViewById(R.id.ibtn_dialog_close);
        managerList = (RecyclerView) findViewById(R.id.rv_manager_power);
        managerList.setHasFixedSize(true);
        managerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        managerAdapter = new LiveManagerAdapter(context,false);
        // Row clicks reach ManagerItemClickListener through this touch listener, not through a
        // listener set on the adapter.
        managerList.addOnItemTouchListener(new ManagerItemClickListener());
        managerList.setAdapter(managerAdapter);
        btnClose.setOnClickListener(this);
        // Inflated once against the list's parent without being attached; showEmptyView reuses
        // this same view for every empty state.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) managerList.getParent(),false);
    }

    public void setOnManagerRemovedListener(ManagerRemovedListener listener){
        this.listener = listener;
    }

    /**
     * Call this before setBlockList, because that method reads role to decide whether the block
     * list is shown at once.
     */
    public void setRole(Affiliation role){
        this.role = role;
        if(role==Affiliation.owner){
            llAdmin.setVisibility(View.VISIBLE);
            llBlock.setVisibility(View.VISIBLE);
            tvAdmin.setSelected(true);
            tvLiveBlock.setSelected(false);
            tvBlockTips.setVisibility(View.GONE);
        }else{
            tvBlockTips.setVisibility(View.VISIBLE);
            llAdmin.setVisibility(View.GONE);
            llBlock.setVisibility(View.GONE);
        }
    }

    public void resetState(){
    }

    /**
     * Applied whatever the role. A null or empty list only attaches the empty view.
     */
    public void setAdminList(List<ChatMessageEvent> adminList) {
        this.adminList = adminList;
        if(this.adminList==null||this.adminList.size()==0){
            showEmptyView();
        }else{
            managerAdapter.setNewData(this.adminList);
        }
    }

    /**
     * For the owner the list is only stored until the block tab is tapped. For other roles it is
     * shown at once, or the empty view is shown if the list is null or empty.
     */
    public void setBlockList(List<ChatMessageEvent> blockList) {
        this.blockList = blockList;
        if(role!= Affiliation.owner){
            if(this.blockList==null||this.blockList.size()==0){
                showEmptyView();
            }else{
                managerAdapter.setNewData(this.blockList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==btnClose){
            dismiss();
        }
        else if(v==llAdmin){
            tvAdmin.setSelected(true);
            tvLiveBlock.setSelected(false);
            if(adminList!=null&&adminList.size()>0){
                managerAdapter.setNewData(adminList);
            } else{
                // Clearing the data first drops the previous tab's rows before the empty view is
                // attached.
                managerAdapter.setNewData(null);
                showEmptyView();
            }
        }
        else if(v==llBlock){
            tvAdmin.setSelected(false);
            tvLiveBlock.setSelected(true);
            if(blockList!=null&&blockList.size()>0){
                managerAdapter.setNewData(blockList);
            } else{
                managerAdapter.setNewData(null);
                showEmptyView();
            }
        }
    }

    /**
     * Gives the shared empty view the size computed in the constructor, then hands it to the
     * adapter.
     */
    private void showEmptyView(){
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(emptyWidth,emptyHeight));
        managerAdapter.setEmptyView(emptyView);
    }

    private class ManagerItemClickListener extends OnItemClickListener{

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            // The item is read before remove() while the position still points at it, so the
            // listener receives the removed event.
            ChatMessageEvent content = (ChatMessageEvent) adapter.getItem(position);
            managerAdapter.remove(position);
            // Once the last row is removed, the empty view is attached again.
            if(managerAdapter.getItemCount()==0){
                showEmptyView();
            }
            if(listener!=null){
                listener.onItemRemoved(content);
            }
        }
    }

    public interface ManagerRemovedListener{
        void onItemRemoved(ChatMessageEvent content);
    }

    /**
     * Stays null until setOnManagerRemovedListener is called; until then, rows are removed without
     * any notification.
     */
    private ManagerRemovedListener listener;
}
