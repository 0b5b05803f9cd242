/*
 * Builds and opens social-sharing flows through the Umeng social SDK for QQ, QZone, WeChat, WeChat
 * Moments and Sina Weibo. Each public method gets a UMSocialService by descriptor and removes
 * Tencent Weibo from its platform config. It registers the QQ/QZone and WeChat/Moments handlers
 * through the two add helpers and attaches one content object per platform. It then either opens
 * the SDK share panel with openShare or posts straight to one platform with postShare. Most entry
 * points go through createShareController, which chooses the image and the Moments/Sina text,
 * while shareNormalContent and openToShareInfo build their own content.
 */
package com.lorratec.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();

    public final static String WEIBO_KEY = "YOUR_WEIBO_KEY";
    public final static String WEIBO_SECRET = "YOUR_WEIBO_SECRET";
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_SECRET = "YOUR_WX_SECRET";
    public final static String QQ_ID = "YOUR_QQ_ID";
    public final static String QQ_KEY = "YOUR_QQ_KEY";

    /**
     * Shared listener that shareUploadedVideo passes to postShare; both callbacks have empty
     * bodies, so that method reports nothing back to its caller.
     */
    private static SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

        }
    };

    /**
     * Registers two WeChat handlers built from the same app id and secret; the second differs only
     * by setToCircle(true), which targets Moments, so both WEIXIN and WEIXIN_CIRCLE get a handler.
     * Every builder calls this after getting its service and before setting content.
     */
    private static void addWXAndCircle(Activity activity) {
        //微信、微信朋友圈
        UMWXHandler WxHandler = new UMWXHandler(activity, WX_APP_ID, WX_SECRET);
        WxHandler.addToSocialSDK();

        UMWXHandler circleHandler = new UMWXHandler(activity, WX_APP_ID, WX_SECRET);
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
    }

    /**
     * QQ and QZone handlers are built from the same id/key pair and registered one after the
     * other.
     */
    private static void addQQAndQzone(Activity activity) {
        //qq
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity, QQ_ID, QQ_KEY);
        qqHandler.addToSocialSDK();

        //qq空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_ID, QQ_KEY);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 普通的分享
     *
     * @param imageUrl   分享图片点击跳转的链接
     * @param url        分享的链接
     * @param shareStr   分享内容
     * @param title      分享标题
     * @param weixinOrSina 朋友圈标题和新浪分享的内容,如果为空,则使用shareStr
     */
    public static void shareNormalContent(Activity activity, String imageUrl, String url, String shareStr, String title, String weixinOrSina) {
        // Uses the descriptor "com.umeng.shareInvite", whereas createShareInfoController and
        // createShareController both use "com.umeng.shareVideo".
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.shareInvite",
                RequestType.SOCIAL);
        controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(activity);
        addWXAndCircle(activity);

        // The picture is always the bundled logo drawable here; imageUrl is only the image's click
        // target, not the image source.
        UMImage umImage = new UMImage(activity, R.drawable.bb_logo);
        umImage.setTargetUrl(imageUrl);
        controller.setShareMedia(umImage);
        // Sets a generic image and text on the service in addition to the per-platform content
        // objects that follow.
        controller.setShareContent(shareStr);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(shareStr);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareImage(umImage);
        controller.setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setShareContent(shareStr);
        qZoneShareContent.setTargetUrl(url);
        qZoneShareContent.setShareImage(umImage);
        controller.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareContent(shareStr);
        weiXinShareContent.setTargetUrl(url);
        weiXinShareContent.setShareImage(umImage);
        controller.setShareMedia(weiXinShareContent);

        // Fallback for the Moments title and the Sina text, e.g. weixinOrSina "" and shareStr
        // "Watch now" gives "Watch now" for both.
        if (TextUtils.isEmpty(weixinOrSina)) {
            weixinOrSina = shareStr;
        }
        CircleShareContent circleShareContent = new CircleShareContent();
        // Moments takes shareStr as its text but weixinOrSina as its title, unlike QQ, QZone and
        // WeChat, which use title.
        circleShareContent.setShareContent(shareStr);
        circleShareContent.setTargetUrl(url);
        circleShareContent.setTitle(weixinOrSina);
        circleShareContent.setShareImage(umImage);
        controller.setShareMedia(circleShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(weixinOrSina);
        sinaShareContent.setTargetUrl(url);
        sinaShareContent.setShareImage(umImage);
        controller.setShareMedia(sinaShareContent);

        controller.openShare(activity, false);
    }

    /**
     * 分享详情
     *
     * @param activity
     * @param title     分享的标题
     * @param content
     * @param nickName
     * @param picPath   分享的图片
     * @param url       分享的链接
     * @param isMine
     * @param isLive
     * @param catName   分类
     * @param roomTitle 房间名
     */
    public static void openToShareInfo(Activity activity, String title, String content, String nickName, String picPath, String url,
                                       boolean isMine, boolean isLive, String catName, String roomTitle) {
        // Delegates all content building to createShareInfoController, then opens the share panel
        // on the returned service.
        UMSocialService umSocialService = createShareInfoController(activity, title, content, nickName, picPath,
                url, isMine, isLive, catName, roomTitle);
        umSocialService.openShare(activity, false);
    }

    private static UMSocialService createShareInfoController(Activity activity, String title, String content, String nickName, String picPath,
                                                             String url, boolean isMine, boolean isLive, String catName, String roomTitle) {

        // Same descriptor as createShareController; this builder sets QQ, QZone, WeChat and
        // Moments content and sets no Sina content object.
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.shareVideo", RequestType.SOCIAL);
        umSocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(activity);
        addWXAndCircle(activity);

        String shareContent = content;
        UMImage image = null;
        // An empty picPath or the literal text "null" leaves image null, so every platform below
        // receives a null share image.
        if (!TextUtils.isEmpty(picPath) && !"null".equals(picPath)) {
            image = new UMImage(activity, picPath);
            image.setTargetUrl(url);
        }

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(image);
        umSocialService.setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setTargetUrl(url);
        qZoneShareContent.setShareImage(image);
        umSocialService.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(shareContent);
        weiXinShareContent.setTargetUrl(url);
        //设置分享title
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareImage(image);
        umSocialService.setShareMedia(weiXinShareContent);

        shareContent += " " + url;
        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setShareContent(shareContent);
        circleShareContent.setTitle(shareContent);
        circleShareContent.setTargetUrl(url);
        circleShareContent.setShareImage(image);
        umSocialService.setShareMedia(circleShareContent);

        return umSocialService;
    }

    /**
     * @param imageUrl           分享显示的图片
     * @param defaultDrawableRes 默认的分享图片
     * @param shareSinaStr       微信朋友圈和新浪分享的文字,如果为空,则使用shareContent 字段
     */
    private static UMSocialService createShareController(Activity activity, String title, String shareContent, String imageUrl, int defaultDrawableRes, String url, String shareSinaStr) {
        // Shared builder for the live, video, activity, invite and uploaded-video shares. An empty
        // shareSinaStr falls back to shareContent, and that string becomes the Moments text and
        // title and the Sina text.
        if (TextUtils.isEmpty(shareSinaStr)) {
            shareSinaStr = shareContent;
        }

        // Image choice: a usable imageUrl wins, else defaultDrawableRes when positive, else null;
        // e.g. imageUrl "null" with a positive resource yields the drawable image.
        UMImage image = null;
        if (!TextUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
            image = new UMImage(activity, imageUrl);
            image.setTargetUrl(url);
        } else if (defaultDrawableRes > 0) {
            image = new UMImage(activity, defaultDrawableRes);
            image.setTargetUrl(url);
        }

        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.shareVideo", RequestType.SOCIAL);
        umSocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(activity);
        addWXAndCircle(activity);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(image);
        umSocialService.setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setTargetUrl(url);
        qZoneShareContent.setShareImage(image);
        umSocialService.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(shareContent);
        weiXinShareContent.setTargetUrl(url);
        //设置分享title
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareImage(image);
        umSocialService.setShareMedia(weiXinShareContent);

        CircleShareContent circleShareContent = new CircleShareContent();
        // Moments uses shareSinaStr for both text and title, so callers that pass content+url get
        // the link shown in Moments.
        circleShareContent.setShareContent(shareSinaStr);
        circleShareContent.setTitle(shareSinaStr);
        circleShareContent.setTargetUrl(url);
        circleShareContent.setShareImage(image);
        umSocialService.setShareMedia(circleShareContent);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareContent(shareSinaStr);
        sinaShareContent.setTargetUrl(url);
        // For Sina, a URL starting with "http" is swapped for a local drawable
        // (defaultDrawableRes, or the logo when it is not positive). Reassigning image here
        // happens after QQ, QZone, WeChat and Moments already hold the earlier object, so they
        // keep the network image. Otherwise Sina gets the same image as the others, which may be
        // null.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            //网络图片时,新浪改用本地默认图片
            if (defaultDrawableRes <= 0) {
                defaultDrawableRes = R.drawable.bb_logo;
            }
            image = new UMImage(activity, defaultDrawableRes);
            image.setTargetUrl(url);
            sinaShareContent.setShareImage(image);
        } else {
            sinaShareContent.setShareImage(image);
        }
        umSocialService.setShareMedia(sinaShareContent);

        return umSocialService;
    }

    /**
     * 分享直播
     *
     * @param activity
     * @param title
     * @param content
     * @param picPath
     * @param url
     */
    public static void shareLive(Activity activity, String title, String content, String picPath, String url) {
        // Passes a null listener, which then goes to unregisterListener and registerListener in
        // the overload.
        shareLive(activity, title, content, picPath, url, null);
    }

    public static void shareLive(Activity activity, String title, String content, String picPath, String url, SocializeListeners.SnsPostListener listener) {
        String shareSinaStr = "";
        if (!TextUtils.isEmpty(url)) {
            shareSinaStr = content + url;
        }

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, title, content, picPath, defaultImageRes, url, shareSinaStr);
        // The same listener object is unregistered and then registered on the service before the
        // panel opens.
        umSocialService.unregisterListener(listener);
        umSocialService.registerListener(listener);
        umSocialService.openShare(activity, false);
    }

    /**
     * 分享视频
     *
     * @param activity
     * @param title
     * @param content
     * @param picPath
     * @param url
     * @param listener
     */
    public static void shareVideo(Activity activity, String title, String content, String picPath, String url, SocializeListeners.SnsPostListener listener) {
        String shareSinaStr = content;
        if (!TextUtils.isEmpty(url)) {
            shareSinaStr = content + url;
        }

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, title, content, picPath, defaultImageRes, url, shareSinaStr);
        umSocialService.unregisterListener(listener);
        umSocialService.registerListener(listener);
        // Unlike shareLive, passes the listener to openShare as well as registering it on the
        // service.
        umSocialService.openShare(activity, listener);
    }

    /**
     * 不跳转直接分享视频
     *
     * @param activity
     * @param title
     * @param content
     * @param picPath
     * @param url
     * @param media    0 QQ, 1 QQ空间, 2 微信朋友圈, 3 微信, 4 新浪
     * @param listener
     */
    public static void shareWithMedia(Activity activity, String title, String content, String picPath, String url, int media, SocializeListeners.SnsPostListener listener) {
        String shareSinaStr = content;
        if (!TextUtils.isEmpty(url)) {
            shareSinaStr = content + url;
        }

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, title, content, picPath, defaultImageRes, url, shareSinaStr);
        umSocialService.unregisterListener(listener);
        umSocialService.registerListener(listener);
        // Codes 0 to 4 map to QQ, QZone, Moments, WeChat and Sina; any other value posts nothing,
        // although the listener has already been registered.
        if (media == 0) {
            umSocialService.postShare(activity, SHARE_MEDIA.QQ, listener);
        } else if (media == 1) {
            umSocialService.postShare(activity, SHARE_MEDIA.QZONE, listener);
        } else if (media == 2) {
            umSocialService.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
        } else if (media == 3) {
            umSocialService.postShare(activity, SHARE_MEDIA.WEIXIN, listener);
        } else if (media == 4) {
            umSocialService.postShare(activity, SHARE_MEDIA.SINA, listener);
        }
    }

    /**
     * 直接分享给朋友圈
     *
     * @param activity
     * @param title
     * @param content
     * @param picPath
     * @param url
     * @param listener
     */
    public static void shareWeiXinVideo(Activity activity, String title, String content, String picPath, String url, SocializeListeners.SnsPostListener listener) {
        String shareSinaStr = content;
        if (!TextUtils.isEmpty(url)) {
            shareSinaStr = content + url;
        }

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, title, content, picPath, defaultImageRes, url, shareSinaStr);
        umSocialService.unregisterListener(listener);
        umSocialService.registerListener(listener);
        // Posts straight to Moments without the panel, so the text shown is shareSinaStr, i.e.
        // content+url when url is non-empty.
        umSocialService.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    /**
     * @param activity
     * @param title      分享的标题
     * @param content    用来分享
     * @param picPath    分享的图片
     * @param activityUrl h5对应的连接
     */
    public static void shareActivity(Activity activity, String title, String content, String picPath, String activityUrl) {
        String shareSinaStr = content;
        if (!TextUtils.isEmpty(activityUrl)) {
            shareSinaStr = content + activityUrl;
        }

        int defaultImageRes = R.drawable.bb_logo;
        // No listener is registered here; the panel opens with only the content set by
        // createShareController.
        UMSocialService umSocialService = createShareController(activity, title, content, picPath, defaultImageRes, activityUrl, shareSinaStr);
        umSocialService.openShare(activity, false);
    }

    /**
     * @param activity
     * @param title      分享的应用标题
     * @param content    分享的内容
     */
    public static void inviteFriend(Activity activity, String title, String content) {
        int defaultImageRes = R.drawable.bb_logo;
        //除了新浪和微信朋友圈，其他的都是分享的内容第一个参数的.
        String url = Constants.WAP_HOST;
        String shareSinaStr = title + ";" + content + Constants.WAP_HOST;
        UMSocialService umSocialService = createShareController(activity, title, content, null, defaultImageRes, url, shareSinaStr);
        umSocialService.openShare(activity, false);
    }

    /**
     * 分享已经上传的视频
     */
    public static void shareUploadedVideo(Activity activity, SHARE_MEDIA media, String nick, String title, String picPath, String url) {
        // The title is the title string resource formatted with nick; both the main text and the
        // Moments/Sina text are the same content resource.
        String shareTitle = String.format(activity.getResources().getString(R.string.live_room_share_info_title), nick);
        String shareSinaStr = activity.getResources().getString(R.string.live_room_share_info_content);
        String shareStr = activity.getResources().getString(R.string.live_room_share_info_content);

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, shareTitle, shareStr, picPath, defaultImageRes, url, shareSinaStr);
        // Clears the listeners held by this service's config before posting, so the only callback
        // given is the one passed to postShare.
        umSocialService.getConfig().cleanListeners();
        // Posts to the platform the caller chose, with the shared listener whose callbacks have
        // empty bodies.
        umSocialService.postShare(activity, media, listener);
    }

    /**
     * @param activity
     * @param media
     * @param nick
     * @param title
     * @param picPath
     * @param url
     * @param listenerLiveInfo
     */
    public static void shareUploaded(Activity activity, SHARE_MEDIA media, String nick, String title, String picPath, String url,
                                     SocializeListeners.SnsPostListener listenerLiveInfo) {
        String shareTitle = String.format(activity.getResources().getString(R.string.live_room_share_info_title), nick);
        String shareSinaStr = activity.getResources().getString(R.string.live_room_share_info_content);
        String shareStr = activity.getResources().getString(R.string.live_room_share_info_content);

        int defaultImageRes = R.drawable.bb_logo;
        UMSocialService umSocialService = createShareController(activity, shareTitle, shareStr, picPath, defaultImageRes, url, shareSinaStr);
        umSocialService.getConfig().cleanListeners();
        // Same as shareUploadedVideo except that the caller's listener receives the post
        // callbacks.
        umSocialService.postShare(activity, media, listenerLiveInfo);
    }
}
