/*
 * Wraps Glide so each image request first turns server-relative paths into full addresses through
 * resolveUrl and then loads with a preset option set. Remote loads use full disk caching and a
 * cross-fade. Variants add placeholder and error images, rounded or circular cropping, a
 * reduced-size thumbnail pass, or load callbacks. Two helpers clear Glide's memory and disk
 * caches.
 */
package com.dormeren.app.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载工具类
 * 使用 Glide 统一图片加载策略，支持缓存、圆角、渐变等功能
 *
 * 特性：
 * - 自动处理相对路径
 * - 磁盘缓存 + 内存缓存
 * - 圆角、圆形裁剪
 * - 渐变过渡动画
 */
public class ImageLoader {

    /** 服务端域名 */
    private static final String IMAGE_BASE_URL = "https://comic-gallery.example";

    /** 默认圆角半径 */
    private static final int DEFAULT_CORNER_RADIUS = 12;

    private ImageLoader() {
        // 私有构造函数，防止实例化
    }

    /**
     * 将相对路径转为完整 URL
     * 相对路径格式：/uploads/cover/xxx.jpg -> https://comic-gallery.example/uploads/cover/xxx.jpg
     */
    public static String resolveUrl(String url) {
        // Null and empty input come back unchanged and are passed to Glide as is.
        if (url == null || url.isEmpty()) return url;
        // 已经是完整 URL
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        // 相对路径，拼接域名
        if (url.startsWith("/")) return IMAGE_BASE_URL + url;
        // Paths with or without a leading slash get exactly one slash between base and path:
        // uploads/a.jpg and /uploads/a.jpg both become the base followed by /uploads/a.jpg, while
        // full http and https addresses pass through untouched.
        return IMAGE_BASE_URL + "/" + url;
    }

    /**
     * 加载普通图片（默认策略：缓存 + 渐变）
     */
    public static void load(Context context, String url, ImageView imageView) {
        String fullUrl = resolveUrl(url);
        // Glide.with ties the request to the given context's lifecycle; DiskCacheStrategy.ALL
        // stores both the downloaded data and the decoded result.
        Glide.with(context)
                .load(fullUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载带降级方案的图片
     *
     * @param context     上下文
     * @param url         图片URL（支持相对路径，会自动拼接域名）
     * @param imageView   目标ImageView
     * @param placeholder 占位图资源ID
     * @param error       错误图资源ID
     */
    public static void loadWithFallback(Context context, String url, ImageView imageView,
                                         int placeholder, int error) {
        String fullUrl = resolveUrl(url);
        // The placeholder shows while loading and the error drawable replaces it if the load
        // fails; both are resource ids.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(fullUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context       上下文
     * @param url           图片URL（支持相对路径）
     * @param imageView     目标ImageView
     * @param cornerRadius  圆角半径
     */
    public static void loadRounded(Context context, String url, ImageView imageView, int cornerRadius) {
        String fullUrl = resolveUrl(url);
        // CenterCrop runs before RoundedCorners so the corners are cut from the cropped image; the
        // radius is in pixels, so the default 12 is not scaled for screen density.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerRadius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(fullUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载圆角图片（使用默认圆角半径）
     */
    public static void loadRounded(Context context, String url, ImageView imageView) {
        loadRounded(context, url, imageView, DEFAULT_CORNER_RADIUS);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(Context context, String url, ImageView imageView) {
        String fullUrl = resolveUrl(url);
        // circleCrop crops the image to a circle, so no corner radius is needed.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(fullUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载缩略图（先显示 0.1 倍尺寸）
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        String fullUrl = resolveUrl(url);
        // A version at 0.1 of the full size is shown first and replaced when the full image
        // arrives.
        Glide.with(context)
                .load(fullUrl)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载本地资源图片
     */
    public static void loadLocal(Context context, int resId, ImageView imageView) {
        // Resource ids skip disk caching because the image is already packaged with the app.
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 本地图片不缓存
                .into(imageView);
    }

    /**
     * 加载图片（带加载状态回调）
     *
     * @param context     上下文
     * @param url         图片URL
     * @param imageView   目标ImageView
     * @param placeholder 占位图资源ID
     * @param error       错误图资源ID
     * @param listener    加载监听器
     */
    public static void loadWithListener(Context context, String url, ImageView imageView,
                                         int placeholder, int error, LoadListener listener) {
        // Final so the listener can log the resolved address on failure.
        final String resolvedUrl = resolveUrl(url);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(resolvedUrl)
                .apply(options)
                .listener(new RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e,
                                                Object model,
                                                Target<android.graphics.drawable.Drawable> target,
                                                boolean isFirstResource) {
                        android.util.Log.e("ImageLoader", "Load failed: " + resolvedUrl +
                                (e != null ? " | " + e.getMessage() : ""));
                        if (listener != null) {
                            listener.onError();
                        }
                        // Returning false lets Glide continue its normal handling, so the error
                        // drawable is still set after the callback.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource,
                                                   Object model,
                                                   Target<android.graphics.drawable.Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        // Also false, so Glide still sets the image and runs the cross-fade.
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache(Context context) {
        // Glide requires memory clearing on the main thread, so call this from there.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除磁盘缓存（在后台线程执行）
     */
    public static void clearDiskCache(Context context) {
        // Clearing the disk cache must not run on the main thread, so it runs on a new thread; the
        // method returns before clearing finishes.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }

    /**
     * 图片加载监听器接口
     */
    public interface LoadListener {
        /**
         * Called when the image is ready, just before Glide displays it.
         */
        void onComplete();

        /**
         * Called when the load fails, after the failure has been logged.
         */
        void onError();
    }
}
