/*
 * Shows the logged-in user's center as a list whose header is an ItemUserCenterView and whose
 * adapter depends on the user's is_shop value: 0 for the order view, 1 for the shop view. initData
 * starts the mall requests for that mode, and the order or transaction callback then calls
 * getPersonalCenter. The shared profile callback adds the profile's m_count to the order or
 * transaction number, reports the sum through NumCallback, and fills the header and adapter. A
 * DamiTVAPP.userinfoAction broadcast reruns initData. Tapping the header starts a photo flow: take
 * or pick, crop, save, upload, update the info, then reload the profile.
 */
package com.lorratec.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.ShopCenterAdapter;
import com.lorratec.adapter.UserCenterAdapter;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.MallCommonResult;
import com.lorratec.http.mall.rs.MallResultList;
import com.lorratec.http.mall.rs.UserOrderListResult;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.model.mall.MallCommonData;
import com.lorratec.model.mall.UserOrder;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.MyUserCenterActivity;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.FragmentBottomDialog;
import com.lorratec.view.ItemUserCenterView;
import com.lorratec.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends BaseFragment {

    private boolean isPrepared;
    private View mRootView;
    /**
     * Taken from DamiTVAPP.getUser_2 when the view is first built. Its is_shop value picks the
     * adapter, the requests in initData and the count used in the profile callback. Its uid and
     * shop_id are sent with the mall requests.
     */
    private User loginUser;
    private ItemUserCenterView itemUserCenterView;
    private RefreshableListView mRefreshableListView;
    private UserCenterAdapter mAdapter;
    private ShopCenterAdapter shopAdapter;
    private MyBroadcastReceiver mBroadcastReceiver;
    private FragmentBottomDialog fragmentBottomDialog;
    /**
     * Order list from the last successful getShopOrder reply. The field is replaced by the reply's
     * list, so clear() before that only empties the previous list.
     */
    private List<UserOrder> mUserOrders = new ArrayList<UserOrder>();
    /**
     * Sum of the order numbers parsed in getMyOrderH5; added to m_count for users whose is_shop is
     * 0.
     */
    private int totalNum;
    /**
     * Data from the last successful getTransaction reply, handed to shopAdapter together with the
     * fresh profile.
     */
    private MallCommonData transaction;
    /**
     * Local path of the cropped avatar. Transformation uploads it unless the path is empty or
     * starts with http.
     */
    private String uploadFilePath = "";
    /**
     * Image URL returned by the upload. updateAvar sends it and, once the update succeeds, stores
     * it through GPreferencesUtils.
     */
    private String headimgUrl;
    /**
     * Number parsed from the transaction reply; added to m_count for users whose is_shop is not 0.
     */
    private int shopNumber;
    private String uid;
    /**
     * Lets onResume call initData only on the first resume. Later reloads come from the broadcast
     * or from a REQUEST_CODE_REFRESH_DATE result.
     */
    private boolean isFirst=true;
    private int mgCount;
    /**
     * Optional listener for the combined count after each successful profile load; when null, the
     * count is not reported.
     */
    private NumCallback numCallback;
    /**
     * Request code for a started screen; a RESULT_OK reply with this code reruns initData. The
     * field is public static and not final, so any class can reassign it.
     */
    public static int REQUEST_CODE_REFRESH_DATE = 18;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view that still has a parent is detached and returned as is. Otherwise a new root
        // is inflated and set up, and the header listener is registered on that new build.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_user_center, null);
            // Must be set before initView runs, because initView reads its is_shop value.
            loginUser= DamiTVAPP.getInstance().getUser_2();
            initView();
            itemUserCenterView.setOnHeadClickListener(new ItemUserCenterView.HeadClickListener() {
                @Override
                public void headClick() {
                    // A new dialog is built on each head tap; handleCrop later dismisses whichever
                    // one this field holds.
                    fragmentBottomDialog = new FragmentBottomDialog(mContext);
                    fragmentBottomDialog.show();
                    fragmentBottomDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(v.getId()==R.id.tv_take_photos){
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to temp.jpeg in external storage. The Uri goes
                                // into the static BottomDialog.photoUri so onActivityResult can
                                // read it back for request code 4 and crop it.
                                File photofile = new File(Environment.getExternalStorageDirectory(),"temp.jpeg");
                                BottomDialog.photoUri= Uri.fromFile(photofile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,BottomDialog.photoUri);
                                // Request code 4 marks a camera capture, and 2 below marks a
                                // gallery pick; onActivityResult branches on these two values.
                                startActivityForResult(intent, 4);
                            }else if(v.getId()==R.id.tv_select_photo){
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 2);
                            }else if(v.getId()==R.id.tv_canel){
                                fragmentBottomDialog.dismiss();
                            }

                        }
                    });
                }
            });
        }
        return mRootView;
    }
    public void setNumListener(NumCallback NumListener){
        numCallback=NumListener;
    }

    /**
     * Builds the list. The header shows the user cached in Controller, both refresh listeners are
     * empty, and pull refresh is disabled. The adapter matches loginUser's is_shop: 0 gets
     * UserCenterAdapter, 1 gets ShopCenterAdapter, and any other value sets none.
     */
    private void initView() {
        mRefreshableListView = (RefreshableListView) mRootView.findViewById(R.id.listview);
        itemUserCenterView = new ItemUserCenterView(mContext, mRequest,false);
        if(getActivity() instanceof MyUserCenterActivity){
            itemUserCenterView.setShowHide();
        }
        User user = Controller.getInstance(mContext).getUser();
        itemUserCenterView.setData(user, true);
        mRefreshableListView.addHeaderView(itemUserCenterView);
        mRefreshableListView.isInterrupt(true);
        mRefreshableListView.setup2();
        if(StringUtils.toInt(loginUser.getIs_shop())==0)
        {
            mAdapter = new UserCenterAdapter(mContext);
            mRefreshableListView.getRefreshableView().setAdapter(mAdapter);
        }else if(StringUtils.toInt(loginUser.getIs_shop())==1){
            shopAdapter =new ShopCenterAdapter(mContext);
            mRefreshableListView.getRefreshableView().setAdapter(shopAdapter);
        }

        // With empty callbacks and pull refresh disabled below, the list's loading state only
        // changes through loadFinished, which the profile callback calls.
        mRefreshableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        mRefreshableListView.setPullRefreshEnabled(false);

        // A receiver from an earlier initView is unregistered before the new one is registered, so
        // only one stays attached to mContext. onDestroy removes the last one.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(DamiTVAPP.userinfoAction);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * For is_shop 0 one order request runs. For 1 the transaction and goods requests are issued
     * back to back, and only the transaction reply goes on to getPersonalCenter. Any other value
     * loads nothing.
     */
    public void initData() {
        if(StringUtils.toInt(loginUser.getIs_shop()) == 0)
        {
            getMyOrderH5();
        }else if(StringUtils.toInt(loginUser.getIs_shop()) == 1){
            getTransaction();
            getGoodsPage();
        }

    }

    private void loadFinished() {
        mRefreshableListView.loadFinished();
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        // The branches are tried in order. A RESULT_OK refresh comes first. Next comes a gallery
        // pick (2), which is handled whenever data is present, whatever the resultCode. Then a
        // camera capture (4), only on RESULT_OK. Last is the crop result, whose code handleCrop
        // checks itself.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_REFRESH_DATE) {
            initData();
        }else if(requestCode==2){
            if(data!=null){
                Uri fromfile=data.getData();
                beginCrop(fromfile);
            }

        }else if(requestCode==4&&mActivity.RESULT_OK==resultCode){
            beginCrop(BottomDialog.photoUri);
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }else if(requestCode== Crop.REQUEST_CROP){
            handleCrop(resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initView registered on mContext.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reloads all center data on DamiTVAPP.userinfoAction, the only action in the filter built in
     * initView.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Tags the reload with this screen: the screen that broadcast may be finishing, and its stop cancels its tag.
            Request.getInstance(mContext);
            initData();
        }
    }
    /**
     * Receives the combined count computed in the profile callback.
     */
    public interface NumCallback{
        void getNum(int number);
    }
    /**
     * Fetches the user's mall orders, replaces mUserOrders and sums their number fields into
     * totalNum. The profile is loaded on success and on failure alike. After a failed reply,
     * totalNum still holds the previous load's sum, or 0 if there was none.
     */
    public void getMyOrderH5() {
        mRequest.getShopOrder(loginUser.getUid(),  new MallResultCallback<UserOrderListResult>() {
            @Override
            public void onCallback(UserOrderListResult result) {

                if (result.isSuccess()) {
                    totalNum = 0;
                    mUserOrders.clear();
                    mUserOrders =result.getResult_data().getResult();
                    for (int i = 1; i < mUserOrders.size(); i++) {
                        int num = Integer.parseInt(mUserOrders.get(i).getNumber());
                        totalNum = totalNum + num;
                    }
                } else {
                    Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT)
                            .show();
                }
                getPersonalCenter();
            }
        });
    }
    /**
     * Stores the shop's transaction data and parses its number into shopNumber, then loads the
     * profile. A failed reply keeps the transaction and shopNumber from the previous load.
     */
    public void getTransaction() {
        mRequest.getTransaction(String.valueOf(loginUser.getShop_id()),  new MallResultCallback<MallCommonResult>() {
            @Override
            public void onCallback(MallCommonResult result) {

                if (result.isSuccess()) {
                    shopNumber=0;
                    transaction =result.getResult_data();
                    shopNumber = Integer.parseInt(transaction.getNumber());

                } else {
                    Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT)
                            .show();
                }
                getPersonalCenter();
            }
        });
    }
    /**
     * Hands the goods url and count straight to shopAdapter. It does not start a profile load, so
     * its reply is independent of the transaction chain.
     */
    public void getGoodsPage() {
        mRequest.getGoodsPage(String.valueOf(loginUser.getShop_id()),  new MallResultCallback<MallCommonResult>() {
            @Override
            public void onCallback(MallCommonResult result) {

                if (result.isSuccess()) {
                    MallCommonData goodsCount =result.getResult_data();
                    String url = goodsCount.getUrl();
                    String count=goodsCount.getNumber();
                    shopAdapter.setShopData(url,count);
                } else {
                    Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
    /**
     * Reads the user cached in Controller, not the loginUser field it shadows. If no user is
     * cached, no request is sent, so loadFinished and hideWaitDialog are not reached.
     */
    private void getPersonalCenter() {
        User loginUser = Controller.getInstance(mContext).getUser();
        if(loginUser!=null){
            String uid = loginUser.getUid();
            mRequest.loadPersonalCenter(uid, callback);
        }
    }

    /**
     * Shared by every profile load, whether started by the order, transaction or avatar flow. On
     * success it adds m_count to totalNum when is_shop is 0, and to shopNumber otherwise. For
     * example, m_count 3 and shopNumber 5 report 8 to numCallback.
     */
    private ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            loadFinished();
            hideWaitDialog();
            if (result.isSuccess()) {
                User user = result.getResult_data();
                mgCount=user.getM_count();
                int totalCount=0;
                if(StringUtils.toInt(loginUser.getIs_shop()) == 0){
                    totalCount=mgCount+totalNum;
                }else{
                    totalCount=mgCount+shopNumber;
                }
                if(numCallback!=null) {
                    numCallback.getNum(totalCount);
                }
                // The reply's shop_id is overwritten with loginUser's before caching, so the
                // cached user in Controller keeps the shop id loaded at startup.
                user.setShop_id(loginUser.getShop_id());
                Controller.getInstance(mContext).setUser(user);
                itemUserCenterView.setData(user,true);
                // The adapter set in initView for the same is_shop value receives the profile,
                // with the orders or the transaction data.
                if (StringUtils.toInt(loginUser.getIs_shop()) == 0) {

                        mAdapter.setData(user,mUserOrders);

                } else if (StringUtils.toInt(loginUser.getIs_shop()) == 1) {

                    shopAdapter.setData(user,transaction);
                }


            } else {
                // A network error shows the offline message; any other failure shows the message
                // the result carries.
                if (result.isNetworkErr()) {
                    loadFinished();
                    ToastUtil.showToast(mContext,
                            R.string.not_active_network, Toast.LENGTH_LONG);

                } else {
                    hideWaitDialog();
                    ToastUtil.showToast(mContext,
                            result.getMsg(mContext), Toast.LENGTH_LONG);

                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the data; isFirst is cleared right after, so later resumes do not
        // refetch.
        if(isFirst)
        {
            initData();
        }
        isFirst=false;

    }

    /**
     * 裁剪
     * @param source
     */
    private void beginCrop(Uri source) {
        //被剪切后的图片地址和名字
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        //调用 Crop 库裁剪为正方形
        Crop.of(source, outputUri).asSquare().start(mContext,this);

    }

    /**
     * On RESULT_OK the cropped image is decoded and saved as user_head_.png in the app files dir.
     * Its path goes into uploadFilePath and Transformation starts the upload. A crop error only
     * logs and closes the dialog. Any other result code leaves the dialog open.
     */
    private void handleCrop(int resultCode, Intent result) {
        Activity act=getActivity();
        if (resultCode == act.RESULT_OK) {
            Uri resultUri = Crop.getOutput(result);
            Bitmap bitmap = getBitmapFromUri(resultUri);
            fragmentBottomDialog.dismiss();
            ImageUtils.saveBitmap(mContext.getFilesDir(), "user_head_.png",bitmap);
            uploadFilePath = mContext.getFilesDir()+ File.separator+"user_head_.png";
            Transformation();


        } else if (resultCode == Crop.RESULT_ERROR) {
            Log.e("UserCenter","裁剪错误");
            fragmentBottomDialog.dismiss();
        }
    }
    /**
     * Returns null when the image cannot be read; the exception is only printed.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Sends updateInfo a new User whose only set field is the head image URL. On success it
     * reloads the profile and stores the URL in preferences. On failure it shows the result's
     * message, or a format hint when that message is empty.
     */
    public void updateAvar() {
        User user = new User();
        user.setHead_image_url(headimgUrl);

        mRequest.updateInfo(user, new ResultCallback<UserCompleteInfoResult>() {
            @Override
            public void onCallback(UserCompleteInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    getPersonalCenter();
                    GPreferencesUtils.putHeadImg(mContext, headimgUrl);
                } else {
                    if (!TextUtils.isEmpty(result.getMsg(mContext))) {
                        ToastUtil.showToast(mContext,
                                result.getMsg(mContext), Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(mContext,
                                "上传失败,请检查图片格式是否正确", Toast.LENGTH_SHORT);
                    }
                }

            }
        });
    }
    /**
     * An empty path, or one starting with http, goes straight to updateAvar with the current
     * headimgUrl. A local file is uploaded under a key from getAvatarMd5Key, and the returned URL
     * becomes headimgUrl before updateAvar runs. handleCrop always sets a local path, so the
     * upload branch runs when called from there.
     */
    public void Transformation() {
        if (TextUtils.isEmpty(uploadFilePath)){
            updateAvar();
        }
        else if (uploadFilePath.startsWith("http")){
            updateAvar();
        }
        else{
            ImageUploadManager mManager = new ImageUploadManager(mContext, mRequest);
            String filterKey = mManager.getAvatarMd5Key(loginUser.getUid(), uploadFilePath);
            mManager.upload(uploadFilePath, filterKey, new ImageUploadManager.UploadCallBack() {
                @Override
                public void onFail() {
                    // A failed upload only hides the wait dialog; headimgUrl and the profile are
                    // left unchanged.
                    hideWaitDialog();
                }

                @Override
                public void onComplete(String key, String imgUrl) {
                    headimgUrl = imgUrl;
                    updateAvar();
                }
            });

        }
    }

}
