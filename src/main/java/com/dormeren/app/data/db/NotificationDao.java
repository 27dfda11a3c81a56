/*
 * Room data-access interface for the notifications table, with replace-on-conflict writes,
 * newest-first paging, lookup by id and read-state handling. Unread counting and marking use no
 * user column, so they act on every row in the table.
 */
package com.dormeren.app.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormeren.app.data.model.Notification;

import java.util.List;

@Dao
public interface NotificationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Notification notification);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Notification> notifications);

    @Update
    void update(Notification notification);

    @Delete
    void delete(Notification notification);

    @Query("SELECT * FROM notifications ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Notification>> getNotifications(int limit, int offset);

    @Query("SELECT * FROM notifications")
    LiveData<List<Notification>> getAllNotifications();

    @Query("SELECT * FROM notifications WHERE id = :id")
    LiveData<Notification> getNotificationById(int id);

    /**
     * Same count as countUnreadSync, but observable; the Sync form returns a plain int, 0 when
     * nothing is unread.
     */
    @Query("SELECT COUNT(*) FROM notifications WHERE is_read = 0")
    LiveData<Integer> countUnread();

    @Query("SELECT COUNT(*) FROM notifications WHERE is_read = 0")
    int countUnreadSync();

    @Query("UPDATE notifications SET is_read = 1 WHERE id = :id")
    void markAsRead(int id);

    /**
     * Sets is_read on all rows, including those already read.
     */
    @Query("UPDATE notifications SET is_read = 1")
    void markAllAsRead();

    @Query("DELETE FROM notifications")
    void deleteAll();
}
