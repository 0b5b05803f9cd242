/*
 * A FrameLayout that shows a list of ImageViews as a looping banner in a ViewPager with a page
 * indicator, and moves one page forward every two seconds while the banner is visible and idle.
 * Callers fill the package-visible imageViews list, or empty it with clearImages, and must then
 * call refreshViews. refreshViews sizes the indicator, creates or notifies the adapter, jumps to a
 * middle page and starts the timer. For two or more images the adapter reports a huge page count
 * and maps each page index onto an image by modulo, so the same ImageView objects are reused
 * across pages. SwitchHandler, the page-change callbacks and the visibility and detach hooks share
 * currentItem and the pending switch message, and at most one switch message is queued at a time.
 */
package com.lorratec.autoviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.ForumActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带循环页面循环播放器
 */
public class NewAutoViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Receives banner events: onItemSelected gets the image index of a tapped image (page position
     * modulo image count), and onImagesReady gets the shared imageViews list after clearImages
     * empties it.
     */
    public interface BannerCallback {
        void onItemSelected(int position);

        void onImagesReady(List<ImageView> imageViews);
    }

    private IndicatorLayout indicatorLayout;
    private ViewPager viewPager;

    private BannerAdapter adapter;
    private BannerCallback callBack;
    /**
     * Holds the pager only through a WeakReference, so a queued switch message does not keep a
     * discarded view alive; the Handler binds to the Looper of the thread that constructs this
     * view.
     */
    private SwitchHandler handler = new SwitchHandler(new WeakReference<>(this));
    /**
     * Image count at the last refreshViews; startAutoScroll queues a switch only when this is
     * above 1.
     */
    private int count;
    private boolean initialized = true;
    private int lastItem;
    /**
     * The adapter is given this same list object, so edits here reach the pager only after
     * refreshViews calls notifyDataSetChanged.
     */
    List<ImageView> imageViews = new ArrayList<>();
    /**
     * 当前显示页面
     */
    private int currentItem = -1;

    /**
     * Banner records that clickListener indexes by click position; a position at or past its size
     * is ignored.
     */
    private List<User> users = new ArrayList<>();

    public NewAutoViewPager(Context context) {
        super(context);
        initView();
    }

    public NewAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewAutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化方法
     */
    private void initView() {
        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // returned view is this itself and the lookups search its new children.
        View view = inflate(getContext(), R.layout.layout_auto_viewpager, this);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicatorLayout = (IndicatorLayout) view.findViewById(R.id.indicator_layout);
        initialized = true;
    }


    /**
     * 清除所有Image,执行此方法 需要重新动态添加图片
     */
    public void clearImages() {
        imageViews.clear();
        if (callBack != null) {
            callBack.onImagesReady(imageViews);
        }
    }

    /**
     * 刷新ImageView views 在 清除(clearImages)或者 向imageViews 添加数据后 必须执行此方法刷新视图
     */
    public void refreshViews() {
        // The count and the indicator length are recomputed from the current list on each refresh,
        // so clearing and refilling the list changes the number of dots.
        count = imageViews.size();
        indicatorLayout.setLength(count);
        // currentItem starts at -1, so this applies on the first refresh and whenever it has gone negative. It moves to
        // Integer.MAX_VALUE / 2 = 1073741823, the middle of the adapter's page range, so the pager
        // can scroll far either way.
        if (currentItem < 0) {
            currentItem = Integer.MAX_VALUE / 2;
        }
        // The adapter and page listener are created once; later refreshes reuse them and only
        // signal the change, because the adapter already holds imageViews.
        if (adapter == null) {
            adapter = new BannerAdapter(imageViews);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        LogUtils.d("xx", "setchild" + this.toString());
        // Must run after count is updated above, because startAutoScroll reads it; with zero or
        // one image it only cancels a pending switch.
        startAutoScroll();
        // The indicator is not moved when there are no images.
        if (count > 0) {
            indicatorLayout.setCurrentItem(currentItem);
        }
        // On the first refresh this is page 1073741823, which with 3 images shows image 1073741823
        // % 3 = 0; with a single image the count is 1 and ViewPager clamps the index to 0.
        viewPager.setCurrentItem(currentItem);
        lastItem = currentItem;
    }

    public void setCallBack(BannerCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Pages views straight from the shared image list instead of creating new ones. Two or more
     * images give Integer.MAX_VALUE pages, one image gives a single page, and none gives zero.
     */
    private class BannerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<ImageView> images;

        public BannerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            if (images == null || images.isEmpty()) {
                return 0;
            } else if (images.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the page index onto the list, and the negative branch wraps a negative
            // remainder: -1 % 3 = -1 becomes 3 + -1 = 2.
            int pos = position % images.size();
            if (pos < 0) {
                pos = images.size() + pos;
            }
            ImageView view = images.get(pos);
            // The same ImageView serves every page with its index, so it may still be attached
            // from an earlier page; a View can have only one parent, so it is detached before
            // being added again.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            view.setOnClickListener(this);
            // The tag stores the image index so onClick can report it without the page position.
            view.setTag(pos);
            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (callBack != null) {
                callBack.onItemSelected(pos);
            }
        }
    }

    /**
     * 定时切换页面的Handler
     */
    private static class SwitchHandler extends Handler {
        /**
         * 切换页面消息
         */
        protected static final int MSG_SWITCH_PAGE = 1;
        /**
         * Delay between automatic page switches, in milliseconds.
         */
        protected static final long SWITCH_DELAY_MILLIS = 2000L;

        private WeakReference<NewAutoViewPager> pagerRef;

        protected SwitchHandler(WeakReference<NewAutoViewPager> ref) {
            this.pagerRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the pager has been garbage-collected, the message is dropped.
            NewAutoViewPager pager = pagerRef.get();
            if (pager != null) {
                switch (msg.what) {
                    case MSG_SWITCH_PAGE:
                        // setCurrentItem with a new index fires onPageSelected, which stores the
                        // index and queues the next switch, and that keeps the timer going.
                        pager.currentItem++;
                        pager.viewPager.setCurrentItem(pager.currentItem);
                        break;
                }
            }
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // Clearing any pending switch first keeps a single timer no matter how often this is
        // called.
        stopAutoScroll();
        if (count > 1) {
            handler.sendEmptyMessageDelayed(SwitchHandler.MSG_SWITCH_PAGE, SwitchHandler.SWITCH_DELAY_MILLIS);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        handler.removeMessages(SwitchHandler.MSG_SWITCH_PAGE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The timer runs only while this view is reported visible.
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops page switches once the view leaves the window.
        stopAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging pauses the timer and a return to idle restarts the full delay, so an automatic
        // switch does not land during a user swipe; the settling state changes nothing.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // 空闲
                startAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 拖动中
                stopAutoScroll();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentItem in step with both swipes and timer switches, so the next automatic
        // step continues from the page shown.
        currentItem = position;
        indicatorLayout.setCurrentItem(currentItem);
        startAutoScroll();
    }

    /**
     * Opens a screen for the banner at the given position based on its ad type: 1 opens a web
     * page, 3 a video and 4 a live stream. Type 2 opens a user's profile, unless Controller
     * reports the uid as the current user, in which case it shows a toast instead. Each of these
     * paths first records an analytics event; other types do nothing.
     */
    private OnBannerClickListener clickListener = new OnBannerClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (users != null && users.size() > position) {
                User banner = users.get(position);
                int jumpType = StringUtils.toInt(banner.getAd_type());
                if (jumpType == 1) {
                    trackClick("H5", banner.getAd_url());
                    Intent intent = new Intent(NewAutoViewPager.this.getContext(), ForumActivity.class);
                    intent.putExtra("url", banner.getAd_url());
                    intent.putExtra("title", banner.getAd_name());
                    intent.putExtra("image_url", banner.getAd_image_url());
                    NewAutoViewPager.this.getContext().startActivity(intent);
                } else if (jumpType == 2) {
                    trackClick("User", banner.getNick());
                    String uid = banner.getUid();
                    Controller controller = Controller.getInstance(NewAutoViewPager.this.getContext());
                    if (controller.isMySelf(uid)) {
                        Toast.makeText(NewAutoViewPager.this.getContext(), "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AnotherUserCenterActivity.actives(NewAutoViewPager.this.getContext(), banner);
                } else if (jumpType == 3) {
                    trackClick("Video", banner.getVideo_url());
                    // The video screen takes a LiveList, so the banner fields it needs are copied
                    // onto a new one.
                    LiveList video = new LiveList();
                    video.setVideo_url(banner.getVideo_url());
                    video.setVid(banner.getVid());
                    video.setShop_name(banner.getName());
                    video.setIs_shop(banner.getIs_shop());
                    video.setShop_id(banner.getShop_id());
                    video.setImage_url(banner.getImage_url());
                    VideoWatchActivity.actives(NewAutoViewPager.this.getContext(), video);
                    //Video
                } else if (jumpType == 4) {
                    //live
                    trackClick("Live", banner.getLive_url());
                    LiveList video = new LiveList();
                    video.setImage_url(banner.getImage_url());
                    video.setVideo_url(banner.getVideo_url());
                    video.setShop_id(banner.getShop_id());
                    video.setUid(banner.getUid());
                    video.setShop_name(banner.getName());
                    UserMobileLiveWatchActivity.active(NewAutoViewPager.this.getContext(), video);
                }
            }
        }
    };

    /**
     * Sends a click_home_banner event through MobclickAgent with the jump type and a describing
     * value such as a URL or nickname.
     */
    public void trackClick(String type, String snapDescribe) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("value", snapDescribe);
        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "click_home_banner", map);
    }

    private interface OnBannerClickListener {
        void onItemClick(View v, int position);
    }
}
