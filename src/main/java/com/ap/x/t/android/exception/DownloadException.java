/*
 * Exception for download failures that holds an int code and a message and can be sent between
 * processes as a Parcelable. Messages are stored with the prefix "[d-ex]:". The parcel form
 * carries errorCode and then errorMessage, which the Parcel constructor used by CREATOR reads back
 * in the same order.
 */
package com.ap.x.t.android.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.ap.x.t.android.sdk.download.util.DownloadUtils;

public class DownloadException extends Exception implements Parcelable {
    public static final Parcelable.Creator<DownloadException> CREATOR = new Parcelable.Creator() {
        public final DownloadException createFromParcel(Parcel in) {
            return new DownloadException(in);
        }

        public final DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };
    public String errorMessage;
    public int errorCode;

    /**
     * Leaves errorCode at 0 and errorMessage null.
     */
    public DownloadException() {
    }

    public DownloadException(int errorCode, String errorMessage) {
        // For example, code 1 with "timeout" gives both getMessage() and errorMessage the value
        // "[d-ex]:timeout"; a null message becomes "[d-ex]:null".
        super("[d-ex]:"+errorMessage);
        this.errorMessage = "[d-ex]:"+errorMessage;
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, Throwable throwable) {
        this(errorCode, DownloadUtils.getErrorMessage(throwable));
    }

    protected DownloadException(Parcel in) {
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
    }
}
