/*
 * Loads template lists and details, buys templates and starts their downloads, turning each
 * Retrofit reply into LiveData for the UI. List and detail results go to long-lived fields reused
 * across calls, and the list call also records any pagination the server returns. Purchase and
 * download build a fresh LiveData per call. Every request posts its failures to one shared
 * errorMessage, and all except download toggle the shared isLoading flag. A successful download
 * reply's file URL and name are passed, with the title, to FileDownloadManager.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Template;
import com.dormeren.app.utils.FileDownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 模板相关的数据仓库
 */
public class TemplateRepository {

    private final ApiService apiService;

    /**
     * Shared by every getTemplates call, so an observer from an earlier search also sees the
     * results of later ones.
     */
    private final MutableLiveData<List<Template>> templateList = new MutableLiveData<>();
    private final MutableLiveData<Template> templateDetail = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * Set only when a list reply carries pagination, so a reply without it leaves the previous
     * page info in place.
     */
    private final MutableLiveData<Pagination> pagination = new MutableLiveData<>();

    public TemplateRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * 获取模板列表
     */
    public LiveData<List<Template>> getTemplates(int page, String keyword) {
        isLoading.setValue(true);
        // null is passed for the middle argument, so this method never supplies a value for it;
        // page and keyword go through as given.
        apiService.getTemplates(page, null, keyword).enqueue(new Callback<ApiResponse<List<Template>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Template>>> call, Response<ApiResponse<List<Template>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<Template>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        templateList.setValue(apiResponse.getData());
                        if (apiResponse.getPagination() != null) {
                            pagination.setValue(apiResponse.getPagination());
                        }
                    } else {
                        // Unlike the detail request, a false success flag or missing data here
                        // posts the server's own message, which may itself be null.
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Template>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return templateList;
    }

    /**
     * 获取模板详情
     */
    public LiveData<Template> getTemplateDetail(int templateId) {
        isLoading.setValue(true);
        apiService.getTemplateDetail(templateId).enqueue(new Callback<ApiResponse<Template>>() {
            @Override
            public void onResponse(Call<ApiResponse<Template>> call, Response<ApiResponse<Template>> response) {
                // A false flag or missing data is silent here: neither templateDetail nor
                // errorMessage changes.
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Template> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        templateDetail.setValue(apiResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Template>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return templateDetail;
    }

    /**
     * 购买模板
     */
    public LiveData<Template> purchaseTemplate(int templateId) {
        // Fresh per call, so a later purchase's observers never receive an earlier purchase's
        // result.
        MutableLiveData<Template> result = new MutableLiveData<>();
        isLoading.setValue(true);

        // A one-entry map sent as the request body, for example template_id mapped to 7 when
        // templateId is 7.
        Map<String, Integer> body = new HashMap<>();
        body.put("template_id", templateId);

        apiService.purchaseTemplate(body).enqueue(new Callback<ApiResponse<Template>>() {
            @Override
            public void onResponse(Call<ApiResponse<Template>> call, Response<ApiResponse<Template>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Template> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        result.setValue(apiResponse.getData());
                    } else {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Template>> call, Throwable t) {
                isLoading.setValue(false);
                // Transport failures carry a purchase-specific prefix instead of the network-error
                // prefix used by the fetch requests.
                errorMessage.setValue("购买失败：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * 下载模板
     */
    public LiveData<Boolean> downloadTemplate(int templateId, String title) {
        // Posts true or false from the server's success flag. An HTTP error or an empty body posts
        // nothing. This request never touches isLoading. On success the reply's file is handed to
        // FileDownloadManager under the template's title.
        MutableLiveData<Boolean> result = new MutableLiveData<>();

        apiService.downloadTemplate(templateId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Object> apiResponse = response.body();
                    if (!apiResponse.isSuccess()) {
                        errorMessage.setValue(apiResponse.getMessage());
                    } else if (apiResponse.getData() instanceof Map) {
                        Map<?, ?> file = (Map<?, ?>) apiResponse.getData();
                        // file_url and file_name are cast straight to String: a missing key passes
                        // null on, and a non-string value throws ClassCastException inside this
                        // callback.
                        FileDownloadManager.getInstance(DormeRenApp.getInstance()).enqueue(
                                (String) file.get("file_url"), (String) file.get("file_name"), title);
                    }
                    // Set after FileDownloadManager.enqueue returns, so observers learn the
                    // outcome only after the hand-off.
                    result.setValue(apiResponse.isSuccess());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                // A transport failure only posts an error; result never gets a value, so its
                // observers receive nothing.
                errorMessage.setValue("下载失败：" + t.getMessage());
            }
        });

        return result;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<Pagination> getPagination() {
        return pagination;
    }
}
