/*
 * Tests the order list, order detail, logistics and appraisal screens reached from the mine tab,
 * checking both the UI and the server's order records. Each order is made over HTTP the same way
 * the order form does it: its goods go into the cart on the server, the order call is posted, and
 * the newest order's id is kept. moved() then steps the order's status forward one value at a
 * time. openList opens the mine tab once per test, taps one of its rows and opens the
 * MyOrderActivity it starts. Each test then taps rows or buttons and compares toasts, visible
 * texts and server fields.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.Activities.AppraiseActivity;
import com.fenterix.mondayb2b.ui.Activities.CheckPayNongziActivity;
import com.fenterix.mondayb2b.ui.Activities.OffLineDetialActivity;
import com.fenterix.mondayb2b.ui.MyOrderActivity;
import com.fenterix.mondayb2b.ui.OrderDetailActivity;
import com.fenterix.mondayb2b.ui.TransportLookActivity;
import com.fenterix.mondayb2b.widget.BigPicDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My orders (list, its actions, logistics, appraisal) from the mine tab; orders are made through the server.
 * Online-paid orders (channels 1-3) stay unpaid; orders that must move on are remittance (5) or loan (6) orders,
 * which the back office reviews and moves 2 -> 3 -> ...
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends Host.ServerTest {

    /**
     * A single client shared by all tests and used only by post().
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Position in this array is the tab number that checkedTab returns and that openList expects
     * in the "index" extra.
     */
    private static final int[] TABS = {R.id.tab_order_1, R.id.tab_order_2, R.id.tab_order_3, R.id.tab_order_4,
            R.id.tab_order_5, R.id.tab_order_6};
    /**
     * Set by the login in setUp; post() appends it to every call as access_token.
     */
    private String token;
    private int addressId;
    /**
     * JUnit builds a new instance for each test, so the mine tab is opened at most once per test
     * and reused by later openList calls.
     */
    private Activity mine;

    @Before
    public void setUp() throws Exception {
        // Login must come first so that token is set before the address post.
        token = Host.login(Host.MOBILE, Host.PASSWORD);
        // post() asserts err_code 0, so a failed address save fails every test at setup.
        post("/member/nonghu/address?consignee=张大田&phone=13800000000&province_id=41&city_id=4101"
                + "&county_id=410105&street=农业路1号&is_default=1&id=-1");
        // get(0) relies on this being the user's only address, and its id is sent with every
        // order.
        addressId = Host.server.user(Host.MOBILE).addresses.get(0).address_id;
    }

    @Test
    public void myOrdersOpenOnEachTabAndLoadMore() throws IOException {
        // Seven unpaid Alipay orders, one remittance order at status 2, and four moved orders at
        // statuses 3 to 6 make twelve orders in all.
        for (int i = 0; i < 7; i++) {
            order(1, 1);
        }
        order(5, 2);
        for (int status = 3; status <= 6; status++) {
            // Even statuses 4 and 6 go through loan (6) and odd statuses 3 and 5 through
            // remittance (5), each with five of goods 3.
            moved(status % 2 == 0 ? 6 : 5, status, 3);
        }
        // Index 11 is the last order made, the one moved to status 6.
        ShopData.Order newest = Host.server.user(Host.MOBILE).orders.get(11);

        Activity list = openList(R.id.my_order_detail, 0).get();
        // The first page shows 10 of the 12 orders, newest first; loading more brings the count to
        // 12.
        assertEquals(10, rows(list));
        List<String> first = texts(row(list, 0));
        assertTrue(first.contains("订单编号：" + newest.order_sn));
        assertTrue(first.contains("已完成"));
        assertTrue(first.contains("草甘膦除草剂 1L"));
        // "×5" comes from the five pieces that couponOrder puts in the cart for each goods.
        assertTrue(first.contains("×5"));
        loadMore(list.findViewById(R.id.recyclerView));
        assertEquals(12, rows(list));

        // The mine rows open list tabs 1 to 5 in this order, and each tab's rows must all carry
        // the matching status text.
        int[] mineRows = {R.id.ll_pay, R.id.ll_send, R.id.ll_delivery, R.id.ll_appraise, R.id.ll_verify};
        String[] names = {"待付款", "待发货", "待收货", "待评价", "待审核"};
        for (int i = 0; i < mineRows.length; i++) {
            Activity tab = openList(mineRows[i], i + 1).get();
            // The payment tab holds the seven Alipay orders. Each other tab holds one order:
            // statuses 3, 4 and 5, plus the status-2 remittance order under review. The status-6
            // order appears in none of them.
            assertEquals(i == 0 ? 7 : 1, rows(tab));
            for (int r = 0; r < rows(tab); r++) {
                assertEquals(names[i], text(row(tab, r), R.id.tv_status));
            }
        }
        // tab_order_6 is index 5, the review tab, holding only the status-2 order.
        tap(list, R.id.tab_order_6);
        assertEquals(5, checkedTab(list));
        assertEquals(1, rows(list));
        assertEquals("待审核", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void listActionsActOnTheServer() throws IOException {
        // An order through channel 3 stays unpaid at status 1.
        int unpaid = order(3, 1);
        int toShip = moved(5, 3, 2);
        int shipped = moved(6, 4, 3);
        int done = moved(5, 6, 5);
        Activity list = openList(R.id.my_order_detail, 0).get();

        // The action of tv_status_click follows the status: a reminder at 3, receipt at 4,
        // deletion at 6.
        tap(rowOf(list, toShip).findViewById(R.id.tv_status_click));
        assertEquals("提醒发货成功！", ShadowToast.getTextOfLatestToast());
        // The server counts reminders, so one tap gives 1.
        assertEquals(1, Host.server.order(toShip).remind_count);

        tap(rowOf(list, shipped).findViewById(R.id.tv_status_click_2));
        assertEquals("您已延长收货成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Host.server.order(shipped).aotuCloseFlag);
        // After one extension the server's aotuCloseFlag is 1 and the row hides the extend button.
        assertEquals(View.GONE, rowOf(list, shipped).findViewById(R.id.tv_status_click_2).getVisibility());

        tap(rowOf(list, shipped).findViewById(R.id.tv_status_click));
        assertEquals("收货成功!", ShadowToast.getTextOfLatestToast());
        // Receipt moves the order from 4 to 5, and the same row is updated in place to show the
        // appraisal status.
        assertEquals(5, Host.server.order(shipped).status);
        assertEquals("待评价", text(rowOf(list, shipped), R.id.tv_status));

        tap(rowOf(list, done).findViewById(R.id.tv_status_click));
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertNull(Host.server.order(done));
        // Four orders minus the deleted one leaves three rows.
        assertEquals(3, rows(list));

        // Tab index 4 lists status-5 orders, which now means only the order just received.
        tap(list, R.id.tab_order_5);
        assertEquals(1, rows(list));
        assertNotNull(rowOf(list, shipped));

        // 立即付款 of a UnionPay order hands the tn to the UnionPay stand-in, which pays nothing
        tap(list, R.id.tab_order_2);
        TextView pay = rowOf(list, unpaid).findViewById(R.id.tv_status_click);
        assertEquals("立即付款", pay.getText().toString());
        tap(pay);
        // The pay tap finishes the list, and the order stays at status 1 because nothing is paid.
        assertTrue(list.isFinishing());
        assertEquals(1, Host.server.order(unpaid).status);
    }

    @Test
    public void logisticsOfAShippedOrderShowTheDriver() throws IOException {
        // A remittance order at status 4 with one goods; the logistics set next belong to this
        // order.
        int shipped = moved(5, 4, 1);
        Host.server.setLogistics(shipped, "赵师傅", "豫A12345", "13700001111");
        // ll_delivery opens the list on tab index 3.
        Activity list = openList(R.id.ll_delivery, 3).get();

        rowOf(list, shipped).findViewById(R.id.tv_ship_click).performClick();
        Intent next = nextStarted(TransportLookActivity.class);
        // The logistics screen receives the order under "order_id", not "ID" as the detail does.
        assertEquals(shipped, next.getIntExtra("order_id", 0));
        Activity look = open(TransportLookActivity.class, next).get();
        assertEquals("物流信息", text(look, R.id.topbar_title));
        assertEquals("赵师傅", text(look, R.id.car_name));
        assertEquals("豫A12345", text(look, R.id.car_number));
        assertEquals("13700001111", text(look, R.id.car_phone));

        // the password changed on another device ends this session: the answer has no record, the screen stays up
        post("/password?origin=" + PASSWORD + "&password=654321&verify=654321");
        // The app still holds its old session after the password change posted with the test's
        // token.
        rowOf(list, shipped).findViewById(R.id.tv_ship_click).performClick();
        // No intent is passed here, unlike the first opening.
        look = open(TransportLookActivity.class).get();
        // The screen is built, but its driver field stays empty.
        assertEquals("", text(look, R.id.car_name));
    }

    @Test
    public void appraiseAGoodsFromTheListAndTheRestFromTheDetail() throws IOException {
        // A loan order at status 5 with goods 1 and 3, so the row has two goods lines: index 0 is
        // the fertiliser and index 1 the herbicide.
        int id = moved(6, 5, 1, 3);
        ShopData.OrderGoods fertiliser = Host.server.order(id).order_goods.get(0);
        ShopData.OrderGoods herbicide = Host.server.order(id).order_goods.get(1);
        // ll_appraise opens tab index 4.
        ActivityController<MyOrderActivity> list = openList(R.id.ll_appraise, 4);

        View goods = goodsRow(list.get(), id, 0);
        assertEquals("评价", text(goods, R.id.tv_praise));
        goods.findViewById(R.id.ll_praise).performClick();
        Intent next = nextStarted(AppraiseActivity.class);
        assertEquals(id, next.getIntExtra("ID", 0));
        // Appraising from a goods line passes both the order id and that goods' order_goods_id.
        assertEquals(fertiliser.order_goods_id, next.getIntExtra("order_goods_id", 0));
        Activity appraise = open(AppraiseActivity.class, next).get();
        assertTrue(Host.visibleTexts(appraise).contains("三元复合肥 50kg"));
        ((ViewGroup) appraise.findViewById(R.id.assess_service_ay)).getChildAt(3).performClick();
        type(appraise, R.id.et_appraise, "肥效好");
        // The fourth child of the star row was clicked just before, which the server records as 4
        // stars.
        tap(appraise, R.id.tv_commit);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(appraise.isFinishing());
        // fertiliser and herbicide are the server's own goods objects, read before the commit, so
        // these checks see what the commit wrote into them.
        assertEquals(1, fertiliser.commented);
        assertEquals(4, fertiliser.stars);
        assertEquals("肥效好", fertiliser.content);

        // Pausing and resuming the list makes it show the new appraisal state once settle has run.
        list.pause().resume();
        Host.settle();
        // The appraised goods hides its button, while the other goods still offers one.
        assertEquals(View.GONE, goodsRow(list.get(), id, 0).findViewById(R.id.ll_praise).getVisibility());
        assertEquals(View.VISIBLE, goodsRow(list.get(), id, 1).findViewById(R.id.ll_praise).getVisibility());

        // the detail's 立即评价 gives the order alone: the first goods not yet appraised
        TextView now = detail(list.get(), id).findViewById(R.id.tv_status_2);
        assertEquals("立即评价", now.getText().toString());
        now.performClick();
        next = nextStarted(AppraiseActivity.class);
        // Without order_goods_id, the appraisal screen takes the first goods not yet appraised,
        // here the herbicide.
        assertFalse(next.hasExtra("order_goods_id"));
        appraise = open(AppraiseActivity.class, next).get();
        assertTrue(Host.visibleTexts(appraise).contains("草甘膦除草剂 1L"));
        type(appraise, R.id.et_appraise, "好用");
        tap(appraise, R.id.tv_commit);
        assertEquals(1, herbicide.commented);
        // No star was clicked this time, and the server records 5.
        assertEquals(5, herbicide.stars);
        // The order stays at status 6 once every goods has been appraised.
        assertEquals(6, Host.server.order(id).status);
    }

    @Test
    public void orderDetailShowsTheOrderCancelsItAndOpensThePaymentRecords() throws IOException {
        // A coupon worth 10 for the user; its id is passed to couponOrder.
        int coupon = Host.server.addCoupon(Host.MOBILE, 10);
        int remit = order(5, 2);
        int loan = order(6, 4);
        // Five of goods 1 at 168.00 and five of goods 3 come to ￥1000.00; less the ￥10.00 coupon,
        // that gives ￥990.00.
        int id = couponOrder(coupon, 1, 1, 3);
        Activity list = openList(R.id.my_order_detail, 0).get();

        Activity detail = detail(list, id);
        ShopData.Order o = Host.server.order(id);
        assertTrue(Host.visibleTexts(detail).containsAll(Arrays.asList("订单详情", "订单号：" + o.order_sn,
                "提交时间：" + o.created_time, "待付款", "张大田 13800000000", "河南省郑州市金水区农业路1号", "丰收农资店",
                "三元复合肥 50kg", "草甘膦除草剂 1L", "支付方式: 支付宝", "￥1000.00", "￥10.00", "￥990.00")));
        // The arrow beside the pay way is hidden for Alipay and shown for remittance, whose
        // records can be opened.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_right).getVisibility());
        assertEquals("取消订单", text(detail, R.id.tv_status_1));
        tap(detail, R.id.tv_status_1);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Cancelling sets the status to -2 and hands the coupon back as unused.
        assertEquals(-2, o.status);
        assertFalse(Host.server.user(Host.MOBILE).coupons.get(0).used);

        String sn = Host.server.order(remit).order_sn;
        detail = detail(list, remit);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_right).getVisibility());
        // Tapping the pay way of a remittance order opens its review record.
        detail.findViewById(R.id.tv_pay_way).performClick();
        FragmentActivity record = Robolectric.buildActivity(OffLineDetialActivity.class,
                nextStarted(OffLineDetialActivity.class)).setup().get();
        assertEquals("订货审核", text(record, R.id.tv_title));
        assertTrue(text(record, R.id.tv_order).contains(sn));
        // The count shown is the five pieces ordered.
        assertTrue(text(record, R.id.tv_count).contains("5"));
        assertTrue(text(record, R.id.tv_nonghu).contains("张大田"));
        tap(record, R.id.iv_pic);
        // The dialog is tagged with the picture URL that couponOrder sent for channel 5.
        assertTrue(record.getSupportFragmentManager().findFragmentByTag("http://img.shop.example/remit/1.png")
                instanceof BigPicDialog);

        o = Host.server.order(loan);
        detail = detail(list, loan);
        detail.findViewById(R.id.tv_pay_way).performClick();
        record = Robolectric.buildActivity(CheckPayNongziActivity.class,
                nextStarted(CheckPayNongziActivity.class)).setup().get();
        assertEquals("农资贷审核", text(record, R.id.tv_title));
        assertTrue(text(record, R.id.tv_order).contains(o.order_sn));
        assertTrue(text(record, R.id.tv_people).contains("张大田"));
        // The loan runs from the order's date (the first 10 characters of created_time) to the end
        // date couponOrder sent for channel 6.
        assertTrue(text(record, R.id.tv_time).contains(o.created_time.substring(0, 10) + "至2030-01-31"));
        // Four pieces? No: five pieces of goods 4 at 28.00 each give ¥140.00.
        assertTrue(text(record, R.id.tv_money).contains("¥140.00"));
    }

    @Test
    public void buttonsFollowTheStatus() throws IOException {
        int[] statuses = {1, 2, 3, 4, 4, 5, 6, -2};
        String[] inList = {"立即付款", "", "提醒发货", "查看物流 延长收货 确认收货", "查看物流 确认收货", "", "删除订单", ""};
        String[] inDetail = {"取消订单 立即付款", "", "提醒发货", "确认收货", "确认收货", "立即评价", "删除订单", ""};
        int[] ids = new int[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            // Status 1 uses an Alipay order and -2 uses a channel-2 order cancelled below; every
            // other status uses a moved remittance order.
            ids[i] = statuses[i] == 1 ? order(1, 1) : statuses[i] < 0 ? order(2, 1) : moved(5, statuses[i], 1);
        }
        Host.server.setOrderStatus(ids[7], -2);
        Activity list = openList(R.id.my_order_detail, 0).get();
        tap(rowOf(list, ids[4]).findViewById(R.id.tv_status_click_2));
        assertEquals(1, Host.server.order(ids[4]).aotuCloseFlag);
        for (int i = 0; i < statuses.length; i++) {
            View row = rowOf(list, ids[i]);
            // Buttons are read in the order logistics, second action, first action; buttons()
            // gives "" when none is visible.
            assertEquals(inList[i], buttons(row, R.id.tv_ship_click, R.id.tv_status_click_2, R.id.tv_status_click));
            // Only status 5 shows the appraise label on its goods line.
            assertEquals(statuses[i] == 5, buttons(row, R.id.tv_praise).equals("评价"));
            // A detail is opened for every order, and a hidden bottom bar reads as "".
            View bottom = detail(list, ids[i]).findViewById(R.id.ll_bottom_bt);
            assertEquals(inDetail[i], buttons(bottom, R.id.tv_status_1, R.id.tv_status_2));
        }
    }

    @Test
    public void detailButtonsActOnTheServer() throws IOException {
        int unpaid = order(3, 1);
        int[] ids = {moved(5, 3, 1), moved(6, 4, 1), moved(5, 6, 1)};
        Activity list = openList(R.id.my_order_detail, 0).get();
        Activity detail = detail(list, unpaid);
        // tv_status_2 is the pay button of an unpaid detail: it shows no toast and leaves the
        // order at status 1.
        tap(detail, R.id.tv_status_2);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, Host.server.order(unpaid).status);

        // The answers follow ids: a reminder at 3, receipt at 4, deletion at 6; each detail then
        // finishes.
        String[] answers = {"已提醒商家尽快发货", "确认收货成功", "订单已删除"};
        for (int i = 0; i < ids.length; i++) {
            detail = detail(list, ids[i]);
            tap(detail, R.id.tv_status_2);
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
        }
        assertEquals(1, Host.server.order(ids[0]).remind_count);
        assertEquals(5, Host.server.order(ids[1]).status);
        assertNull(Host.server.order(ids[2]));
    }

    @Test
    public void theServerRefusesWhatTheOrderNoLongerAllows() throws IOException {
        int toShip = moved(5, 3, 1);
        int shipped = moved(6, 4, 1);
        int unpaid = order(2, 1);
        int toAppraise = moved(5, 5, 1, 3);
        Activity list = openList(R.id.my_order_detail, 0).get();
        // The server moves the order after the list has loaded, so the row still offers the
        // reminder that the server now refuses.
        Host.server.setOrderStatus(toShip, 4);
        // Receipt is posted behind the list, so the status is 5 and the extension is refused.
        post("/orders/" + shipped + "/receipt");
        tap(rowOf(list, toShip).findViewById(R.id.tv_status_click));
        assertEquals("该订单当前不能提醒发货", ShadowToast.getTextOfLatestToast());
        tap(rowOf(list, shipped).findViewById(R.id.tv_status_click_2));
        assertEquals("该订单不能延长收货", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.server.order(toShip).remind_count);
        assertEquals(0, Host.server.order(shipped).aotuCloseFlag);

        // an unpaid order cancelled elsewhere can be neither cancelled nor paid from its open detail
        Activity detail = detail(list, unpaid);
        // The cancel is posted after the detail has opened, so the detail still shows its buttons.
        post("/orders/" + unpaid + "/cancel");
        tap(detail, R.id.tv_status_1);
        assertEquals("该订单当前不能取消", ShadowToast.getTextOfLatestToast());
        // A refused cancel leaves the detail open.
        assertFalse(detail.isFinishing());
        tap(detail, R.id.tv_status_2);
        assertEquals("该订单当前不能付款", ShadowToast.getTextOfLatestToast());

        int goodsId = Host.server.order(toAppraise).order_goods.get(0).order_goods_id;
        goodsRow(list, toAppraise, 0).findViewById(R.id.ll_praise).performClick();
        Activity appraise = open(AppraiseActivity.class).get();
        tap(appraise, R.id.tv_commit);
        // Committing with no text gives a prompt.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        // The goods is appraised directly on the server, so the second commit from the screen is
        // refused and the stored content stays "ok".
        post("/order/goods/" + goodsId + "/comment?stars=3&content=ok");
        type(appraise, R.id.et_appraise, "再评一次");
        tap(appraise, R.id.tv_commit);
        assertEquals("该商品已评价", ShadowToast.getTextOfLatestToast());
        assertFalse(appraise.isFinishing());
        assertEquals("ok", Host.server.order(toAppraise).order_goods.get(0).content);
    }

    // ------------------------------------------------------------ helpers

    /** Sends a call to the stand-in as the app does (POST, parameters in the query). */
    private void post(String pathAndQuery) throws IOException {
        // The access token is joined with "&" when the path already has a query, or with "?" when
        // it does not.
        String sep = pathAndQuery.contains("?") ? "&" : "?";
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + Host.server.port() + pathAndQuery + sep + "access_token=" + token)
                .post(RequestBody.create(null, new byte[0])).build();
        // try-with-resources closes the response once the body has been read.
        try (Response response = HTTP.newCall(request).execute()) {
            String body = response.body().string();
            // The body is the failure message, so a refused call shows the server's answer.
            assertTrue(body, body.contains("\"err_code\":0"));
        }
    }

    /** A remittance (5) or loan (6) order of five of each goods, reviewed and moved 2 -> 3 -> ... -> status. */
    private int moved(int channel, int status, int... goodsIds) throws IOException {
        // The loop sets every status from 3 up to the target in turn, e.g. 5 sets 3, 4 and 5. A
        // target below 3 leaves the order at the status it was created with.
        int id = order(channel, goodsIds);
        for (int s = 3; s <= status; s++) {
            Host.server.setOrderStatus(id, s);
        }
        return id;
    }

    /** Puts five of each goods into the cart and submits them as the order form does; the new order's id. */
    private int order(int channel, int... goodsIds) throws IOException {
        // Coupon id 0 sends the order without a coupon.
        return couponOrder(0, channel, goodsIds);
    }

    private int couponOrder(int coupon, int channel, int... goodsIds) throws IOException {
        StringBuilder ids = new StringBuilder();
        for (int goodsId : goodsIds) {
            // Each cart row id is followed by a comma, so two goods give something like "17,18,".
            ids.append(Host.server.addCartRow(Host.MOBILE, goodsId, 5)).append(',');
        }
        // The picture URL is sent only for channel 5 and the end date only for channel 6; for
        // other channels both are empty.
        post("/order/member?shopping_cart_ids=" + ids + "&address_id=" + addressId + "&coupon_id=" + coupon
                + "&payment_channel_id=" + channel
                + "&remittance_pic=" + (channel == 5 ? "http://img.shop.example/remit/1.png" : "")
                + "&loan_end_date=" + (channel == 6 ? "2030-01-31" : "") + "&area_id=1");
        List<ShopData.Order> orders = Host.server.user(Host.MOBILE).orders;
        // The new order is taken as the last one in the user's list.
        return orders.get(orders.size() - 1).id;
    }

    /** Taps a view of the mine tab (opened once from the start) and opens the MyOrderActivity it starts. */
    private ActivityController<MyOrderActivity> openList(int mineView, int index) {
        // The first call starts the app, opens the mine tab and drains pending work; later calls
        // reuse the same mine tab.
        if (mine == null) {
            mine = mineTab(start());
            drain();
        }
        mine.findViewById(mineView).performClick();
        Intent next = nextStarted(MyOrderActivity.class);
        // getIntExtra defaults to 0, so for index 0 this check cannot tell a missing extra from a
        // present one.
        assertEquals(index, next.getIntExtra("index", 0));
        ActivityController<MyOrderActivity> list = open(MyOrderActivity.class, next);
        // The list must open with exactly the tab that matches the index.
        assertEquals(index, checkedTab(list.get()));
        return list;
    }

    /** Taps the order's row in the list and opens the detail it starts. */
    private static Activity detail(Activity list, int orderId) {
        rowOf(list, orderId).performClick();
        Intent next = nextStarted(OrderDetailActivity.class);
        // The detail receives the order under "ID".
        assertEquals(orderId, next.getIntExtra("ID", 0));
        return open(OrderDetailActivity.class, next).get();
    }

    /** The visible texts of those views (in a visible parent), joined by spaces. */
    private static String buttons(View parent, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.addAll(texts(parent.findViewById(id)));
        }
        // Texts are collected first, but a hidden parent turns the whole result into "".
        return parent.getVisibility() == View.VISIBLE ? String.join(" ", texts) : "";
    }

    private static int checkedTab(Activity list) {
        // A tab counts as chosen when its underline view is visible. The assert inside fails if
        // two are visible, and the method returns -1 if none is.
        int checked = -1;
        for (int i = 0; i < TABS.length; i++) {
            if (list.findViewById(TABS[i]).findViewById(R.id.view_classfiy_tab_buttom).getVisibility() == View.VISIBLE) {
                assertEquals(-1, checked);
                checked = i;
            }
        }
        return checked;
    }

    private static int rows(Activity list) {
        // The adapter count includes every loaded row, not only those on screen.
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The row of that order, or null. */
    private static View rowOf(Activity list, int orderId) {
        // Rows are matched by the order number text, so the order must still exist on the server
        // to build the expected text.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (text(row, R.id.tv_order_NO).equals("订单编号：" + Host.server.order(orderId).order_sn)) {
                return row;
            }
        }
        // Null means no row shows that order, as when it sits on another tab.
        return null;
    }

    private static View goodsRow(Activity list, int orderId, int index) {
        // Children of ll_goods_count follow the order's goods, so index 0 is the first goods.
        return ((ViewGroup) rowOf(list, orderId).findViewById(R.id.ll_goods_count)).getChildAt(index);
    }
}
