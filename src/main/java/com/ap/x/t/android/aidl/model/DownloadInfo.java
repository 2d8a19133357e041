/*
 * Holds one download's stored and running state and moves it three ways. The Cursor constructor
 * reads a downloader-table row by column name. bindTo writes the same 29 columns by position into
 * a prepared statement. The Parcel constructor and writeToParcel carry a smaller set of fields
 * across a Parcel. status and curBytes are volatile so that a value written on one thread, such as
 * DownloadWorker's byte count, is seen by the others. refreshStatusTime turns the time between
 * status changes into downloadTime.
 */
package com.ap.x.t.android.aidl.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.ap.x.t.android.download.core.constants.StatusUtils;

/**
 * One download: its row in the downloader table (the columns of DownloadColumns, in that order)
 * and the state the engine keeps while it runs. Status codes: 1 prepare, 2 start, 3 connected,
 * 4 progress, -1 failed, -2 paused, -3 done, -4 canceled, -5 interrupted by a restart.
 */
public class DownloadInfo implements Parcelable {
    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel. createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public int id;
    public String url;
    public String savePath;
    public String tempPath;
    public String name;
    public int chunkCount;
    /**
     * Volatile, so a status set on one thread is seen at once by readers on other threads. Values
     * follow the codes listed on the class.
     */
    private volatile int status;
    /**
     * Bytes held so far. It changes through setCurrentBytes and increaseCurBytes, and isValid
     * checks it against totalBytes.
     */
    private volatile long curBytes;
    public long totalBytes;
    public String eTag;
    public boolean onlyWifi;
    public boolean force;
    public int retryCount;
    public String extra;
    public String mimeType;
    public String title;
    public boolean notificationEnable;
    public int notificationVisibility;
    /**
     * Both start true for a new record; the Cursor constructor overwrites them with the stored
     * flags.
     */
    public boolean isFirstDownload = true;
    public boolean isFirstSuccess = true;
    public boolean needHttpsToHttpRetry;
    public long downloadTime;
    public String packageName;
    public String md5;
    public boolean retryDelay;
    public int curRetryTime;
    public int retryDelayStatus;
    public boolean defaultHttpServiceBackUp;
    public boolean chunkRunnableReuse;

    public String sha1;
    public int index;
    public int executionState;
    public int byteInvalidRetryStatus;
    public boolean active;
    public boolean pendingCompletion;
    public boolean downloading;
    public boolean independentProcess;
    public boolean progressCallbackEnabled = true;
    public int progressSegments = 100;
    /**
     * DownloadWorker sets this from a failure's message. Neither bindTo nor the parcel carries it.
     */
    public String errorMsg;
    /** Position of the last value bindTo bound. */
    public int bindIndex;
    /**
     * Uptime of the last refreshStatusTime call. A value of 0 means that method has not run yet,
     * so its first call only records the time.
     */
    private long statusTime;

    public DownloadInfo() {
    }

    /**
     * Looks up each column by name, so the cursor's column order does not matter. Boolean columns
     * are 0/1 integers, and any nonzero value reads as true.
     */
    public DownloadInfo(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        url = c.getString(c.getColumnIndex("url"));
        savePath = c.getString(c.getColumnIndex("savePath"));
        tempPath = c.getString(c.getColumnIndex("tempPath"));
        name = c.getString(c.getColumnIndex("name"));
        chunkCount = c.getInt(c.getColumnIndex("chunkCount"));
        status = c.getInt(c.getColumnIndex("status"));
        curBytes = c.getLong(c.getColumnIndex("curBytes"));
        totalBytes = c.getLong(c.getColumnIndex("totalBytes"));
        eTag = c.getString(c.getColumnIndex("eTag"));
        onlyWifi = c.getInt(c.getColumnIndex("onlyWifi")) != 0;
        force = c.getInt(c.getColumnIndex("force")) != 0;
        retryCount = c.getInt(c.getColumnIndex("retryCount"));
        extra = c.getString(c.getColumnIndex("extra"));
        mimeType = c.getString(c.getColumnIndex("mimeType"));
        title = c.getString(c.getColumnIndex("title"));
        notificationEnable = c.getInt(c.getColumnIndex("notificationEnable")) != 0;
        notificationVisibility = c.getInt(c.getColumnIndex("notificationVisibility"));
        isFirstDownload = c.getInt(c.getColumnIndex("isFirstDownload")) != 0;
        isFirstSuccess = c.getInt(c.getColumnIndex("isFirstSuccess")) != 0;
        needHttpsToHttpRetry = c.getInt(c.getColumnIndex("needHttpsToHttpRetry")) != 0;
        downloadTime = c.getLong(c.getColumnIndex("downloadTime"));
        packageName = c.getString(c.getColumnIndex("packageName"));
        md5 = c.getString(c.getColumnIndex("md5"));
        retryDelay = c.getInt(c.getColumnIndex("retryDelay")) != 0;
        curRetryTime = c.getInt(c.getColumnIndex("curRetryTime"));
        // stored as value - 1
        retryDelayStatus = c.getInt(c.getColumnIndex("retryDelayStatus")) + 1;
        defaultHttpServiceBackUp = c.getInt(c.getColumnIndex("defaultHttpServiceBackUp")) != 0;
        chunkRunnableReuse = c.getInt(c.getColumnIndex("chunkRunnableReuse")) != 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields that are not carried,
     * such as onlyWifi, retryCount or errorMsg, keep their defaults in the copy, so
     * isFirstDownload comes back true.
     */
    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        url = in.readString();
        savePath = in.readString();
        tempPath = in.readString();
        name = in.readString();
        chunkCount = in.readInt();
        status = in.readInt();
        curBytes = in.readLong();
        totalBytes = in.readLong();
        eTag = in.readString();
        extra = in.readString();
        mimeType = in.readString();
        title = in.readString();
        packageName = in.readString();
        md5 = in.readString();
        downloadTime = in.readLong();
        independentProcess = in.readInt() != 0;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * every later read is shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(savePath);
        dest.writeString(tempPath);
        dest.writeString(name);
        dest.writeInt(chunkCount);
        dest.writeInt(status);
        dest.writeLong(curBytes);
        dest.writeLong(totalBytes);
        dest.writeString(eTag);
        dest.writeString(extra);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(md5);
        dest.writeLong(downloadTime);
        dest.writeInt(independentProcess ? 1 : 0);
    }

