/*
 * Room data-access interface for the users table. insertAll takes varargs, searchUsers matches a
 * substring in username, email or phone without paging, and the Sync reads return a User directly.
 */
package com.dormeren.app.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormeren.app.data.model.User;

import java.util.List;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(User... users);

    @Update
    void update(User user);

    @Delete
    void delete(User user);

    @Query("SELECT * FROM users")
    LiveData<List<User>> getAllUsers();

    @Query("SELECT * FROM users WHERE id = :id")
    LiveData<User> getUserById(int id);

    @Query("SELECT * FROM users WHERE id = :id")
    User getUserByIdSync(int id);

    @Query("SELECT * FROM users WHERE username LIKE '%' || :query || '%' OR email LIKE '%' || :query || '%' OR phone LIKE '%' || :query || '%'")
    LiveData<List<User>> searchUsers(String query);

    @Query("DELETE FROM users")
    void deleteAll();

    /**
     * Has no ORDER BY, so SQLite decides which row comes back; returns null when the table is
     * empty.
     */
    @Query("SELECT * FROM users LIMIT 1")
    User getFirstUserSync();
}
