/*
 * Holds the relative endpoint paths of the app's HTTP API as string constants, grouped by a first
 * segment such as /user, /video, /anchor, /shop or /order. Each value starts with a slash and has
 * no scheme or host, so a server base must be joined to it to form a full address. The class has
 * no state or behaviour, and its constants are read directly. Several constants hold the same
 * string, and some first segments are upper case, so two constants that look related can still
 * name different paths.
 */
package com.lorratec.http;

/**
 * Has only public static final String fields with literal values, so javac inlines each value into
 * the classes that read it; after changing a path, recompile those classes too.
 */
public class RequestType {

    /**
     * The /user segment is shared by the account, follow, album, bank, withdrawal and exchange
     * paths further down, all in lower case except ORDER_SHOP's /User.
     */
    public static final String LOGIN = "/user/login";

    public static final String VIDEO_DETAIL = "/video/detail";

    public static final String ADD_SHARE_MSG = "/share_record/add_share_msg";

    //展示类别的列表
    public static final String GET_LIST = "/cate/get_list";

    //标签列表
    public static final String TAG_LIST = "/tag/tlist";

    //热门活动
    public static final String HOT_ACTIVITY = "/hot_activity";

    //热门活动列表
    public static final String GET_ACTIVE_LIST = "/hot_activity/index";

    public static final String GET_RECOMMENT_TAG = "/tag/get_recomment_tag";

    //七牛上传Token
    public static final String QINIU_TOKEN = "/video/qiniu_token";

    /**
     * GET_IMG_TOKEN and GET_VIDEO_TOKEN sit under /upload with SAVE_VIDEO_DATA and
     * SAVE_ALBUM_DATA, while QINIU_TOKEN above uses /video, so two different strings carry a video
     * token path.
     */
    public static final String GET_IMG_TOKEN = "/upload/get_img_token";

    public static final String GET_VIDEO_TOKEN = "/upload/get_video_token";

    public static final String SAVE_VIDEO_DATA = "/upload/save_video_data";

    public static final String SAVE_ALBUM_DATA = "/upload/save_album_data";

    //添加赞
    public static final String ADD_UP = "/up/add";

    //添加评论
    public static final String ADD_COMMENT = "/comment/add";

    //评论列表
    public static final String COMMENT_LIST = "/comment/clist";

    //粉丝列表
    public static final String FANSI_LIST = "/user/fansi_list";

    //关注列表
    public static final String FOLLOW_LIST = "/user/follow_list";

    //添加关注
    public static final String ADD_FOLLOW = "/user/add_follow";

    //取消关注
    public static final String CANCLE_FOLLOW = "/user/cancle_follow";

    /**
     * ALBUM_LIST and DEL_USER_ALBUM use /user, whereas GET_ALBUM_LIST further down uses /anchor,
     * so they are separate paths despite their similar names.
     */
    public static final String ALBUM_LIST = "/user/album_list";

    public static final String DEL_USER_ALBUM = "/user/del_user_album";

    //提交举报信息
    public static final String ADD_REPORT = "/report/add_report";

    //关注状态查询
    public static final String FOCUS_STATE = "/user/focus_state";

    //附近的用户
    public static final String USER_NEARBY = "/user/nearby";

    //获取视频列表
    public static final String GET_VIDEO_LIST = "/video/get_list";

    /**
     * GET_SQUARE_VIDEO, GET_BEST_WEEK_VIDEO, GET_CLOUD_VIDEO, GET_CHUNK, VLIST and DELETE_VIDEO
     * all live under /video next to GET_VIDEO_LIST, each with its own final segment.
     */
    public static final String GET_SQUARE_VIDEO = "/video/get_square_video";

    //获取关注用户的视频
    public static final String GET_FOCUS_USER_VIDEO = "/video/get_focus_user_video";

    public static final String GET_BEST_WEEK_VIDEO = "/video/get_best_week_video";

    //搜索热词
    public static final String HotKEYWORD = "/search/get_hot_search_keyword";

    //搜索用户列表
    public static final String KEYWORD_USER = "/search/user_list";

    //搜索商圈列表
    public static final String KEYWORD_SHOP = "/search/shop_list";

    //服务商交易详情页
    public static final String GET_TRANSACTION = "/Shop/getTransactionInfo";

    public static final String GET_CLOUD_VIDEO = "/video/get_cloud_video";

    /**
     * The value ends in get_focus_user_list, not in a segment matching the constant name, so match
     * paths by the string. GET_FOCUS_LIST (/anchor/get_focus_list) and GET_USER_FOCUS_LIST
     * (/alliance/focus_user) are different strings again.
     */
    public static final String GET_FOLLOW_LIVE_LIST = "/anchor/get_focus_user_list";