    public int describeContents() {
        return 0;
    }

    /** Binds the row in column order from position 1; bindIndex ends on the last position. */
    public void bindTo(SQLiteStatement s) {
        // Clears any values left from a previous row before the statement is reused.
        s.clearBindings();
        // Each bind pre-increments bindIndex, so the first value lands at SQLite's 1-based
        // position 1, and bindIndex is 29 after the last column.
        bindIndex = 0;
        s.bindLong(++bindIndex, id);
        // Strings go through bindString so that a null field is stored as SQL NULL;
        // SQLiteStatement.bindString rejects null.
        bindString(s, url);
        bindString(s, savePath);
        bindString(s, tempPath);
        bindString(s, name);
        s.bindLong(++bindIndex, chunkCount);
        s.bindLong(++bindIndex, status);
        s.bindLong(++bindIndex, curBytes);
        s.bindLong(++bindIndex, totalBytes);
        bindString(s, eTag);
        // Booleans are stored as 1 or 0, matching the != 0 test in the Cursor constructor.
        s.bindLong(++bindIndex, onlyWifi ? 1 : 0);
        s.bindLong(++bindIndex, force ? 1 : 0);
        s.bindLong(++bindIndex, retryCount);
        bindString(s, extra);
        bindString(s, mimeType);
        bindString(s, title);
        s.bindLong(++bindIndex, notificationEnable ? 1 : 0);
        s.bindLong(++bindIndex, notificationVisibility);
        s.bindLong(++bindIndex, isFirstDownload ? 1 : 0);
        s.bindLong(++bindIndex, isFirstSuccess ? 1 : 0);
        s.bindLong(++bindIndex, needHttpsToHttpRetry ? 1 : 0);
        s.bindLong(++bindIndex, downloadTime);
        bindString(s, packageName);
        bindString(s, md5);
        s.bindLong(++bindIndex, retryDelay ? 1 : 0);
        s.bindLong(++bindIndex, curRetryTime);
        // Stores one less than the field, the inverse of the +1 in the Cursor constructor: a value
        // of 0 is stored as -1 and read back as 0.
        s.bindLong(++bindIndex, retryDelayStatus - 1);
        s.bindLong(++bindIndex, defaultHttpServiceBackUp ? 1 : 0);
        s.bindLong(++bindIndex, chunkRunnableReuse ? 1 : 0);
    }

    private void bindString(SQLiteStatement s, String value) {
        if (value == null) {
            s.bindNull(++bindIndex);
        } else {
            s.bindString(++bindIndex, value);
        }
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    /** With add, bytes are added to the count; otherwise they replace it. */
    public void setCurrentBytes(long bytes, boolean add) {
        // With curBytes at 1000, setCurrentBytes(500, true) gives 1500 and setCurrentBytes(500,
        // false) gives 500.
        curBytes = add ? curBytes + bytes : bytes;
    }

    /**
     * Synchronized, so two threads adding through this method at once both count; volatile alone
     * does not make += atomic.
     */
    public synchronized void increaseCurBytes(long bytes) {
        curBytes += bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getMinProgressInterval() {
        return 1000;
    }

    /** Adds the time spent downloading since the last status change to downloadTime. */
    public void refreshStatusTime() {
        long now = SystemClock.uptimeMillis();
        // Uses the status held at call time, so the interval since the previous call counts only
        // when that status is a downloading one. Example: statusTime 5000, now 8000, status
        // downloading, so downloadTime grows by 3000.
        if (statusTime > 0 && StatusUtils.isDownloading(status)) {
            downloadTime += now - statusTime;
        }
        statusTime = now;
    }

    public boolean canNotifyComplete() {
        return status == -3;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Its byte count fits its length. */
    public boolean isValid() {
        // An unknown total (0 or less) accepts any non-negative count, so 500 of 0 is valid. A
        // known total caps it, so 1200 of 1000 is not valid.
        return curBytes >= 0 && (totalBytes <= 0 || curBytes <= totalBytes);
    }

    /** It can be downloaded again: it knows its url. */
    public boolean isRestorable() {
        // A null or zero-length url makes a record not restorable.
        return url != null && url.length() > 0;
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public DownloadInfo build() {
            // Only url is set; every other field keeps its default, so isFirstDownload is true and
            // progressSegments is 100.
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            return info;
        }
    }
}
