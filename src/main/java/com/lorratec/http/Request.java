/*
 * Wraps the app's HTTP calls to two backends behind one lazily created singleton. Each public
 * method packs its arguments into a string-to-string form map and passes it, with a result class
 * and a callback, to one of three private post helpers. The helpers join the path onto
 * Constants.API_HOST or Constants.MALL_API_HOST, build a DamitvRequest, MallRequest or
 * MultiPartRequest and add it to a Volley queue, with a listener built from the class and
 * callback. The two form helpers stamp each request with a shared tag, which getInstance resets to
 * the caller's class name, so the screen that posts should obtain the instance itself and later
 * pass itself to cancel. Login alone has side effects: its wrapping callback stores the returned
 * user, starts push-token and gift-list requests, then forwards the result to the caller.
 */
package com.lorratec.http;

import com.lorratec.CityBusinessDistrict.AdBannerListResult;
import com.lorratec.CityBusinessDistrict.CityBusinessDistrictCategoryListResult;
import com.lorratec.CityBusinessDistrict.ShopLiveListResult;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice.BusinessChoiceListResult;
import com.lorratec.Main.FocusPage.FocusBusinessListResult;
import com.lorratec.Main.FocusPage.FocusLiveListResult;
import com.lorratec.Main.FocusPage.FocusVideoListResult;
import com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings.BusinessEarningsListResult;
import com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts.MyGiftEarningsListResult;
import com.lorratec.Rank.ContributionRanking.ContributionRankingListResult;
import com.lorratec.Shopping.Category.CategoryListResult;
import com.lorratec.User.UserVideos.UserVideoListResult;
import com.lorratec.http.rs.CityClassifyResultList;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.mall.MallRequest;
import com.lorratec.http.mall.MallResponseListener;
import com.lorratec.http.mall.MallResult;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.BusinessInfoResult;
import com.lorratec.http.mall.rs.MallCommonResult;
import com.lorratec.http.mall.rs.MallSimpleResult;
import com.lorratec.http.mall.rs.ProductListResult;
import com.lorratec.http.mall.rs.UserOrderListResult;
import com.lorratec.http.rs.ActiveInfoResultList;
import com.lorratec.http.rs.AdInvitationImagesResultList;
import com.lorratec.http.rs.LiveInfoResult;
import com.lorratec.http.rs.AdCateResultList;
import com.lorratec.http.rs.AdResultList;
import com.lorratec.http.rs.TagClassifyResultList;
import com.lorratec.http.rs.AddUpResult;
import com.lorratec.http.rs.AlbumListResult;
import com.lorratec.http.rs.AlbumResult;
import com.lorratec.http.rs.AnchorHouseInfoResult;
import com.lorratec.http.rs.AnchorInfoResult;
import com.lorratec.http.rs.AnchorResultList;
import com.lorratec.http.rs.AuthTypeResultList;
import com.lorratec.http.rs.BBtvVideoResult;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.http.rs.BgImageResult;
import com.lorratec.http.rs.CheckinResult;
import com.lorratec.http.rs.CloudVideoResultList;
import com.lorratec.http.rs.CommentResult;
import com.lorratec.http.rs.CommentResultList;
import com.lorratec.http.rs.EarningsRecordResult;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.ExtractRecordResult;
import com.lorratec.http.rs.ExtralDetailResult;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.FousLiveListResult;
import com.lorratec.http.rs.GetNoticeResult;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.GiveGiftResult;
import com.lorratec.http.rs.HotActivityResult;
import com.lorratec.http.rs.HotKeyWordResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.LiveVideoResult;
import com.lorratec.http.rs.LiveVideoResultList;
import com.lorratec.http.rs.MessageResultList;
import com.lorratec.http.rs.MessageTypeResult;
import com.lorratec.http.rs.NearByResult;
import com.lorratec.http.rs.NearShopResultList;
import com.lorratec.http.rs.OrderDetailResult;
import com.lorratec.http.rs.OrderRecordResultList;
import com.lorratec.http.rs.OrderResult;
import com.lorratec.http.rs.PaperDetailResult;
import com.lorratec.http.rs.PaperListResult;
import com.lorratec.http.rs.ProfitResult;
import com.lorratec.http.rs.PushTokenResult;
import com.lorratec.http.rs.QiNiuResult;
import com.lorratec.http.rs.RankResultList;
import com.lorratec.http.rs.RechargeTypeResultList;
import com.lorratec.http.rs.RecommentTagResultList;
import com.lorratec.http.rs.Result;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.http.rs.TagResultList;
import com.lorratec.http.rs.UpdateVersionResult;
import com.lorratec.http.rs.UserCompleteInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.http.rs.UserResultList;
import com.lorratec.http.rs.VerifiedAnchorResult;
import com.lorratec.http.rs.VideoResultList;
import com.lorratec.http.rs.WxPayInfoResult;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.http.rs.XmppInfoResult;
import com.lorratec.model.Gift;
import com.lorratec.model.PushToken;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessCameraListResult;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    /**
     * Log tag for the URL that each form helper writes before enqueueing.
     */
    private static final String TAG = Request.class.getSimpleName();
    /**
     * The one shared instance; getInstance creates it on first use and nothing in this class
     * clears it.
     */
    private static Request sRequest;

    /**
     * Form keys reused by several calls; each quoted name is the parameter name the server
     * receives, so changing one changes the request for every method that uses it.
     */
    private static final String AID = "aid";
    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String CATE_ID = "cate_id";
    /** 内容 */
    private static final String CONTENT = "content";
    /**
     * Key for the parent comment id; addComment only sends it when the value parses to a number
     * above zero.
     */
    private static final String PID = "pid";
    private static final String CID = "cid";
    /** openID */
    private static final String OID = "oid";
    /** uid */
    private static final String UID = "uid";
    /**
     * Paging keys, left package-visible so other classes in this package can build bodies with the
     * same names; LIMIT carries the record count and OFFSET the number of records to skip, so
     * limit 20 with offset 40 asks for records 41 to 60.
     */
    static final String LIMIT = "limit";
    static final String OFFSET = "offset";
    static final String ORDER = "order";

    /**
     * Application context, not the caller's, so the long-lived singleton does not keep the first
     * screen alive; it is handed to every request and used for Umeng lookups and login toasts.
     */
    private Context mContext;
    /**
     * Queue owned by the application object and shared with other code; every form request and the
     * multipart request go here.
     */
    private RequestQueue mRequestQueue;
    /**
     * Queue this class builds itself over a MultiPartStack; cancel and terminate act on it
     * together with the main queue.
     */
    private RequestQueue mFileRequestQueue;
    /**
     * Tag stamped on each form request at enqueue time; it changes on every getInstance or
     * setRequestTag call, so requests keep the tag that was current when they were posted.
     */
    private String mRequestTag;

    /**
     * Returns the singleton, creating it with the first caller's context, and makes the caller's
     * class name the current tag so that its later posts can be cancelled with cancel(this).
     */
    public static Request getInstance(Context c) {
        if (sRequest == null) {
            sRequest = new Request(c);
        }
        // Reset on every call, not just on creation: if screen A calls getInstance and screen B
        // calls it before A posts, A's requests carry B's tag and cancel(A) will not reach them.
        sRequest.setRequestTag(c.getClass().getSimpleName());
        return sRequest;
    }

    /**
     * Builds both queues once; the instance is then reused for the life of the process.
     */
    private Request(Context c) {
        // getApplicationContext keeps only the application-level context, whatever kind of context
        // was passed in.
        mContext = c.getApplicationContext();
        MultiPartStack stack = new MultiPartStack();
        // A separate queue built from the caller's context with the multipart stack, so file
        // traffic has its own dispatchers.
        mFileRequestQueue = Volley.newRequestQueue(c, stack, 1);
        // Reuses the queue the application object already holds, which must exist before the first
        // Request is created.
        mRequestQueue = DamiTVAPP.getInstance().mRequestQueue;
    }

    /**
     * Overrides the tag for requests posted from now on, until the next getInstance call replaces
     * it again.
     */
    public void setRequestTag(String tag) {
        mRequestTag = tag;
    }

    /**
     * Cancels pending requests in both queues whose tag equals the context's simple class name;
     * two live instances of the same screen class share a name, so either one's cancel drops both
     * sets.
     */
    public void cancel(Context c) {
        String tag = c.getClass().getSimpleName();
        mRequestQueue.cancelAll(tag);
        mFileRequestQueue.cancelAll(c.getClass().getSimpleName());
    }

    /**
     * Stops the dispatchers of both queues; because the main queue belongs to the application
     * object, this also halts requests posted by any other code that shares it.
     */
    public void terminate() {
        mRequestQueue.stop();
        mFileRequestQueue.stop();
    }

    /**
     * Form post to the main API: the full URL is API_HOST plus type, the body map is sent as the
     * request's parameters, and the listener is given the result class so the response can be
     * delivered to callback as a V, which extends Result<T>.
     */
    private <T, V extends Result<T>> void postRequest(String type, Map<String, String> requestBody,
                                                      Class<V> clazz, ResultCallback<V> callback) {
        // Logs the URL only, not the body, so passwords and card numbers in the map stay out of
        // the log.
        LogUtils.e(TAG, Constants.API_HOST + type);
        DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(mContext,
                Constants.API_HOST + type, requestBody, new ResponseListener(clazz, callback));
        // The tag must be set before add, since Volley's cancelAll matches on the tag the request
        // already carries.
        gameShowRequest.setTag(mRequestTag);
        mRequestQueue.add(gameShowRequest);
    }

    /**
     * Same flow as postRequest but against MALL_API_HOST with MallRequest and
     * MallResponseListener, so V extends MallResult<T> and the caller supplies a
     * MallResultCallback; it shares the main queue and tag, so cancel covers mall calls too.
     */
    private <T, V extends MallResult<T>> void postRequestBBTv2(String type, Map<String, String> requestBody,
                                                               Class<V> clazz, MallResultCallback<V> callback) {
        LogUtils.e(TAG, Constants.MALL_API_HOST + type);
        MallRequest<T, V> gameShowRequest = new MallRequest<T, V>(mContext,
                Constants.MALL_API_HOST + type, requestBody, new MallResponseListener(clazz, callback));
        gameShowRequest.setTag(mRequestTag);
        mRequestQueue.add(gameShowRequest);
    }

    /**
     * Multipart variant of postRequest: the form map rides along with one file part, and the
     * response goes through the same ResponseListener path as form calls.
     */
    private <T, V extends Result<T>> void postRequest(String type, Map<String, String> requestBody, String name,
                                                      File file, Class<V> clazz, ResultCallback<V> callback) {
        MultiPartRequest<T, V> request = new MultiPartRequest<T, V>(mContext, Constants.API_HOST + type,
                requestBody, new ResponseListener(clazz, callback));
        // name is the form field under which the server will find the file.
        request.addFile(name, file);
        mRequestQueue.add(request);
    }


    /**
     * 检查手机号码和密码.
     *
     * @param mobile   手机号
     * @param userpwd  密码
     * @param callback callback
     */
    public void checkMobileAndPwd(String mobile, String userpwd, ResultCallback<SimpleResult> callback) {
        // Checks the phone number against /user/check_mob_register; mobile is always sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        // An empty password is left out rather than sent blank, so the same call can check only
        // the number: ("13800000000", "") posts just mobile.
        if (!StringUtils.isEmpty(userpwd)) {
            map.put("userpwd", String.valueOf(userpwd));
        }
        postRequest("/user/check_mob_register", map, SimpleResult.class, callback);
    }


    /**
     * 获取验证码
     *
     * @param mobile   手机号
     * @param type     类型 4 注册 5找回密码
     * @param callback callback
     */
    public void sendSMSToMobile(String mobile, int type, ResultCallback<SimpleResult> callback) {
        // type is sent as its decimal text, so the register case 4 goes out as "4".
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("type", String.valueOf(type));
        postRequest("/send_sms/send", map, SimpleResult.class, callback);
    }

    /**
     * 注册和找回密码.
     *
     * @param mobile       手机
     * @param type         4 注册 5找回密码
     * @param code         验证码
     * @param userpwd      密码
     * @param con_userpwd  确认密码
     * @param simpleResult callback
     */
    public void checkCodeAndSave(String mobile, String type, String code, String userpwd, String con_userpwd,
                                 ResultCallback<SimpleResult> simpleResult) {
        // Unlike sendSMSToMobile, type is already text here, so a caller reusing that int must
        // convert 4 to "4" itself; both passwords are sent as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("type", type);
        map.put("code", code);
        map.put("userpwd", userpwd);
        map.put("con_userpwd", con_userpwd);
        postRequest("/send_sms/check_code_and_save", map, SimpleResult.class, simpleResult);
    }

    /**
     * 验证验证码是否正确.
     *
     * @param send_no      手机号码
     * @param code         验证码
     * @param simpleResult callback
     */
    public void checkSMSCode(String send_no, String code, ResultCallback<SimpleResult> simpleResult) {
        // The number is sent under the key "mobile", the same key sendSMSToMobile used, so the
        // server can pair the code with that send.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", send_no);
        map.put("code", code);
        postRequest("/send_sms/check_code", map, SimpleResult.class, simpleResult);
    }

    /**
     * 登录相关接口
     *
     * @param user     user
     * @param callback callback
     */
    public void login(User user, ResultCallback<UserResult> callback) {
        // Sends both credential and third-party fields from user in one body; HashMap accepts null
        // values, so fields the user object leaves null are still put into the map.
        Map<String, String> map = new HashMap<String, String>();
        // The username field is sent under "mobile", so for a phone login the caller must store
        // the phone number as the username.
        String username = user.getUsername();
        map.put("mobile", username);
        map.put("userpwd", user.getUserpwd());
        map.put("type", user.getType());
        map.put("openid", user.getOpenid());
        map.put("sso_type", user.getSso_type());
        map.put("nick", user.getNick());
        map.put("sex", user.getSex());
        map.put("head_image_url", user.getHead_image_url());
        // The Umeng app key and device registration id go with the login so push targeting is tied
        // to this account; the id is also written to the debug log.
        map.put("umeng_app_key", AndroidUtils.getUmengAppKey(mContext));
        String device_token = UmengRegistrar.getRegistrationId(mContext);
        LogUtils.d("xx", "device_token = " + device_token);
        map.put("umeng_device_token", device_token);
        // The caller's callback is wrapped, so on success the app-wide user and cached push and
        // gift data are updated before or while the caller handles the result.
        postRequest("/user/login", map, UserResult.class, new LoginResultCallback(callback, user));

    }

    /**
     * 拉取用户简要信息
     *
     * @param uid      uid
     * @param callback callback
     */
    public void loadSimpleInfo(String uid, ResultCallback<UserResult> callback) {
        // Brief user profile for uid, parsed into the same UserResult type as loadDetailInfo and
        // loadPersonalCenter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        postRequest("/user/simple_info", map, UserResult.class, callback);
    }

    /**
     * 拉取用户详细信息
     *
     * @param uid      uid
     * @param callback callback
     */
    public void loadDetailInfo(String uid, ResultCallback<UserResult> callback) {
        // Full profile for uid; only the endpoint differs from loadSimpleInfo.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        postRequest("/user/detail_info", map, UserResult.class, callback);
    }

    /**
     * 拉取个人中心信息
     *
     * @param uid      uid
     * @param callback callback
     */
    public void loadPersonalCenter(String uid, ResultCallback<UserResult> callback) {
        // Personal-centre data for uid, again parsed as UserResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        postRequest("/user/center", map, UserResult.class, callback);
    }

    /**
     * 关注列表
     *
     * @param uid      uid
     * @param callback callback
     */
    public void loadFollowList(String uid, int limit, int offset, double longitude, double latitude,
                               ResultCallback<UserResultList> callback) {
        // Coordinates are sent as Java's decimal text of each double, e.g. 113.2644 becomes
        // "113.2644", together with uid and paging.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        postRequest("/user/follow_list", map, UserResultList.class, callback);
    }

    /**
     * 被关注列表
     *
     * @param uid      uid
     * @param callback callback
     */
    public void loadFanSiList(String uid, int limit, int offset, double longitude, double latitude,
                              ResultCallback<UserResultList> callback) {
        // Same body shape as loadFollowList; only the endpoint, the fans list, differs.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        postRequest("/user/fansi_list", map, UserResultList.class, callback);
    }

    /**
     * get Focus State  获取关注状态
     *
     * @param to_uid
     * @param callback
     */
    public void loadFocusState(String to_uid, ResultCallback<FocusStateResultList> callback) {
        // Reads whether the current user follows to_uid; the three follow calls below share this
        // body and result type, so one handler can refresh a follow button from any of them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("to_uid", to_uid);
        postRequest("/user/focus_state", map, FocusStateResultList.class, callback);
    }

    /**
     * add Focus State 关注
     *
     * @param to_uid
     * @param callback
     */
    public void addFollow(String to_uid, ResultCallback<FocusStateResultList> callback) {
        // Follow to_uid; the response uses the same FocusStateResultList shape as the state query.
        Map<String, String> map = new HashMap<String, String>();
        map.put("to_uid", to_uid);
        postRequest("/user/add_follow", map, FocusStateResultList.class, callback);
    }

    /**
     * cancle Focus State 取消关注
     *
     * @param to_uid
     * @param callback
     */
    public void cancleFollow(String to_uid, ResultCallback<FocusStateResultList> callback) {
        // Unfollow to_uid; endpoint path is spelled cancle_follow and must stay that way to reach
        // the server.
        Map<String, String> map = new HashMap<String, String>();
        map.put("to_uid", to_uid);
        postRequest("/user/cancle_follow", map, FocusStateResultList.class, callback);
    }


    /**
     * 修改信息
     *
     * @param callback callback
     */
    public void updateInfo(User user, ResultCallback<UserCompleteInfoResult> callback) {
        // Sends every editable profile field to /user/update_info in one request, so the user
        // object must hold current values for all of them, not just the changed ones.
        Map<String, String> map = new HashMap<String, String>();

        map.put("nick", user.getNick());
        map.put("sex", user.getSex());
        map.put("birthday", user.getBirthday());
        map.put("head_image_url", user.getHead_image_url());
        map.put("image_url", user.getImage_url());
        map.put("province", user.getProvince());
        map.put("city", user.getCity());
        map.put("signature", user.getSignature()); // 在这里个性签名
        map.put("tag", user.getTag());
        map.put("get_notice", user.getGet_notice());


        // String concatenation turns the age into text, e.g. 25 becomes "25".
        map.put("age", "" + user.getAge());
        map.put("job", user.getJob());
        postRequest("/user/update_info", map, UserCompleteInfoResult.class, callback);
    }

    /**
     * 首页信息采集
     *
     * @param callback callback
     */
    public void updateFirstInfo(User user, ResultCallback<UserCompleteInfoResult> callback) {
        // Same endpoint as updateInfo but sends only nickname, sex and avatar URL, for the
        // first-time info collection step.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nick", user.getNick());
        map.put("sex", user.getSex());
        map.put("head_image_url", user.getHead_image_url());
        postRequest("/user/update_info", map, UserCompleteInfoResult.class, callback);
    }

    /**
     * 获取标签
     *
     * @param callback callback
     */
    public void loadRecommentTag(ResultCallback<RecommentTagResultList> callback) {
        // No parameters are needed, so the body passed down is null.
        postRequest("/tag/get_recomment_tag", null, RecommentTagResultList.class, callback);
    }

    /**
     * 获取关注直播列表
     *
     * @param uid      uid
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void loadFocusList(String uid, int limit, int offset, ResultCallback<FousLiveListResult> callback) {
        // Followed live anchors for uid, one page at a time; parsed as FousLiveListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/get_focus_list", map, FousLiveListResult.class, callback);
    }

    /**
     * 获取关注用户视频
     *
     * @param uid      uid
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void loadFocusUserVideo(String uid, int limit, int offset, ResultCallback<FousLiveListResult> callback) {
        // Videos from users that uid follows, parsed with the same FousLiveListResult type as the
        // live list.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/video/follow_user_vlist", map, FousLiveListResult.class, callback);
    }

    /**
     * 获取关注直播列表, parsed as live anchors
     */
    public void loadFocusLiveAnchors(String uid, int limit, int offset, ResultCallback<FocusLiveListResult> callback) {
        // Same endpoint and body as loadFocusList; only the parse class differs, so callers choose
        // the model by choosing the method.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/get_focus_list", map, FocusLiveListResult.class, callback);
    }

    /**
     * 获取关注用户视频, parsed as video anchors
     */
    public void loadFocusVideoAnchors(String uid, int limit, int offset, ResultCallback<FocusVideoListResult> callback) {
        // Same endpoint and body as loadFocusUserVideo, parsed into FocusVideoListResult instead.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/video/follow_user_vlist", map, FocusVideoListResult.class, callback);
    }

    /**
     * 获取广告分类
     *
     * @param callback callback
     */
    public void loadAdCate(String project_type, int limit, int offset, ResultCallback<AdCateResultList> callback) {
        // Ad categories filtered by project_type, paged with limit and offset.
        Map<String, String> map = new HashMap<String, String>();
        map.put("project_type", project_type);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/advertising/get_ad_cate", map, AdCateResultList.class, callback);
    }

    /**
     * 获取广告
     *
     * @param callback callback
     */
    public void loadAdList(String ad_position_sign, int limit, int offset, ResultCallback<AdResultList> callback) {
        // Ads for one placement sign, paged; getDistrictBanners and getAdList hit the same
        // endpoint with a tid added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_position_sign", ad_position_sign);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/advertising/get_ad_list", map, AdResultList.class, callback);
    }

    /**
     * 首页列表
     *
     * @param callback callback
     */
    public void loadHomeList(double longitude, double latitude, int limit, int offset,
                             ResultCallback<AdResultList> callback) {
        // Posts to /shop/get_live_list and parses the reply as AdResultList; coordinates are sent
        // as decimal text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/get_live_list", map, AdResultList.class, callback);
    }

    /**
     * 关注店铺列表
     *
     * @param callback callback
     */
    public void loadFollowShop(int offset, int limit, ResultCallback<AdResultList> callback) {
        // Takes offset before limit, the reverse of most methods here, so swapped int arguments
        // compile silently and page wrongly.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/get_focus_list", map, AdResultList.class, callback);
    }

    /**
     * 关注店铺列表, parsed as the followed shops
     */
    public void loadFollowShopList(int offset, int limit, ResultCallback<FocusBusinessListResult> callback) {
        // Same endpoint and body as loadFollowShop, parsed into FocusBusinessListResult; it also
        // takes offset first.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/get_focus_list", map, FocusBusinessListResult.class, callback);
    }

    /**
     * 关注正在直播的列表
     *
     * @param callback callback
     */
    public void loadFollowLive(int offset, int limit, ResultCallback<AdResultList> callback) {
        // Followed users who are live now, paged with offset then limit in the signature.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/get_focus_user_list", map, AdResultList.class, callback);
    }

    /**
     * 首页直播列表（包括轮播广告）
     */
    public void loadLiveList(int offset, int limit, int order_type, int order_sort, String ad_position_sign,
                             int verified_anchor, ResultCallback<LiveVideoResultList> callback) {
        // Ordering, sort direction and the verified-anchor filter are always sent as numeric text.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("order_type", String.valueOf(order_type));
        map.put("order_sort", String.valueOf(order_sort));
        map.put("verified_anchor", String.valueOf(verified_anchor));
        // TextUtils.isEmpty is true for both null and "", so the banner placement is only
        // requested when a sign is given.
        if (!TextUtils.isEmpty(ad_position_sign)) {
            map.put("ad_position_sign", ad_position_sign);
        }
        postRequest("/anchor/get_live_list", map, LiveVideoResultList.class, callback);
    }

    /**
     * 首页视频列表（包括轮播广告）
     */
    public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign, String activity_id,
                              ResultCallback<LiveVideoResultList> callback) {
        // Shortest of three overloads for /video/get_list: paging, sort and desc always go out,
        // the optional strings only when non-empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("sort", String.valueOf(sort));
        map.put("desc", String.valueOf(desc));
        // Null or empty placement sign means the list is fetched without banner ads.
        if (!TextUtils.isEmpty(ad_position_sign)) {
            map.put("ad_position_sign", ad_position_sign);
        }
        // Same rule for activity_id: empty leaves the list unfiltered by activity.
        if (!TextUtils.isEmpty(activity_id)) {
            map.put("activity_id", activity_id);
        }
        postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
    }

    /**
     * 首页视频列表（包括轮播广告）
     */
    public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign, String activity_id, int cycle, int src_type,
                              ResultCallback<LiveVideoResultList> callback) {
        // Adds cycle and src_type to the shorter overload; these two are sent even when zero.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("sort", String.valueOf(sort));
        map.put("desc", String.valueOf(desc));
        if (!TextUtils.isEmpty(ad_position_sign)) {
            map.put("ad_position_sign", ad_position_sign);
        }
        if (!TextUtils.isEmpty(activity_id)) {
            map.put("activity_id", activity_id);
        }
        // cycle 0 is sent as "0", not omitted, so the server always receives a value here.
        map.put("cycle", String.valueOf(cycle));
        map.put("src_type", String.valueOf(src_type));
        postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
    }

    /**
     * 首页视频列表（包括轮播广告）
     */
    public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign,
                              String activity_id, int cycle, int src_type, String cate_id,
                              ResultCallback<LiveVideoResultList> callback) {
        // Longest overload: adds an optional category id on top of cycle and src_type.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("sort", String.valueOf(sort));
        map.put("desc", String.valueOf(desc));
        if (!TextUtils.isEmpty(ad_position_sign)) {
            map.put("ad_position_sign", ad_position_sign);
        }
        if (!TextUtils.isEmpty(activity_id)) {
            map.put("activity_id", activity_id);
        }
        // A null or empty cate_id is skipped, so passing "" lists all categories.
        if (!TextUtils.isEmpty(cate_id)) {
            map.put("cate_id", cate_id);
        }
        map.put("cycle", String.valueOf(cycle));
        map.put("src_type", String.valueOf(src_type));
        postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
    }
    /**
     * 获取视频明细,可以是直播
     *
     * @param vid
     * @param callback
     */
    public void videoDetail(String vid, ResultCallback<LiveVideoResult> callback) {
        // Detail of one video or live session by vid, parsed as LiveVideoResult; getVideoDetail
        // posts the same body to the same endpoint but parses BBtvVideoResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", vid);
        postRequest("/video/detail", map, LiveVideoResult.class, callback);
    }

    /**
     * 获取 best  week 高清专区
     *
     * @param callback
     */
    public void loadBestWeekVideo(int offset, int limit, String uid, ResultCallback<LiveVideoResultList> callback) {
        // The weekly high-definition selection, paged, with uid sent under the shared UID key.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put(UID, uid);
        postRequest("/video/get_best_week_video", map, LiveVideoResultList.class, callback);
    }

    /**
     * 获取最新精选活动
     *
     * @param callback
     */
    public void loadHotActivity(ResultCallback<HotActivityResult> callback) {
        // Takes no arguments, so the body passed down is null.
        postRequest("/hot_activity", null, HotActivityResult.class, callback);
    }

    /**
     * 获取图片Token
     *
     * @param key
     */
    public void getImgToken(String key, ResultCallback<QiNiuResult> callback) {
        // Asks the server for an upload token for image key; the token comes back in QiNiuResult
        // for the client's upload step.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        postRequest("/upload/get_img_token", map, QiNiuResult.class, callback);
    }

    /**
     * 获取视频Token
     *
     * @param key
     */
    public void getVideoToken(String key, ResultCallback<QiNiuResult> callback) {
        // Same as getImgToken but for a video key on the video token endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        postRequest("/upload/get_video_token", map, QiNiuResult.class, callback);
    }

    /**
     * 保存视频信息
     *
     * @param key
     * @param persistentId 转码操作的返回值，可作异步查询转码操作的结果
     * @param title
     * @param duration
     * @param image_url
     * @param size
     * @param callback
     */
    public void saveVideoData(String key, String persistentId, String title, String duration, String image_url, String size, String orientation, String activity_id, String cate_id,
                              ResultCallback<LiveVideoResult> callback) {
        // Records an uploaded video's metadata after upload; every field except activity_id is
        // sent as given, null or not.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        map.put("persistentId", persistentId);
        map.put("title", title);
        map.put("duration", duration);
        map.put("image_url", image_url);
        map.put("size", size);
        // An empty activity_id is left out so the video is not tied to any activity.
        if (!StringUtils.isEmpty(activity_id)) {
            map.put("activity_id", activity_id);
        }
        map.put("orientation", orientation);
        // cate_id is always put, unlike the optional activity_id above.
        map.put("cate_id", cate_id);
        postRequest("/upload/save_video_data", map, LiveVideoResult.class, callback);
    }

    /**
     * 获取排行榜数据
     *
     * @param callback
     */
    public void loadRankingIndex(int type, int cycle, int limit, int offset,ResultCallback<RankResultList> callback) {
        // Uses literal "limit" and "offset" keys, which equal the LIMIT and OFFSET constants, so
        // the request matches the other paged calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("cycle", String.valueOf(cycle));
        map.put("limit", String.valueOf(limit));
        map.put("offset", String.valueOf(offset));
        postRequest("/ranking/index", map, RankResultList.class, callback);
    }

    /**
     * 验证是否为认证主播
     *
     * @param uid
     * @param callback
     */
    public void checkVerified(String uid, ResultCallback<VerifiedAnchorResult> callback) {
        // Asks whether uid is a verified anchor; parsed as VerifiedAnchorResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        postRequest("/user/check_verified", map, VerifiedAnchorResult.class, callback);
    }

    /**
     * 用户申请实名认证后提交资料
     *
     * @param callback
     */
    public void verified(String uid, String full_name, String id_card, String card_photo1, String card_photo2,
                         ResultCallback<SimpleResult> callback) {
        // Sends the real name, ID number and the two card photo values exactly as given to
        // /user/verified.
        Map<String, String> map = new HashMap<String, String>();
        map.put("full_name", full_name);
        map.put("id_card", id_card);
        map.put("card_photo1", card_photo1);
        map.put("card_photo2", card_photo2);
        postRequest("/user/verified", map, SimpleResult.class, callback);
    }

    /**
     * 评论列表
     *
     * @param limit
     * @param offset
     * @param type            0短视频回复 –1短视频评论 2商家现场评论
     *                        3商家回复1 –商家回复2 4全民赚回复 6图集评论
     * @param top_id          对象ID
     * @param pid             字段pid 如果>0 获取pid对应的评论
     * @param goddessNewsCallback
     */
    public void getCommentList(int limit, int offset, String type, String top_id, String pid,
                               ResultCallback<CommentResultList> goddessNewsCallback) {
        // Unlike addComment, pid is always sent here, so callers pass "0" to request top-level
        // comments rather than leaving it empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("type", type);
        map.put("top_id", top_id);
        map.put("pid", pid);
        postRequest("/comment/get_comment_list", map, CommentResultList.class, goddessNewsCallback);
    }

    /**
     * 评论
     *
     * @param type                0短视频回复 –1短视频评论 2商家现场评论
     *                            3商家回复1 –商家回复2 4全民赚回复
     * @param top_id              对象ID
     * @param content             内容
     * @param pid                 字段pid 仅在>0时提交
     * @param addCommentCallback
     */
    public void addComment(String type, String top_id, String content, String pid,
                           ResultCallback<CommentResult> addCommentCallback) {
        // type and top_id pick the object being commented on, and the text goes under the shared
        // CONTENT key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("top_id", top_id);
        map.put(CONTENT, content);
        // StringUtils.toInt decides whether this is a reply: pid "12" is sent, "0" or a negative
        // value is left out and the comment is top-level.
        if (StringUtils.toInt(pid) > 0) {
            map.put(PID, pid);
        }
        postRequest("/comment/add", map, CommentResult.class, addCommentCallback);
    }

    /**
     * 获取主播信息
     *
     * @param uid
     * @param oid                 openId
     * @param anchorInfoCallback
     */
    public void getAnchorInfo(String uid, String oid, ResultCallback<AnchorInfoResult> anchorInfoCallback) {
        // Both uid and the open id are always sent, so the server can look the anchor up by
        // either.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(OID, oid);
        postRequest("/anchor/get_anchor_info", map, AnchorInfoResult.class, anchorInfoCallback);

    }

    /**
     * 点赞/取消点赞
     *
     * @param type             0短视频点赞 –1直播间点赞 2图集点赞
     * @param top_id           对象ID
     * @param callback
     */
    public void addUp(int type, String top_id, ResultCallback<AddUpResult> callback) {
        // One endpoint serves both like and unlike; type is sent as numeric text and top_id as
        // given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("top_id", top_id);
        postRequest("/up/add", map, AddUpResult.class, callback);
    }

    /**
     * 云录制列表
     *
     * @param uid
     * @param limit
     * @param offset
     * @param cloudVideoCallback
     */
    public void getCloudVideo(String uid, int limit, int offset,
                              ResultCallback<CloudVideoResultList> cloudVideoCallback) {
        // Cloud-recorded videos of uid, paged, parsed as CloudVideoResultList.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        postRequest("/video/vlist", map, CloudVideoResultList.class, cloudVideoCallback);
    }

    /**
     * 云录制列表, parsed as the user's video list
     */
    public void getCloudVideoList(String uid, int limit, int offset, ResultCallback<UserVideoListResult> callback) {
        // Same endpoint and body as getCloudVideo, parsed into UserVideoListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        postRequest("/video/vlist", map, UserVideoListResult.class, callback);
    }

    /**
     * 加载图集列表
     *
     * @param uid
     * @param limit
     * @param offset
     * @param albumListCallback
     */
    public void loadAlbumList(String uid, int limit, int offset, ResultCallback<AlbumListResult> albumListCallback) {
        // Albums of uid, paged with the shared keys.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/user/album_list", map, AlbumListResult.class, albumListCallback);
    }

    /**
     * 保存图集信息
     *
     * @param key
     * @param title
     * @param description
     */
    public void saveAlbumData(String key, String title, String description, ResultCallback<AlbumResult> albumListCallback) {
        // Saves an uploaded album's key with its title and description; the server reply is parsed
        // as AlbumResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        map.put("title", title);
        map.put("description", description);
        postRequest("/upload/save_album_data", map, AlbumResult.class, albumListCallback);
    }

    /**
     * 删除图集
     *
     * @param callback
     */
    public void delUserAlbum(String album_id, ResultCallback<SimpleResult> callback) {
        // Deletes one album by album_id; the reply is a SimpleResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", album_id);
        postRequest("/user/del_user_album", map, SimpleResult.class, callback);
    }

    /**
     * 获取标签列表
     *
     * @param callback callback
     */
    public void loadTagList(int limit, int offset, ResultCallback<TagResultList> callback) {
        // All tags, paged; parsed as TagResultList.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/tag/tlist", map, TagResultList.class, callback);
    }

    /**
     * 消息类型
     *
     * @param callback callback
     */
    public void loadMessageType(String uid, ResultCallback<MessageTypeResult> callback) {
        // Message categories for uid, parsed as MessageTypeResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        postRequest("/user/message_type", map, MessageTypeResult.class, callback);
    }

    /**
     * 获取收到的信息列表
     *
     * @param msg_type
     * @param limit
     * @param offset
     * @param callback
     */
    public void loadUserMessageList(String uid, String msg_type, int limit, int offset,
                                    ResultCallback<MessageResultList> callback) {
        // Messages of one msg_type for uid, paged.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put("msg_type", msg_type);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/user/get_user_message_list", map, MessageResultList.class, callback);
    }

    /**
     * 拉取直播或者套餐列表
     *
     * @param callback callback
     */
    public void loadPriceOption(ResultCallback<RechargeTypeResultList> callback) {
        // Sends an empty map, not null, as the body; the server needs no parameters for the price
        // options.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/order/get_price_option", map, RechargeTypeResultList.class, callback);
    }

    /**
     * 创建订单
     *
     * @param item_id  套餐ID 或者 直播ID
     * @param callback callback
     */
    public void createOrder(String item_id, ResultCallback<OrderResult> callback) {
        // item_id may be a package id or a live id; the reply is an OrderResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("item_id", item_id);
        postRequest("/order/create_order", map, OrderResult.class, callback);
    }

    /**
     * 微信下单
     *
     * @param order_no order_no
     * @param callback callback
     */
    public void loadWeixinOrderInfo(String order_no, ResultCallback<WxPayInfoResult> callback) {
        // Payment data for an existing order, looked up by its order number.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", order_no);
        postRequest("/order/get_weixin_order_info", map, WxPayInfoResult.class, callback);
    }

    /**
     * 获取订单信息
     *
     * @param order_no
     * @param callback
     */
    public void loadOrderDetail(String order_no, ResultCallback<OrderDetailResult> callback) {
        // Order detail by order number, parsed as OrderDetailResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", order_no);
        postRequest("/order/detail", map, OrderDetailResult.class, callback);
    }

    /**
     * 加载充值记录
     *
     * @param limit    限制
     * @param offset   偏移
     * @param callback callback
     */
    public void loadOrderRecord(int limit, int offset, ResultCallback<OrderRecordResultList> callback) {
        // Recharge history, paged with limit then offset.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/order/record", map, OrderRecordResultList.class, callback);
    }

    /**
     * 获取支付方式
     *
     * @param callback callback
     */
    public void getPaymentType(ResultCallback<RechargeTypeResultList> callback) {
        // Payment methods arrive in the same RechargeTypeResultList type that loadPriceOption
        // uses.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/order/get_payment_type", map, RechargeTypeResultList.class, callback);
    }

    /**
     * 礼物列表
     *
     * @param limit
     * @param offset
     * @param callback
     */
    public void getGiftList(int limit, int offset, ResultCallback<GiftResultList> callback) {
        // Gift catalogue, paged; the login callback calls this with limit 20 and offset 0 to cache
        // the first page.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/gift/glist", map, GiftResultList.class, callback);
    }

    /**
     * 送礼物
     *
     * @param uid      uid
     * @param gid      gid
     * @param quantity 数量
     * @param callback callback
     */
    public void giveGift(String uid, String gid, String quantity, ResultCallback<GiveGiftResult> callback) {
        // Gives quantity of gift gid to uid; quantity is already text and is sent unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put("gid", gid);
        map.put("quantity", quantity);
        postRequest("/gift/give", map, GiveGiftResult.class, callback);
    }

    /**
     * 升级检测.
     *
     * @param version_code 客户端版本号
     * @param os           操作系统 android = 1 ios = 2
     * @param callback     callback
     */
    public void updateVersion(String version_code, int os, ResultCallback<UpdateVersionResult> callback) {
        // os is sent as its number, so Android's 1 goes out as "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", version_code);
        map.put("os", String.valueOf(os));
        postRequest("/version/index", map, UpdateVersionResult.class, callback);
    }

    /**
     * 签到
     *
     * @param callback callback
     */
    public void checkin(ResultCallback<CheckinResult> callback) {
        // Check-in for the current user; the empty map means no parameters.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/user/user_checkin", map, CheckinResult.class, callback);
    }

    /**
     * 获取通知状态.
     *
     * @param callback callback
     */
    public void getNoticeStatus(ResultCallback<GetNoticeResult> callback) {
        // Reads the current user's notice setting with no parameters.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/user/get_notice_status", map, GetNoticeResult.class, callback);
    }

    /**
     * 删除视频
     *
     * @param vid      视频ID
     * @param callback callback
     */
    public void deleteVideo(String vid, ResultCallback<SimpleResult> callback) {
        // Deletes video vid; the reply is a SimpleResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", vid);
        postRequest("/video/delete", map, SimpleResult.class, callback);
    }

    /**
     * 举报
     *
     * @param type       举报类型 ，0 追踪号码,1用户,2直播 ,3:商家,4：视频，5:图集
     * @param report_id  被举报的对象ID
     * @param report_clo 类型 0,广告诈骗,1,互动内容不良,2,其他
     * @param content    举报内容
     * @param callback   callback
     */
    public void addReport(int type, String report_id, String report_clo, String content,
                          ResultCallback<SimpleResult> callback) {
        // The report reason arrives as report_clo but is sent under the key "report_type", while
        // "type" carries the kind of object reported.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("report_id", report_id);
        map.put("report_type", report_clo);
        map.put(CONTENT, content);
        postRequest("/report/add_report", map, SimpleResult.class, callback);
    }

    /**
     * 个人中心公粉切换
     *
     * @param uid               uid
     * @param oid               openId
     * @param offset            偏移量
     * @param limit             记录条数
     * @param aid               aid
     * @param addCommentCallback 列表
     */
    public void getFocusList(String uid, String oid, String offset, String limit, String aid,
                             String type, ResultCallback<SimpleResult> addCommentCallback) {
        // uid and type are always sent; the four optional values are sent only when they parse to
        // a number above zero.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(TYPE, type);
        // With oid "", offset "0", limit "20" and aid "7", the body holds uid, type, limit "20"
        // and aid "7"; a first page at offset "0" sends no offset at all.
        if (StringUtils.toInt(oid) > 0) {
            map.put(OID, oid);
        }
        if (StringUtils.toInt(offset) > 0) {
            map.put(OFFSET, offset);
        }
        if (StringUtils.toInt(limit) > 0) {
            map.put(LIMIT, limit);
        }
        if (StringUtils.toInt(aid) > 0) {
            map.put(AID, aid);
        }
        postRequest("/alliance/focus_user", map, SimpleResult.class, addCommentCallback);
    }


    /**
     * 个人中心公粉切换
     *
     * @param uid               uid
     * @param oid               openId
     * @param offset            偏移量
     * @param limit             记录条数
     * @param type              0 粉丝列表 1 关注列表
     * @param addCommentCallback 列表
     */
    public void getUserList(String uid, String oid, String offset, String limit,
                            String type, ResultCallback<SimpleResult> addCommentCallback) {
        // Same filtering as getFocusList minus aid: oid, offset and limit are added only when they
        // parse above zero.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(TYPE, type);
        if (StringUtils.toInt(oid) > 0) {
            map.put(OID, oid);
        }
        if (StringUtils.toInt(offset) > 0) {
            map.put(OFFSET, offset);
        }
        if (StringUtils.toInt(limit) > 0) {
            map.put(LIMIT, limit);
        }

        postRequest("/user/get_user_list", map, SimpleResult.class, addCommentCallback);
    }


    /**
     * 提交昵称
     *
     * @param uid
     * @param nick
     * @param addCommentCallback
     */
    public void checkNickname(String uid, String nick, ResultCallback<SimpleResult> addCommentCallback) {
        // Submits nick for uid to the nickname check endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put("nick", nick);
        postRequest("/user/check_nick", map, SimpleResult.class, addCommentCallback);
    }

    /**
     * 获取活动列表接口
     *
     * @param type     0 精选活动 1近期最热门3 历届活动
     * @param limit    限制条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void getActiveList(String type, int offset, int limit, ResultCallback<ActiveInfoResultList> callback) {
        // offset and limit become text by concatenation with "", the same result String.valueOf
        // gives.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("offset", offset + "");
        map.put("limit", limit + "");
        postRequest("/hot_activity/index", map, ActiveInfoResultList.class, callback);
    }

    /**
     * 动态页面-默认全部分类动态信息
     */
    public void getDynamicList(int limit, int offset, int sort, int desc, int cycle, ResultCallback<VideoResultList> callback) {
        // All five ints are sent as numeric text on every call; none is optional.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("sort", String.valueOf(sort));
        map.put("desc", String.valueOf(desc));
        map.put("cycle", String.valueOf(cycle));
        postRequest("/relation/get_dynamic_lists", map, VideoResultList.class, callback);
    }

    /**
     * 邀请好友页的图片 (type "title" is the banner)
     */
    public void getInvitationImages(ResultCallback<AdInvitationImagesResultList> callback) {
        // An empty map is passed because the endpoint takes no parameters.
        postRequest("/advertising/get_invitation_images", new HashMap<String, String>(), AdInvitationImagesResultList.class, callback);
    }

    /**
     * 获取背景图
     *
     * @param position    位置
     * @param bgImageRlt callback
     */
    public void getBgImages(int position, ResultCallback<BgImageResult> bgImageRlt) {
        // position is sent as its number text and picks which background image set is returned.
        Map<String, String> map = new HashMap<String, String>();
        map.put("position", String.valueOf(position));
        postRequest("/advertising/get_bg_images", map, BgImageResult.class, bgImageRlt);
    }

    /**
     * 社会化分享
     *
     * @param type          分享对象类型
     * @param top_id        对象ID
     * @param share_type    QQ:1 QZONE:2 Weixin:3 Weixin_Circle:4 SINA:5，其他为0
     * @param callback      callback
     */
    public void addShareMsg(int type, String top_id, SHARE_MEDIA share_type, ResultCallback<Result> callback) {
        // type and top_id identify what was shared; the channel is reduced to a server code before
        // sending.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("top_id", top_id);
        int serviceShareType = 0;
        // A switch on a null enum reference throws NullPointerException, so share_type must not be
        // null.
        switch (share_type) {
            case QQ:
                serviceShareType = 1;
                break;
            case QZONE:
                serviceShareType = 2;
                break;
            case WEIXIN:
                serviceShareType = 3;
                break;
            case WEIXIN_CIRCLE:
                serviceShareType = 4;
                break;
            case SINA:
                serviceShareType = 5;
                break;
            // Any channel not listed keeps code 0, so e.g. an email share is recorded as
            // share_type "0".
            default:
                break;
        }

        map.put("share_type", String.valueOf(serviceShareType));
        postRequest("/share_record/add_share_msg", map, Result.class, callback);
    }


    /**
     * 分类列表
     *
     * @param limit    记录条数
     * @param offset   偏移量
     * @param getType    接口路径
     * @param video_limit  每个分类最多拉取记录条数
     * @param callback callback
     */
    public void GetUserTypeList(int limit, int offset, String getType, String video_limit,
                                ResultCallback<AuthTypeResultList> callback) {
        // getType is the whole path joined to API_HOST, so it should begin with "/" like every
        // fixed path here; video_limit is sent as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("video_limit", video_limit);
        // Passing "/tag/list" would post to API_HOST + "/tag/list"; the result is always parsed as
        // AuthTypeResultList whatever path is chosen.
        postRequest(getType, map, AuthTypeResultList.class, callback);
    }

    /**
     * 主播搜索接口
     *
     * @param search_text 搜索关键字
     * @param limit       记录条数
     * @param offset      偏移量
     * @param callback    callback
     */
    public void loadAnchorSearchList(String search_text, int limit, int offset, ResultCallback<AnchorResultList> callback) {
        // The keyword goes under the key "text", not "search_text".
        Map<String, String> map = new HashMap<String, String>();
        map.put("text", search_text);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/search", map, AnchorResultList.class, callback);
    }

    /**
     * 获取直播间贡献排行
     *
     * @param uid      主播uID
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void GetHouseContributionList(String uid, int limit, int offset, int cycle, ResultCallback<RankResultList> callback) {
        // Contribution ranking for anchor uid over one cycle, parsed as RankResultList.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("cycle", String.valueOf(cycle));
        postRequest("/anchor/get_house_contribution_list", map, RankResultList.class, callback);
    }

    /**
     * 获取直播间贡献排行, parsed as the contribution ranking list
     */
    public void getContributionRanking(String uid, int limit, int offset, int cycle, ResultCallback<ContributionRankingListResult> callback) {
        // Same endpoint and body as GetHouseContributionList, parsed into
        // ContributionRankingListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("cycle", String.valueOf(cycle));
        postRequest("/anchor/get_house_contribution_list", map, ContributionRankingListResult.class, callback);
    }

    /**
     * 获取银行卡信息
     *
     * @param callback callback
     */
    public void getBankInfo(ResultCallback<BankInfoResult> callback) {
        // No parameters; the server answers for the current user.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/user/get_bank_info", map, BankInfoResult.class, callback);
    }

    /**
     * 添加银行卡
     *
     * @param card_holder 持卡人姓名
     * @param card_number 银行卡号
     * @param callback    callback
     */
    public void addBankInfo(String card_holder, String card_number, ResultCallback<SimpleResult> callback) {
        // Holder and number only; addBank posts to the same endpoint with the ID number added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("card_number", card_number);
        map.put("card_holder", card_holder);
        postRequest("/user/add_bank_info", map, SimpleResult.class, callback);
    }

    /**
     * 积分兑换
     *
     * @param exchange_num 积分兑换个数
     * @param callback     callback
     */
    public void exchangeYb(String exchange_num, ResultCallback<SimpleResult> callback) {
        // exchange_num is sent exactly as the caller formats it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("exchange_num", exchange_num);
        postRequest("/user/exchange_yb", map, SimpleResult.class, callback);
    }

    /**
     * 积分兑换列表
     * @param limit        限制条数
     * @param offset       偏移量
     * @param callback     callback
     */
    public void exchangeRecord(int limit, int offset, ResultCallback<PaperListResult> callback) {
        // This overload takes two ints and lists exchanges; the String overload below fetches one
        // record's detail from another endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/user/exchange_record", map, PaperListResult.class, callback);
    }

    /**
     * 积分兑换详情
     *
     * @param callback callback
     */
    public void exchangeRecord(String order_no, ResultCallback<PaperDetailResult> callback) {
        // String.valueOf on a String returns it unchanged, and a null order_no becomes the text
        // "null".
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", String.valueOf(order_no));
        postRequest("/user/exchange_detail", map, PaperDetailResult.class, callback);
    }

    /**
     * 拉取XMPP信息
     *
     * @param callback callback
     */
    public void getXmppInfo(ResultCallback<XmppInfoResult> callback) {
        // No parameters; the reply carries the current user's XMPP details.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/user/get_xmpp_info", map, XmppInfoResult.class, callback);
    }


    /**
     * 商家详情
     *
     * @param shopId   shopId
     * @param callback callback
     */
    public void getBusinessDetail(String shopId, ResultCallback<BusinessDetailResult> callback) {
        // Shop detail by shop id, sent under "shop_id".
        Map<String, String> map = new HashMap<String, String>();
        map.put("shop_id", shopId);
        postRequest("/shop/detail", map, BusinessDetailResult.class, callback);
    }

    /**
     * 商家摄像头列表
     *
     * @param shopId   shopId
     * @param callback callback
     */
    public void getBusinessCameraList(String shopId, ResultCallback<BusinessCameraListResult> callback) {
        // Cameras of one shop; getShopCameraList calls the same endpoint without a shop id and
        // parses UserResultList.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shop_id", shopId);
        postRequest("/shop/camera_list", map, BusinessCameraListResult.class, callback);
    }

    /**
     * 商家直播列表
     *
     * @param shopId   shopId
     * @param limit    记录条数
     * @param offset   偏移
     * @param callback callback
     */
    public void getBusinessLiveList(String shopId, int limit, int offset, ResultCallback<RelatedLiveResult> callback) {
        // A shop's live sessions, paged, parsed as RelatedLiveResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shop_id", shopId);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/live_list", map, RelatedLiveResult.class, callback);
    }

    /**
     * 商家直播列表, parsed as the shop's choices
     */
    public void getBusinessChoiceList(String shopId, int limit, int offset, ResultCallback<BusinessChoiceListResult> callback) {
        // Same endpoint and body as getBusinessLiveList, parsed into BusinessChoiceListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shop_id", shopId);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/live_list", map, BusinessChoiceListResult.class, callback);
    }

    /**
     * 商家粉丝列表
     *
     * @param uid      uid
     * @param limit    记录条数
     * @param offset   偏移
     * @param callback callback
     */
    public void getBusinessFansList(String uid, int limit, int offset, ResultCallback<FansListResult> callback) {
        // Fans of the shop owned by uid, paged.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/shop/fansi_list", map, FansListResult.class, callback);
    }

    /**
     * 获取主播上次直播间信息
     *
     * @param callback
     */
    public void getAnchorHouse(String uid, ResultCallback<AnchorHouseInfoResult> callback) {
        // Last live room info for uid, parsed as AnchorHouseInfoResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        postRequest("/anchor/get_last_house_info", map, AnchorHouseInfoResult.class, callback);
    }

    /**
     * 获取主播直播间信息（分享地址）
     */
    public void loadLiveInfo(String uid, ResultCallback<LiveInfoResult> callback) {
        // Same endpoint and body as getAnchorHouse; only the parse class, LiveInfoResult, differs.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        postRequest("/anchor/get_last_house_info", map, LiveInfoResult.class, callback);
    }

    /**
     * 更新直播间信息
     *
     * @param uid         用户id
     * @param title       房间标题
     * @param imageUrl    直播封面
     * @param orientation 直播方向
     * @param cate_id     直播分类
     * @param callback    callback
     */
    public void updateAnchorHouse(String uid, String title, String imageUrl, String orientation,
                                  String cate_id,
                                  ResultCallback<SimpleResult> callback) {
        // uid and orientation are always sent; title, cover image and category only when
        // non-empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        // An empty title or cover is left out rather than sent blank.
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            map.put("image_url", imageUrl);
        }
        map.put("orientation", orientation);
        // cate_id follows the same rule: null or "" is not sent.
        if (!TextUtils.isEmpty(cate_id)) {
            map.put("cate_id", cate_id);
        }
        postRequest("/anchor/update_house_info", map, SimpleResult.class, callback);
    }

    /**
     * 拉取推流地址
     *
     * @param uid
     * @param callback
     */
    public void loadPushToken(String uid,
                              ResultCallback<PushTokenResult> callback) {
        // Also called by the login callback, which stores the returned publish URL and cdn value
        // in SpUtils.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        postRequest("/anchor/get_push_token", map, PushTokenResult.class, callback);
    }


    /**
     * Starts a live session: cdn is always sent, the shop id only when non-empty, and the two
     * flags only when they are not exactly "0"; the reply holds an XmppConfigResult.
     */
    public void startLive(String cdn, String shopId, String sendNotice, String isInvite,
                          ResultCallback<XmppConfigResult> callback) {
        Map<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id", shopId);
        }
        map.put("cdn", cdn);
        // "0".equals(null) is false, so a null flag is still put into the map; "1" is sent and "0"
        // omitted.
        if (!"0".equals(sendNotice)) {
            map.put("send_notice", sendNotice);
        }
        if (!"0".equals(isInvite)) {
            map.put("is_invite", isInvite);
        }
        postRequest("/anchor/start_live", map, XmppConfigResult.class, callback);
    }

    /**
     * 结束直播
     *
     * @param uid
     * @param is_video
     * @param callback
     */
    public void endLive(String uid, int is_video, ResultCallback<EndLiveAfterInfoResult> callback) {
        // is_video is sent as its number text along with uid.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put("is_video", String.valueOf(is_video));
        postRequest("/anchor/end_live", map, EndLiveAfterInfoResult.class, callback);
    }

    /**
     * 进入直播间
     *
     * @param uid
     * @param callback
     */
    public void entryHouseInfo(String uid, ResultCallback<LiveHouseInfoResult> callback) {
        // Room entry data for anchor uid, parsed as LiveHouseInfoResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        postRequest("/anchor/entry_house_info", map, LiveHouseInfoResult.class, callback);
    }

    /**
     * 获取直播间信息
     *
     * @param uid
     * @param beat_status
     * @param callback
     */
    public void loadHouseInfo(String uid, String beat_status, ResultCallback<HouseInfoResult> callback) {
        // beat_status is sent unchanged with uid.
        Map<String, String> map = new HashMap<String, String>();
        map.put(UID, uid);
        map.put("beat_status", beat_status);
        postRequest("/anchor/get_house_info", map, HouseInfoResult.class, callback);
    }

    /**
     * 主播附近商家
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param callback
     */
    public void getBusinessShopList(double longitude, double latitude,
                                    ResultCallback<NearShopResultList> callback) {
        // Shops near the given point; both coordinates are sent as decimal text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        postRequest("/shop/get_list", map, NearShopResultList.class, callback);
    }

    /**
     * 开通服务的城市列表
     */
    public void getCityList(ResultCallback<CityClassifyResultList> callback) {
        // City list needs no parameters, so an empty map is passed.
        postRequest("/city/get_list", new HashMap<String, String>(), CityClassifyResultList.class, callback);
    }

    /**
     * 城市里一个分类的商家, 由近到远
     */
    public void getTagShopList(double latitude, double longitude, int limit, int offset, String cityId, String cid,
                               ResultCallback<CategoryListResult> callback) {
        // Latitude comes before longitude in this signature, the reverse of getDistrictShopLives,
        // so swapped doubles are not caught by the compiler.
        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("city_id", cityId);
        map.put(CID, cid);
        postRequest("/advertising/get_tag_ad_list", map, CategoryListResult.class, callback);
    }

    /**
     * 商圈的广告
     */
    public void getDistrictBanners(String adPositionSign, String tid, ResultCallback<AdBannerListResult> callback) {
        // Same endpoint as loadAdList, but filtered by tid instead of paged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_position_sign", adPositionSign);
        map.put("tid", tid);
        postRequest("/advertising/get_ad_list", map, AdBannerListResult.class, callback);
    }

    /**
     * 商圈的分类
     */
    public void getDistrictCategories(String tid, ResultCallback<CityBusinessDistrictCategoryListResult> callback) {
        // Categories for tid as text; getTagClassifyList posts the same key to the same endpoint
        // with an int.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        postRequest("/tag/get_classify_list", map, CityBusinessDistrictCategoryListResult.class, callback);
    }

    /**
     * 商圈的商家及其直播, 由近到远
     */
    public void getDistrictShopLives(double longitude, double latitude, int limit, int offset, String tid,
                                     ResultCallback<ShopLiveListResult> callback) {
        // Longitude first, then latitude; the server orders the shops by distance from this point.
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("tid", tid);
        postRequest("/advertising/get_tag_user_list", map, ShopLiveListResult.class, callback);
    }

    /**
     * 标签页的广告 (标签页按用户列表读取)
     */
    public void getAdList(String adPositionSign, String tid, String name, int limit, int offset,
                          ResultCallback<AdResultList> callback) {
        // Same endpoint as getDistrictBanners, but also paged with limit and offset.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_position_sign", adPositionSign);
        map.put("tid", tid);
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/advertising/get_ad_list", map, AdResultList.class, callback);
    }

    /**
     * 一个标签的分类
     */
    public void getTagClassifyList(int tid, ResultCallback<TagClassifyResultList> callback) {
        // tid arrives as an int and is sent as its decimal text, e.g. 3 becomes "3".
        Map<String, String> map = new HashMap<String, String>();
        map.put("tid", String.valueOf(tid));
        postRequest("/tag/get_classify_list", map, TagClassifyResultList.class, callback);
    }

    /**
     * 一个标签的商家, 由近到远
     */
    public void getTagUserList(double longitude, double latitude, int limit, int offset, String name, String tid,
                               ResultCallback<AdResultList> callback) {
        // Same endpoint and keys as getDistrictShopLives, parsed into AdResultList.
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("tid", tid);
        postRequest("/advertising/get_tag_user_list", map, AdResultList.class, callback);
    }

    /**
     * 城市里一个标签分类的商家, 由近到远
     */
    public void getTagAdList(double latitude, double longitude, int limit, int offset, String name, String cityId,
                             String cid, String tid, ResultCallback<AdResultList> callback) {
        // Same endpoint as getTagShopList with tid added, parsed into AdResultList instead of
        // CategoryListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        map.put("city_id", cityId);
        map.put(CID, cid);
        map.put("tid", tid);
        postRequest("/advertising/get_tag_ad_list", map, AdResultList.class, callback);
    }

    /**
     * 商户订单url
     *
     * @param uId
     * @param callback callback
     */
    public void getShopOrder(String uId, MallResultCallback<UserOrderListResult> callback) {
        // Goes to the mall backend; the user id is sent under "userId", camel case as the mall API
        // expects.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", uId);
        postRequestBBTv2("/User/getOrdersUrlwithNumberTips", map,UserOrderListResult.class, callback);
    }


    /**
     * 商品列表接口
     *
     * @param shopId    shopId
     * @param pageIndex 页码
     * @param pageSize  每页条数
     * @param callback  callback
     */
    public void getProductList2(String shopId, int pageIndex, int pageSize,
                                MallResultCallback<ProductListResult> callback) {
        // Mall paging is by page number and page size, not by offset and limit as on the main API.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageIndex", String.valueOf(pageIndex));
        postRequestBBTv2("/Product/getProductListByShopId", map, ProductListResult.class,callback);
    }

    /**
     * 接口返回商家交易信息
     *
     * @param shopId
     * @param callback
     */
    public void getTransaction(String shopId,MallResultCallback<MallCommonResult> callback) {
        // Transaction info for one shop id on the mall backend, parsed as MallCommonResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        postRequestBBTv2("/Shop/getTransactionInfo", map, MallCommonResult.class,callback);
    }

    /**
     * 获得商家商品跳转地址
     *
     * @param shopId
     * @param callback
     */
    public void getGoodsPage(String shopId, MallResultCallback<MallCommonResult> callback) {
        // The goods page link for one shop id, parsed as MallCommonResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        postRequestBBTv2("/Shop/getGoodsPage", map, MallCommonResult.class,callback);
    }

    /**
     * 验证商家券码
     *
     * @param shopId   shopId
     * @param callback callback
     */
    public void verifyBusinessVolume(String shopId,
                                     String number, MallResultCallback<MallSimpleResult> callback) {
        // The code typed by the user goes under "vouchers" with the shop id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("vouchers", number);
        postRequestBBTv2("/Shop/validationVoucher", map, MallSimpleResult.class,callback);
    }


    /**
     * 支付结果回传接口
     *
     * @param callback callback
     */

    public void payMent(String code, int type,
                        MallResultCallback<PaymentResult> callback) {
        // Mall payment call on /Payment/payment, parsed as PaymentResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("typ", String.valueOf(type));
        postRequestBBTv2("/Payment/payment", map, PaymentResult.class,callback);
    }

    /**
     * 支付信息请求
     *
     * @param code     订单id
     * @param type     支付方式
     * @param callback callback
     */
    public void alipayPayment(String code, int type,
                              MallResultCallback<AlipayPayment> callback) {
        // Same endpoint and body as weixinPayment; only the parse class differs, so the caller
        // picks the method that matches the type it sends.
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("type", String.valueOf(type));
        postRequestBBTv2("/Payment/payment", map, AlipayPayment.class,callback);
    }

    /**
     * 支付信息请求
     *
     * @param code     订单id
     * @param type     支付方式
     * @param callback callback
     */
    public void weixinPayment(String code, int type,
                              MallResultCallback<WeiXinPayment> callback) {
        // Same body as alipayPayment; type is sent as its number text and the reply is parsed as
        // WeiXinPayment.
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("type", String.valueOf(type));
        postRequestBBTv2("/Payment/payment", map, WeiXinPayment.class, callback);
    }

    /**
     * 主播收益
     *
     * @param callback callback
     */
    public void getProfit(ResultCallback<ProfitResult> callback) {
        // Anchor earnings summary for the current user; empty map, no parameters.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/anchor/profit", map, ProfitResult.class, callback);
    }


    public void liveSetting() {

    }


    /**
     * 获取礼物收益详情
     *
     * @param callback callback
     */
    public void getGiftProfit(int offset, int limit, ResultCallback<EarningsRecordResult> callback) {
        // Offset comes before limit in the signature, but both are mapped by key, so their order
        // in the body does not matter.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/gift_record", map, EarningsRecordResult.class, callback);
    }

    /**
     * 返点收益详情
     *
     * @param callback callback
     */
    public void getRebateProfit(int offset, int limit, ResultCallback<EarningsRecordResult> callback) {
        // Rebate earnings, paged, parsed as EarningsRecordResult like the gift record.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/rebate_record", map, EarningsRecordResult.class, callback);
    }

    /**
     * 返点收益详情, parsed as the business earnings list
     */
    public void getRebateProfitRecord(int offset, int limit, ResultCallback<BusinessEarningsListResult> callback) {
        // Same endpoint and body as getRebateProfit, parsed into BusinessEarningsListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/rebate_record", map, BusinessEarningsListResult.class, callback);
    }

    /**
     * 礼物收益详情, parsed as the gift earnings list
     */
    public void getGiftProfitRecord(int offset, int limit, ResultCallback<MyGiftEarningsListResult> callback) {
        // Same endpoint and body as getGiftProfit, parsed into MyGiftEarningsListResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(LIMIT, String.valueOf(limit));
        map.put(OFFSET, String.valueOf(offset));
        postRequest("/anchor/gift_record", map, MyGiftEarningsListResult.class, callback);
    }

    /**
     * 添加商家申请
     *
     * @param name         商家名称
     * @param shop_type    商家类型
     * @param full_name    姓名
     * @param mobile       手机号码
     * @param location     地址及坐标
     * @param simpleResult callback
     */
    public void becomeShop(String name, String shop_type, String full_name, String mobile,
                           String location,
                           ResultCallback<SimpleResult> simpleResult) {
        // String.valueOf turns a null name or shop type into the text "null", while the other
        // three fields are put as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", String.valueOf(name));
        map.put("shop_type", String.valueOf(shop_type));
        map.put("full_name", full_name);
        map.put("mobile", mobile);
        map.put("location", location);
        postRequest("/shop/apply", map, SimpleResult.class, simpleResult);
    }

    /**
     * 获取视频信息
     *
     * @param vid      视频id
     * @param callback callback
     */
    public void getVideoDetail(String vid, ResultCallback<BBtvVideoResult> callback) {
        // Same endpoint and body as videoDetail, parsed into BBtvVideoResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", vid);
        postRequest("/video/detail", map, BBtvVideoResult.class, callback);
    }

    /**
     * 获取商家摄像头列表
     *
     * @param callback callback
     */
    public void getShopCameraList(ResultCallback<UserResultList> callback) {
        // No shop id is sent; the server answers for the current user's shop.
        Map<String, String> map = new HashMap<String, String>();
        postRequest("/shop/camera_list", map, UserResultList.class, callback);
    }

    /**
     * 根据商家id获取视频列表
     *
     * @param limit    记录条数
     * @param offset   偏移量
     * @param shopid   商家id
     * @param callback callback
     */
    public void loadVideoList(int limit, int offset,
                              String shopid, ResultCallback<RelatedLiveResult> callback) {
        // Fourth /video/get_list overload, filtered by shop_id and parsed as RelatedLiveResult;
        // its first int is limit, unlike the other overloads where it is offset.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("shop_id", shopid);
        postRequest("/video/get_list", map, RelatedLiveResult.class, callback);
    }

    /**
     * 获取热搜关键词
     *
     * @param keyword  关键词类型
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void getHotKeyWord(String keyword, int limit, int offset,
                              ResultCallback<HotKeyWordResult> callback) {
        // Hot search words of one keyword type, paged.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("keyword", keyword);
        postRequest("/search/get_hot_search_keyword", map, HotKeyWordResult.class, callback);
    }

    /**
     * 获取搜素附近的商家
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param name      搜素商家名称
     * @param limit     记录条数
     * @param offset    偏移量
     * @param callback  callback
     */
    public void getKeyWordShop(double longitude, double latitude, String name, int limit, int offset,
                               ResultCallback<HotKeyWordResult> callback) {
        // Shop search by name around the given point; the reply uses the same HotKeyWordResult
        // type as the hot word list.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("name", name);
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        postRequest("/search/shop_list", map, HotKeyWordResult.class, callback);
    }

    /**
     * 获取搜素人员信息
     *
     * @param nick     关键词
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void getKeyWordUser(String nick, int limit, int offset,
                               ResultCallback<HotKeyWordResult> callback) {
        // User search by nickname, paged, also parsed as HotKeyWordResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("nick", nick);
        postRequest("/search/user_list", map, HotKeyWordResult.class, callback);
    }

    /**
     * 获取附近的人
     *
     * @param sex      性别
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void getUserNearBy(int sex, int limit, int offset,
                              double longitude, double latitude, int sort,
                              ResultCallback<NearByResult> callback) {
        // sex and sort are sent as numbers, together with the position for distance-based results.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("sex", String.valueOf(sex));
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("sort", String.valueOf(sort));
        postRequest("/user/nearby", map, NearByResult.class, callback);
    }

    /**
     * 获取推荐人
     *
     * @param sex      性别
     * @param limit    记录条数
     * @param offset   偏移量
     * @param callback callback
     */
    public void getHotRecommend(int sex, int limit, int offset, int sort,
                                ResultCallback<NearByResult> callback) {
        // Same endpoint as getUserNearBy but without coordinates, for the recommendation list.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        map.put("sex", String.valueOf(sex));
        map.put("sort", String.valueOf(sort));
        postRequest("/user/nearby", map, NearByResult.class, callback);
    }


    /**
     * 商家接口详情
     *
     * @param shopId
     * @param callback
     */
    public void getShopDetailByInfo(String shopId,
                                    MallResultCallback<BusinessInfoResult> callback) {
        // Shop info from the mall backend by shopId, parsed as BusinessInfoResult.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        postRequestBBTv2("/Shop/getInfoById", map,  BusinessInfoResult.class,callback);
    }

    /**
     * 添加银行卡信息
     *
     * @param card_holder  持卡人姓名
     * @param card_number  银行卡号
     * @param id_card      身份证号
     * @param callback     callback
     */
    public void addBank(String card_holder, String card_number,String id_card,
     ResultCallback<SimpleResult> callback) {
        // Same endpoint as addBankInfo with the holder's ID number added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("card_holder", card_holder);
        map.put("card_number", card_number);
        map.put("id_card", id_card);
        postRequest("/user/add_bank_info", map, SimpleResult.class, callback);
    }

    /**
     * 提交提现信息接口
     * @param extract_number  提现金额
     * @param card_number     银行卡号
     * @param callback        callback
     */
    public void commitWithdrawals(double extract_number, String card_number,ResultCallback<SimpleResult> callback) {
        // The amount is Java's double text, e.g. 100.5 becomes "100.5" and 100 becomes "100.0";
        // from 10,000,000 up it switches to exponent form such as "1.0E7".
        Map<String, String> map = new HashMap<String, String>();
        map.put("extract_number", String.valueOf(extract_number));
        map.put("card_number", card_number);
        postRequest("/user/extract", map, SimpleResult.class, callback);
    }

    /**
     * 提现记录
     *
     * @param limit               记录条数
     * @param offset              偏移量
     * @param callback     callback
     */
    public void getExtractRecord(int limit, int offset, ResultCallback<ExtractRecordResult> callback) {
        // Withdrawal history, paged.
        Map<String, String> map = new HashMap<String, String>();
        map.put(OFFSET, String.valueOf(offset));
        map.put(LIMIT, String.valueOf(limit));
        postRequest("/user/extract_record", map, ExtractRecordResult.class, callback);
    }

    /**
     * 获取提现详情
     * @param extract_id       提现ID
     * @param callback     callback
     */
    public void getExtractDetail(String extract_id,ResultCallback<ExtralDetailResult> callback) {
        // One withdrawal's detail by its id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("extract_id", extract_id);
        postRequest("/user/extract_detail", map, ExtralDetailResult.class, callback);
    }


    /**
     * Callback that sits between the login request and the caller: it updates app-wide user state
     * on success, starts follow-up requests, then forwards the result unchanged.
     */
    class LoginResultCallback implements ResultCallback<UserResult> {
        /**
         * The caller's callback; may be null, in which case only the side effects run.
         */
        ResultCallback<UserResult> callback;
        /**
         * Holds the last result handed to onCallback, which is what gets forwarded.
         */
        private UserResult userResult;
        /**
         * Starts as the submitted user and is replaced by the server's user after a successful
         * login.
         */
        private User mUser;

        public LoginResultCallback(ResultCallback<UserResult> c, User user) {
            callback = c;
            mUser = user;
        }

        /**
         * Side effects run only when the result reports success; the forward below runs for
         * success and failure alike.
         */
        @Override
        public void onCallback(UserResult result) {
            userResult = result;
            if (result.isSuccess()) {
                //设置用户信息，保留登录时提交的账号字段
                final User user = result.getResult_data();
                // The server's user object gets the submitted username, password, open id and
                // login type, so later code sees the credentials this login used.
                user.setUsername(mUser.getUsername());
                user.setUserpwd(mUser.getUserpwd());
                user.setOpenid(mUser.getOpenid());
                user.setType(mUser.getType());
                mUser = user;
                // The merged user is stored both in the application object and in the Controller,
                // so both should be read after a login for the same data.
                DamiTVAPP.getInstance().setUser(user);
                Controller.getInstance(mContext).setUser(user);
                //执行backgroundTask
                loadPushTokenForLogin(user);
                // The push-token and gift requests are only queued here; their replies arrive
                // after the caller's callback has already run.
                getGiftForLogin();
                getAnchorHouseForLogin();
            }
            // A null caller callback is allowed; the login still updates state and caches.
            if (callback != null) {
                callback.onCallback(userResult);
            }
        }

        /**
         * Fetches the push token for the logged-in uid; on success the publish URL and cdn value
         * are saved in SpUtils for later live sessions.
         */
        public void loadPushTokenForLogin(User user) {
            loadPushToken(user.getUid(), new ResultCallback<PushTokenResult>() {
                @Override
                public void onCallback(PushTokenResult tokenResulte) {
                    if (tokenResulte.isSuccess()) {
                        PushToken result_data = tokenResulte.getResult_data();
                        // Both values are read from the same PushToken payload and saved together,
                        // so the stored URL and cdn always come from one reply.
                        String liveUrl = result_data.getPublish_url();
                        String cdn = result_data.getCdn();
                        SpUtils.setLiveUrl(liveUrl);
                        SpUtils.setCdn(cdn);
                    } else if (tokenResulte.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, 0);
                    } else {
                        ToastUtil.showToast(mContext, tokenResulte.getMsg(mContext), 1);
                    }
                }
            });
        }

        /**
         * Caches the first 20 gifts, offset 0, as a JSON string in SpUtils so the gift list can be
         * read later without a request.
         */
        public void getGiftForLogin() {
            getGiftList(0, 20, new ResultCallback<GiftResultList>() {
                @Override
                public void onCallback(GiftResultList result) {
                    if (result.isSuccess()) {
                        List<Gift> gifts = result.getResult_data();
                        Gson gson = new Gson();
                        // Gson serialises the whole list, so what is stored matches the Gift
                        // fields as they are now; changing those fields changes the saved JSON.
                        SpUtils.setGiftList(gson.toJson(gifts));
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                    }
                }
            });
        }

        public void getAnchorHouseForLogin() {
        }
    }
}