    //用户进入直播房间时获取的基本信息
    public static final String GET_ANCHOR_INFO = "/anchor/get_anchor_info";

    //获取关注列表
    public static final String GET_FOCUS_LIST = "/anchor/get_focus_list";

    //获取推流地址
    public static final String GET_PUSH_TOKEN = "/anchor/get_push_token";

    //结束直播
    public static final String END_LIVE = "/anchor/end_live";

    /**
     * UPDATE_ANCHOR_HOUSE, ENTRY_HOUSE_INFO, GET_HOUSE_INFO, GET_LAST_HOUSE_INFO,
     * UPDATE_HOUSE_INFO and GET_ANCHOR_HOUSE are six distinct /anchor strings, so swapping one for
     * a similarly named one yields a different path.
     */
    public static final String UPDATE_ANCHOR_HOUSE = "/anchor/update_anchor_house";

    public static final String ENTRY_HOUSE_INFO = "/anchor/entry_house_info";

    //主播收益页面
    public static final String GET_PROFIT = "/anchor/profit";

    //更新版本接口
    public static final String UPDATE_VERSION = "/version/index";

    //查询XMPP信息
    public static final String GET_XMPP_INFO = "/user/get_xmpp_info";

    //发送短信验证码
    public static final String SEND_SMS = "/send_sms/send";

    //验证短信验证码
    public static final String CHECK_CODE = "/send_sms/check_code";

    //个人中心
    public static final String GET_PERSON_CENTER = "/user/center";

    public static final String UPDATE_INFO = "/user/update_info";

    //获取分享出现的广告图片
    public static final String GET_BG_IMAGES = "/advertising/get_bg_images";

    //提现记录
    public static final String PRESENT_RECORD = "/user/extract_record";

    //提现详情
    public static final String PRESENT_DETAIL = "/user/extract_detail";

    /**
     * START_LIVE and END_LIVE are both /anchor paths and differ only in their first word.
     */
    public static final String START_LIVE = "/anchor/start_live";

    //验证手机是否注册
    public static final String MOBILE_REGISTER = "/user/check_mob_register";

    //检测昵称
    public static final String CHECK_NICKNAME = "/user/check_nick";

    //保存用户信息
    public static final String SAVE_USER_INFO = "/user/save_user_info";

    //验证短信验证码并保存资料
    public static final String CHECK_CODE_AND_SAVE = "/send_sms/check_code_and_save";

    /**
     * GET_PRICE_OPTION, CREATE_ORDER, GET_WEIXIN_ORDER_INFO, GET_PAYMENT_TYPE, ORDER_DETAIL and
     * ORDER_RECORD share the lower-case /order segment, while PAY_MENT uses /Payment instead.
     */
    public static final String GET_PRICE_OPTION = "/order/get_price_option";

    public static final String CREATE_ORDER = "/order/create_order";

    public static final String GET_GIFT = "/gift/glist";

    public static final String GIVE_GIFT = "/gift/give";

    /**
     * WITHDRAWALS is /user/extract, the stem that PRESENT_RECORD and PRESENT_DETAIL extend with
     * _record and _detail.
     */
    public static final String WITHDRAWALS = "/user/extract";

    public static final String GET_WEIXIN_ORDER_INFO = "/order/get_weixin_order_info";

    public static final String GET_PAYMENT_TYPE = "/order/get_payment_type";

    public static final String GET_USER_TYPE_LIST = "/user/get_user_type_list";

    //身份认证
    public static final String VERIFIED = "/user/verified";

    //检测是否身份认证
    public static final String CHECK_VERIFIED = "/user/check_verified";

    public static final String WITH_FOCUS = "/common/with_focus";

    public static final String GET_LIVE_LIST = "/anchor/get_live_list";

    //获取关注用户列表
    public static final String GET_USER_FOCUS_LIST = "/alliance/focus_user";

    public static final String GET_USER_MESSAGE_LIST = "/user/get_user_message_list";

    /**
     * GET_SHOP_LIST is /shop/get_live_list, which differs from BUSINESS_GET_LIST (/shop/get_list),
     * BUSINESS_LIVE_LIST (/shop/live_list) and GET_LIVE_LIST (/anchor/get_live_list).
     */
    public static final String GET_SHOP_LIST = "/shop/get_live_list";

    public static final String GET_HOUSE_INFO = "/anchor/get_house_info";

    //获取排行榜内容
    public static final String RAKING_INDEX = "/ranking/index";

