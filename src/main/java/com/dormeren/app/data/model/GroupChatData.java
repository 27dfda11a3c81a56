/*
 * Gson wrapper for the group chat endpoint's data object, holding one batch of messages.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群聊接口返回的数据
 */
public class GroupChatData {

    @SerializedName("messages")
    private List<GroupMessage> messages;

    public List<GroupMessage> getMessages() {
        return messages;
    }
}
