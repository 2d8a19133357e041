/*
 * Defines the common base for native ads across ad platforms, turning each platform's callbacks
 * into listener events and event tracking. A caller builds a subclass, optionally calls setSize,
 * then load; the subclass's loadNative2 requests the ad and reports back through notifyLoadSuccess
 * or notifyLoadFailed. notifyLoadSuccess stores the platform ad object in the ad field, and the
 * public getters, createView, registerView and show do nothing or return null until it is set.
 * Fill, show and click events each drain their own list of tracking URLs, requesting them one
 * after another. The nested TrackUrlsListener parses a JSON response into those three lists and
 * only then calls loadNative2.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.helper.TrackRequest;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class APNativeBase implements Serializable {
    private static final String logTag = "APNativeBase";
    /**
     * 广告标识
     */
    private static final String apiIdentifier = "api_1002";
    /**
     * 三方广告对象
     */
    private Object ad;
    /**
     * 广告事件的回调对象
     */
    public APNativeFitListener listener;
    /**
     * 广告id
     */
    String slotId;
    /**
     * 广告请求和创建view时使用的宽高
     */
    int width = -1, height = -1;
    /**
     * 当前广告平台的配置
     */
    APBaseAD.AdParams config;
    /**
     * 广告key
     */
    private String adKey;
    /**
     * 广告类型
     */
    APBaseAD.ADType adType;
    /**
     * 广告view添加到的容器
     */
    private ViewGroup adContainer;
    /**
     * context
     */
    Activity activity;

    /**
     * 广告是否已经展现了
     */
    boolean shown = false;

    private static boolean isTestMode() {
        return false;
    }

    /**
     * @param activity   activity
     * @param adType     广告类型
     * @param adParams   当前平台的配置
     * @param adKey      广告key
     * @param slotId     当前广告的id
     * @param nativeFitListener 广告事件的回调对象
     */
    public APNativeBase(final Activity activity, final APBaseAD.ADType adType, final APBaseAD.AdParams adParams, final String adKey, final String slotId, final APNativeFitListener nativeFitListener) {
        this.activity = activity;
        this.listener = nativeFitListener;
        this.config = adParams;
        this.adKey = adKey;
        this.slotId = slotId;
        this.adType = adType;
        // All fields are assigned before this check, so an instance built with a null listener
        // still works. Only the log line below is skipped, and the notify methods guard against
        // the null listener.
        if (nativeFitListener == null) {
            Log.e(logTag, "listener should not be null, you might make a mistake here. check again.");
            return;
        }
        // getPlatformName is abstract and runs here before any subclass constructor body, so
        // implementations must not depend on subclass fields. Both subclasses return a constant
        // string.
        LogUtils.i(logTag, String.format("new ad platform :%s, appID:%s, slotID: %s, weight :%d.", getPlatformName(), adParams.appId, adParams.slotId, adParams.weight));
    }

    private String getSlotId() {
        return slotId;
    }

    private APBaseAD.ADType getAdType() {
        return adType;
    }

    private APNativeFitListener getListener() {
        return listener;
    }

    private APNativeBase setListener(APNativeFitListener nativeFitListener) {
        this.listener = nativeFitListener;
        return this;
    }

    private String getKey() {
        return adKey;
    }

    public Object getAd() {
        return ad;
    }

    private void setAd(Object obj) {
        this.ad = obj;
    }

    private Activity getActivity() {
        return activity;
    }

    private APBaseAD.AdParams getConfig() {
        return config;
    }

    /**
     * 获取广告失败回调
     *
     * @param log 报错信息
     */
    public final void notifyLoadFailed(String log) {
        LogUtils.i(logTag, String.format("[callbackFail] ad :%s, failed. reason: %s", getPlatformName(), log));
        // Every notify method checks listener for null, because the constructor accepts a null
        // listener.
        if (listener != null)
            listener.onAdFailed(this, log);
    }

    /**
     * 获取广告成功回调，实现类在这里赋值ad对象
     */
    public final void notifyLoadSuccess(final Object ad) {
        // The ad is stored before the listener is called, so getters used inside onAdLoaded
        // already return data instead of null. Once set, ad is what the public getters check, and
        // subclasses may cast it back to their own platform type.
        this.ad = ad;
        LogUtils.i(logTag, String.format("[success] ad :%s load success.", getPlatformName()));
        if (listener != null)
            listener.onAdLoaded(this);
        // Fill tracking runs after the listener callback, so a listener that throws stops the fill
        // URLs from being sent.
        trackEvent(TrackType.FILL);
    }

    /**
     * 关闭广告回调
     */
    public final void notifyClose() {
        LogUtils.i(logTag, String.format("[callbackClose] ad :%s close.", getPlatformName()));
        if (listener != null)
            listener.onAdClosed(this);
    }

    /**
     * DeepLink 确认弹窗
     */
    public final void notifyDeepLinkConfirmed() {
        LogUtils.i(logTag, String.format("[ddeeplinkConfirm] ad :%s deepConfirmed.", getPlatformName()));
        if (listener != null)
            listener.onDeepLinkConfirmed(this);
    }

    /**
     * 去下载广告回调
     */
    public final void notifyGotoDownload() {
        LogUtils.i(logTag, String.format("[callbackGotoDownload] ad :%s goto download.", getPlatformName()));
        if (listener != null)
            listener.onGotoDownload(this);
    }

    enum TrackType {
        /**
         * view track
         */
        FILL("fill"),
        SHOW("show"),
        CLICK("click");
        private String value;

        TrackType(final String s) {
            this.value = s;
        }

    }

    /**
     * 广告点击回调
     */
    public final void notifyClick() {
        LogUtils.i(logTag, String.format("[callbackClick] ad :%s click", getPlatformName()));
        if (listener != null)
            listener.onAdClicked(this);
        // Click URLs are sent after the listener is told. Because sendTrackUrls empties the list,
        // only the first click sends any requests unless the list is filled again.
        trackEvent(TrackType.CLICK);
    }

    /**
     * 创建广告view时用到，宽高
     *
     * @param width  宽度
     * @param height 高度
     */
    public final void setSize(int width, int height) {
        // Both values default to -1, which loadImageView and createBitmapView read as "use the
        // container's width". HeadAPNative sends these fields in its request options, so setSize
        // must be called before load to have any effect there.
        this.width = width;
        this.height = height;
    }

    private int getWidth() {
        return this.width;
    }

    private int getHeight() {
        return this.height;
    }

    /**
     * 加载广告
     */
    public final void load() {
        // This calls the subclass loader directly; tracking URLs are only filled if
        // TrackUrlsListener receives a response.
        loadNative2();
    }

    /**
     * 获取图片http地址
     */

    public final String getImageUrl() {
        // All such getters follow the same pattern: they return null until notifyLoadSuccess has
        // stored an ad, so the subclass fetch methods can assume a loaded ad.
        if (getAd() == null) {
            return null;
        }
        return fetchImageUrl();
    }

    /**
     * 获取图标http地址
     */

    public final String getIconUrl() {
        if (getAd() == null) {
            return null;
        }
        return fetchIconUrl();
    }

    /**
     * 获取描述
     */

    public final String getDesc() {
        if (getAd() == null) {
            return null;
        }
        return fetchDesc();
    }

    /**
     * 广告加载成功后绑定容器view
     *
     * @param viewGroup 广告展示在的容器view
     */

    public final void registerView(final ViewGroup viewGroup) {
        // Before the ad has loaded this returns quietly and does not bind anything.
        if (getAd() != null) {
            bindView(viewGroup);
        }
    }

    /**
     * 获取标题
     */

    public final String getTitle() {
        if (getAd() == null) {
            return null;
        }
        return fetchTitle();
    }

    /**
     * 获取action文本
     */

    public final String getActionText() {
        if (getAd() == null) {
            return null;
        }
        return fetchActionText();
    }

    /**
     * 广告展示view
     *
     * @param viewGroup 广告展示在的容器view
     * @param width     宽
     * @param height    高
     */

    public final View createView(final ViewGroup viewGroup, final int width, final int height) {
        // The container is recorded even when no ad is loaded yet and null is returned.
        adContainer = viewGroup;
        if (getAd() == null) {
            return null;
        }
        return createExposureView(viewGroup, width, height);
    }


    /**
     * 获取视频控制器
     */

    public final APNativeVideoController getVideoController() {
        if (getAd() == null) {
            return null;
        }
        return createVideoController();
    }


    /**
     * 是否为视频广告
     */

    public final boolean isVideo() {
        // Unlike the other getters, this does not check whether an ad is loaded; the answer comes
        // from the subclass alone.
        return checkVideo();
    }

    private ViewGroup getAdContainer() {
        return adContainer;
    }


    /**
     * 第一次load的时候调用此方法
     */
    protected abstract void loadNative2();
    /**
     * 获取图标http链接，没有返回null
     *
     * @return url
     */
    protected abstract String fetchIconUrl();
    /**
     * 获取大图http链接，没有返回null
     *
     * @return url
     */
    protected abstract String fetchImageUrl();
    /**
     * 获取Desc描述，没有返回null
     *
     * @return 描述
     */
    protected abstract String fetchDesc();
    /**
     * 获取标题，没有返回null
     *
     * @return 标题
     */
    protected abstract String fetchTitle();
    /**
     * 获取广告文本，已下载、去下载、查看详情等，没有返回null
     *
     * @return 文本
     */
    protected abstract String fetchActionText();
    /**
     * 返回当前广告的view
     *
     * @param viewGroup 当前广告展示在的容器view
     * @param width     宽
     * @param height    高
     * @return view
     */
    protected abstract View createExposureView(ViewGroup viewGroup, int width, int height);

    /**
     * Builds a centered container holding an ImageView at the requested size, then starts an
     * asynchronous image load. When the bitmap arrives the view is resized to keep the bitmap's
     * aspect ratio. The container is returned at once, before the image appears.
     */
    protected final View loadImageView(final ViewGroup viewGroup, final int width, final int height) {
        LinearLayout imageContainer = new LinearLayout(activity);
        imageContainer.setGravity(Gravity.CENTER);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageContainer.addView(imageView, new ViewGroup.LayoutParams(width, height));
        // getImageUrl returns null when no ad is loaded, so the loader gets a null URL in that
        // case.
        MaterialLoader.loadImage(activity, getImageUrl(), new MaterialLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                int bitmapW = bitmap.getWidth();
                int bitmapH = bitmap.getHeight();
                int viewW = viewGroup.getWidth();
                // Example: a 1200x600 bitmap gives rate 2.0. With width -1 and a container 720
                // wide, w is 720 and h is 720 / 2.0 = 360. The container must already have a
                // measured width for the -1 case to produce a size.
                float rate = bitmapW * 1.0f / bitmapH;
                int w = width == -1 ? viewW : width;
                int h = (int) (w / rate);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            }

            // On failure the ImageView stays empty at its original width and height.
            @Override
            public void onFailure() {
            }
        });
        return imageContainer;
    }

    /**
     * Synchronous version of loadImageView for a bitmap that is already decoded. Example: a
     * 300x100 bitmap with width 600 gives rate 3.0 and a 600x200 view. With width -1 it uses the
     * container's current width.
     */
    protected final View createBitmapView(ViewGroup viewGroup, int width, Bitmap bitmap) {
        LinearLayout imageContainer = new LinearLayout(activity);
        imageContainer.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        int viewW = viewGroup.getWidth();
        float rate = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        int w = width == -1 ? viewW : width;
        int h = (int) (w / rate);
        imageContainer.addView(imageView, new ViewGroup.LayoutParams(w, h));
        return imageContainer;
    }


    /**
     * 视频广告使用的controller，实现类中可以返回null
     *
     * @return videoController
     */
    protected abstract APNativeVideoController createVideoController();
    /**
     * 素材是否含视频格式
     *
     * @return 是否是视频
     */
    protected abstract boolean checkVideo();

    /**
     * 绑定view，注册广告交互
     *
     * @param viewGroup 当前广告展示在的容器view
     */
    protected abstract void bindView(ViewGroup viewGroup);

    /**
     * 展示广告时调用此方法
     */
    protected abstract void prepareShow();
    /**
     * 当前广告平台的名称
     *
     * @return 平台name
     */
    protected abstract String getPlatformName();

    /**
     * Does nothing before an ad has loaded. Otherwise the subclass prepares first, then shown is
     * set and the show URLs are sent. A second call sends no requests once the show list has been
     * drained.
     */
    public final void show() {
        if (getAd() == null) {
            return;
        }
        prepareShow();
        shown = true;
        trackEvent(TrackType.SHOW);
    }

    private boolean isShown() {
        return shown;
    }

    /**
     * 下面是track方法
     */

    /**
     * 广告需要track的三个url列表
     */
    List<String> fillTrackUrls, showTrackUrls, clickTrackUrls;

    {
        // This initializer runs before the constructor body, so the three lists are never null.
        // They start empty and are only filled by TrackUrlsListener, so tracking sends nothing
        // until that happens.
        fillTrackUrls = new ArrayList<>();
        showTrackUrls = new ArrayList<>();
        clickTrackUrls = new ArrayList<>();
    }

    private void trackEvent(final TrackType trackType) {
        LogUtils.i(logTag, "track event: " + trackType.value);
        List<String> eventList = null;

        // Every TrackType value has a case, so eventList is never null when it reaches
        // sendTrackUrls.
        switch (trackType) {
            case FILL:
                eventList = fillTrackUrls;
                break;
            case SHOW:
                eventList = showTrackUrls;
                break;
            case CLICK:
                eventList = clickTrackUrls;
                break;
            default:
                break;
        }
        LogUtils.i(logTag, "track url list is: " + eventList);
        sendTrackUrls(eventList);
    }

    /**
     * 发送que里所有的url请求
     *
     * @param que track方法里面通过switch传入cilck/fill/show的url集合
     */
    private void sendTrackUrls(final List<String> que) {
        // Works on the shared field list itself. Each call takes the first URL and removes it, so
        // each URL is sent at most once and the list ends empty.
        if (que.isEmpty()) {
            return;
        }
        final String url = que.get(0);
        que.remove(0);
        LogUtils.i(logTag, "track url:  " + url);
        // The next URL is requested only from after() of the current request, so requests run one
        // at a time rather than in parallel.
        CoreUtils.volley(APCore.getContext(), new TrackRequest(url, new VolleyListener() {
            @Override
            public void before() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void success(final Object result) {
            }

            @Override
            public void error(final String error) {
            }

            @Override
            public void after() {
                sendTrackUrls(que);
            }
        }));
    }

    /**
     * 在onResume中操作
     */
    public void onResume() {
    }

    /**
     * 在onPause中操作
     */
    public void onPause() {
    }

    /**
     * 在destroy中操作
     */
    public void destroy() {
    }

    /**
     * Handles a tracking-configuration response. On a JSON body with code 200 it appends the fill,
     * show and click URL arrays to the matching lists of its APNativeBase, then starts the
     * platform load through loadNative2. Any other code or any parse error reports a load failure
     * instead.
     */
    private static final class TrackUrlsListener implements VolleyListener {

        final APNativeBase nativeBase;

        private TrackUrlsListener(final APNativeBase nativeBase) {
            this.nativeBase = nativeBase;
        }

        @Override
        public final void before() {
            LogUtils.i("APNativeBase", "getTracks...");
        }


        @Override
        public final void success(final Object result) {
            // A result that is not a String throws ClassCastException. The catch block turns that
            // into a load failure, the same as for malformed JSON.
            String response = (String) result;
            try {
                JSONObject resultJson = new JSONObject(response);
                int code = resultJson.getInt("code");
                // A missing events object or any of its three arrays throws JSONException, which
                // is caught below. In that case none of the lists is updated, because all three
                // arrays are read before any URL is added.
                if (code == 200) {
                    JSONObject eventsJson = resultJson.getJSONObject("events");
                    JSONArray fillArr = eventsJson.getJSONArray("fill");
                    JSONArray showArr = eventsJson.getJSONArray("show");
                    JSONArray clickArr = eventsJson.getJSONArray("click");
                    // URLs are appended rather than replacing the lists, so a second successful
                    // response adds to the URLs already queued.
                    for (int i = 0; i < fillArr.length(); i++) {
                        nativeBase.fillTrackUrls.add(fillArr.getString(i));
                    }
                    for (int i = 0; i < showArr.length(); i++) {
                        nativeBase.showTrackUrls.add(showArr.getString(i));
                    }
                    for (int i = 0; i < clickArr.length(); i++) {
                        nativeBase.clickTrackUrls.add(clickArr.getString(i));
                    }
                    LogUtils.i("APNativeBase", "track url: \nfill: " + nativeBase.fillTrackUrls + "\nshow: " + nativeBase.showTrackUrls + "\nclick: " + nativeBase.clickTrackUrls);
                    // The ad request starts only after all tracking URLs are stored, so a fill
                    // reported by the platform will find its URLs.
                    nativeBase.loadNative2();
                } else {
                    loadTracksFailed("code is not equal 200");
                }
            } catch (Exception e) {
                LogUtils.w("APNativeBase", e.toString());
                loadTracksFailed("response is not a valid json: " + e.getMessage());
            }
        }

        /**
         * Applies the same parsing and the same outcomes as success, for a response that is
         * already a String.
         */
        private void handleResponse(final String response) {
            try {
                JSONObject resultJson = new JSONObject(response);
                int code = resultJson.getInt("code");
                if (code == 200) {
                    JSONObject eventsJson = resultJson.getJSONObject("events");
                    JSONArray fillArr = eventsJson.getJSONArray("fill");
                    JSONArray showArr = eventsJson.getJSONArray("show");
                    JSONArray clickArr = eventsJson.getJSONArray("click");
                    for (int i = 0; i < fillArr.length(); i++) {
                        nativeBase.fillTrackUrls.add(fillArr.getString(i));
                    }
                    for (int i = 0; i < showArr.length(); i++) {
                        nativeBase.showTrackUrls.add(showArr.getString(i));
                    }
                    for (int i = 0; i < clickArr.length(); i++) {
                        nativeBase.clickTrackUrls.add(clickArr.getString(i));
                    }
                    LogUtils.i("APNativeBase", "track url: \nfill: " + nativeBase.fillTrackUrls + "\nshow: " + nativeBase.showTrackUrls + "\nclick: " + nativeBase.clickTrackUrls);
                    nativeBase.loadNative2();
                } else {
                    loadTracksFailed("code is not equal 200");
                }
            } catch (Exception e) {
                LogUtils.w("APNativeBase", e.toString());
                loadTracksFailed("response is not a valid json: " + e.getMessage());
            }
        }

        @Override
        public final void error(final String error) {
            loadTracksFailed(error);
        }

        /**
         * 通知track相关的错误
         *
         * @param error 相关的错误描述
         */
        private void loadTracksFailed(String error) {
            LogUtils.i("APNativeBase", "getTracks loadTracksFailed: " + error);
            // The detailed reason only goes to the log; the listener always receives this fixed
            // message.
            nativeBase.notifyLoadFailed("ad's load exceeds the limit or querying ad's limit failed.");
        }

        @Override
        public final void after() {

        }

        @Override
        public final void cancel() {
        }
    }
}
