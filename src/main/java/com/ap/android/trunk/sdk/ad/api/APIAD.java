/*
 * Parses one ad from a server JSON response, loads the ad's images and video, handles taps on the
 * ad view, and sends tracking URLs for each event in the ad's life. fromJson builds the object and
 * also stores it in a static field, so the static report methods and the static progress map
 * always act on the most recently parsed ad. Taps go through bindClickView, which reports the
 * click and fills coordinate macros into the landing page. It then starts an app download,
 * launches a deep link or opens the in-app web view. Each tracking event drains its URL list once,
 * rewrites macros and sends the URLs one at a time, each only after the previous request ends.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.ad.helper.DialogUtils;
import com.ap.android.trunk.sdk.ad.helper.MaterialLoader;
import com.ap.android.trunk.sdk.ad.helper.ToastHelper;
import com.ap.android.trunk.sdk.ad.helper.TrackRequest;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objects are created only through fromJson, since the constructor is private. The nested beans
 * mirror the JSON layout of one ad, and the ads list holds at most the first ad of the response.
 */
public class APIAD implements Serializable {
    // 本地缓存的视频路径
    public String videoPath;
    /**
     * Set by renderLargeImage when the screenshot loads, but only if a listener is attached at
     * that moment.
     */
    public Bitmap largeImage;
    /**
     * Set by renderIconImage when the icon loads, whether or not a listener is attached.
     */
    public Bitmap iconImage;
    public List<APIAD.AdsBean> ads;
    /**
     * Collects every bitmap loaded by the two render methods; recycleBitmaps empties it.
     */
    public List<Bitmap> bitmaps = new ArrayList();
    /**
     * When true, buildTrackUrls uses scene 1 and skips the AdConfig lookup; otherwise the scene
     * comes from the configured underway style.
     */
    public boolean checked = false;
    /**
     * The image and video callbacks check this for null. The click, deep-link and download paths
     * call it directly, so it must be set before bindClickView is used.
     */
    public APIADListener listener;
    private static final boolean ENABLED = true;
    private static final String TAG = "APIAD";
    Activity activity;
    /**
     * Static, so it is shared by every instance. It is set from the platform-1 download response
     * or by reportDownloadComplete and reportInstallComplete, and it is substituted into
     * __CLICK_ID__ by sendTrackUrls.
     */
    static String clickId;
    /**
     * Key passed to every AdConfig lookup and to the view activity; setTargetUrl is the only
     * method here that assigns it.
     */
    String targetUrl;
    /**
     * Set after a successful platform-1 download start; while true, further taps on an app ad only
     * show a toast.
     */
    boolean downloadTriggered = false;
    /**
     * Points at the last object built by fromJson; the static report methods and trackProgress use
     * it and need fromJson to have run first.
     */
    private static APIAD instance;
    /**
     * Maps a playback percent from 1 to 99 to the JSON array of URLs for that point; each entry is
     * removed once sent, so every percent fires at most once.
     */
    private static HashMap<Integer, Object> progressTracks;
    private String endCard;
    /**
     * Holds Base64 text as received; getEndCardHtml decodes it to UTF-8 on each call.
     */
    private String endCardHtml;
    private String rawJson;
    /**
     * The top-level "code" value; isValid accepts only 200.
     */
    private int statusCode;
    /**
     * The optional "plat" value, 0 when absent; 1 makes startDownload fetch the real download URL
     * first.
     */
    private int platform;
    /**
     * Compared with "video" by isVideo to choose the video tracking path for SHOW.
     */
    private String adType;
    /**
     * Set by bindClickView; getSizeParams reads its size and returns null while it is unset.
     */
    private View containerView;
    /**
     * Holds the paused flag that pause, complete and progress URL rewriting read.
     */
    private APIAD.TrackState trackState = new APIAD.TrackState();

    private APIAD() {
    }