    //游币和钱的兑换接口
    public static final String EXCHANGE_YB = "/user/exchange_yb";

    //兑换记录
    public static final String EXCHANGE_RECORD = "/user/exchange_record";

    public static final String EXCHANGE_DETAIL = "/user/exchange_detail";

    //绑定银行卡
    public static final String ADD_BANK_INFO = "/user/add_bank_info";

    //获取绑定银行卡信息
    public static final String GET_BANK_INFO = "/user/get_bank_info";

    //我的通知
    public static final String MESSAGE_TYPE = "/user/message_type";

    //查询最后一次开播的房间信息
    public static final String GET_LAST_HOUSE_INFO = "/anchor/get_last_house_info";

    public static final String UPDATE_HOUSE_INFO = "/anchor/update_house_info";

    //获取广告图
    public static final String GET_AD_PAGE = "/advertising/get_ad_page";

    //获取广告
    public static final String GET_AD_LIST = "/advertising/get_ad_list";

    //获取广告分类
    public static final String GET_AD_CATE = "/advertising/get_ad_cate";

    //签到接口
    public static final String CHECKIN = "/user/user_checkin";

    // 获取动态列表
    public static final String GET_DYNAMIC_LIST = "/relation/get_dynamic_lists";

    public static final String VLIST = "/video/vlist";

    public static final String SIMPLE_INFO = "/user/simple_info";

    public static final String GET_ANCHOR_HOUSE = "/anchor/get_anchor_house";

    public static final String GET_ANCHOR_SEARCH = "/anchor/search";

    /**
     * GET_GIFT_PROFIT and GET_REBATE_PROFIT hold /anchor/gift_record and /anchor/rebate_record,
     * not GET_PROFIT's /anchor/profit.
     */
    public static final String GET_GIFT_PROFIT = "/anchor/gift_record";

    public static final String GET_FOLLOW_SHOP_LIST = "/shop/get_focus_list";

    public static final String GET_HOUSE_CONTRIBUTION_LIST = "/anchor/get_house_contribution_list";

    public static final String GET_REBATE_PROFIT = "/anchor/rebate_record";

    public static final String GET_NOTICE_STATUS = "/user/get_notice_status";

    public static final String GET_CHUNK = "/video/get_chunk";

    //获取相册列表
    public static final String GET_ALBUM_LIST = "/anchor/get_album_list";

    public static final String GET_USER_LIST = "/user/get_user_list";

    /**
     * This path starts with an upper-case segment. So do GET_TRANSACTION, GET_GOODS_PAGE,
     * VERIFY_BUSINESS_VOLUME and SHOP_DETAIL (/Shop), GET_PRODUCT_LIST (/Product) and ORDER_SHOP
     * (/User). /Shop and /shop are different strings, so keep the case as written.
     */
    public static final String PAY_MENT = "/Payment/payment";

    //     获取商品列表
    public static final String GET_GOODS_PAGE = "/Shop/getGoodsPage";

    //    获取订单列表
    public static final String ORDER_SHOP = "/User/getOrdersUrlwithNumberTips";

    //验证代金券
    public static final String VERIFY_BUSINESS_VOLUME = "/Shop/validationVoucher";

    //获取商铺详情
    public static final String SHOP_DETAIL = "/Shop/getInfoById";

    //获取商铺平台列表
    public static final String BUSINESS_GET_LIST = "/shop/get_list";

    //获取网吧详情
    public static final String BUSINESS_DETAIL = "/shop/detail";

    //网吧直播
    public static final String BUSINESS_LIVE_LIST = "/shop/live_list";

    //网吧相机列表
    public static final String BUSINESS_CAMERA_LIST = "/shop/camera_list";

    public static final String DELETE_VIDEO = "/video/delete";

    /**
     * SHOP_CAMERA_LIST, BUSINESS_CAMERA_LIST and LIVE_SETTING all hold /shop/camera_list, so they
     * are equal strings and any of them yields the same path.
     */
    public static final String SHOP_CAMERA_LIST = "/shop/camera_list";

    public static final String BUSINESS_FANS_LIST = "/shop/fansi_list";

    /**
     * LIVE_SETTING holds the camera list path as well; the value, not the name, decides the path.
     */
    public static final String LIVE_SETTING = "/shop/camera_list";

    //开通商铺
    public static final String BECOME_SHOP = "/shop/apply";

    public static final String ORDER_DETAIL = "/order/detail";

    public static final String ORDER_RECORD = "/order/record";

    //    按商铺获取商品列表
    public static final String GET_PRODUCT_LIST = "/Product/getProductListByShopId";
}
