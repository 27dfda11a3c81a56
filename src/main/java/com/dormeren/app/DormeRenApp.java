/*
 * Application subclass that runs once per process before any other component: it stores itself in
 * a static field, opens the AppDatabase singleton, initializes the shared ApiClient with this
 * context and installs Glide defaults. Each step has its own try, so a failure is only printed and
 * the later steps still run. Callers reach the database through getAppDatabase, which retries the
 * open if the first attempt left the field null.
 */
package com.dormeren.app;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.db.AppDatabase;

public class DormeRenApp extends Application {

    private static DormeRenApp instance;
    private AppDatabase appDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initialization steps, so getInstance already returns this object
        // while they run; before onCreate it returns null.
        instance = this;
        
        try {
            initDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            ApiClient.getInstance().initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            initGlide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DormeRenApp getInstance() {
        return instance;
    }

    private void initDatabase() {
        appDatabase = AppDatabase.getInstance(this);
    }

    private void initGlide() {
        // AUTOMATIC lets Glide choose the disk caching behaviour for each image source, and the
        // memory cache stays enabled.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false);

        Glide.init(this, new GlideBuilder()
                .setDefaultRequestOptions(requestOptions));
    }

    public AppDatabase getAppDatabase() {
        // A failed open in onCreate leaves the field null, so each call retries; if the retry also
        // fails, null is returned.
        if (appDatabase == null) {
            try {
                initDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appDatabase;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The null and isOpen checks mean a database that never opened, or was already closed, is
        // not closed again.
        if (appDatabase != null && appDatabase.isOpen()) {
            appDatabase.close();
        }
    }
}
