package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Address;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.Activities.AddNewAddressActivity;
import com.fenterix.mondayb2b.ui.Activities.AddressActivity;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses (E23–E27): the list, its default, delete, edit and add with the region picker; choosing one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private List<ShopData.Address> saved;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        saved = Host.server.user(Host.MOBILE).addresses;
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void addressesAreListedSetDefaultDeletedEditedAndAdded() throws Exception {
        for (int i = 1; i <= 12; i++) {
            saved.add(address("收货人" + i, i == 1));
        }
        mineTab().findViewById(R.id.my_address).performClick();
        ActivityController<AddressActivity> list = open(AddressActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        assertEquals(10, rows.getAdapter().getItemCount());
        loadMore(rows);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("默认地址", defaultBox(rows, 0).getText().toString());
        assertTrue(defaultBox(rows, 0).isChecked());
        assertFalse(defaultBox(rows, 1).isChecked());
        row(rows, 1).performClick();
        assertFalse(list.get().isFinishing());

        defaultBox(rows, 1).performClick();
        Host.settle();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        assertFalse(defaultBox(rows, 0).isChecked());
        assertTrue(defaultBox(rows, 1).isChecked());

        int deleted = saved.get(2).address_id;
        row(rows, 2).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(12, saved.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, saved.size());
        for (ShopData.Address a : saved) {
            assertFalse(a.address_id == deleted);
        }
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals("收货人4", text(row(rows, 2), R.id.tv_name));

        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        list.pause();
        Intent next = nextStarted();
        assertEquals(saved.get(0).address_id, next.getIntExtra("ID", -1));
        Activity edit = open(AddNewAddressActivity.class, next).get();
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        assertEquals("收货人1", text(edit, R.id.et_name));
        assertEquals("河南省-郑州市-金水区", text(edit, R.id.tv_address));
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小二");
        edit.findViewById(R.id.tv_add_new_address).performClick();
        Host.settle();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("王小二", saved.get(0).consignee);
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        assertEquals("王小二", text(row(rows, 0), R.id.tv_name));

        list.get().findViewById(R.id.tv_add_new_address).performClick();
        list.pause();
        next = nextStarted();
        assertFalse(next.hasExtra("ID"));
        Activity add = open(AddNewAddressActivity.class, next).get();
        assertEquals("添加新地址", text(add, R.id.tv_title));
        add.findViewById(R.id.ll_choice_address).performClick();
        Intent pick = nextStarted();
        Activity cities = open(CityListActivity.class, pick).get();
        assertEquals("选择城市", text(cities, R.id.tv_title));
        row((RecyclerView) cities.findViewById(R.id.rv_province), 0).performClick();
        Host.settle();
        row((RecyclerView) cities.findViewById(R.id.rv_city), 0).performClick();
        Host.settle();
        row((RecyclerView) cities.findViewById(R.id.rv_area), 1).performClick();
        cities.findViewById(R.id.tv_right).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("河南省-郑州市-中牟县", text(add, R.id.tv_address));
        fill(add, "赵六", "13912345678", "城关镇人民路1号");
        assertTrue(((CheckBox) add.findViewById(R.id.cb_default)).isChecked());
        add.findViewById(R.id.tv_add_new_address).performClick();
        Host.settle();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        ShopData.Address added = saved.get(11);
        assertEquals("赵六", added.consignee);
        assertEquals(410122, added.county_id);
        assertEquals(added.address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        loadMore(rows);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("赵六", text(row(rows, 11), R.id.tv_name));
    }

    @Test
    public void choosingAnAddressForAnOrderGivesItBackAndCloses() throws Exception {
        saved.add(address("张三", true));
        saved.add(address("李四", false));
        Host.login(Host.MOBILE, Host.PASSWORD);
        Host.server.addCartRow(Host.MOBILE, 1, 1);
        Activity cart = CartTest.cartTab(CartTest.start());
        CartTest.tap(cart.findViewById(R.id.check_all));
        CartTest.tap(cart.findViewById(R.id.rl_accounts));
        Activity form = open(EditOrderFormActivity.class).get();
        form.findViewById(R.id.rl_people_infor).performClick();
        Activity list = open(AddressActivity.class).get();
        row((RecyclerView) list.findViewById(R.id.recyclerView), 1).performClick();
        assertTrue(list.isFinishing());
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
        open(AddressActivity.class).get().findViewById(R.id.tv_add_new_address).performClick();
        Activity add = open(AddNewAddressActivity.class).get();
        String[][] cases = {
                {"", "13912345678", "人民路1号", "请输入收货人姓名"},
                {"赵六", "", "人民路1号", "请输入手机号"},
                {"赵六", "1391234567", "人民路1号", "手机号有误，请重新输入！"},
                {"赵六", "13912345678", " ", "请输入详细地址"},
                {"赵六", "13912345678", "人民路1号", "请选择地区"},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            add.findViewById(R.id.tv_add_new_address).performClick();
            Host.settle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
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
        defaultBox(rows, 0).performClick();
        Host.settle();
        assertTrue(defaultBox(rows, 0).isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        // Unticking it on the form leaves the other address as the one default.
        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        list.pause();
        Activity edit = open(AddNewAddressActivity.class, nextStarted()).get();
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        edit.findViewById(R.id.cb_default).performClick();
        edit.findViewById(R.id.tv_add_new_address).performClick();
        Host.settle();
        assertEquals(saved.get(1).address_id, onlyDefault().address_id);
        list.resume();
        Host.settle();
        assertFalse(defaultBox(rows, 0).isChecked());
        assertTrue(defaultBox(rows, 1).isChecked());

        // Deleting the default makes the remaining one the default.
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("张三", onlyDefault().consignee);
        list.pause().resume();
        Host.settle();
        assertTrue(defaultBox(rows, 0).isChecked());
    }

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

    /** The mine tab of the app, started with the seed member logged in. */
    private static Activity mineTab() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        main.findViewById(R.id.radio_button_mine).performClick();
        Host.settle();
        while (nextStarted() != null) {
            // only what the user opens from here on counts
        }
        return Host.currentTab(main);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <A extends Activity> ActivityController<A> open(Class<A> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return controller;
    }

    private static void fill(Activity form, String name, String phone, String street) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_detail_address)).setText(street);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox defaultBox(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.cb_default);
    }

    /** Scrolls a short list window to its end, where the list asks for the next page. */
    private static void loadMore(RecyclerView list) {
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
