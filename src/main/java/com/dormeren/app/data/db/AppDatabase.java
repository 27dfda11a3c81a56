/*
 * Gives the app one shared Room database over the five cached entity tables, reached through its
 * DAO accessors. getInstance builds it on first use and builds it again after it has been closed.
 */
package com.dormeren.app.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dormeren.app.data.model.Message;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Notification;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.User;

/**
 * 本地缓存数据库。Repositories write from Retrofit callbacks on the main thread, so main-thread
 * queries are allowed; it is only a cache, so a schema change simply drops it.
 */
@Database(entities = {User.class, Post.class, Model3D.class, Message.class, Notification.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Shared by every caller until it is closed, then replaced on the next getInstance.
    private static AppDatabase instance;

    public abstract UserDao userDao();
    public abstract PostDao postDao();
    public abstract ModelDao modelDao();
    public abstract MessageDao messageDao();
    public abstract NotificationDao notificationDao();

    /**
     * A closed instance (the application closes it on terminate) is replaced by a new one.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // The isOpen check keeps a closed instance from being handed out after the application has
        // closed it.
        if (instance == null || !instance.isOpen()) {
            // The application context is used so the database holds no reference to an activity.
            // All instances open the same file, dormeren.db.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "dormeren.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
