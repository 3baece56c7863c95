/*
 * Tests the order form reached from the cart or from buy now, the pay-way page and its remittance
 * and loan sub-pages, address and coupon picking, and submitting. Because the screens run
 * separately under Robolectric, each helper taps a view, reads the intent it started, builds that
 * activity from the intent, and feeds the child's result back to the parent with receiveResult.
 * Addresses, cart rows and coupons are written into the server's data directly, and submissions
 * are checked against the orders the server then holds.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Channels;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.ui.Activities.AddressActivity;
import com.fenterix.mondayb2b.ui.Activities.ChoosePayWayActivity;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.ui.Activities.NongPayActivity;
import com.fenterix.mondayb2b.ui.Activities.OffLinePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenterix.mondayb2b.CartTest.cartRow;
import static com.fenterix.mondayb2b.CartTest.cartTab;
import static com.fenterix.mondayb2b.CartTest.goods;
import static com.fenterix.mondayb2b.CartTest.settle;
import static com.fenterix.mondayb2b.CartTest.tap;
import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form, the pay way, submitting and buying now. Every order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest extends Host.ServerTest {

    /**
     * A content URI given back as the gallery result; it must come back as the pay way's value and
     * the order's remittance picture.
     */
    private static final String PICTURE = "content://media/external/images/media/7";

    @Before
    public void setUp() throws Exception {
        // The returned token is not kept, because this class posts nothing itself.
        Host.login(Host.MOBILE, Host.PASSWORD);
    }

    @Test
    public void orderFormPricesWithTheChosenAddressAndCoupon() {
        // Two addresses are created, and the form first shows the default one.
        address("张大田", true);
        address("李秀英", false);
        int coupon = Host.server.addCoupon(Host.MOBILE, 50);
        // 2 × 168.00 + 5 × 28.00 = 476.00, with no coupon yet.
        int fertiliser = Host.server.addCartRow(Host.MOBILE, 1, 2);   // 2 x 168.00
        Host.server.addCartRow(Host.MOBILE, 4, 5);                    // 5 x 28.00
        Activity form = checkoutAll(cartTab(start()));
        assertEquals("三元复合肥 50kg", text(formGoods(form, 0), R.id.tv_message));
        assertEquals("×5", text(formGoods(form, 1), R.id.tv_count));
        assertEquals("￥ 476.00 元", text(form, R.id.tv_money));
        // The amount due is written with one decimal ("476.0"), while the total above uses two.
        assertEquals("实付款： ￥476.0", text(form, R.id.tv_pay_money));
        assertEquals("张大田   13800000000", text(form, R.id.tv_people));
        assertEquals("河南省郑州市金水区农业路1号", text(form, R.id.tv_address));

        // The server's cart row changes under the open form. After the address pick the form
        // reprices: 3 × 168 + 140 = 644.
        cartRow(fertiliser).quantity = 3;   // changed on another device: the new price shows a new pricing
        pickAddress(form, 1);
        assertEquals("李秀英   13800000000", text(form, R.id.tv_people));
        assertEquals("实付款： ￥644.0", text(form, R.id.tv_pay_money));

        // 644 − 50 = 594, and the address picked before is kept.
        useCoupon(form, coupon, 50);
        assertEquals("实付款： ￥594.0", text(form, R.id.tv_pay_money));
        assertEquals("李秀英   13800000000", text(form, R.id.tv_people));
    }

    /** Each way is chosen on the pay-way screen and submitted: 5 and 6 wait for review, Alipay stays unpaid. */
    @Test
    public void payWayIsChosenWithPictureOrEndDateAndSubmitted() {
        address("张大田", true);
        Host.server.addCartRow(Host.MOBILE, 1, 2);                 // 丰收农资店
        Host.server.addCartRow(Host.MOBILE, 3, 1);                 // 丰收农资店
        Host.server.addCartRow(Host.MOBILE, 5, 1);                 // 绿野种业
        Activity cart = cartTab(start());
        // Only the first goods of the first shop is ticked: 2 × 168.00, which matches the 336.0
        // cash passed to the pay-way page.
        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        Activity form = checkout(cart);

        // -1 means no pay way has been chosen yet.
        PayWay payWay = openPayWay(form, -1);
        Activity choose = payWay.page;
        assertEquals(336.0, choose.getIntent().getDoubleExtra("cash", 0), 0.001);
        assertEquals("支付宝", text(row(choose, 0), R.id.tv_name));
        assertEquals("农资贷", text(row(choose, 4), R.id.tv_name));
        assertFalse(((CheckBox) row(choose, 0).findViewById(R.id.cb_pay_way)).isChecked());
        // Row 0 is Alipay, channel 1.
        assertEquals(1, pickWay(form, payWay, 0).getPayment_channel_id());
        assertEquals("支付宝", text(form, R.id.iv_way_pay));

        // After Alipay, the request carries pay_id 1 and row 0 opens ticked.
        payWay = openPayWay(form, 1);
        choose = payWay.page;
        assertTrue(((CheckBox) row(choose, 0).findViewById(R.id.cb_pay_way)).isChecked());
        // Row 3 is remittance, which opens its own page before the choice can be confirmed.
        tap(row(choose, 3));
        Intent offline = nextStarted(OffLinePayActivity.class);
        Activity remit = Robolectric.buildActivity(OffLinePayActivity.class, offline).setup().get();
        assertEquals("汇款金额：¥ 336.00", text(remit, R.id.tv_money));
        tap(remit.findViewById(R.id.tv_commit));
        // Committing without a picture is refused.
        assertEquals("请选择汇款凭证", ShadowToast.getTextOfLatestToast());
        tap(row(remit.findViewById(R.id.rv_pic), 0).findViewById(R.id.add_pic_one));
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer is delivered by hand, because no gallery runs.
        shadowOf(remit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(PICTURE)));
        tap(remit.findViewById(R.id.tv_commit));
        // The remittance page's result goes back to the pay-way page, and pickWay with -1 then
        // confirms the row already ticked.
        shadowOf(choose).receiveResult(offline, shadowOf(remit).getResultCode(), shadowOf(remit).getResultIntent());
        Channels.PaymentChannelsBean way = pickWay(form, payWay, -1);
        assertEquals(5, way.getPayment_channel_id());
        assertEquals(PICTURE, way.value);
        assertEquals("线下汇款", text(form, R.id.iv_way_pay));
        ShopData.Order order = submit(form);
        assertTrue(form.isFinishing());
        assertEquals(5, order.payment_type);
        // Remittance and loan orders start at status 2.
        assertEquals(2, order.status);
        assertEquals(PICTURE, order.remittance_pic);

        // The submitted row has left the cart, so the first goods of the first shop is now another
        // row.
        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        form = checkout(cart);
        payWay = openPayWay(form, -1);
        choose = payWay.page;
        tap(row(choose, 4));
        Intent loan = nextStarted(NongPayActivity.class);
        Activity nong = Robolectric.buildActivity(NongPayActivity.class, loan).setup().get();
        tap(nong.findViewById(R.id.tv_commit));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        tap(nong.findViewById(R.id.tv_end_time));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 5 is June, shown as 06.
        picker.updateDate(2099, 5, 30);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("结束日期  2099.06.30", text(nong, R.id.tv_end_time));
        tap(nong.findViewById(R.id.tv_commit));
        shadowOf(choose).receiveResult(loan, shadowOf(nong).getResultCode(), shadowOf(nong).getResultIntent());
        way = pickWay(form, payWay, -1);
        assertEquals(6, way.getPayment_channel_id());
        // The end date comes back as yyyy-MM-dd.
        assertEquals("2099-06-30", way.value);
        assertEquals("农资贷", text(form, R.id.iv_way_pay));
        order = submit(form);
        assertEquals(6, order.payment_type);
        assertEquals(2, order.status);
        assertEquals("2099-06-30", order.loan_end_date);

        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        form = checkout(cart);
        pickWay(form, openPayWay(form, -1), 0);                    // 支付宝: its PayTask closes the form on return
        order = submit(form);
        assertEquals(1, order.payment_type);
        assertEquals(1, order.status);
        // Three submissions have used up all three cart rows.
        assertTrue(Host.server.user(Host.MOBILE).cart.isEmpty());
    }

    @Test
    public void submitCreatesTheOrdersAndEmptiesTheTickedRows() {
        int home = address("张大田", true);
        int coupon = Host.server.addCoupon(Host.MOBILE, 40);
        Host.server.addCartRow(Host.MOBILE, 1, 2);                 // 丰收农资店
        // Left unticked, this row must be the only one remaining after submit.
        int kept = Host.server.addCartRow(Host.MOBILE, 3, 1);      // 丰收农资店, not ticked
        Host.server.addCartRow(Host.MOBILE, 4, 5);                 // 绿野种业
        Activity cart = cartTab(start());
        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        // The first goods of the second shop: 5 × 28.00.
        tap(goods(cart, 1, 0).findViewById(R.id.cb_box));
        Activity form = checkout(cart);
        useCoupon(form, coupon, 40);
        pickWay(form, openPayWay(form, -1), 1);                    // 微信支付
        tap(form.findViewById(R.id.tv_pay));
        assertEquals("生成订单成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<ShopData.Order> orders = Host.server.user(Host.MOBILE).orders;
        // Two shops give two orders.
        assertEquals(2, orders.size());
        double paid = 0;
        for (ShopData.Order order : orders) {
            assertEquals(2, order.payment_type);
            assertEquals(1, order.status);
            assertEquals(home, order.address.address_id);
            paid += order.pay_money;
        }
        // 336 + 140 − 40 = 436 is paid across both orders, so the coupon is counted once.
        assertEquals(336 + 140 - 40, paid, 0.001);
        assertEquals(1, Host.server.user(Host.MOBILE).cart.size());
        assertEquals(kept, Host.server.user(Host.MOBILE).cart.get(0).shopping_cart_id);
        // The cart screen itself drops to one row, showing the kept goods.
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("草甘膦除草剂 1L", text(goods(cart, 0, 0), R.id.tv_message));
    }

    /** The form's checks: no address, no pay way, and an unknown coupon (dropped again). */
    @Test
    public void formChecksAddressPayWayAndCoupon() {
        Host.server.addCartRow(Host.MOBILE, 1, 1);
        Activity form = checkoutAll(cartTab(start()));
        // With no address, the consignee line is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.tv_people).getVisibility());
        tap(form.findViewById(R.id.rl_pay));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address, the pay way cannot be chosen and no screen is started.
        assertNull(nextStarted());
        tap(form.findViewById(R.id.tv_pay));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // Coupon id 999 is not the user's, so it is refused and the coupon field stays empty.
        useCoupon(form, 999, 20);
        assertEquals("优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_daijinquan));
        address("张大田", true);
        pickAddress(form, 0);
        // One piece of goods 1 costs 168.0 with no coupon.
        assertEquals("实付款： ￥168.0", text(form, R.id.tv_pay_money));
        tap(form.findViewById(R.id.tv_pay));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pickWay(form, openPayWay(form, -1), 2);                    // 银联支付
        tap(form.findViewById(R.id.tv_pay));
        ShopData.Order order = Host.server.user(Host.MOBILE).orders.get(0);
        // The refused coupon is not sent: coupon_id is 0 and the full 168.0 is paid.
        assertEquals(0, order.coupon_id);
        assertEquals(168.0, order.pay_money, 0.001);
    }

    @Test
    public void buyNowOrdersOneGoodsAndLeavesTheCart() {
        address("张大田", true);
        Host.server.addCartRow(Host.MOBILE, 1, 1);
        WebPagesTest.bridge(WebPagesTest.openGoodsPage()).buyNow(WebPagesTest.QUICK_ORDER);   // 2 x 168.00
        Activity form = Robolectric.buildActivity(EditOrderFormActivity.class, nextStarted()).setup().get();
        settle();
        assertEquals("三元复合肥 50kg", text(formGoods(form, 0), R.id.tv_message));
        assertEquals("×2", text(formGoods(form, 0), R.id.tv_count));
        assertEquals("￥ 336.00 元", text(form, R.id.tv_money));
        // Buy now shows two decimals where the cart path shows one.
        assertEquals("实付款： ￥336.00", text(form, R.id.tv_pay_money));
        assertEquals("张大田   13800000000", text(form, R.id.tv_people));

        pickWay(form, openPayWay(form, -1), 2);                    // 银联支付
        tap(form.findViewById(R.id.tv_pay));
        assertEquals("生成订单成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        ShopData.Order order = Host.server.user(Host.MOBILE).orders.get(0);
        assertEquals(1, order.merchant_id);
        assertEquals(1, order.order_goods.get(0).goods_id);
        assertEquals(2, order.order_goods.get(0).quantity);
        assertEquals(3, order.payment_type);
        assertEquals(1, order.status);
        // The cart row from before is untouched, still holding one piece.
        assertEquals(1, Host.server.user(Host.MOBILE).cart.size());
        assertEquals(1, Host.server.user(Host.MOBILE).cart.get(0).quantity);
    }

    // ------------------------------------------------------------------ helpers

    private static int address(String consignee, boolean isDefault) {
        // The address is written straight into the server's data, with a fresh id from nextId.
        ShopData.Address a = new ShopData.Address();
        a.address_id = Host.server.data.nextId();
        a.consignee = consignee;
        a.phone = Host.MOBILE;
        a.province_name = "河南省";
        a.city_name = "郑州市";
        a.county_name = "金水区";
        // Non-default addresses get another street, so the two addresses can be told apart.
        a.street = isDefault ? "农业路1号" : "花园路2号";
        a.is_default = isDefault ? 1 : 0;
        Host.server.user(Host.MOBILE).addresses.add(a);
        return a.address_id;
    }

    private static Activity checkoutAll(Activity cart) {
        // check_all ticks every cart row before checkout.
        tap(cart.findViewById(R.id.check_all));
        return checkout(cart);
    }

    private static Activity checkout(Activity cart) {
        tap(cart.findViewById(R.id.rl_accounts));
        Intent next = nextStarted(EditOrderFormActivity.class);
        // The form is built from the intent the cart started, and settle lets it load before it is
        // read.
        Activity form = Robolectric.buildActivity(EditOrderFormActivity.class, next).setup().get();
        settle();
        return form;
    }

    private static View formGoods(Activity form, int index) {
        return ((ViewGroup) form.findViewById(R.id.ll_goods_content)).getChildAt(index);
    }

    private static void pickAddress(Activity form, int position) {
        // Picking needs an address list, which is built from the intent the form started.
        tap(form.findViewById(R.id.rl_people_infor));
        Intent pick = nextStarted(AddressActivity.class);
        Activity list = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        settle();
        tap(row(list, position));
        // The result is returned under the form's own request intent, so the form matches it to
        // its request.
        shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
    }

    private static void useCoupon(Activity form, int couponId, int money) {
        tap(form.findViewById(R.id.rl_daijinquan));
        // The coupon page is a web page, so the class of the started activity is not checked.
        Intent page = nextStarted();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The page's bridge hands back the coupon as JSON with id and money, as the web page
        // would.
        WebPagesTest.bridge(web).backCoupon("{\"couponId\":" + couponId + ",\"money\":" + money + "}");
        shadowOf(form).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
    }

    /** The pay way page and the form's request that opened it. */
    private static final class PayWay {
        /**
         * The intent the form started, used to route the result back to the form.
         */
        final Intent request;
        final Activity page;

        PayWay(Intent request, Activity page) {
            this.request = request;
            this.page = page;
        }
    }

    /** As on a device, the page gets its own copy of the request (it reuses that intent for 5 and 6). */
    private static PayWay openPayWay(Activity form, int current) {
        tap(form.findViewById(R.id.rl_pay));
        Intent next = nextStarted(ChoosePayWayActivity.class);
        assertEquals(current, next.getIntExtra("pay_id", 0));
        // The page is built from a copy, so changes it makes to its intent do not reach the
        // request that is later passed back to the form.
        Activity page = Robolectric.buildActivity(ChoosePayWayActivity.class, new Intent(next)).setup().get();
        settle();
        return new PayWay(next, page);
    }

    /** 提交订单: the order the server made last. */
    private static ShopData.Order submit(Activity form) {
        // A successful submit shows the success toast, and the new order is the last in the user's
        // list.
        tap(form.findViewById(R.id.tv_pay));
        assertEquals("生成订单成功!", ShadowToast.getTextOfLatestToast());
        List<ShopData.Order> orders = Host.server.user(Host.MOBILE).orders;
        return orders.get(orders.size() - 1);
    }

    /** Ticks the row (none: keeps the current one), taps 确定 and hands the result to the form. */
    private static Channels.PaymentChannelsBean pickWay(Activity form, PayWay way, int position) {
        // A negative position leaves the current tick alone.
        if (position >= 0) {
            tap(row(way.page, position));
        }
        tap(way.page.findViewById(R.id.tv_right));
        // The chosen way comes back in the result intent under "payWay", and the same intent is
        // also handed to the form.
        Intent result = shadowOf(way.page).getResultIntent();
        shadowOf(form).receiveResult(way.request, shadowOf(way.page).getResultCode(), result);
        settle();
        return (Channels.PaymentChannelsBean) result.getSerializableExtra("payWay");
    }
}
