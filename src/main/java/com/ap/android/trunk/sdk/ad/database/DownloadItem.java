/*
 * Holds one row of the ad table as plain string fields, filled and read by AdDatabase. itemId is
 * package-private, so only code in this package, such as AdDatabase's readers, can set the row id
 * that delete relies on.
 */
package com.ap.android.trunk.sdk.ad.database;

public final class DownloadItem {
    String itemId;
    public String file;
    public String pkg;
    public String downloadId;
    public String conversion;
    public String clickId;

    private String getItemId() {
        return itemId;
    }

    private String getFile() {
        return file;
    }

    private String getPkg() {
        return pkg;
    }

    private String getConversion() {
        return conversion;
    }

    private String getClickId() {
        return clickId;
    }

    /**
     * Treats both null and the empty string as no click id; any other value, even whitespace,
     * counts as present.
     */
    private boolean hasClickId() {
        return null != clickId && !clickId.equals("");
    }

    private void setItemId(String itemId) {
        this.itemId = itemId;
    }

    private void setFile(String file) {
        this.file = file;
    }

    private void setPkg(String pkg) {
        this.pkg = pkg;
    }

    private String getDownloadId() {
        return downloadId;
    }

    private void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private void setConversion(String conversion) {
        this.conversion = conversion;
    }

    private void setClickId(String clickId) {
        this.clickId = clickId;
    }

    @Override
    public final String toString() {
        // id and downloadID print without quotes while the other fields are quoted; a null field
        // prints as null.
        return "DownloadItem{" +
                "id=" + itemId +
                ", file='" + file + '\'' +
                ", pkg='" + pkg + '\'' +
                ", downloadID=" + downloadId +
                ", conversion='" + conversion + '\'' +
                ", clickID='" + clickId + '\'' +
                '}';
    }
}
