/*
 * Gson-mapped holder for a check-in state reply, binding snake_case JSON keys to fields through
 * SerializedName. Keys absent from the JSON leave the booleans false, reward 0 and both strings
 * null, so callers must allow for null status and note.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 签到状态
 */
public class CheckinStatus {

    @SerializedName("can_checkin")
    private boolean canCheckin;

    @SerializedName("today_checked")
    private boolean todayChecked;

    @SerializedName("status")
    private String status;

    @SerializedName("admin_note")
    private String adminNote;

    /**
     * Kept as the integer the server sends; nothing here derives or checks it.
     */
    @SerializedName("reward")
    private int reward;

    public boolean isCanCheckin() {
        return canCheckin;
    }

    public void setCanCheckin(boolean canCheckin) {
        this.canCheckin = canCheckin;
    }

    public boolean isTodayChecked() {
        return todayChecked;
    }

    public void setTodayChecked(boolean todayChecked) {
        this.todayChecked = todayChecked;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdminNote() {
        return adminNote;
    }

    public void setAdminNote(String adminNote) {
        this.adminNote = adminNote;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
