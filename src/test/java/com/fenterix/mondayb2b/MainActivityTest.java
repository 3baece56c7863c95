/*
 * Drives the app's main screen under Robolectric on top of the server test base class. The first
 * test checks that the tab host holds five tabs with fixed tags and that the radio buttons switch
 * the hosted tab activity. The second test builds MainActivity through a controller, checks that
 * the hosted tabs reach RESUMED, and then tears down only the main activity. It expects every
 * hosted tab to be destroyed with it and unregistered from the default EventBus.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.ui.ClassifyActivity;
import com.fenterix.mondayb2b.ui.HomeActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.MineActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host.ServerTest {

    @Test
    public void appStartsWithFiveTabsAndSwitchesThem() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof B2bApplication);
        Activity main = start();
        TabHost tabHost = main.findViewById(R.id.my_tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        // Tag order matches tab index, so index i must report tags[i] for i from 0 to 4.
        String[] tags = {"tab_money", "tab_question", "tab_classfiy", "tab_shop", "tab_mine"};
        for (int i = 0; i < tags.length; i++) {
            tabHost.setCurrentTab(i);
            assertEquals(tags[i], tabHost.getCurrentTabTag());
        }
        // Returning to tab 0 before the taps makes currentTab start from the home screen.
        tabHost.setCurrentTab(0);
        assertTrue(Host.currentTab(main) instanceof HomeActivity);

        tap(main, R.id.radio_button_mine);
        assertTrue(Host.currentTab(main) instanceof MineActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_button_mine)).isChecked());
        // The four other radio buttons must be unchecked, so the buttons act as one exclusive
        // group.
        for (int id : new int[]{R.id.radio_button_money, R.id.radio_button_question, R.id.radio_button_classfiy,
                R.id.radio_button_shop}) {
            assertFalse(((RadioButton) main.findViewById(id)).isChecked());
        }

        tap(main, R.id.radio_button_classfiy);
        assertTrue(Host.currentTab(main) instanceof ClassifyActivity);
    }

    @Test
    public void tabsResumeWithTheAppAndAreDestroyedWithIt() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // settle() runs before the current tab is read, because start() is not used here.
        settle();
        MainActivity main = app.get();
        Activity home = Host.currentTab(main);
        // The cast assumes each hosted tab activity is a LifecycleOwner, otherwise the test throws
        // ClassCastException.
        assertEquals(Lifecycle.State.RESUMED, ((LifecycleOwner) home).getLifecycle().getCurrentState());
        tap(main, R.id.radio_button_classfiy);
        Activity classify = Host.currentTab(main);
        assertEquals(Lifecycle.State.RESUMED, ((LifecycleOwner) classify).getLifecycle().getCurrentState());

        // Only the main controller is driven to destroy, and the loop below proves the hosted tabs
        // follow it.
        app.pause().stop().destroy();
        EventBus bus = EventBus.getDefault();
        for (Activity screen : new Activity[]{main, home, classify}) {
            assertTrue(screen.isDestroyed());
            // The main activity and both tabs must have dropped their EventBus registration by the
            // time they are destroyed.
            assertFalse(bus.isRegistered(screen));
        }
    }
}
