/*
 * Wraps the VIP and CCoin endpoints of ApiService in LiveData, with no local cache. getVipInfo and
 * getVipOrders refill LiveData held by the instance and return the same object each time.
 * rechargeCcoin and createVipOrder return a new LiveData per call and also update shared state: a
 * recharge refreshes vipInfo and rechargeResult, and an order refreshes createdOrder. All four
 * requests share errorMessage and isLoading, so with overlapping calls the first to finish clears
 * isLoading.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.VipInfo;
import com.dormeren.app.data.model.VipOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipRepository {

    private final ApiService apiService;

    /**
     * Returned by getVipInfo and overwritten by a successful recharge, so its observers see the
     * updated info without fetching again.
     */
    private final MutableLiveData<VipInfo> vipInfo = new MutableLiveData<>();
    private final MutableLiveData<List<VipOrder>> vipOrders = new MutableLiveData<>();
    /**
     * Holds the last order created through this instance.
     */
    private final MutableLiveData<VipOrder> createdOrder = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    // CCoin 充值结果
    private final MutableLiveData<VipInfo> rechargeResult = new MutableLiveData<>();

    public VipRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * Returns the shared vipInfo at once. On an HTTP error or an unsuccessful envelope it keeps
     * its previous value and no error is reported.
     */
    public LiveData<VipInfo> getVipInfo() {
        isLoading.setValue(true);

        apiService.getVipInfo().enqueue(new Callback<ApiResponse<VipInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipInfo>> call, Response<ApiResponse<VipInfo>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<VipInfo> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        vipInfo.setValue(apiResponse.getData());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<VipInfo>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return vipInfo;
    }

    /**
     * The server sends a plain list rather than a PagedList, and each page replaces the previous
     * one in vipOrders instead of being appended.
     */
    public LiveData<List<VipOrder>> getVipOrders(int page) {
        isLoading.setValue(true);

        apiService.getVipOrders(page).enqueue(new Callback<ApiResponse<List<VipOrder>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<VipOrder>>> call, Response<ApiResponse<List<VipOrder>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<VipOrder>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        vipOrders.setValue(apiResponse.getData());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<List<VipOrder>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return vipOrders;
    }

    /**
     * 充值 CCoin
     * @param amount 充值的 CCoin 数量
     * @return 成功后返回更新后的 VipInfo
     */
    public LiveData<VipInfo> rechargeCcoin(int amount) {
        MutableLiveData<VipInfo> result = new MutableLiveData<>();
        isLoading.setValue(true);

        // The amount is not checked here, so zero or negative values go to the server as given.
        // The pay type is fixed, not chosen by the caller.
        Map<String, Object> body = new HashMap<>();
        body.put("coins", amount);
        body.put("pay_type", "alipay");  // 默认支付宝

        apiService.rechargeCcoin(body).enqueue(new Callback<ApiResponse<VipInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipInfo>> call, Response<ApiResponse<VipInfo>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<VipInfo> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        VipInfo info = apiResponse.getData();
                        // One success updates three LiveData: vipInfo for status observers, result
                        // for this caller and rechargeResult for other subscribers.
                        vipInfo.setValue(info);
                        result.setValue(info);
                        // 通知订阅方充值结果
                        rechargeResult.setValue(info);
                    } else {
                        // On rejection the result stays unset, so the caller learns of the failure
                        // only through errorMessage, which may be set to null.
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<VipInfo>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("充值失败：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * 创建 VIP 订单
     * @param months   购买月数
     * @param payType  支付方式
     */
    public LiveData<VipOrder> createVipOrder(int months, String payType) {
        MutableLiveData<VipOrder> result = new MutableLiveData<>();
        isLoading.setValue(true);

        // months and payType are not validated here, and a null payType is stored in the map as it
        // is.
        Map<String, Object> body = new HashMap<>();
        body.put("months", months);
        body.put("pay_type", payType);

        apiService.createVipOrder(body).enqueue(new Callback<ApiResponse<VipOrder>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipOrder>> call, Response<ApiResponse<VipOrder>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<VipOrder> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        // createdOrder keeps the order after this call's LiveData is gone.
                        createdOrder.setValue(apiResponse.getData());
                        result.setValue(apiResponse.getData());
                    } else {
                        // On rejection the result stays unset, and errorMessage gets the server's
                        // text, which may be null.
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<VipOrder>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("创建订单失败：" + t.getMessage());
            }
        });

        return result;
    }

    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    // 充值结果 LiveData
    public LiveData<VipInfo> getRechargeResult() { return rechargeResult; }
}
