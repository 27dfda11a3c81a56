/*
 * Checks that the VIP screen reflects the server. The server is given a balance and an unpaid
 * order made through VipRepository, and open() waits until the screen shows both. Tapping a plan
 * or a recharge amount must only launch a browser intent; afterwards the server still reports no
 * membership and the same balance. Marking the order paid on the StubServer and opening a fresh
 * screen must then show the membership and its expiry.
 */
package com.dormeren.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.repository.VipRepository;
import com.dormeren.app.ui.vip.VipActivity;
import com.dormeren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The VIP screen shows what the server says; payment happens outside the app and credits nothing. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private static String text(VipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    private static VipActivity open() {
        // Waits for two separate loads: the balance leaving its initial 0, and the transaction
        // list holding exactly one row. Callers therefore need a non-zero balance and exactly one
        // order on the server.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestApp.await(() -> !"0".equals(text(vip, R.id.tv_ccoin_balance))
                && ((RecyclerView) vip.findViewById(R.id.rv_transactions)).getAdapter().getItemCount() == 1);
        return vip;
    }

    @Test
    public void showsTheServersStatusAndOrdersAndAnOrderStaysUnpaid() throws Exception {
        StubServer server = TestApp.server();
        int id = TestApp.register("alice", "secret1");
        server.setBalance(id, 50);
        // The order is created and awaited before the screen opens, so the list already has its
        // one row when open() checks it.
        TestApp.await(new VipRepository().createVipOrder(1, "alipay"));

        VipActivity vip = open();
        assertEquals("非会员", text(vip, R.id.chip_vip_status));
        assertEquals("50", text(vip, R.id.tv_ccoin_balance));
        RecyclerView rows = vip.findViewById(R.id.rv_transactions);
        // The list is measured and laid out at a fixed phone size because no view holders exist
        // before layout; without it, findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView;
        // The plan name is read from the first TextView inside the row's first child, which is
        // where the row layout places it.
        assertEquals("VIP 月度会员", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());

        // plans and recharge only open the payment page in the browser
        vip.findViewById(R.id.ll_vip_1month).performClick();
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://comic-gallery.example/vip.php?days=30", page.getDataString());
        // A recharge passes through a confirmation dialog. Idling after its positive button lets
        // the browser intent be started before it is read.
        vip.findViewById(R.id.ll_recharge_100).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://comic-gallery.example/vip.php", shadowOf(vip).getNextStartedActivity().getDataString());

        // the order stays unpaid: no VIP, no coins
        assertFalse(ApiClient.getInstance().getApiService().getVipInfo().execute().body().getData().isVip());
        assertEquals(50, server.balanceOf(id));

        // once the server has the payment, the screen shows the membership and its expiry
        server.markOrderPaid(server.lastOrderNo(id));
        VipActivity paid = open();
        // A new activity fetches the status again. The chip is awaited because open() returns once
        // balance and orders are loaded, which may be before the status arrives.
        TestApp.await(() -> "VIP 会员".equals(text(paid, R.id.chip_vip_status)));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_vip_expire).getVisibility());
    }
}