    /**
     * Callers should check hasEndCardHtml first, because only the encoding exception is caught
     * here and a null or malformed value still throws from the decoder.
     */
    public String getEndCardHtml() {
        try {
            return new String(Base64.decode(endCardHtml, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.w("APIAD", "", e);
            return "";
        }
    }

    /**
     * True only when the field holds at least one character; the null test comes before length()
     * so an absent value does not throw.
     */
    public boolean hasEndCardHtml() {
        return endCardHtml != "" && endCardHtml != null && endCardHtml.length() > 0;
    }

    public String getEndCard() {
        return endCard;
    }

    /**
     * True only when the end card value is present and has at least one character.
     */
    public boolean hasEndCard() {
        return endCard != "" && endCard != null && endCard.length() > 0;
    }

    private void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    /**
     * Null-safe: an ad whose "adType" was missing counts as not video.
     */
    public final boolean isVideo() {
        return this.adType != null && this.adType.equals("video");
    }

    /**
     * Reads code, plat and the first entry of "ads". landingPage, pubContent and eventTracking in
     * that entry are required, and a missing one makes the whole call return null. Every other
     * field is optional and sits in its own try block, so a missing one only leaves its default.
     */
    public static APIAD fromJson(Activity context, String jsonString) {
        // The static instance is replaced before parsing starts, so a response that then fails
        // still leaves this half-filled object as the target of the static report methods.
        instance = new APIAD();
        instance.activity = context;
        instance.rawJson = jsonString;

        try {
            JSONObject topJsonObj = new JSONObject(jsonString);
            // getInt throws when "code" is absent, which sends control to the outer catch and a
            // null result; optInt gives 0 for a missing "plat".
            instance.statusCode = topJsonObj.getInt("code");
            instance.platform = topJsonObj.optInt("plat");
            JSONArray adsJsonArray = topJsonObj.getJSONArray("ads");
            // Only the first element is read. With an empty array ads stays null, the object is
            // still returned, and isValid reports false.
            if (adsJsonArray.length() > 0) {
                instance.ads = new ArrayList();
                AdsBean adsBean = new AdsBean();
                JSONObject adsJsonObject = adsJsonArray.getJSONObject(0);
                String landingPageTmp = adsJsonObject.getString("landingPage");
                String pubContentTmp = adsJsonObject.getString("pubContent");
                adsBean.landingPage = landingPageTmp;
                adsBean.pubContent = pubContentTmp;

                // Each optional field has its own try block so that one missing key does not abort
                // the others; the flags keep false and the strings keep null.
                try {
                    instance.adType = adsJsonObject.getString("adType");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    adsBean.isAppFlag = adsJsonObject.getBoolean("isApp");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    adsBean.isCpt = adsJsonObject.getBoolean("isCpt");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    adsBean.conversionLink = adsJsonObject.getString("conversionLink");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    adsBean.deepLink = adsJsonObject.getString("deepLink");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                // The tracking object is required. Each event key below is parsed in its own try
                // block, and a missing key leaves that bean null, which trackEvent treats as
                // nothing to send.
                JSONObject eventTrace = adsJsonObject.getJSONObject("eventTracking");
                APIAD.AdsBean.EventTrackingBean trackingBean = new APIAD.AdsBean.EventTrackingBean();

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean clickUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    clickUrlBean.urls = new ArrayList();
                    // The "urls" array under key "8" becomes the click list.
                    JSONArray eventTrack = eventTrace.getJSONObject("8").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        clickUrlBean.urls.add(url);
                    }

                    trackingBean.click = clickUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean endCardUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    endCardUrlBean.urls = new ArrayList();
                    // Key "18" fills endCard, which both a non-video SHOW and VIDEO_ENDCARD send;
                    // whichever fires first drains it.
                    JSONArray eventTrack = eventTrace.getJSONObject("18").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        endCardUrlBean.urls.add(url);
                    }

                    trackingBean.endCard = endCardUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean fillUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    fillUrlBean.urls = new ArrayList();
                    // Key "120" fills the fill list.
                    JSONArray eventTrack = eventTrace.getJSONObject("120").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        fillUrlBean.urls.add(url);
                    }

                    trackingBean.fill = fillUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }
                try {
                    // The object under "28" holds URL arrays keyed directly by strings rather than
                    // under "urls": "0", "-1", "-2", "-3" and "100" become show, skip, pause,
                    // resume and complete.
                    JSONObject progressUrls = eventTrace.getJSONObject("28");
                    try {
                        APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean videoShowUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                        videoShowUrlBean.urls = new ArrayList();
                        JSONArray eventTrack = progressUrls.getJSONArray("0");
                        for (int i = 0; i < eventTrack.length(); ++i) {
                            String url = eventTrack.getString(i);
                            videoShowUrlBean.urls.add(url);
                        }
                        trackingBean.videoShow = videoShowUrlBean;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                    }
                    try {
                        APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean videoSkipUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                        videoSkipUrlBean.urls = new ArrayList();
                        JSONArray eventTrack = progressUrls.getJSONArray("-1");
                        for (int i = 0; i < eventTrack.length(); ++i) {
                            String url = eventTrack.getString(i);
                            videoSkipUrlBean.urls.add(url);
                        }
                        trackingBean.videoSkip = videoSkipUrlBean;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                    }
                    try {
                        APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean videoPauseUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                        videoPauseUrlBean.urls = new ArrayList();
                        JSONArray eventTrack = progressUrls.getJSONArray("-2");
                        for (int i = 0; i < eventTrack.length(); ++i) {
                            String url = eventTrack.getString(i);
                            videoPauseUrlBean.urls.add(url);
                        }
                        trackingBean.videoPause = videoPauseUrlBean;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                    }
                    try {
                        APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean videoResumeUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                        videoResumeUrlBean.urls = new ArrayList();
                        JSONArray eventTrack = progressUrls.getJSONArray("-3");
                        for (int i = 0; i < eventTrack.length(); ++i) {
                            String url = eventTrack.getString(i);
                            videoResumeUrlBean.urls.add(url);
                        }
                        trackingBean.videoResume = videoResumeUrlBean;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                    }
                    try {
                        APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean completeUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                        completeUrlBean.urls = new ArrayList();
                        JSONArray eventTrack = progressUrls.getJSONArray("100");
                        for (int i = 0; i < eventTrack.length(); ++i) {
                            String url = eventTrack.getString(i);
                            completeUrlBean.urls.add(url);
                        }
                        trackingBean.videoComplete = completeUrlBean;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                    }
                    // The old map is dropped and a new one built, so percent entries left from a
                    // previously parsed ad cannot fire for this one.
                    if (progressTracks != null) {
                        progressTracks.clear();
                        progressTracks = null;
                    }
                    progressTracks = new HashMap();
                    // Every key is parsed as an int and only values from 1 to 99 are kept, which
                    // leaves out the five fixed keys. With keys "0", "25", "50", "100" and "-1"
                    // the map holds 25 and 50. A non-numeric key throws in parseInt, and the catch
                    // below ends the loop with the entries added so far.
                    Iterator keys = progressUrls.keys();
                    while (keys.hasNext()){
                        String key = String.valueOf(keys.next());
                        int percent = Integer.parseInt(key);
                        if (percent > 0 && percent < 100) {
                            progressTracks.put(percent, progressUrls.getJSONArray(String.valueOf(percent)));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }


                // Keys "38", "58", "68" and "9" below fill downloadStart, downloadComplete,
                // installComplete and close, in the same urls-array form as click.
                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean downloadStartUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    downloadStartUrlBean.urls = new ArrayList();
                    JSONArray eventTrack = eventTrace.getJSONObject("38").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        downloadStartUrlBean.urls.add(url);
                    }

                    trackingBean.downloadStart = downloadStartUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean downloadCompleteUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    downloadCompleteUrlBean.urls = new ArrayList();
                    JSONArray eventTrack = eventTrace.getJSONObject("58").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        downloadCompleteUrlBean.urls.add(url);
                    }

                    trackingBean.downloadComplete = downloadCompleteUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean installCompleteUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    installCompleteUrlBean.urls = new ArrayList();
                    JSONArray eventTrack = eventTrace.getJSONObject("68").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        installCompleteUrlBean.urls.add(url);
                    }

                    trackingBean.installComplete = installCompleteUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                try {
                    APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean closeUrlBean = new APIAD.AdsBean.EventTrackingBean.TrackingUrlsBean();
                    closeUrlBean.urls = new ArrayList();
                    JSONArray eventTrack = eventTrace.getJSONObject("9").getJSONArray("urls");

                    for (int i = 0; i < eventTrack.length(); ++i) {
                        String url = eventTrack.getString(i);
                        closeUrlBean.urls.add(url);
                    }

                    trackingBean.close = closeUrlBean;
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }
                // Both end card fields are optional; when absent they stay null and the has...
                // checks return false.
                try {
                    instance.endCard = adsJsonObject.getString("endCard");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }
                try {
                    instance.endCardHtml = adsJsonObject.getString("endCardHtml");
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }

                // The bean is attached only after all tracking keys are read, and it becomes the
                // single element of ads.
                adsBean.eventTracking = trackingBean;
                instance.ads.add(adsBean);
                try {
                    // Precomputes where the cached video should sit from the video URL; any
                    // failure here, such as a non-video ad with no video URL, is only logged and
                    // leaves videoPath null.
                    instance.videoPath = instance.getVideoFilePath(context);
                } catch (Exception e) {
                    LogUtils.w("APIAD", "", e);
                }
            }

