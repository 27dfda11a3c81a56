/*
 * Fetches 3D model lists, model details and categories from the remote API, and submits ratings,
 * downloads and deletions, publishing the results through LiveData. The list, detail, category,
 * pagination, loading and error holders are created once per repository and shared by every call,
 * so each fetch returns the same LiveData instance and observers see its newest value. Rating,
 * download and delete calls instead return a fresh LiveData per call that receives exactly one
 * boolean. Requests are enqueued asynchronously, so a returned holder stays empty or stale until
 * its callback runs; fetched list pages are also written to the local database.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.db.ModelDao;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Category;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.PagedList;
import com.dormeren.app.data.model.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 模型数据仓库
 * 职责：管理模型相关的数据操作（列表、详情、评分、下载、分类、删除）
 */
public class ModelRepository {

    /**
     * Shared by all getModels calls; each successful page replaces the whole list rather than
     * adding to it.
     */
    private final MutableLiveData<List<Model3D>> modelList;
    private final MutableLiveData<Model3D> modelDetail;
    /**
     * Receives the server's message or the network failure text from list and delete calls;
     * detail, rating, download and category failures never write here.
     */
    private final MutableLiveData<String> errorMessage;
    /**
     * Starts false and is raised by list, detail and delete requests; with overlapping requests,
     * the first one to finish clears it while the others are still running.
     */
    private final MutableLiveData<Boolean> isLoading;
    /**
     * Updated only when a list response carries pagination, so a response without it leaves the
     * previous page's values in place.
     */
    private final MutableLiveData<Pagination> pagination;
    /**
     * Starts as an empty list, so observers get a non-null value before the first category
     * response arrives.
     */
    private final MutableLiveData<List<Category>> categories;

    private final ApiService apiService;
    private final ModelDao modelDao;

    private static final int PAGE_SIZE = 20;

    public ModelRepository() {
        modelList = new MutableLiveData<>();
        modelDetail = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        isLoading = new MutableLiveData<>(false);
        pagination = new MutableLiveData<>();
        categories = new MutableLiveData<>(new ArrayList<>());

        // Both dependencies are looked up from app-wide singletons at construction time rather
        // than passed in.
        apiService = ApiClient.getInstance().getApiService();
        modelDao = DormeRenApp.getInstance().getAppDatabase().modelDao();
    }

    /**
     * 获取模型列表
     */
    public LiveData<List<Model3D>> getModels(int page, Integer categoryId, String keyword, String sort) {
        return getModels(page, categoryId, keyword, sort, false);
    }

    /**
     * 获取模型列表
     * @param append 当前未使用，结果总是覆盖已有列表
     */
    public LiveData<List<Model3D>> getModels(int page, Integer categoryId, String keyword, String sort, boolean append) {
        // Raised before enqueueing; every callback path below lowers it again.
        isLoading.setValue(true);
        apiService.getModels(page, null, categoryId, keyword, sort)
                .enqueue(new Callback<ApiResponse<PagedList<Model3D>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PagedList<Model3D>>> call, Response<ApiResponse<PagedList<Model3D>>> response) {
                        isLoading.setValue(false);
                        // A non-2xx status or a missing body only clears the loading flag; no
                        // list, pagination or error is posted.
                        if (response.isSuccessful() && response.body() != null) {
                            ApiResponse<PagedList<Model3D>> apiResponse = response.body();
                            if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                                List<Model3D> models = apiResponse.getData().getList();
                                if (models != null) {
                                    // 填充嵌套对象的扁平字段
                                    for (Model3D m : models) {
                                        // Each item fills its flat fields from its nested objects
                                        // before it is published or stored, so observers and the
                                        // database receive the same filled objects.
                                        m.populateFlatFields();
                                    }
                                    // Published before the database insert, and it replaces any
                                    // page the list held earlier.
                                    modelList.setValue(models);
                                    modelDao.insertAll(models);
                                }
                                // 保存分页信息
                                if (apiResponse.getData().getPagination() != null) {
                                    pagination.setValue(apiResponse.getData().getPagination());
                                }
                            } else {
                                // Reached when HTTP succeeded but the server reports failure or
                                // sends no data; the server's own message is forwarded.
                                errorMessage.setValue(apiResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PagedList<Model3D>>> call, Throwable t) {
                        isLoading.setValue(false);
                        // An exception whose message is "timeout" would be posted as "network
                        // error: timeout".
                        errorMessage.setValue("network error: " + t.getMessage());
                    }
                });
        return modelList;
    }

