/*
 * Room data-access interface for the messages table, used by MessageRepository to cache server
 * messages and track read state. Writes replace rows on key conflicts, list and count reads return
 * LiveData that re-emits when the table changes, and the update queries only flip is_read from 0
 * to 1 on rows the user received.
 */
package com.dormeren.app.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormeren.app.data.model.Message;

import java.util.List;

@Dao
public interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Message> messages);

    @Update
    void update(Message message);

    @Delete
    void delete(Message message);

    /**
     * Returns the conversation in both directions between the two users, newest first; limit 20
     * with offset 40 yields the third page of 20.
     */
    @Query("SELECT * FROM messages WHERE (sender_id = :userId AND receiver_id = :partnerId) OR (sender_id = :partnerId AND receiver_id = :userId) ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Message>> getMessages(int userId, int partnerId, int limit, int offset);

    @Query("SELECT * FROM messages")
    LiveData<List<Message>> getAllMessages();

    @Query("SELECT * FROM messages WHERE id = :id")
    LiveData<Message> getMessageById(int id);

    @Query("SELECT COUNT(*) FROM messages WHERE receiver_id = :currentUserId AND is_read = 0")
    LiveData<Integer> getUnreadCount(int currentUserId);

    /**
     * Takes the partner first and the current user second; only messages the partner sent to the
     * current user are marked.
     */
    @Query("UPDATE messages SET is_read = 1 WHERE receiver_id = :currentUserId AND sender_id = :partnerId AND is_read = 0")
    void markAsRead(int partnerId, int currentUserId);

    @Query("UPDATE messages SET is_read = 1 WHERE receiver_id = :currentUserId AND is_read = 0")
    void markAllAsRead(int currentUserId);

    @Query("DELETE FROM messages")
    void deleteAll();
}
