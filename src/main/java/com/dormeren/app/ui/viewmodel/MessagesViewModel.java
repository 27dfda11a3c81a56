/*
 * Backs a chat screen with the conversation list, the messages of one chat and the result of each
 * send, all from MessageRepository. Each repository LiveData is observed forever by a fixed
 * observer that copies non-null data into this model's own LiveData and ends loading. The sources
 * are kept in fields so the observer can be moved when a new chat or a new send replaces them, and
 * removed in onCleared. loadConversations discards the LiveData it gets back, so conversations
 * reach the screen only through the source observed in the constructor. A sent message is appended
 * to the current message list here rather than reloaded.
 */
package com.dormeren.app.ui.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.Conversation;
import com.dormeren.app.data.model.Message;
import com.dormeren.app.data.repository.MessageRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 ViewModel
 */
public class MessagesViewModel extends ViewModel {

    private final MessageRepository messageRepository;

    private final MutableLiveData<List<Conversation>> conversations = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Message>> messages = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> messageSent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private final LiveData<List<Conversation>> conversationsSource;
    /**
     * Null until the first loadMessages; each call replaces it.
     */
    private LiveData<List<Message>> messagesSource;
    private LiveData<Message> sendMessageSource;

    private final Observer<List<Conversation>> conversationsObserver = list -> {
        if (list != null) conversations.postValue(list);
        isLoading.postValue(false);
    };
    private final Observer<List<Message>> messagesObserver = list -> {
        if (list != null) messages.postValue(list);
        isLoading.postValue(false);
    };
    /**
     * The sent message is added to a copy of the list, so the list already handed to observers is
     * not changed. A message whose id is already present is not added twice. messageSent is posted
     * only for a sent message; a null result, a failed send, posts an error instead.
     */
    private final Observer<Message> sendMessageObserver = msg -> {
        isLoading.postValue(false);
        if (msg != null) {
            List<Message> current = messages.getValue();
            List<Message> updated = current != null ? new ArrayList<>(current) : new ArrayList<>();
            boolean exists = false;
            for (Message m : updated) {
                // Example: if the list holds ids 7 and 8 and the answer has id 8, the list is left
                // as it is, but messageSent is still posted.
                if (m.getId() == msg.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                updated.add(msg);
                // Set at once, so a second answer right behind this one reads the list with it.
                messages.setValue(updated);
            }
            messageSent.postValue(true);
        } else {
            errorMessage.postValue("发送失败");
        }
    };

    public MessagesViewModel() {
        messageRepository = new MessageRepository();

        // 安全地观察 repository 返回的数据
        conversationsSource = messageRepository.getConversations();
        conversationsSource.observeForever(conversationsObserver);
    }

    public void loadConversations() {
        isLoading.setValue(true);
        messageRepository.getConversations();
    }

    public void loadMessages(int userId, int page) {
        isLoading.setValue(true);
        // The previous chat's observer is detached first, so a late answer for an older userId or
        // page can no longer overwrite messages.
        if (messagesSource != null) {
            messagesSource.removeObserver(messagesObserver);
        }
        // Each answer replaces the whole message list; pages are not merged here.
        messagesSource = messageRepository.getMessages(userId, page);
        messagesSource.observeForever(messagesObserver);
    }

    public void sendMessage(int receiverId, String content) {
        isLoading.setValue(true);
        // An earlier send is let go once it has answered; one still in flight keeps its observer,
        // so its message is still added.
        if (sendMessageSource != null && sendMessageSource.isInitialized()) {
            // The same observer instance is shared across sends, so this detaches it only from the
            // older source.
            sendMessageSource.removeObserver(sendMessageObserver);
        }
        sendMessageSource = messageRepository.sendMessage(receiverId, content);
        sendMessageSource.observeForever(sendMessageObserver);
    }

    public void sendImageMessage(int receiverId, String content, Uri imageUri) {
        isLoading.setValue(true);
        // Text and image sends share sendMessageSource and one observer, so either kind of send
        // can replace the other.
        if (sendMessageSource != null && sendMessageSource.isInitialized()) {
            sendMessageSource.removeObserver(sendMessageObserver);
        }
        sendMessageSource = messageRepository.sendImageMessage(receiverId, content, imageUri);
        sendMessageSource.observeForever(sendMessageObserver);
    }

    /**
     * No answer is observed, so the conversation list is not refreshed by this call.
     */
    public void markRead(int userId) {
        messageRepository.markRead(userId);
    }

    public void markAllRead() {
        messageRepository.markAllRead().observeForever(success -> {
            // A false or null answer leaves the conversation list as it was; success reloads it,
            // which raises isLoading.
            if (success != null && success) loadConversations();
        });
    }

    public LiveData<List<Conversation>> getConversations() { return conversations; }
    public LiveData<List<Message>> getMessages() { return messages; }
    public LiveData<Boolean> getMessageSent() { return messageSent; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 正确移除所有观察者，避免内存泄漏
        conversationsSource.removeObserver(conversationsObserver);
        if (messagesSource != null) {
            messagesSource.removeObserver(messagesObserver);
        }
        // Only the latest send source is held in the field, so it is the one detached here.
        if (sendMessageSource != null) {
            sendMessageSource.removeObserver(sendMessageObserver);
        }
    }
}