    /**
     * 获取模型详情
     */
    public LiveData<Model3D> getModelDetail(int modelId) {
        isLoading.setValue(true);
        apiService.getModelDetail(modelId).enqueue(new Callback<ApiResponse<Model3D>>() {
            @Override
            public void onResponse(Call<ApiResponse<Model3D>> call, Response<ApiResponse<Model3D>> response) {
                isLoading.setValue(false);
                // An HTTP error, a server failure or missing data leaves the previous detail value
                // untouched, so observers keep seeing the last model loaded.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Model3D> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        Model3D model = apiResponse.getData();
                        model.populateFlatFields();
                        modelDetail.setValue(model);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Model3D>> call, Throwable t) {
                // Detail failures post no error message and only clear the loading flag.
                isLoading.setValue(false);
            }
        });
        return modelDetail;
    }

    /**
     * 提交评分
     */
    public LiveData<Boolean> rateModel(int modelId, int rating) {
        // A new holder for each call, so separate ratings never share results; the caller must
        // observe this returned instance.
        MutableLiveData<Boolean> result = new MutableLiveData<>();

        // Sent as a map, so rating model 7 with 4 sends model_id 7 and rating 4; the rating range
        // is not checked here.
        Map<String, Integer> body = new HashMap<>();
        body.put("model_id", modelId);
        body.put("rating", rating);
        apiService.rateModel(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // True only when HTTP succeeded, a body exists and the server flags success;
                // anything else, such as a 500 status, yields false with no error message.
                boolean success = response.isSuccessful() && response.body() != null && response.body().isSuccess();
                result.setValue(success);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                result.setValue(false);
            }
        });
        return result;
    }

    /**
     * 下载模型
     */
    public LiveData<Boolean> downloadModel(int modelId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        apiService.downloadModel(modelId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // Only the server's success flag is reported; any data the download endpoint
                // returns in its body is ignored.
                boolean success = response.isSuccessful() && response.body() != null && response.body().isSuccess();
                result.setValue(success);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                result.setValue(false);
            }
        });
        return result;
    }

    /**
     * 获取分类列表
     */
    public LiveData<List<Category>> getCategories() {
        // Does not touch the loading flag; each call refetches the categories and overwrites the
        // shared list.
        apiService.getCategories().enqueue(new Callback<ApiResponse<List<Category>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Category>>> call, Response<ApiResponse<List<Category>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<Category>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        categories.setValue(apiResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Category>>> call, Throwable t) {
                // 静默失败，不影响主流程
            }
        });
        return categories;
    }

    /**
     * Deletes a model on the server and reports the outcome through a fresh LiveData, also posting
     * failure text to the shared error holder; a 404 status, for example, becomes "删除失败：404".
     */
    public LiveData<Boolean> deleteModel(int modelId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        isLoading.setValue(true);
        // The server identifies the model to delete by the model_id key.
        Map<String, Integer> body = new HashMap<>(); body.put("model_id", modelId);
        apiService.deleteModel(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    // A server-level refusal forwards the server's message before reporting false,
                    // so observers of the error holder see why.
                    if (response.body().isSuccess()) result.setValue(true);
                    else { errorMessage.setValue(response.body().getMessage()); result.setValue(false); }
                } else { errorMessage.setValue("删除失败：" + response.code()); result.setValue(false); }
            }
            @Override public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                isLoading.setValue(false); errorMessage.setValue("删除失败：" + t.getMessage()); result.setValue(false);
            }
        });
        return result;
    }

    /**
     * Same flow as deleteModel but keyed by comment_id; it shares the loading flag, so a comment
     * deletion can clear it while a list fetch is still pending.
     */
    public LiveData<Boolean> deleteModelComment(int commentId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        isLoading.setValue(true);
        Map<String, Integer> body = new HashMap<>(); body.put("comment_id", commentId);
        apiService.deleteModelComment(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) result.setValue(true);
                    else { errorMessage.setValue(response.body().getMessage()); result.setValue(false); }
                } else { errorMessage.setValue("删除失败：" + response.code()); result.setValue(false); }
            }
            @Override public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                isLoading.setValue(false); errorMessage.setValue("删除失败：" + t.getMessage()); result.setValue(false);
            }
        });
        return result;
    }

    // ========== Getters ==========
    public MutableLiveData<Pagination> getPagination() { return pagination; }
    /**
     * Returned as MutableLiveData, so callers can also write these shared holders directly.
     */
    public MutableLiveData<Boolean> getIsLoading() { return isLoading; }
    public MutableLiveData<String> getErrorMessage() { return errorMessage; }
}