            // Returned even when the ads array was empty; callers should check isValid before
            // rendering.
            return instance;
        } catch (Exception e) {
            LogUtils.w("APIAD", "", e);
            return null;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so whoever shows it must dismiss it, as the
     * download request's after and failure handlers do.
     */
    private static Dialog showProgressDialog(Activity context, String progressMsg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(progressMsg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    private String getRawJson() {
        return this.rawJson;
    }

    private String getVideoPath() {
        return this.videoPath;
    }

    private Bitmap getIconImage() {
        return this.iconImage;
    }

    private Bitmap getLargeImage() {
        return this.largeImage;
    }

    /**
     * Walks the collected bitmaps and then empties the list, so images loaded later start a fresh
     * collection.
     */
    private void recycleBitmaps() {
        Iterator iterator = this.bitmaps.iterator();

        while (iterator.hasNext()) {
            Bitmap bitmap = (Bitmap) iterator.next();
            if (bitmap != null) {
                try {
                    bitmap.isRecycled();
                } catch (Exception e) {
                }
            }
        }

        this.bitmaps.clear();
    }

    /**
     * Assumes fromJson found at least one ad; with ads null this throws.
     */
    private boolean isApp() {
        return this.ads.get(0).isAppFlag;
    }

    private void setListener(APIADListener listener) {
        this.listener = listener;
    }


    /**
     * Loads the screenshot URL decoded from pubContent and reports the result through the
     * listener.
     */
    public final void renderLargeImage(final Context context) {
        Log.i("APIAD", "renderLargeImage: ");
        /** 加载大图 */
        MaterialLoader.loadImage(context, this.ads.get(0).getScreenshotUrl(), new MaterialLoader.ImageLoadCallback() {
            @Override
            public final void onImageLoaded(Bitmap bitmap) {
                // The bitmap is stored only while a listener is attached; without one a loaded
                // image is neither kept nor reported.
                if (APIAD.this.listener != null) {
                    APIAD.this.bitmaps.add(bitmap);
                    APIAD.this.largeImage = bitmap;
                    APIAD.this.listener.onLargeImageLoaded(APIAD.this);
                }
            }

            @Override
            public final void onFailure() {
                if (APIAD.this.listener != null) {
                    APIAD.this.listener.onLargeImageFailed();
                }
            }
        });
    }

    /**
     * Loads the icon URL decoded from pubContent; on success the bitmap is stored before the
     * listener is told.
     */
    public final void renderIconImage(final Context context) {
        Log.i("APIAD", "renderIconImage: ");
        MaterialLoader.loadImage(context, this.ads.get(0).getIconUrl(), new MaterialLoader.ImageLoadCallback() {
            @Override
            public final void onImageLoaded(Bitmap bitmap) {
                APIAD.this.bitmaps.add(bitmap);
                APIAD.this.iconImage = bitmap;
                if (APIAD.this.listener != null) {
                    APIAD.this.listener.onIconImageLoaded(APIAD.this);
                }
            }

            @Override
            public final void onFailure() {
                if (APIAD.this.listener != null) {
                    APIAD.this.listener.onIconImageFailed();
                }
            }
        });
    }

    /**
     * Joins the video directory with the file name FileDownloadUtils derives from the video URL;
     * it throws if getVideoDir returns null.
     */
    private String getVideoFilePath(Context context) {
        String localFileName = FileDownloadUtils.generateFileName(this.ads.get(0).getVideoUrl());
        return getVideoDir(context).getAbsolutePath() + "/" + localFileName;
    }

    /**
     * Returns null when the app has no files directory; otherwise the "appic_video" folder under
     * it, with a trailing slash in the path.
     */
    public static File getVideoDir(Context context) {
        File rootFolder = context.getFilesDir();
        return rootFolder == null ? null : new File(rootFolder.getAbsolutePath() + "/appic_video/");
    }

    /**
     * Downloads the video into the app's video folder and reports onVideoCached or onVideoFailed;
     * with no files directory it fails at once without starting a download.
     */
    public final void renderVideoMaterial(final Context context) {
        /** 加载视频 */
        String videoUrl = this.ads.get(0).getVideoUrl();
        Log.i("APIAD", "renderVideoMaterial: " + videoUrl);
        File videoDir = getVideoDir(context);
        if (videoDir == null) {
            if (this.listener != null) {
                this.listener.onVideoFailed();
            }

        } else {
            // The downloader must be set up with a context before getImpl is used.
            FileDownloader.setup(context);
            // Passing true treats the path as a directory, so the library picks the file name
            // inside it; completed then supplies the real target path.
            FileDownloader.getImpl().create(videoUrl).setPath(videoDir.getAbsolutePath(), true).setListener(new FileDownloadListener() {
                @Override
                protected final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                // Paused, error and warn all count as failure; pending and progress are ignored,
                // so the listener hears only the end result.
                @Override
                protected final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    this.notifyVideoFailed();
                }

                @Override
                protected final void completed(BaseDownloadTask task) {
                    // onVideoCached runs before videoPath takes the downloaded file's path, so
                    // code inside that callback still sees the path computed in fromJson; without
                    // a listener the path is not updated.
                    if (APIAD.this.listener != null) {
                        APIAD.this.listener.onVideoCached(APIAD.this);
                        APIAD.this.videoPath = task.getTargetFilePath();
                    }

                }

                @Override
                protected final void error(BaseDownloadTask task, Throwable e) {
                    this.notifyVideoFailed();
                }

                @Override
                protected final void warn(BaseDownloadTask task) {
                    this.notifyVideoFailed();
                }

                private void notifyVideoFailed() {
                    if (APIAD.this.listener != null) {
                        APIAD.this.listener.onVideoFailed();
                    }

                }
            }).start();
        }
    }

    /**
     * Chooses the label from isAppFlag; if ads is null or empty the exception is caught and the
     * app-download label is returned.
     */
    public final String getButtonText() {
        try {
            return this.ads.get(0).isAppFlag ? "下载" : "查看详情";
        } catch (Exception e) {
            LogUtils.w("APIAD", "", e);
            return "下载";
        }
    }

    /**
     * Valid needs status 200, a first ad, and icon and screenshot URLs that parse from pubContent;
     * a video ad also needs a video URL. For example, a code-200 video ad with icon and screenshot
     * but no "video" object fails the last test.
     */
    public final boolean isValid() {
        return this.statusCode == 200 && this.ads != null && this.ads.size() > 0
                && this.ads.get(0).getIconUrl() != null
                && this.ads.get(0).getScreenshotUrl() != null
                && (!this.isVideo() || !this.isVideo() || this.ads.get(0).getVideoUrl() != null);
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }


    /** 点击处理 */
    public final void bindClickView(View container, final View clickView) {
        // Remembers the container for later size reports and takes over touch handling on
        // clickView; each tap reports the click and then acts on the first ad.
        this.containerView = container;
        clickView.setOnTouchListener(new View.OnTouchListener() {
            // Down coordinates are kept between events in the listener object so the up event can
            // report both points.
            int downX = 0;
            int downY = 0;
            int upX;
            int upY;

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are handled, with coordinates truncated to ints; returning true
                // for every event consumes the whole gesture, so the view's own click handling
                // never runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.downX = (int) event.getX();
                        this.downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        this.upX = (int) event.getX();
                        this.upY = (int) event.getY();
                        if (APIAD.this.listener != null) {
                            // 广告点击的回调
                            APIAD.this.listener.onAdClicked();
                        }
                        // The size comes from clickView, not the container; note that the
                        // constructor takes up coordinates before down coordinates.
                        APIAD.SizeParams sizeParams = new APIAD.SizeParams(clickView.getWidth(), clickView.getHeight(), this.upX, this.upY, this.downX, this.downY);
                        APIAD.this.trackEvent(APIAD.API_TRACK_EVENT.CLICK, sizeParams); //上报事件
                        /** landingPage应用链接 */
                        AdsBean adsBean = APIAD.this.ads.get(0);
                        // The macros are replaced in the stored landing page itself, so after the
                        // first tap no macros remain and later taps reuse the first tap's values.
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__WIDTH__", String.valueOf(sizeParams.containerWidth));
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__HEIGHT__", String.valueOf(sizeParams.containerHeight));
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__DOWN_X__", String.valueOf(sizeParams.downX));
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__DOWN_Y__", String.valueOf(sizeParams.downY));
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__UP_X__", String.valueOf(sizeParams.upX));
                        adsBean.landingPage = adsBean.landingPage.replaceAll("__UP_Y__", String.valueOf(sizeParams.upY));
                        final String landingPage = adsBean.landingPage;
                        LogUtils.i("APIAD", "api ad view clicked，landingPage:" + landingPage);
                        // For app ads a tap starts a download; for all others it tries the deep
                        // link and falls back to the landing page in the in-app web view.
                        if (APIAD.this.ads.get(0).isAppFlag) { // 应用下载类型
                            // Once a platform-1 download has started, later taps only show a
                            // toast, so the same app is not requested again.
                            if (APIAD.this.downloadTriggered) {
                                LogUtils.i("APIAD", "api ad type is download type and download event has been triggered before, no further click handled, ignore.");
                                try {
                                    Toast.makeText(APCore.getContext(), "下载中，请稍候，下载完成后会提示您安装", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                }
                                return true;
                            }

                            // Off Wi-Fi, unless the SDK allows direct mobile downloads, the user
                            // must confirm; cancelling calls onDownloadCancelled.
                            if (!CoreUtils.isWIFI(APCore.getContext()) && !APAD.isMobileNetworkDirectlyDownload()) {
                                DialogUtils.showConfirmDialog(APIAD.this.activity, "是否确认下载此应用", new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        APIAD.this.startDownload(landingPage);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        APIAD.this.listener.onDownloadCancelled();
                                    }
                                });
                            } else {
                                APIAD.this.startDownload(landingPage);
                            }
                        } else { // 非应用下载类型
                            LogUtils.i("APIAD", "api ad type is landingPage, open in browser."); // 内置浏览器打开
                            // An empty or null deep link skips straight to the landing page.
                            String deepLink = APIAD.this.ads.get(0).deepLink;
                            if (deepLink != null && !deepLink.equals("")) {
                                LogUtils.i("APIAD", "deepLink类型，尝试打开应用...");

                                try {
                                    // Adding the browsable category and clearing component and
                                    // selector keeps the parsed URI from naming an explicit
                                    // target, so only activities that accept browsable intents can
                                    // handle it.
                                    final Intent intent = Intent.parseUri(deepLink, 0);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    // If no installed app can handle the intent, the landing page
                                    // is opened instead.
                                    if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                                        LogUtils.i("APIAD", "deepLink对应的应用有安装，提示用户将做跳转...");
                                        AdConfig.load(APIAD.this.activity);
                                        // Both the prompt switch and the prompt title are read
                                        // from AdConfig using targetUrl, with the config loaded
                                        // before each lookup.
                                        final boolean ifPrompt = AdConfig.isDeeplinkTipEnabled(APIAD.this.targetUrl); // 是否启用deeplink提示
                                        AdConfig.load(APIAD.this.activity);
                                        final String title = AdConfig.getDeeplinkTipTitle(APIAD.this.targetUrl); // 获取deeplink的提示文案
                                        if (ifPrompt) {
                                            LogUtils.i("APIAD", "需要提示是否跳转deeplink");
                                            DialogUtils.showConfirmDialog(APIAD.this.activity, title, new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    LogUtils.i("APIAD", "开始进行跳转");

                                                    try {
                                                        APIAD.this.listener.onJumpConfirmed();
                                                        // setFlags replaces any flags parsed from the URI
                                                        // with NEW_TASK; a failed launch is only logged,
                                                        // after onJumpConfirmed has already run.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        APIAD.this.activity.startActivity(intent);
                                                    } catch (Exception e) {
                                                        LogUtils.w("APIAD", "", e);
                                                    }

                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    LogUtils.i("APIAD", "取消跳转...");
                                                    APIAD.this.listener.onJumpCancelled();
                                                }
                                            });
                                        } else {
                                            LogUtils.i("APIAD", "不需要提示，直接进行deeplink跳转");

                                            try {
                                                APIAD.this.listener.onJumpConfirmed();
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                APIAD.this.activity.startActivity(intent);
                                            } catch (Exception e) {
                                                LogUtils.w("APIAD", "", e);
                                            }
                                        }
                                    } else {
                                        LogUtils.i("APIAD", "deepLink对应的应用未安装，打开landingPage");
                                        this.openInViewActivity(landingPage, APIAD.this.ads.get(0).getTitle());
                                    }
                                } catch (Exception e) {
                                    LogUtils.i("APIAD", "deepLink打开处理过程中发生异常，打开landingPage...");
                                    this.openInViewActivity(landingPage, APIAD.this.ads.get(0).getTitle());
                                }
                            } else { // 非deepLink类型，直接view activity打开
                                LogUtils.i("APIAD", "非deepLink类型，直接打开浏览器");
                                this.openInViewActivity(landingPage, APIAD.this.ads.get(0).getTitle()); // 跳转内置浏览器
                            }
                        }
                }

                return true;
            }

            // Opens the URL in the SDK's own view activity, passing the title from pubContent and
            // the targetUrl used for config lookups.
            private void openInViewActivity(final String url, final String title) {
                APADViewActivity.start(APIAD.this.activity, url, title, APIAD.this.targetUrl);
            }
        });
    }

    /**
     * Platform 1 first requests the landing page to get the real download URL and a click id; any
     * other platform hands the landing page straight to the download service.
     */
    private void startDownload(final String landingPage) {
        LogUtils.i("APIAD", "api ad type is download type, start download.");
        LogUtils.i("APIAD", "api ad plat type :" + this.platform);
        if (this.platform == 1) {
            CoreUtils.volley(this.activity, new TrackRequest(landingPage, new VolleyListener() {
                // Shown in before and dismissed in after or on failure; it is only assigned when
                // before runs.
                Dialog progressDialog;

                @Override
                public final void success(Object response) {
                    String downloadResponse = (String) response;

                    try {
                        // The response must parse to a bean whose code is 0; a null bean or any
                        // other code falls through to showFailure.
                        DownloadBean downloadBean = DownloadBean.parse(downloadResponse);
                        if (downloadBean != null) {
                            boolean downloadSuccess = downloadBean.code == 0;
                            if (downloadSuccess) {
                                String downloadUrl = downloadBean.data.downloadUrl;
                                // The click id is stored statically before the service starts and
                                // before reportDownloadStart, so the conversion report and later
                                // __CLICK_ID__ macros carry it.
                                APIAD.clickId = downloadBean.data.clickId;
                                LogUtils.i("APIAD", "downloadUrl:" + downloadUrl);

                                try {
                                    DownloadService.startDownload(APCore.getContext(), downloadUrl, APIAD.clickId, APIAD.this.ads.get(0).conversionLink);
                                } catch (Exception e) {
                                    LogUtils.w("APIAD", "", e);
                                }

                                APIAD.this.reportDownloadStart();
                                ToastHelper.showToast(APCore.getContext(), "已进入下载");
                                // Set only on this success path; it turns on the repeat-tap guard
                                // in bindClickView.
                                APIAD.this.downloadTriggered = true;
                                APIAD.this.listener.onDownloadStarted();
                                return;
                            }
                        }

                        this.showFailure();
                        return;
                    } catch (Exception e) {
                        LogUtils.w("APIAD", "", e);
                        this.showFailure();
                    }

                }

                @Override
                public final void error(String message) {
                    this.showFailure();
                }

                // Shows a short toast, dismisses the dialog if it is still showing, and still
                // calls onDownloadStarted, so the listener gets that callback on failure too.
                private void showFailure() {
                    Toast.makeText(APIAD.this.activity, "未获取到下载链接", Toast.LENGTH_SHORT).show();
                    if (this.progressDialog.isShowing()) {
                        try {
                            this.progressDialog.dismiss();
                        } catch (Exception e) {
                            LogUtils.w("APIAD", "", e);
                        }
                    }

                    APIAD.this.listener.onDownloadStarted();
                }

                @Override
                public final void before() {
                    this.progressDialog = showProgressDialog(APIAD.this.activity, "获取下载地址，请稍候...");
                }

                @Override
                public final void after() {
                    if (this.progressDialog.isShowing()) {
                        try {
                            this.progressDialog.dismiss();
                        } catch (Exception e) {
                            LogUtils.w("APIAD", "", e);
                        }
                    }

                }

                @Override
                public final void cancel() {
                }
            }));
        } else {
            // Here the landing page itself is the download URL and the click id is empty; this
            // branch does not set downloadTriggered.
            try {
                DownloadService.startDownload(APCore.getContext(), landingPage, "", this.ads.get(0).conversionLink);
                this.reportDownloadStart();
            } catch (Exception e) {
                LogUtils.w("APIAD", "", e);
            }

            // The toast and onDownloadStarted run even if starting the service threw.
            ToastHelper.showToast(APCore.getContext(), "已进入下载");
            this.listener.onDownloadStarted();
        }

    }


    private List<AdsBean> getAds() {
        return this.ads;
    }

    /**
     * Collects the URLs for one event, drains that event's list so it can fire only once, and
     * sends the copies in order. Any exception, such as ads being null, is logged and nothing is
     * sent.
     */
    public final void trackEvent(API_TRACK_EVENT event, SizeParams sizeParams) {
        LogUtils.v("APIAD", "track send :" + event.name() + ",sizeParams:" + sizeParams);

        try {
            // addAll copies the URLs into this new list, so clearing the stored list afterwards
            // leaves the batch to send intact.
            List<String> trackingUrls = new LinkedList();
            switch (event) {
                case FILL:
                    if (this.ads.get(0).eventTracking.fill != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.fill.urls);
                        this.ads.get(0).eventTracking.fill.clear();
                    }
                    break;
                case SHOW:
                    // Video ads send the show URLs with playback macros filled; other ads send the
                    // end card URLs as their show event.
                    if (this.isVideo()) {
                        if (this.ads.get(0).eventTracking.videoShow != null) {
                            trackingUrls.addAll(this.buildTrackUrls(this.ads.get(0).eventTracking.videoShow.urls, "show", this.trackState));
                            this.ads.get(0).eventTracking.videoShow.clear();
                        }
                    } else if (this.ads.get(0).eventTracking.endCard != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.endCard.urls);
                        this.ads.get(0).eventTracking.endCard.clear();
                    }
                    break;
                case CLICK:
                    if (this.ads.get(0).eventTracking.click != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.click.urls);
                        this.ads.get(0).eventTracking.click.clear();
                    }
                    break;
                case VIDEO_SKIP:
                    if (this.ads.get(0).eventTracking.videoSkip != null) {
                        trackingUrls.addAll(this.buildTrackUrls(this.ads.get(0).eventTracking.videoSkip.urls, "skip", this.trackState));
                        this.ads.get(0).eventTracking.videoSkip.clear();
                    }
                    // The end card batch is sent from the nested call first, before the skip URLs
                    // collected here; VIDEO_COMPLETE below does the same.
                    this.trackEvent(APIAD.API_TRACK_EVENT.VIDEO_ENDCARD, sizeParams);
                    break;
                case VIDEO_COMPLETE:
                    if (this.ads.get(0).eventTracking.videoComplete != null) {
                        trackingUrls.addAll(this.buildTrackUrls(this.ads.get(0).eventTracking.videoComplete.urls, "complete", this.trackState));
                        this.ads.get(0).eventTracking.videoComplete.clear();
                    }
                    this.trackEvent(APIAD.API_TRACK_EVENT.VIDEO_ENDCARD, sizeParams);
                    break;
                case VIDEO_ENDCARD:
                    if (this.ads.get(0).eventTracking.endCard != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.endCard.urls);
                        this.ads.get(0).eventTracking.endCard.clear();
                    }
                    break;
                case DOWNLOAD_START:
                    if (this.ads.get(0).eventTracking.downloadStart != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.downloadStart.urls);
                        this.ads.get(0).eventTracking.downloadStart.clear();
                    }
                    break;
                case DOWNLOAD_COMPLETE:
                    if (this.ads.get(0).eventTracking.downloadComplete != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.downloadComplete.urls);
                        this.ads.get(0).eventTracking.downloadComplete.clear();
                    }
                    break;
                case INSTALL_COMPLETE:
                    if (this.ads.get(0).eventTracking.installComplete != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.installComplete.urls);
                        this.ads.get(0).eventTracking.installComplete.clear();
                    }
                    break;
                case CLOSE:
                    if (this.ads.get(0).eventTracking.close != null) {
                        trackingUrls.addAll(this.ads.get(0).eventTracking.close.urls);
                        this.ads.get(0).eventTracking.close.clear();
                    }
                    break;
                case VIDEO_PAUSE:
                    if (this.ads.get(0).eventTracking.videoPause != null) {
                        trackingUrls.addAll(this.buildTrackUrls(this.ads.get(0).eventTracking.videoPause.urls, "pause", this.trackState));
                        this.ads.get(0).eventTracking.videoPause.clear();
                    }
                    // Set after the pause URLs are built, so the first pause is rewritten as not
                    // yet paused; later complete and progress URLs see it as paused.
                    this.trackState.paused = true;
                    break;
                case VIDEO_RESUME:
                    // Resume does not clear the paused flag; only a complete event in
                    // buildTrackUrls resets it.
                    if (this.ads.get(0).eventTracking.videoResume != null) {
                        trackingUrls.addAll(this.buildTrackUrls(this.ads.get(0).eventTracking.videoResume.urls, "resume", this.trackState));
                        this.ads.get(0).eventTracking.videoResume.clear();
                    }
            }

            // Drained or missing lists give an empty batch, which sends no request.
            if (trackingUrls.size() > 0) {
                this.sendTrackUrls(trackingUrls, sizeParams);
            }
        } catch (Exception e) {
            LogUtils.w("APIAD", "", e);
        }

    }

    private void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns a new list in which each raw URL has its playback macros filled for the named event;
     * the stored lists are not changed.
     */
    private List<String> buildTrackUrls(List<String> rawUrls, String eventName, APIAD.TrackState trackState) {
        // Scene is 1 when checked is true. Otherwise an underway style of 0 gives 2 and any other
        // style gives 3: style 0 first makes scene 1, which is not 0, so it becomes 2.
        int scene = 1;
        if (!this.checked) {
            AdConfig.load(APCore.getContext());
            int underwayStyle = AdConfig.getNativeVideoUnderwayStyle(this.targetUrl);

            scene = underwayStyle == 0 ? 1 : 0;
            if (scene != 0) {
                scene = 2;
            } else {
                scene = 3;
            }
        }

        List<String> realUrls = new ArrayList();

        for (int i = 0; i < rawUrls.size(); ++i) {
            String rawUrl = rawUrls.get(i);
            // _VIDEO_TIME_ takes the duration from pubContent, or -999 when it cannot be read, for
            // every event.
            String out = rawUrl.replaceAll("_VIDEO_TIME_", String.valueOf(this.ads.get(0).getVideoDuration()));
            // A show always counts as starting at the first frame.
            if (eventName.equals("show")) {
                out = out.replaceAll("_BEGIN_TIME_", "0");
                out = out.replaceAll("_END_TIME_", "-999");
                out = out.replaceAll("_PLAY_FIRST_FRAME_", "1");
                out = out.replaceAll("_PLAY_LAST_FRAME_", "0");
                out = out.replaceAll("_SCENE_", String.valueOf(scene));
            } else if (eventName.equals("pause")) {
                out = out.replaceAll("_BEGIN_TIME_", "0");
                out = out.replaceAll("_END_TIME_", "-999");
                if (!trackState.paused) {
                    out = out.replaceAll("_PLAY_FIRST_FRAME_", "1");
                } else {
                    out = out.replaceAll("_PLAY_FIRST_FRAME_", "0");
                }

                out = out.replaceAll("_PLAY_LAST_FRAME_", "0");
                out = out.replaceAll("_SCENE_", String.valueOf(scene));
            } else if (eventName.equals("resume")) {
                out = out.replaceAll("_BEGIN_TIME_", "-999");
                out = out.replaceAll("_END_TIME_", "-999");
                out = out.replaceAll("_PLAY_FIRST_FRAME_", "0");
                out = out.replaceAll("_PLAY_LAST_FRAME_", "0");
                out = out.replaceAll("_SCENE_", String.valueOf(scene));
            } else if (!eventName.equals("25") && !eventName.equals("50") && !eventName.equals("75")) {
                if (eventName.equals("skip")) {
                    out = out.replaceAll("_BEGIN_TIME_", "0");
                    out = out.replaceAll("_PLAY_FIRST_FRAME_", "1");
                    out = out.replaceAll("_END_TIME_", "-999");
                    out = out.replaceAll("_PLAY_LAST_FRAME_", "0");
                    out = out.replaceAll("_SCENE_", String.valueOf(scene));
                } else if (eventName.equals("complete")) {
                    if (!trackState.paused) {
                        out = out.replaceAll("_BEGIN_TIME_", "0");
                        out = out.replaceAll("_PLAY_FIRST_FRAME_", "1");
                    } else {
                        out = out.replaceAll("_BEGIN_TIME_", "-999");
                        out = out.replaceAll("_PLAY_FIRST_FRAME_", "0");
                    }

                    out = out.replaceAll("_END_TIME_", String.valueOf(this.ads.get(0).getVideoDuration()));
                    out = out.replaceAll("_PLAY_LAST_FRAME_", "1");
                    out = out.replaceAll("_SCENE_", String.valueOf(scene));
                }
            } else {
                if (!trackState.paused) {
                    out = out.replaceAll("_BEGIN_TIME_", "0");
                    out = out.replaceAll("_PLAY_FIRST_FRAME_", "1");
                } else {
                    out = out.replaceAll("_BEGIN_TIME_", "-999");
                    out = out.replaceAll("_PLAY_FIRST_FRAME_", "0");
                }

                out = out.replaceAll("_END_TIME_", "-999");
                out = out.replaceAll("_PLAY_LAST_FRAME_", "0");
                out = out.replaceAll("_SCENE_", String.valueOf(scene));
            }

            realUrls.add(out);
        }

        // A complete event ends the playback, so the paused flag is cleared after all URLs are
        // built.
        if (eventName.equals("complete")) {
            trackState.paused = false;
        }

        return realUrls;
    }

    /**
     * True when the configured underway style for targetUrl is 0.
     */
    private boolean isSceneZero() {
        AdConfig.load(APCore.getContext());
        int status = AdConfig.getNativeVideoUnderwayStyle(this.targetUrl);
        return status == 0;
    }

    /** 逐条上报：上一条请求结束后再发送下一条 */
    private void sendTrackUrls(List<String> urls, SizeParams sizeParams) {
        // Sends only the head of the list, and the request's after callback removes it and
        // recurses, so URLs go out strictly one after another. The list passed in is emptied this
        // way, so it must be mutable and not shared.
        if (urls != null && urls.size() != 0) {
            String urlStr = urls.get(0);
            // The dollar sign is escaped because replaceAll treats its pattern as a regular
            // expression; the timestamp is taken when each URL is actually sent, not when the
            // batch was built.
            String urlStrTmp = urlStr.replaceAll("\\$TS", "" + System.currentTimeMillis());
            // With no size data, such as before bindClickView is called, the coordinate macros are
            // left in the URL as they are.
            if (sizeParams != null) {
                urlStrTmp = urlStrTmp.replaceAll("__WIDTH__", String.valueOf(sizeParams.containerWidth));
                urlStrTmp = urlStrTmp.replaceAll("__HEIGHT__", String.valueOf(sizeParams.containerHeight));
                urlStrTmp = urlStrTmp.replaceAll("__DOWN_X__", String.valueOf(sizeParams.downX));
                urlStrTmp = urlStrTmp.replaceAll("__DOWN_Y__", String.valueOf(sizeParams.downY));
                urlStrTmp = urlStrTmp.replaceAll("__UP_X__", String.valueOf(sizeParams.upX));
                urlStrTmp = urlStrTmp.replaceAll("__UP_Y__", String.valueOf(sizeParams.upY));
            }

            if (clickId != null) {
                urlStrTmp = urlStrTmp.replaceAll("__CLICK_ID__", clickId);
            }

            LogUtils.v("APIAD", "doRealTrackStuff(): Url = " + urlStrTmp);
            CoreUtils.volley(APCore.getContext(), new TrackRequest(urlStrTmp, new VolleyListener() {
                @Override
                public final void before() {
                }

                // The chain advances from after rather than success or error, so one failed
                // request does not stop the rest of the batch.
                @Override
                public final void after() {
                    urls.remove(0);
                    APIAD.this.sendTrackUrls(urls, sizeParams);
                }

                // 请求成功
                @Override
                public final void success(Object object) {
                }

                // 请求出错
                @Override
                public final void error(String msg) {
                }

                @Override
                public final void cancel() {
                }
            }));
        }
    }

    /**
     * Sends the SHOW batch with the container size and -999 for all coordinates.
     */
    private void reportShow() {
        LogUtils.i("APIAD", "api ad show...");
        trackEvent(API_TRACK_EVENT.SHOW, getSizeParams());
    }

    /**
     * Progress, close and download reports have no touch point, so each coordinate is -999;
     * without a container the result is null.
     */
    public final APIAD.SizeParams getSizeParams() {
        return this.containerView == null ? null : new APIAD.SizeParams(this.containerView.getWidth(), this.containerView.getHeight(), -999, -999, -999, -999);
    }

    private List<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    private void reportVideoSkip() {
        trackEvent(API_TRACK_EVENT.VIDEO_SKIP, getSizeParams());
    }

    public final void reportVideoComplete() {
        trackEvent(API_TRACK_EVENT.VIDEO_COMPLETE, getSizeParams());
    }

    private void reportVideoPause() {
        trackEvent(API_TRACK_EVENT.VIDEO_PAUSE, getSizeParams());
    }

    private void reportVideoResume() {
        trackEvent(API_TRACK_EVENT.VIDEO_RESUME, getSizeParams());
    }

    /**
     * Meant to be called while the video counts down; a percent fires when the remaining seconds
     * equal the total minus that share of it. With 30 total seconds, 25 gives (int)(0.25 × 30) =
     * 7, so it fires at 23 seconds left. The match must be exact, so a remaining-seconds value
     * that is never passed in means that percent is never sent.
     */
    public static void calculateVideoSchedule(int totalDurationSeconds, int remainingSeconds) {
        if (progressTracks != null && !progressTracks.isEmpty()) {
            Object[] progressList = progressTracks.keySet().toArray();

            for (int i = 0; i < progressList.length; ++i) {
                Integer progress = (Integer) progressList[i];
                int targetProgress = (int) ((float) progress / 100.0F * (float) totalDurationSeconds);
                if (totalDurationSeconds - targetProgress == remainingSeconds) {
                    LogUtils.v("APIAD", "calculateVideoScheduleTrack() -> 上报进度：" + progressList[i] + "% ,剩余：" + remainingSeconds + "秒, 总时长：" + totalDurationSeconds + "秒。");
                    trackProgress(progress);
                }
            }

        }
    }

    /**
     * Sends the stored array's URLs as they are, without the playback macros buildTrackUrls fills,
     * then removes the percent so it cannot fire again. Entries that cannot be read as strings are
     * logged and skipped.
     */
    private static void trackProgress(int progress) {
        JSONArray progressUrls = (JSONArray) progressTracks.get(progress);
        List<String> trackingUrls = new ArrayList();

        for (int i = 0; i < progressUrls.length(); ++i) {
            try {
                trackingUrls.add(progressUrls.getString(i));
            } catch (JSONException e) {
                LogUtils.w("APIAD", "", e);
            }
        }

        if (trackingUrls.size() > 0) {
            instance.sendTrackUrls(trackingUrls, instance.getSizeParams());
        }

        progressTracks.remove(progress);
    }

    /**
     * Acts on the last parsed ad, so fromJson must have run; the close list is drained like any
     * other event.
     */
    public static void reportClose() {
        instance.trackEvent(API_TRACK_EVENT.CLOSE, instance.getSizeParams());
    }

    /**
     * Sends the download-start tracking URLs and also reports the conversion event, using the
     * conversion link and the static click id.
     */
    public final void reportDownloadStart() {
        trackEvent(API_TRACK_EVENT.DOWNLOAD_START, getSizeParams());
        ConversionHandler.reportEvent(activity, ads.get(0).conversionLink, clickId, ConversionHandler.API_CONVERSION_EVENT.DOWNLOAD_START);
    }

    /**
     * Stores the click id first so the __CLICK_ID__ macro in the download-complete URLs gets it;
     * it needs fromJson to have run.
     */
    public static void reportDownloadComplete(String clickId) {
        APIAD.clickId = clickId;
        instance.trackEvent(API_TRACK_EVENT.DOWNLOAD_COMPLETE, instance.getSizeParams());
    }

    /**
     * Same flow as reportDownloadComplete, for the install-complete URLs.
     */
    public static void reportInstallComplete(String clickId) {
        APIAD.clickId = clickId;
        instance.trackEvent(API_TRACK_EVENT.INSTALL_COMPLETE, instance.getSizeParams());
    }

    /**
     * Values filled into the __WIDTH__, __HEIGHT__, __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__
     * macros; -999 marks a missing touch point.
     */
    public static final class SizeParams {
        int containerWidth;
        int containerHeight;
        int upX;
        int upY;
        int downX;
        int downY;

        /**
         * The argument order is width, height, up point, then down point, which differs from the
         * field order in the macros.
         */
        public SizeParams(int containerWidth, int containerHeight, int upX, int upY, int downX, int downY) {
            this.containerWidth = containerWidth;
            this.containerHeight = containerHeight;
            this.upX = upX;
            this.upY = upY;
            this.downX = downX;
            this.downY = downY;
        }

        @Override
        public final String toString() {
            return "SizeParams{containerWidth=" + this.containerWidth + ", containerHeight=" + this.containerHeight + ", upX=" + this.upX + ", upY=" + this.upY + ", downX=" + this.downX + ", downY=" + this.downY + '}';
        }
    }

    /**
     * Callbacks from image and video loading, taps, deep-link prompts and downloads; several are
     * called without a null check, so an implementation must be set before those paths run.
     */
    public interface APIADListener extends Serializable {
        void onAdReady(APIAD ad);

        void onAdError();

        void onLargeImageLoaded(APIAD ad);

        void onIconImageLoaded(APIAD ad);

        void onDownloadStarted();

        void onDownloadCancelled();

        void onJumpConfirmed();

        void onJumpCancelled();

        void onAdClosed();

        void onAdClicked();

        void onVideoCached(APIAD ad);

        void onLargeImageFailed();

        void onIconImageFailed();

        void onVideoFailed();
    }

    /**
     * One ad entry. Display data stays Base64-encoded in pubContent and is decoded and parsed
     * again by every getter.
     */
    public static class AdsBean implements Serializable {
        String landingPage;
        private String pubContent;
        String conversionLink;
        private boolean isAppFlag = false;
        private boolean isCpt = false;
        private String deepLink;
        EventTrackingBean eventTracking;

        /**
         * Fills the same coordinate macros as the tap handler, in place, and returns the updated
         * landing page; once replaced, the macros cannot be filled again.
         */
        private String replaceMacros(APIAD.SizeParams sizeParams) {
            this.landingPage = this.landingPage.replaceAll("__WIDTH__", String.valueOf(sizeParams.containerWidth));
            this.landingPage = this.landingPage.replaceAll("__HEIGHT__", String.valueOf(sizeParams.containerHeight));
            this.landingPage = this.landingPage.replaceAll("__DOWN_X__", String.valueOf(sizeParams.downX));
            this.landingPage = this.landingPage.replaceAll("__DOWN_Y__", String.valueOf(sizeParams.downY));
            this.landingPage = this.landingPage.replaceAll("__UP_X__", String.valueOf(sizeParams.upX));
            this.landingPage = this.landingPage.replaceAll("__UP_Y__", String.valueOf(sizeParams.upY));
            return this.landingPage;
        }

        private EventTrackingBean getEventTracking() {
            return this.eventTracking;
        }

        private String getPubContent() {
            return this.pubContent;
        }

        /**
         * Returns null only for the encoding exception; a null pubContent or bad Base64 still
         * throws from the decoder, which the getters below catch.
         */
        private String getDecodedPubContent() {
            try {
                return new String(Base64.decode(this.pubContent, Base64.DEFAULT), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.w("APIAD", "", e);
                return null;
            }
        }

        /**
         * Each getter reparses the decoded JSON on every call and returns null on any failure,
         * including a missing key.
         */
        public final String getTitle() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                return object.getString("title");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getDescription() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                return object.getString("description");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getIconUrl() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                // Reads the URL inside the "icon" object; isValid depends on this being non-null.
                return object.getJSONObject("icon").getString("url");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getScreenshotUrl() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                // Reads the URL inside the "screenshots" object; renderLargeImage loads this
                // image.
                return object.getJSONObject("screenshots").getString("url");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getVideoUrl() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                return object.getJSONObject("video").getString("url");
            } catch (Exception e) {
                LogUtils.w("APIAD", "", e);
                return null;
            }
        }

        /**
         * -999 when the duration cannot be read, and that value then shows up in _VIDEO_TIME_.
         */
        public final int getVideoDuration() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                return object.getJSONObject("video").getInt("duration");
            } catch (Exception e) {
                return -999;
            }
        }

        /**
         * The rating is stored as a string and parsed to float; any failure gives -1.
         */
        public final float getRating() {
            try {
                JSONObject object = new JSONObject(this.getDecodedPubContent());
                return Float.parseFloat(object.getString("rating"));
            } catch (Exception e) {
                LogUtils.w("APIAD", "", e);
                return -1.0F;
            }
        }

        /**
         * One URL list per event kind; a field stays null when its key was missing from the
         * response.
         */
        public static class EventTrackingBean implements Serializable {
            TrackingUrlsBean fill;
            TrackingUrlsBean endCard;
            TrackingUrlsBean click;
            TrackingUrlsBean videoShow;
            TrackingUrlsBean videoSkip;
            TrackingUrlsBean videoComplete;
            TrackingUrlsBean videoPause;
            TrackingUrlsBean videoResume;
            TrackingUrlsBean downloadStart;
            TrackingUrlsBean downloadComplete;
            TrackingUrlsBean installComplete;
            TrackingUrlsBean close;

            private TrackingUrlsBean getVideoPauseUrls() {
                return this.videoPause;
            }

            private TrackingUrlsBean getVideoResumeUrls() {
                return this.videoResume;
            }

            private TrackingUrlsBean getCloseUrls() {
                return this.close;
            }

            private TrackingUrlsBean getDownloadStartUrls() {
                return this.downloadStart;
            }

            private TrackingUrlsBean getDownloadCompleteUrls() {
                return this.downloadComplete;
            }

            private TrackingUrlsBean getInstallCompleteUrls() {
                return this.installComplete;
            }

            private TrackingUrlsBean getFillUrls() {
                return this.fill;
            }

            private TrackingUrlsBean getEndCardUrls() {
                return this.endCard;
            }

            private TrackingUrlsBean getClickUrls() {
                return this.click;
            }

            private TrackingUrlsBean getVideoShowUrls() {
                return this.videoShow;
            }

            private TrackingUrlsBean getVideoSkipUrls() {
                return this.videoSkip;
            }

            private TrackingUrlsBean getVideoCompleteUrls() {
                return this.videoComplete;
            }

            /**
             * Holds the URLs for one event; clear empties the list but keeps the object, so later
             * trackEvent calls for that event find nothing to send.
             */
            public static class TrackingUrlsBean implements Serializable {
                List<String> urls;

                private List<String> getUrls() {
                    return this.urls;
                }

                public final void clear() {
                    if (this.urls != null) {
                        this.urls.clear();
                    }

                }
            }
        }
    }

    /**
     * Event kinds accepted by trackEvent; each maps to one URL list, and VIDEO_SKIP and
     * VIDEO_COMPLETE also trigger VIDEO_ENDCARD.
     */
    public static enum API_TRACK_EVENT {
        FILL,
        SHOW,
        CLICK,
        VIDEO_SKIP,
        VIDEO_COMPLETE,
        VIDEO_ENDCARD,
        DOWNLOAD_START,
        DOWNLOAD_COMPLETE,
        INSTALL_COMPLETE,
        CLOSE,
        VIDEO_PAUSE,
        VIDEO_RESUME;
    }

    /**
     * Inner class holding playback state that lives as long as the ad object; buildTrackUrls reads
     * the flag and clears it on complete.
     */
    final class TrackState {
        public boolean paused;

        private TrackState() {
        }

        /**
         * Clears the paused flag, which is the same effect a complete event has in buildTrackUrls.
         */
        private void reset() {
            this.paused = false;
        }
    }
}
