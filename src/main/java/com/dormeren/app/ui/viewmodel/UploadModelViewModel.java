/*
 * Copies content URIs into cache files, uploads them one at a time as multipart parts, then
 * publishes a model whose request body carries the media maps the server returned. copyUriToItem
 * produces the UploadItem list. uploadAllMedia starts a callback chain in which each successful
 * upload starts the next one, and each response map is collected into uploadedMedia. publishModel
 * sends that list as it stands, so it has to run after the chain reports completion. The UI
 * follows progress through isLoading, uploadStatus, errorMessage and resultMessage, while
 * categories load independently.
 */
package com.dormeren.app.ui.viewmodel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Category;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.ui.upload.UploadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadModelViewModel extends ViewModel {

    private final MutableLiveData<List<Category>> categories = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> resultMessage = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> uploadStatus = new MutableLiveData<>();

    /**
     * Shared by the upload chain and publishModel. It holds one copy of each server response map,
     * in upload order, and is emptied at the start of every uploadAllMedia run.
     */
    private final List<Map<String, String>> uploadedMedia = new ArrayList<>();

    private final ApiService apiService;

    public UploadModelViewModel() {
        apiService = ApiClient.getInstance().getApiService();
    }

    public LiveData<List<Category>> getCategories() { return categories; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getResultMessage() { return resultMessage; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<String> getUploadStatus() { return uploadStatus; }

    public void loadCategories() {
        apiService.getCategories().enqueue(new Callback<ApiResponse<List<Category>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Category>>> call, Response<ApiResponse<List<Category>>> response) {
                // A non-2xx status, a null body or a body flagged unsuccessful leaves categories
                // unchanged and sets no error; only transport failures reach errorMessage.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    if (response.body().getData() != null) {
                        categories.setValue(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Category>>> call, Throwable t) {
                errorMessage.setValue("加载分类失败：" + t.getMessage());
            }
        });
    }

    /**
     * Runs synchronously on the calling thread. It returns null when the stream cannot be opened,
     * when the destination would fall outside the cache folder, or on any exception.
     */
    public UploadItem copyUriToItem(Uri uri, String kindName) {
        try {
            ContentResolver resolver = DormeRenApp.getInstance().getContentResolver();
            InputStream in = resolver.openInputStream(uri);
            if (in == null) return null;

            String name = queryDisplayName(uri);
            if (name == null || name.isEmpty()) {
                // Fallback when the provider gives no display name: kindName "model" becomes
                // "model_<millis>.bin".
                name = kindName + "_" + System.currentTimeMillis() + ".bin";
            }

            File dir = new File(DormeRenApp.getInstance().getCacheDir(), "upload_model");
            if (!dir.exists()) dir.mkdirs();
            // getName strips any directory part, so a display name such as "a/b/scene.glb" is
            // reduced to "scene.glb".
            String fileName = new File(name).getName();
            // The kind and timestamp prefix keeps two picks with the same display name from
            // overwriting each other, unless they land in the same millisecond.
            File dest = new File(dir, kindName + "_" + System.currentTimeMillis() + "_" + fileName);
            // The canonical destination must lie strictly inside the folder. The appended
            // separator stops a sibling such as "upload_model2" from passing the prefix test.
            if (!dest.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                in.close();
                return null;
            }

            // Both streams are closed even when the copy fails part way.
            try (FileOutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int len;
                // The loop ends when read returns -1 at end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            // The item pairs the prefixed cache file with the plain display name.
            return new UploadItem(dest, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * onAllDone runs only after every item has uploaded, or at once for a null or empty list
     * without touching isLoading. On any failure the chain stops, isLoading turns false,
     * errorMessage is set and onAllDone never runs.
     */
    public void uploadAllMedia(List<UploadItem> items, Runnable onAllDone) {
        // Clearing here keeps media from an earlier run out of the next publish, even an empty one.
        uploadedMedia.clear();
        if (items == null || items.isEmpty()) {
            if (onAllDone != null) onAllDone.run();
            return;
        }
        isLoading.setValue(true);
        // Clears an error left over from an earlier attempt so observers don't show it again.
        errorMessage.setValue(null);
        uploadNext(items, 0, onAllDone);
    }

    /**
     * The index advances only from a successful onResponse, so uploads are strictly sequential and
     * the order of uploadedMedia matches the order of items.
     */
    private void uploadNext(List<UploadItem> items, int index, Runnable onAllDone) {
        if (index >= items.size()) {
            isLoading.setValue(false);
            uploadStatus.setValue("全部文件上传完成");
            if (onAllDone != null) onAllDone.run();
            return;
        }

        UploadItem item = items.get(index);
        // For example, index 0 of three items shows "正在上传第 1/3 个：" followed by the item name.
        uploadStatus.setValue("正在上传第 " + (index + 1) + "/" + items.size() + " 个：" + item.getName());

        // Every file is sent as application/octet-stream whatever its real type, under form field
        // "file".
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/octet-stream"), item.file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", item.getName(), reqBody);

        apiService.uploadModelMedia(part).enqueue(new Callback<ApiResponse<Map<String, String>>>() {
            @Override
            public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    Map<String, String> media = response.body().getData();
                    // Stores a copy so later changes to the response map don't reach the publish
                    // body.
                    uploadedMedia.add(new HashMap<>(media));
                    uploadNext(items, index + 1, onAllDone);
                } else {
                    // A null body, as on an HTTP error, falls back to "上传失败".
                    String msg = response.body() != null ? response.body().getMessage() : "上传失败";
                    isLoading.setValue(false);
                    errorMessage.setValue("第 " + (index + 1) + " 个文件上传失败：" + msg);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("第 " + (index + 1) + " 个文件上传失败：" + t.getMessage());
            }
        });
    }

    /**
     * Sends title, description, category_id and the current uploadedMedia list under "media". It
     * does not check hasUploadedMedia itself.
     */
    public void publishModel(String title, String description, int categoryId) {
        isLoading.setValue(true);
        errorMessage.setValue(null);
        uploadStatus.setValue("正在发布...");

        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("description", description);
        body.put("category_id", categoryId);
        body.put("media", uploadedMedia);

        apiService.uploadModel(body).enqueue(new Callback<ApiResponse<Model3D>>() {
            @Override
            public void onResponse(Call<ApiResponse<Model3D>> call, Response<ApiResponse<Model3D>> response) {
                isLoading.setValue(false);
                // Three outcomes: success sets resultMessage, a body flagged unsuccessful shows
                // the server message or "发布失败", and a non-2xx status or null body shows the HTTP
                // code.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Model3D> apiResponse = response.body();
                    if (apiResponse.isSuccess()) {
                        resultMessage.setValue("上传成功");
                    } else {
                        errorMessage.setValue(apiResponse.getMessage() != null ? apiResponse.getMessage() : "发布失败");
                    }
                } else {
                    // For example, a 500 response shows "发布失败：500".
                    errorMessage.setValue("发布失败：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Model3D>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("发布失败：" + t.getMessage());
            }
        });
    }

    /**
     * True once at least one upload in the latest run has succeeded.
     */
    public boolean hasUploadedMedia() {
        return !uploadedMedia.isEmpty();
    }

    /**
     * Returns null when the query throws, returns no rows or lacks a DISPLAY_NAME column. The
     * cursor is closed in every case.
     */
    private String queryDisplayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = DormeRenApp.getInstance().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (idx >= 0) return cursor.getString(idx);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
