/*
 * Runs app downloads in an Android service driven by command intents: the static starters and
 * notification taps send a type code plus extras, and onStartCommand dispatches to pause,
 * start/resume, install, install-finished or show-complete handling. A download is started through
 * FileDownloader into an app-specific external folder, and its listener keeps one notification per
 * download up to date, keyed by the id that start() returns. On completion the APK is handed to
 * the installer and a record (file, package, id, conversion link, click id) is stored in the ad
 * database on a background task. When the install-finished command later arrives with a package
 * name, that record is looked up and reported, and its file, row and notification are removed. The
 * downloadingUrls list is shared by these paths to keep one active download per URL.
 */
package com.ap.android.trunk.sdk.ad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.ConversionHandler;
import com.ap.android.trunk.sdk.ad.database.AdDatabase;
import com.ap.android.trunk.sdk.ad.database.DownloadItem;
import com.ap.android.trunk.sdk.ad.helper.ApkInstaller;
import com.ap.android.trunk.sdk.ad.helper.PackageInfoLoader;
import com.ap.android.trunk.sdk.ad.helper.ToastHelper;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.DBUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    // service命令
    public static final int TYPE_PAUSE = 0;
    /**
     * TYPE_RESUME both starts a fresh download and continues a paused one; startDownload and the
     * pause and failure notifications all send it.
     */
    public static final int TYPE_RESUME = 1;
    public static final int TYPE_INSTALL = 2;
    public static final int TYPE_INSTALLED = 3;

    /**
     * Re-posts the install notification for a given file path without downloading anything.
     */
    public static final int TYPE_SHOW_COMPLETE = 4;

    // 通知channel定义
    public static final String CHANNEL_ID = "download";
    /**
     * Used only on API 26 and above, where onCreate registers the channel and each builder is
     * created against it.
     */
    public static final String CHANNEL_NAME = "download";

    // Intent参数
    public static final String EXTRA_TYPE = "type";
    /**
     * The notification intents below write these same keys as literal strings, so a renamed key
     * must be changed in both places.
     */
    public static final String EXTRA_DOWNLOAD_ID = "downloadID";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_CLICK_ID = "clickID";
    public static final String EXTRA_CONVERSION_LINK = "conversionLink";
    public static final String EXTRA_PKG = "pkg";

    // 通知管理器
    NotificationManager notificationManager;

    // 下载url列表（防止用户连续点击同一url）
    List<String> downloadingUrls = new ArrayList<>();

    /**
     * Binding is not supported; every interaction goes through startService intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始下载服务
     */
    public static void startDownload(Context context, String url, String clickId, String conversionLink) {
        // Sends TYPE_RESUME, so a first download takes the same resumeDownload path as a tap on a
        // paused notification; no download id is sent.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_RESUME);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CLICK_ID, clickId);
        intent.putExtra(EXTRA_CONVERSION_LINK, conversionLink);
        context.startService(intent);
    }

    /**
     * 发出下载完成的通知
     */
    public static void startShowCompleteNotification(Context context, String file) {
        // Only the file path is sent; showDownloadComplete rebuilds the title and icon from the
        // APK itself.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SHOW_COMPLETE);
        intent.putExtra(EXTRA_FILE, file);
        context.startService(intent);
    }

    /**
     * 应用安装成功后的回调
     */
    public static void notifyInstallComplete(Context context, String pkg) {
        LogUtils.i(TAG, "call service to handleInstallComplete...");
        // pkg is the installed package name; HandleApkInstalledTask matches it against the package
        // saved when the download completed.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_INSTALLED);
        intent.putExtra(EXTRA_PKG, pkg);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before any helper runs, since SaveDownloadItemTask reads it back
        // through APCore.getContext().
        APCore.setContext(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 如果API为8.0以上，还需要建立一个channel，channel使用String来命名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sound and vibration are turned off on the channel, because from API 26 the channel
            // settings govern and the per-notification setSound and setVibrate calls in
            // resumeDownload do not.
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        // 清空下载url列表
        downloadingUrls.clear();
        // 初始化FileDownloader
        FileDownloader.setup(this);
        LogUtils.i(TAG, "download service create.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so nothing is done.
        if (intent != null) {
            // 用于后续的一些工具类
            APCore.setContext(this);
            // A missing type defaults to 0, which is TYPE_PAUSE; a missing download id likewise
            // becomes 0.
            int operateType = intent.getIntExtra(EXTRA_TYPE, 0);
            int downloadID = intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0);
            String downloadUrl = intent.getStringExtra(EXTRA_URL); // 下载url
            String apkFile = intent.getStringExtra(EXTRA_FILE);
            String clickID = intent.getStringExtra(EXTRA_CLICK_ID);
            String conversionLink = intent.getStringExtra(EXTRA_CONVERSION_LINK);
            String pkg = intent.getStringExtra(EXTRA_PKG);
            switch (operateType) {
                // 暂停下载
                case TYPE_PAUSE:
                    // downloadID comes from the pause intent built in
                    // bindNotificationHandelPauseDownload; the URL is released so a later resume
                    // tap is not rejected as a duplicate.
                    pauseDownloadTask(downloadID, downloadUrl);
                    break;
                // 继续下载
                case TYPE_RESUME:
                    // Only the URL and report data are passed; resumeDownload builds a new task
                    // from the URL rather than reusing any download id.
                    resumeDownload(downloadUrl, clickID, conversionLink);
                    break;
                // 安装文件
                case TYPE_INSTALL:
                    // apkFile comes from the file extra of a download-complete notification.
                    installApk(apkFile);
                    break;
                // 通知安装完成
                case TYPE_INSTALLED:
                    LogUtils.i(TAG, "startID:" + startId);
                    handleInstalledApp(pkg);
                    break;
                // 调用唤起下载完成通知（比如打开应用后）
                case TYPE_SHOW_COMPLETE:
                    showDownloadComplete(apkFile);
                default:
                    break;
            }
        }
        // 被杀死后不自动重启
        return START_NOT_STICKY;
    }

    /**
     * 安装完毕后回调
     */
    private void handleInstalledApp(String pkg) {
        LogUtils.i(TAG, "installed app: " + pkg);
        // The database lookup, report calls and file deletion run on an AsyncTask worker thread,
        // not on the main thread that delivers onStartCommand.
        new HandleApkInstalledTask().execute(pkg);
    }

    /**
     * 根据packagename处理安装完毕后的情况
     */
    class HandleApkInstalledTask extends AsyncTask<String, Void, Void> {
        private HandleApkInstalledTask() {
        }

        @Override
        protected Void doInBackground(String... strings) {
            // handleInstalledApp passes exactly one package name.
            String packagename = strings[0];
            AdDatabase db = AdDatabase.getInstance();
            // 通过packagename在db查询匹配的item
            List<DownloadItem> downloadItems = db.queryByPkg(packagename);
            // 没有匹配项
            if (downloadItems.size() == 0) {
                LogUtils.i(TAG, "no match item in download complete db, finish.");
                // 有匹配项
            } else {
                // 取第一项
                DownloadItem downloadItem = downloadItems.get(0);
                // Only the first matching row is handled per install event; any further rows with
                // the same package stay in the table.
                LogUtils.i(TAG, "match item:" + downloadItem);
                // 通过api上报安装完毕
                APIAD.reportInstallComplete(downloadItem.clickId);
                // Both reports use the click id and conversion link saved at download time, since
                // the install event itself carries only the package name.
                ConversionHandler.reportEvent(DownloadService.this, downloadItem.conversion, downloadItem.clickId, ConversionHandler.API_CONVERSION_EVENT.INSTALL_COMPLETE);
                // 删除本地apk文件
                File apk = new File(downloadItem.file);
                // The delete result is only logged; a failed delete does not stop the row removal
                // below.
                LogUtils.i(TAG, "delete apk file:" + apk.getAbsolutePath() + ", result:" + apk.delete());
                // 移除db对应数据
                LogUtils.i(TAG, "remove match item from db.");
                // Once the row is gone, a repeated event for this package ends in the no-match
                // branch. downloadId was saved as String.valueOf of an int, so parseInt turns it
                // back into the notification id used during the download.
                db.delete(downloadItem);
                // 返回剩下的downloaditem项目
                LogUtils.i(TAG, "remain downloaditems: " + db.getAll());
                // 取消对应通知
                notificationManager.cancel(Integer.parseInt(downloadItem.downloadId));
            }
            return null;
        }
    }

    /**
     * 发出下载完成的通知
     */
    private void showDownloadComplete(String apkFile) {
        // api 8.0以上需要指定通知渠道
        Notification.Builder builder;
        // From API 26 a notification needs a channel, so the builder is created against CHANNEL_ID
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // 读取该app的应用信息
        PackageInfo apkFileInfo = PackageInfoLoader.getUninstalledPackageInfo(this, apkFile);
        // 如果获取不到包信息，说明该安装包有问题
        if (apkFileInfo == null) {
            LogUtils.i(TAG, "somehow can't get the application info from the downloaded file, maybe it's not a apk file?");
            return;
        }
        // 下载完成标题
        String appName = (String) getPackageManager().getApplicationLabel(apkFileInfo.applicationInfo);
        // The label is read from the APK file, not from an installed app; for example a label Foo
        // gives the title 《Foo》下载完成.
        String downloadFinishedTitle = "《" + appName + "》下载完成";
        builder.setContentTitle(downloadFinishedTitle)
                .setContentText("点击进行安装")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false);
        // Auto-cancel removes the notification when tapped, since the tap hands off to the install
        // command.
        builder.setAutoCancel(true);
        // 设置大图标
        try {
            // The cast throws ClassCastException for icons that are not bitmaps, such as adaptive
            // or vector icons; the empty catch then leaves the notification without a large icon.
            BitmapDrawable drawable = (BitmapDrawable) apkFileInfo.applicationInfo.loadIcon(getPackageManager());
            Bitmap largeIcon = drawable.getBitmap();
            builder.setLargeIcon(largeIcon);
        } catch (Exception e) {
        }
        // 设置点击安装意图
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("file", apkFile);
        intent.putExtra("type", TYPE_INSTALL);
        // A random request code gives each call its own PendingIntent instead of updating one made
        // by an earlier call for a different file.
        builder.setContentIntent(PendingIntent.getService(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 发送通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Identified by the file path tag plus a fixed id, so showing the same file again
            // replaces its earlier notification instead of adding another.
            notificationManager.notify(apkFile, 10086, builder.build());
        } else {
            notificationManager.notify(apkFile, 10086, builder.getNotification());
        }
    }

    /**
     * 暂停下载
     */
    private void pauseDownloadTask(int downloadID, String downloadUrl) {
        LogUtils.i(TAG, "pauseDownload...：" + downloadID);
        // Pausing leads to the listener's paused callback, which posts the tap-to-resume
        // notification.
        FileDownloader.getImpl().pause(downloadID);
        downloadingUrls.remove(downloadUrl);
    }

    /**
     * 开始下载
     */
    private void resumeDownload(String downloadUrl, String clickID, String conversionLink) {
        LogUtils.i(TAG, "resume download.");
        // 根据sd卡是否可用，确定下载路径
        File sdcard = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the URL is released
        // so a later retry is not treated as a duplicate.
        if (sdcard == null) {
            LogUtils.i(TAG, "download failed: sd card is not avaliable");
            downloadingUrls.remove(downloadUrl);
            ToastHelper.showToast(this, "下载失败，请检查sd卡是否可用");
            return;
        }

        // 防止连续点击
        if (downloadingUrls.contains(downloadUrl)) return;

        // Marked before the task starts; the completed, paused and error callbacks release it
        // again, as does the invalid-APK branch.
        downloadingUrls.add(downloadUrl);
        LogUtils.i(TAG, "download start>> url：" + downloadUrl + "，clickID；" + clickID + "，conversionLink：" + conversionLink);

        // 初始化builder，api 8.0以上的话，Notification.Builder的通知渠道需要重新设置
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // This builder is shared with the progress and completed callbacks, which change it and
        // repost it under the same id.
        builder.setContentTitle("下载中")
                .setContentText("下载中...")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false);
        builder.setOngoing(false);
        // 移除声音
        builder.setSound(null).setVibrate(null);

        // 根据sd卡，确定下载路径
        int[] downloadID = new int[1];
        // Passing true to setPath treats this folder as a directory, so the library names the
        // file; the final path is read from getTargetFilePath() on completion.
        File path = new File(sdcard.getAbsolutePath() + "/appicsdk_download/");
        // downloadID is a one-element array so the anonymous listener can read the id that start()
        // returns after the listener has been built.
        downloadID[0] = FileDownloader.getImpl().create(downloadUrl)
                .setPath(path.getAbsolutePath(), true)
                .setListener(new FileDownloadListener() {
                    // No notification change while the task waits to start.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    // 更新进度条
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // 设置进度条
                        builder.setProgress(100, (int) (soFarBytes * 1.0f / totalBytes * 100), false);
                        // 通知通知栏
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Float math keeps the ratio from truncating to 0 before scaling, e.g.
                            // 512 of 2048 bytes gives 0.25 × 100 = 25 percent. Reposting under the
                            // same id updates the existing notification.
                            notificationManager.notify(downloadID[0], builder.build());
                        } else {
                            notificationManager.notify(downloadID[0], builder.getNotification());
                        }
                    }

                    // 下载完成回调
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Full path of the file the library wrote inside appicsdk_download.
                        String apkFile = task.getTargetFilePath();
                        PackageInfo apkFileInfo = PackageInfoLoader.getUninstalledPackageInfo(DownloadService.this, apkFile);
                        // 如果获取不到包信息，说明该安装包有问题
                        if (apkFileInfo == null) {
                            LogUtils.i(TAG, "download complete but no vaild apk file return. internal error, cancel notification and no further action.");
                            // Cancelling by the download id removes the progress notification;
                            // nothing is reported or saved.
                            notificationManager.cancel(downloadID[0]);
                            downloadingUrls.remove(downloadUrl);
                            return;
                        }

                        LogUtils.i(TAG, "download complete, downloadID: " + downloadID[0] + ", apkFile: " + apkFile);
                        // Download-complete is reported only for a file that parses as an APK.
                        APIAD.reportDownloadComplete(clickID);
                        ConversionHandler.reportEvent(DownloadService.this, conversionLink, clickID, ConversionHandler.API_CONVERSION_EVENT.DOWNLOAD_COMPLETE);

                        // 下载完成标题
                        String appName = (String) DownloadService.this.getPackageManager().getApplicationLabel(apkFileInfo.applicationInfo);
                        String downloadFinishedTitle = "《" + appName + "》下载完成";
                        // The progress-phase builder is reused, so setProgress(0, 0, false)
                        // removes the bar while the title and icon switch to the finished state.
                        builder.setContentTitle(downloadFinishedTitle)
                                .setContentText("点击进行安装")
                                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                                .setProgress(0, 0, false);
                        builder.setAutoCancel(true);
                        // 设置大图标
                        try {
                            // Same non-bitmap icon fallback as in showDownloadComplete.
                            BitmapDrawable drawable = (BitmapDrawable) apkFileInfo.applicationInfo.loadIcon(DownloadService.this.getPackageManager());
                            Bitmap largeIcon = drawable.getBitmap();
                            builder.setLargeIcon(largeIcon);
                        } catch (Exception e) {

                        }
                        // 设置点击安装意图
                        Intent intent = new Intent(DownloadService.this, DownloadService.class);
                        intent.putExtra("file", apkFile);
                        intent.putExtra("type", TYPE_INSTALL);
                        // The request code is the download id, so this install intent takes over
                        // the slot of the pause intent, and FLAG_UPDATE_CURRENT replaces its
                        // extras.
                        builder.setContentIntent(PendingIntent.getService(DownloadService.this, downloadID[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        // 通知通知栏
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            notificationManager.notify(downloadID[0], builder.build());
                        } else {
                            notificationManager.notify(downloadID[0], builder.getNotification());
                        }

                        // 自动打开安装
                        ApkInstaller.install(DownloadService.this, new File(apkFile));

                        // Saved so the install-finished command, which carries only a package
                        // name, can find the click id, conversion link, file and notification id.
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.file = apkFile;
                        downloadItem.pkg = apkFileInfo.packageName;
                        downloadItem.downloadId = String.valueOf(downloadID[0]);
                        downloadItem.conversion = conversionLink;
                        downloadItem.clickId = clickID;
                        new SaveDownloadItemTask().execute(downloadItem);
                        // Releasing the URL lets the same link be downloaded again.
                        downloadingUrls.remove(downloadUrl);
                    }

                    // 暂停回调
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.i(TAG, "download be paused...");
                        // Released first so the resume tap from the notification below is not
                        // rejected as a duplicate.
                        downloadingUrls.remove(downloadUrl);
                        // 提示暂停后，点击通知可以恢复~
                        showPausedOrFailedNotification(false);
                    }

                    /**
                     * 发送暂停/下载失败通知
                     *
                     * @param isError 置true，标题为“下载失败”；置false，标题为“暂停下载”
                     */
                    private void showPausedOrFailedNotification(boolean isError) {
                        // 初始化builder
                        // api 8.0以上的话，Notification.Builder的通知渠道需要重新设置
                        Notification.Builder builder;
                        // A new local builder shadows the in-progress one, so this notification
                        // starts without the earlier progress bar and pause intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            builder = new Notification.Builder(DownloadService.this, CHANNEL_ID);
                        } else {
                            builder = new Notification.Builder(DownloadService.this);
                        }
                        builder.setContentTitle(isError ? "下载失败" : "暂停下载")
                                .setContentText("点击从断点处继续下载")
                                .setSmallIcon(android.R.drawable.stat_sys_download);
                        builder.setProgress(0, 0, false);
                        builder.setOngoing(false);

                        // 提示暂停后，点击通知可以恢复~
                        Intent intent = new Intent(DownloadService.this, DownloadService.class);
                        // Tapping sends TYPE_RESUME with the original URL and report data, so
                        // resumeDownload starts again with the same arguments.
                        intent.putExtra("type", TYPE_RESUME); // 切换为继续下载
                        intent.putExtra("downloadID", downloadID[0]);
                        intent.putExtra("url", downloadUrl);
                        intent.putExtra("clickID", clickID);
                        intent.putExtra("conversionLink", conversionLink);
                        LogUtils.i(TAG, "download failed: downloadID:" + downloadID[0] + ", downloadUrl: " + downloadUrl + ", clickID: " + clickID + ", conversionLink: " + conversionLink);
                        // Same request code as the pause intent, so FLAG_UPDATE_CURRENT switches
                        // that PendingIntent's type extra from pause to resume.
                        builder.setContentIntent(PendingIntent.getService(DownloadService.this, downloadID[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Same id as the progress notification, so this replaces it rather
                            // than adding a second one.
                            notificationManager.notify(downloadID[0], builder.build());
                        } else {
                            notificationManager.notify(downloadID[0], builder.getNotification());
                        }
                    }

                    // 出错回调
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.i(TAG, "download error, msg: " + e.getMessage());
                        // Released so the retry tap can start the URL again.
                        downloadingUrls.remove(downloadUrl);
                        showPausedOrFailedNotification(true);
                    }

                    // No action on warnings; the URL stays marked.
                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
        // 设置通知意图（暂停下载）
        bindNotificationHandelPauseDownload(downloadID, downloadUrl, clickID, conversionLink, builder);
        // 通知通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Posted after start() has set the id; the content intent from
            // bindNotificationHandelPauseDownload makes a tap pause this download.
            notificationManager.notify(downloadID[0], builder.build());
        } else {
            notificationManager.notify(downloadID[0], builder.getNotification());
        }
        LogUtils.i(TAG, "download ID :" + downloadID[0]);
    }

    /**
     * 安装apk
     */
    private void installApk(String apkFile) {
        LogUtils.i(TAG, "安装文件：" + apkFile);
        File apk = new File(apkFile);
        // Also used when the user taps a download-complete notification.
        ApkInstaller.install(this, apk);
    }

    /**
     * 设置通知意图
     */
    private void bindNotificationHandelPauseDownload(int[] downloadID, String downloadUrl, String clickID, String conversionLink, Notification.Builder builder) {
        // Must run after start() has filled downloadID[0]; before that the array holds 0 and the
        // pause intent would carry that id.
        Intent intent = new Intent(DownloadService.this, DownloadService.class);
        intent.putExtra("type", TYPE_PAUSE); // 点击暂停下载
        intent.putExtra("downloadID", downloadID[0]);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("clickID", clickID);
        intent.putExtra("conversionLink", conversionLink);
        // Request code equals the download id, the same slot that the paused and completed
        // callbacks later update.
        builder.setContentIntent(PendingIntent.getService(DownloadService.this, downloadID[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    // 保存下载apk信息到数据库
    class SaveDownloadItemTask extends AsyncTask<DownloadItem, Void, Void> {
        @Override
        protected Void doInBackground(DownloadItem... downloadItems) {
            // 保存到下载项db
            if (downloadItems != null && downloadItems.length > 0) {
                LogUtils.i(TAG, "save download item to db: " + downloadItems[0]);
            }
            // Runs on the AsyncTask worker; the completed callback passes exactly one item.
            AdDatabase db = AdDatabase.getInstance();
            DownloadItem downloadItem = downloadItems[0];
            // Column names line up one-to-one with the DownloadItem values in the same order;
            // downloadID holds the int id as text, which HandleApkInstalledTask parses back to
            // cancel the notification.
            DBUtils.doInsert(APCore.getContext(), db, "ad",
                    DBUtils.buildContentValues(new String[]{"file", "pkg", "downloadID", "conversion", "clickID"},
                            new String[]{downloadItem.file, downloadItem.pkg, downloadItem.downloadId, downloadItem.conversion, downloadItem.clickId}));
            return null;
        }
    }
}
