/*
 * Holds the data for one wall task: its id, texts, icon link, reward, duration, done flag, status,
 * package name and extra JSON. The fields have package access, so other code in this package reads
 * and writes them directly. Every getter and chained setter is private, so only this class itself
 * can call them. Nothing here checks or converts values; each setter stores exactly what it is
 * given.
 */
package com.ap.android.trunk.sdk.ad.wall;

import org.json.JSONObject;

public final class WallTaskInfo {

    String taskId;
    String title;
    String subtitle;
    String iconUrl;
    int rewardType;
    int rewardAmount;
    int duration;
    boolean done;
    int status;
    String description;
    /**
     * Held by reference: setExtraJson keeps the caller's object itself, so later changes the
     * caller makes to it show through here.
     */
    JSONObject extraJson;
    String packageName;

    private String getTaskId() {
        return taskId;
    }

    private String getTitle() {
        return title;
    }

    private String getSubtitle() {
        return subtitle;
    }

    private int getRewardType() {
        return rewardType;
    }

    private int getRewardAmount() {
        return rewardAmount;
    }

    private int getDuration() {
        return duration;
    }

    private boolean isDone() {
        return done;
    }

    private int getStatus() {
        return status;
    }

    private String getDescription() {
        return description;
    }

    private JSONObject getExtraJson() {
        return extraJson;
    }

    private String getPackageName() {
        return packageName;
    }

    /**
     * Each setter returns this, so calls chain, as in setTaskId(id).setTitle(t).setDone(true); no
     * value is validated.
     */
    private WallTaskInfo setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    private WallTaskInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    private WallTaskInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    private WallTaskInfo setRewardType(int rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    private WallTaskInfo setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    private WallTaskInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    private WallTaskInfo setDone(boolean done) {
        this.done = done;
        return this;
    }

    private WallTaskInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    private WallTaskInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    private WallTaskInfo setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    private WallTaskInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    private String getIconUrl() {
        return iconUrl;
    }

    private WallTaskInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

}
