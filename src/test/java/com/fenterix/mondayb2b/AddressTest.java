/*
 * Tests the address screens against the stub server. Each test seeds addresses straight into the
 * server's list for the test user, then drives the list, edit and add screens through their views
 * and checks both the screens and that same list. Each screen is opened from the intent the
 * previous one started. The list is paused while a form is open, then resumed and settled so it
 * reloads. Results from the region picker and the order chooser are read from the finishing
 * activity, and the picker's result is handed back to the form by hand.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Address;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.Activities.AddNewAddressActivity;
import com.fenterix.mondayb2b.ui.Activities.AddressActivity;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses: the list, its default, delete, edit and add with the region picker; choosing one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends Host.ServerTest {

    /**
     * The stub server's own address list for the test user. Adding to it seeds data, and reading
     * it afterwards shows what the app sent; the delete below is checked by its size going from 12
     * to 11.
     */
    private List<ShopData.Address> saved;

    @Before
    public void setUp() {
        saved = Host.server.user(Host.MOBILE).addresses;
    }

    @Test
    public void addressesAreListedSetDefaultDeletedEditedAndAdded() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve addresses, with only the first as default. Twelve is more than the list shows
            // on its first load.
            saved.add(address("收货人" + i, i == 1));
        }
        mineTab().findViewById(R.id.my_address).performClick();
        ActivityController<AddressActivity> list = open(AddressActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // The first load shows ten rows; loadMore fetches the other two.
        assertEquals(10, rows.getAdapter().getItemCount());
        loadMore(rows);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("默认地址", defaultBox(rows, 0).getText().toString());
        assertTrue(defaultBox(rows, 0).isChecked());
        assertFalse(defaultBox(rows, 1).isChecked());
        // When the list is opened from the mine tab, tapping a row does not choose it, so the list
        // stays open, unlike the order chooser in the next test.
        row(rows, 1).performClick();
        assertFalse(list.get().isFinishing());

        tap(defaultBox(rows, 1));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // onlyDefault also fails if the server now holds two defaults, so this checks that the old
        // default was cleared.
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        assertFalse(defaultBox(rows, 0).isChecked());
        assertTrue(defaultBox(rows, 1).isChecked());

        int deleted = saved.get(2).address_id;
        row(rows, 2).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Showing the dialog deletes nothing; only its positive button does.
        assertEquals(12, saved.size());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, saved.size());
        for (ShopData.Address a : saved) {
            assertFalse(a.address_id == deleted);
        }
        assertEquals(11, rows.getAdapter().getItemCount());
        // Row 2 held 收货人3, which was deleted, so the next consignee moves up into its place.
        assertEquals("收货人4", text(row(rows, 2), R.id.tv_name));

        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        // Pausing the list here and resuming it after the form finishes lets it reload from the
        // server, as it would when the user returns to it.
        list.pause();
        Intent next = nextStarted();
        // The form is put into edit mode by the address id passed as the ID extra; -1 only marks a
        // missing extra.
        assertEquals(saved.get(0).address_id, next.getIntExtra("ID", -1));
        Activity edit = open(AddNewAddressActivity.class, next).get();
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        assertEquals("收货人1", text(edit, R.id.et_name));
        assertEquals("河南省-郑州市-金水区", text(edit, R.id.tv_address));
        // The box is unticked because address 1 gave up the default to address 2 above.
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        type(edit, R.id.et_name, "王小二");
        tap(edit, R.id.tv_add_new_address);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("王小二", saved.get(0).consignee);
        // Saving without touching the box leaves the default where it was.
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        assertEquals("王小二", text(row(rows, 0), R.id.tv_name));

        list.get().findViewById(R.id.tv_add_new_address).performClick();
        list.pause();
        next = nextStarted();
        // With no ID extra the form opens in add mode.
        assertFalse(next.hasExtra("ID"));
        Activity add = open(AddNewAddressActivity.class, next).get();
        assertEquals("添加新地址", text(add, R.id.tv_title));
        add.findViewById(R.id.ll_choice_address).performClick();
        Intent pick = nextStarted();
        Activity cities = open(CityListActivity.class, pick).get();
        assertEquals("选择城市", text(cities, R.id.tv_title));
        // Picks the first province, its first city, then the second area, giving 中牟县 (county
        // 410122) rather than the fixtures' 金水区.
        tap(row(cities.findViewById(R.id.rv_province), 0));
        tap(row(cities.findViewById(R.id.rv_city), 0));
        row(cities.findViewById(R.id.rv_area), 1).performClick();
        cities.findViewById(R.id.tv_right).performClick();
        assertTrue(cities.isFinishing());
        // The picker's result is not delivered to the form automatically here, so the result
        // intent the picker set is passed to the form by hand.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("河南省-郑州市-中牟县", text(add, R.id.tv_address));
        fill(add, "赵六", "13912345678", "城关镇人民路1号");
        // fill leaves the box alone, so this shows how the add form starts: ticked. That makes the
        // new address take the default from address 2.
        assertTrue(((CheckBox) add.findViewById(R.id.cb_default)).isChecked());
        tap(add, R.id.tv_add_new_address);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Eleven addresses remained after the delete, so the new one is appended at index 11.
        ShopData.Address added = saved.get(11);
        assertEquals("赵六", added.consignee);
        assertEquals(410122, added.county_id);
        assertEquals(added.address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        // After resuming, the list again holds only the first ten rows, so one more page is needed
        // to reach the twelfth.
        loadMore(rows);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("赵六", text(row(rows, 11), R.id.tv_name));
    }

    @Test
    public void choosingAnAddressForAnOrderGivesItBackAndCloses() throws Exception {
        saved.add(address("张三", true));
        saved.add(address("李四", false));
        // Checkout needs a logged-in user with a cart row. Ticking all and tapping checkout opens
        // the order form, and its consignee row opens the address list for choosing.
        Host.login(Host.MOBILE, Host.PASSWORD);
        Host.server.addCartRow(Host.MOBILE, 1, 1);
        Activity cart = CartTest.cartTab(start());
        CartTest.tap(cart.findViewById(R.id.check_all));
        CartTest.tap(cart.findViewById(R.id.rl_accounts));
        Activity form = open(EditOrderFormActivity.class).get();
        form.findViewById(R.id.rl_people_infor).performClick();
        Activity list = open(AddressActivity.class).get();
        row(list, 1).performClick();
        assertTrue(list.isFinishing());
        // The chosen address comes back as a serialized bean under the Address extra, carrying the
        // server fields of the second address.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Address.AddressesBean.DataBean chosen = (Address.AddressesBean.DataBean)
                shadowOf(list).getResultIntent().getSerializableExtra("Address");
        assertEquals(saved.get(1).address_id, chosen.getAddress_id());
        assertEquals("李四", chosen.getConsignee());
        assertEquals("金水区", chosen.getCounty_name());
    }

    @Test
    public void theFormsOwnChecksSendNothing() throws Exception {
        mineTab().findViewById(R.id.my_address).performClick();
        // With no saved addresses, the add form is opened from a plain intent.
        open(AddressActivity.class).get().findViewById(R.id.tv_add_new_address).performClick();
        Activity add = open(AddNewAddressActivity.class).get();
        // Each case is name, phone, street and the expected toast. The first four each break one
        // field: an empty name, an empty phone, a ten-digit phone and a street that is only a
        // space. The last fills all three fields correctly but never picks a region.
        String[][] cases = {
                {"", "13912345678", "人民路1号", "请输入收货人姓名"},
                {"赵六", "", "人民路1号", "请输入手机号"},
                {"赵六", "1391234567", "人民路1号", "手机号有误，请重新输入！"},
                {"赵六", "13912345678", " ", "请输入详细地址"},
                {"赵六", "13912345678", "人民路1号", "请选择地区"},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            tap(add, R.id.tv_add_new_address);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // None of the five taps reached the server.
        assertTrue(saved.isEmpty());
    }

    @Test
    public void exactlyOneAddressIsTheDefault() throws Exception {
        saved.add(address("张三", true));
        saved.add(address("李四", false));
        mineTab().findViewById(R.id.my_address).performClick();
        ActivityController<AddressActivity> list = open(AddressActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);

        // Tapping the default that already is one sends nothing.
        ShadowToast.reset();
        // The toast count was zeroed just before, so any toast from this tap would be counted.
        tap(defaultBox(rows, 0));
        assertTrue(defaultBox(rows, 0).isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        // Unticking it on the form leaves the other address as the one default.
        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        list.pause();
        Activity edit = open(AddNewAddressActivity.class, nextStarted()).get();
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        // performClick on a CheckBox toggles it, which unticks the default.
        edit.findViewById(R.id.cb_default).performClick();
        tap(edit, R.id.tv_add_new_address);
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        assertFalse(defaultBox(rows, 0).isChecked());
        assertTrue(defaultBox(rows, 1).isChecked());

        // Deleting the default makes the remaining one the default.
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("张三", onlyDefault().consignee);
        // Pausing and then resuming forces the reload that shows the remaining address ticked.
        list.pause().resume();
        Host.settle();
        assertTrue(defaultBox(rows, 0).isChecked());
    }

    /**
     * Builds an unsaved fixture with a fresh id from the server data. Its region ids and names
     * match the 河南省-郑州市-金水区 text the edit form shows, and is_default is stored as 1 or 0.
     */
    private static ShopData.Address address(String consignee, boolean isDefault) {
        ShopData.Address a = new ShopData.Address();
        a.address_id = Host.server.data.nextId();
        a.consignee = consignee;
        a.phone = "13900000001";
        a.province_id = 41;
        a.province_name = "河南省";
        a.city_id = 4101;
        a.city_name = "郑州市";
        a.county_id = 410105;
        a.county_name = "金水区";
        a.street = "农业路1号";
        a.is_default = isDefault ? 1 : 0;
        return a;
    }

    /**
     * Returns the one address marked default, or null when there is none. A second default fails
     * the test with "two defaults".
     */
    private ShopData.Address onlyDefault() {
        ShopData.Address found = null;
        for (ShopData.Address a : saved) {
            if (a.is_default == 1) {
                assertNull("two defaults", found);
                found = a;
            }
        }
        return found;
    }

    /**
     * Types the three text fields of the add or edit form; the region and the default box are left
     * as they are.
     */
    private static void fill(Activity form, String name, String phone, String street) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_detail_address, street);
    }

    /**
     * Returns the default box of the list row at position; its label reads 默认地址.
     */
    private static CheckBox defaultBox(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.cb_default);
    }
}
