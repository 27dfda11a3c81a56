/*
 * Holds VIP state for the UI. At construction it subscribes to three repository sources (info,
 * orders and recharge result) and turns their emissions into its own LiveData, mapping orders into
 * CcoinTransaction entries. The observers live in fields so onCleared can detach the exact
 * instances it registered. loadVipInfo and loadTransactions only raise isLoading, and data arrives
 * whenever the sources emit. purchaseVip does not call the repository; it posts success after a
 * delay.
 */
package com.dormeren.app.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.CcoinTransaction;
import com.dormeren.app.data.model.VipInfo;
import com.dormeren.app.data.model.VipOrder;
import com.dormeren.app.data.repository.VipRepository;

import java.util.ArrayList;
import java.util.List;

public class VipViewModel extends ViewModel {

    private final MutableLiveData<VipInfo> vipInfo = new MutableLiveData<>();
    /**
     * Starts as an empty list, so observers receive a list rather than null before any orders
     * arrive.
     */
    private final MutableLiveData<List<CcoinTransaction>> transactions = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<String> rechargeResult = new MutableLiveData<>();
    private final MutableLiveData<String> purchaseResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    // Private observer references for cleanup
    private final Observer<VipInfo> vipInfoObserver = data -> {
        if (data != null) {
            vipInfo.postValue(data);
        }
        isLoading.postValue(false);
    };

    /**
     * Each order becomes a "vip" transaction with the same id, amount and creation time. A null
     * order list posts an empty list.
     */
    private final Observer<List<VipOrder>> vipOrdersObserver = orders -> {
        List<CcoinTransaction> txList = new ArrayList<>();
        if (orders != null) {
            for (VipOrder order : orders) {
                CcoinTransaction tx = new CcoinTransaction();
                tx.setId(order.getId());
                tx.setType("vip");
                tx.setAmount(order.getAmount());
                // With plan name "Gold" the description is "VIP Gold"; without a plan name it is
                // "VIP 充值".
                tx.setDescription(order.getPlanName() != null ? "VIP " + order.getPlanName() : "VIP 充值");
                tx.setCreatedAt(order.getCreatedAt());
                txList.add(tx);
            }
        }
        transactions.postValue(txList);
        isLoading.postValue(false);
    };

    /**
     * The message shows the balance from the emitted info; a balance of 120 gives "充值成功！获得 120
     * C币". A null emission only clears isLoading.
     */
    private final Observer<VipInfo> rechargeObserver = data -> {
        isLoading.postValue(false);
        if (data != null) {
            rechargeResult.postValue("充值成功！获得 " + data.getBalance() + " C币");
        }
    };

    private final VipRepository vipRepository;
    private final LiveData<VipInfo> vipInfoSource;
    private final LiveData<List<VipOrder>> vipOrdersSource;
    private final LiveData<VipInfo> rechargeSource;

    public VipViewModel() {
        vipRepository = new VipRepository();

        vipInfoSource = vipRepository.getVipInfo();
        vipInfoSource.observeForever(vipInfoObserver);

        // Requested once here with argument 1, and nothing else in this class requests orders
        // again.
        vipOrdersSource = vipRepository.getVipOrders(1);
        vipOrdersSource.observeForever(vipOrdersObserver);

        // Observe recharge result
        rechargeSource = vipRepository.getRechargeResult();
        rechargeSource.observeForever(rechargeObserver);
    }

    public LiveData<VipInfo> getVipInfo() { return vipInfo; }
    public LiveData<List<CcoinTransaction>> getTransactions() { return transactions; }
    public LiveData<String> getRechargeResult() { return rechargeResult; }
    public LiveData<String> getPurchaseResult() { return purchaseResult; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    public void loadVipInfo() {
        // Only raises the flag; vipInfoObserver lowers it when vipInfoSource next emits.
        isLoading.setValue(true);
    }

    public void loadTransactions() {
        isLoading.setValue(true);
    }

    public void rechargeCcoin(int amount) {
        isLoading.setValue(true);
        // The outcome is not returned here; it reaches rechargeResult through rechargeSource and
        // rechargeObserver.
        vipRepository.rechargeCcoin(amount);
    }

    public void purchaseVip(int months) {
        isLoading.setValue(true);
        // 模拟支付成功
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            isLoading.postValue(false);
            purchaseResult.postValue("VIP 购买成功！有效期 " + months + " 个月");
            loadVipInfo();
        }, 1500);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // observeForever has no lifecycle owner, so these removals are what stop the repository
        // sources from holding this ViewModel after it is cleared.
        vipInfoSource.removeObserver(vipInfoObserver);
        vipOrdersSource.removeObserver(vipOrdersObserver);
        rechargeSource.removeObserver(rechargeObserver);
    }
}
