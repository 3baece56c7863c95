/*
 * Tests the cart tab of the main screen against the stub server for a logged-in user. Each test
 * seeds cart rows on the server and opens the cart through openCart, which also keeps the main
 * activity so the badge can be read. The tests then tap views and check the totals bar, the badge
 * and the server rows. tap and send settle several times after each action, so that work posted
 * back from other threads lands before the checks. cartTab and tap are package-visible and are
 * also used by AddressTest.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.ShoppingCartBeen;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.ui.Activities.ShoppingCartActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart tab: listing, ticking and totals, editing and checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends Host.ServerTest {

    /**
     * Set by openCart. badge reads from it, so openCart must run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The cart can only load its rows for a logged-in user.
        Host.login(Host.MOBILE, Host.PASSWORD);
    }

    @Test
    public void cartTicksUpdateTotalCountAndBadge() {
        Host.server.addCartRow(Host.MOBILE, 1, 2);   // 丰收农资店 168.00
        Host.server.addCartRow(Host.MOBILE, 2, 3);   // 丰收农资店 95.50
        Host.server.addCartRow(Host.MOBILE, 4, 5);   // 绿野种业 28.00
        Activity cart = openCart();
        assertEquals("丰收农资店", text(row(cart, 0), R.id.tv_shop_name));
        // Goods 1 and 2 belong to the same shop, so they share one shop row with two goods views.
        assertEquals(2, ((ViewGroup) row(cart, 0).findViewById(R.id.ll_goods_content)).getChildCount());
        assertEquals("绿野种业", text(row(cart, 1), R.id.tv_shop_name));
        assertEquals("杂交玉米种子 1kg", text(goods(cart, 1, 0), R.id.tv_message));
        assertEquals("×5", text(goods(cart, 1, 0), R.id.tv_count));

        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        // 2 × 168.00 = 336.00, from one ticked row.
        assertTotals(cart, "336.00", 1);
        // The badge counts ticked rows, not units: one row of quantity 2 reads 1.
        assertEquals("1", badge().getText().toString());
        tap(row(cart, 1).findViewById(R.id.ck_all));
        // 336.00 + 5 × 28.00 = 476.00, because the shop box ticks its only goods row.
        assertTotals(cart, "476.00", 2);
        assertTrue(goods(cart, 1, 0).findViewById(R.id.cb_box).isSelected());
        tap(cart.findViewById(R.id.check_all));
        // Adding 3 × 95.50 = 286.50 gives 762.50 across all three rows.
        assertTotals(cart, "762.50", 3);
        assertEquals("3", badge().getText().toString());
        tap(cart.findViewById(R.id.check_all));
        assertTotals(cart, "0.00", 0);
        // With nothing ticked the badge is hidden rather than showing 0.
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void editingChangesQuantitiesAndDeletesRows() {
        int fertiliser = Host.server.addCartRow(Host.MOBILE, 1, 2);
        int herbicide = Host.server.addCartRow(Host.MOBILE, 3, 1);
        Activity cart = openCart();
        TextView edit = cart.findViewById(R.id.tv_right);
        assertEquals("编辑", edit.getText().toString());
        tap(edit);
        assertEquals("完成", edit.getText().toString());
        // Edit mode hides the checkout bar.
        assertEquals(View.GONE, cart.findViewById(R.id.rl_accounts).getVisibility());
        View row = goods(cart, 0, 0);
        tap(row.findViewById(R.id.rl_add));
        // The + and − buttons write through to the server row, which cartRow reads back.
        assertEquals(3, cartRow(fertiliser).quantity);
        assertEquals("×3", text(row, R.id.tv_count));
        tap(row.findViewById(R.id.rl_minus));
        assertEquals(2, cartRow(fertiliser).quantity);
        // A typed quantity takes effect when the keyboard's send action fires.
        send(row, "12");
        assertEquals(12, cartRow(fertiliser).quantity);
        View one = goods(cart, 0, 1);   // never below 1: − stops there and a typed 0 is not kept
        tap(one.findViewById(R.id.rl_minus));
        assertEquals("×1", text(one, R.id.tv_count));
        send(one, "0");
        assertEquals(1, cartRow(herbicide).quantity);

        tap(one.findViewById(R.id.iv_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除这个商品吗？", text(dialog.getWindow().getDecorView(), android.R.id.message));
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(cartRow(herbicide));
        // The shop row now holds only the fertiliser's goods view; getChildAt returns null past
        // the last child.
        assertNull(((ViewGroup) row(cart, 0).findViewById(R.id.ll_goods_content)).getChildAt(1));
        // The remaining row stays in edit mode, with its count controls shown.
        assertEquals(View.VISIBLE, goods(cart, 0, 0).findViewById(R.id.ll_change_count).getVisibility());
        assertEquals("完成", edit.getText().toString());

        tap(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_accounts).getVisibility());
        assertEquals(View.GONE, goods(cart, 0, 0).findViewById(R.id.ll_change_count).getVisibility());
        // Leaving edit mode shows that the typed 12 was kept.
        assertEquals("×12", text(goods(cart, 0, 0), R.id.tv_count));
    }

    @Test
    public void checkoutOpensTheOrderFormWithTheTickedGoods() {
        Host.server.addCartRow(Host.MOBILE, 1, 2);   // 168.00, buy_limit 1
        Host.server.addCartRow(Host.MOBILE, 2, 1);   // 95.50, buy_limit 2
        Activity cart = openCart();
        // Nothing is ticked yet.
        tap(cart.findViewById(R.id.rl_accounts));
        assertEquals("您还没有选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // The second row has quantity 1 against a limit of 2, so checkout stops with a toast
        // naming the goods and its limit, and nothing is started.
        tap(goods(cart, 0, 1).findViewById(R.id.cb_box));
        tap(cart.findViewById(R.id.rl_accounts));
        assertEquals("尿素 40kg起购数量为: 2", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        tap(goods(cart, 0, 1).findViewById(R.id.cb_box));   // an unticked row below its limit does not block
        tap(goods(cart, 0, 0).findViewById(R.id.cb_box));
        // Only the first row is ticked now, so the price passed on is 2 × 168.00 = 336.00.
        tap(cart.findViewById(R.id.rl_accounts));
        Intent next = nextStarted(EditOrderFormActivity.class);
        assertEquals(336.0, next.getDoubleExtra("price", 0), 0.001);
        @SuppressWarnings("unchecked")
        List<ShoppingCartBeen.MerchantsBean> goods = (List<ShoppingCartBeen.MerchantsBean>) next.getSerializableExtra("goods");
        // The whole merchant list is passed, and each row's isSelect tells which rows were ticked.
        assertTrue(goods.get(0).getShopping_carts().get(0).isSelect);
        assertFalse(goods.get(0).getShopping_carts().get(1).isSelect);
    }

    /** The boxes follow the rows: 全选 and a shop box tick when all their rows are; a shop box clears its rows. */
    @Test
    public void boxesFollowTheRows() {
        Host.server.addCartRow(Host.MOBILE, 1, 1);
        Host.server.addCartRow(Host.MOBILE, 3, 2);
        Host.server.addCartRow(Host.MOBILE, 4, 5);
        Activity cart = openCart();
        CheckBox all = cart.findViewById(R.id.check_all);
        // Goods 1 and 3 share the first shop and goods 4 is in the second, so 全选 stays clear until
        // the second shop's row is ticked too.
        tap(row(cart, 0).findViewById(R.id.ck_all));
        assertFalse(all.isChecked());
        tap(goods(cart, 1, 0).findViewById(R.id.cb_box));
        assertTrue(all.isChecked());
        assertTrue(((CheckBox) row(cart, 1).findViewById(R.id.ck_all)).isChecked());
        tap(goods(cart, 0, 1).findViewById(R.id.cb_box));
        assertFalse(all.isChecked());
        tap(row(cart, 1).findViewById(R.id.ck_all));
        // Clearing the second shop leaves only goods 1 ticked, at quantity 1: 168.00.
        assertTotals(cart, "168.00", 1);
        assertFalse(goods(cart, 1, 0).findViewById(R.id.cb_box).isSelected());
    }

    /** A ticked shop box stays ticked when its row scrolls away and back; the goods views it drops leave the bus. */
    @Test
    public void shopBoxKeepsItsTickWhenScrolledBack() {
        // the back office puts all four shops in this area: enough rows for the list to recycle them
        Host.server.data.merchant(3).area_id = 1;
        Host.server.data.merchant(4).area_id = 1;
        // Eight goods, one of each, spread over the four shops.
        for (int goodsId = 1; goodsId <= 8; goodsId++) {
            Host.server.addCartRow(Host.MOBILE, goodsId, 1);
        }
        Activity cart = openCart();
        // This view is kept from before the tap. Ticking the shop box replaces its goods views, so
        // this old view must be off the EventBus and the new first view on it.
        View dropped = goods(cart, 0, 0);
        tap(row(cart, 0).findViewById(R.id.ck_all));
        assertFalse(EventBus.getDefault().isRegistered(dropped));
        assertTrue(EventBus.getDefault().isRegistered(goods(cart, 0, 0)));
        // These are the first shop's three rows, ticked through its box.
        assertTotals(cart, "295.50", 3);

        RecyclerView list = cart.findViewById(R.id.recyclerView);   // scrolled to its end in a short window
        // A 50 px high window holds only a few rows, so scrolling far past the end takes the first
        // shop's row out of view; the checks below then read that row again.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(50, EXACTLY));
        list.layout(0, 0, 1080, 50);
        list.scrollBy(0, 100000);
        settle();
        // The shop box, its third goods row and the totals are all unchanged.
        assertTrue(((CheckBox) row(cart, 0).findViewById(R.id.ck_all)).isChecked());
        assertTrue(goods(cart, 0, 2).findViewById(R.id.cb_box).isSelected());
        assertTotals(cart, "295.50", 3);
    }

    /** An empty cart shows the empty view, no checkout or edit, and no badge. */
    @Test
    public void emptyCartShowsTheEmptyView() {
        Activity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_empty_view).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rl_accounts).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.GONE, badge().getVisibility());
    }

    /** Past 99 ticked goods the badge reads "99+". */
    @Test
    public void badgeShowsNinetyNinePlusPastNinetyNine() {
        // Adds 100 copies of goods 1 under new ids from 1000, with the same shop, price and
        // picture, and puts each in the cart once.
        ShopData.Goods model = Host.server.data.goods(1);
        for (int i = 0; i < 100; i++) {
            ShopData.Goods goods = new ShopData.Goods();
            goods.goods_id = 1000 + i;
            goods.merchant_id = model.merchant_id;
            goods.name = model.name;
            goods.sale_price = model.sale_price;
            goods.thumb = model.thumb;
            Host.server.data.goods.add(goods);
            Host.server.addCartRow(Host.MOBILE, goods.goods_id, 1);
        }
        Activity cart = openCart();
        tap(cart.findViewById(R.id.check_all));
        // The checkout button shows the full 100; only the badge is capped.
        assertEquals("去结算(100)", text(cart, R.id.tv_accounts));
        assertEquals("99+", badge().getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    static Activity cartTab(MainActivity main) {
        tap(main.findViewById(R.id.radio_button_shop));
        Activity cart = Host.currentTab(main);
        assertTrue(cart instanceof ShoppingCartActivity);
        return cart;
    }

    private Activity openCart() {
        main = start();
        return cartTab(main);
    }

    /**
     * Clicks, then waits out posted work so the next check sees the click's effect.
     */
    static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Settles, then again after short pauses, for work that another thread posts back to the main thread. */
    static void settle() {
        // Runs three settle passes with 30 ms sleeps between them, then a final pass. An
        // interrupted sleep is rethrown unchecked, so callers need no throws clause.
        for (int i = 0; i < 3; i++) {
            Host.settle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Host.settle();
    }

    /**
     * Sets the quantity in the field and fires IME_ACTION_SEND on it, as the keyboard's send key
     * would.
     */
    private static void send(View goods, String quantity) {
        EditText typed = goods.findViewById(R.id.tv_count_my);
        typed.setText(quantity);
        typed.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    /**
     * The tab badge lives on the main activity, not inside the cart.
     */
    private TextView badge() {
        return main.findViewById(R.id.tv_shop_count);
    }

    /**
     * Both the money string after "合计：¥ " and the count inside 去结算(...) must match exactly.
     */
    private static void assertTotals(Activity cart, String money, int count) {
        assertEquals("合计：¥ " + money, text(cart, R.id.tv_money));
        assertEquals("去结算(" + count + ")", text(cart, R.id.tv_accounts));
    }

    /**
     * Returns the goods view at index inside the shop row at position shop, or null past the last
     * one.
     */
    static View goods(Activity cart, int shop, int index) {
        return ((ViewGroup) row(cart, shop).findViewById(R.id.ll_goods_content)).getChildAt(index);
    }

    /**
     * Searches the server cart linearly by shopping_cart_id. It returns null once the row is gone,
     * which the delete checks rely on.
     */
    static ShopData.CartRow cartRow(int id) {
        for (ShopData.CartRow c : Host.server.user(Host.MOBILE).cart) {
            if (c.shopping_cart_id == id) {
                return c;
            }
        }
        return null;
    }
}
