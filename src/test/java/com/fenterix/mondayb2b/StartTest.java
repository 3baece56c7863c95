package com.fenterix.mondayb2b;

import android.app.Activity;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.ui.HomeActivity;
import com.fenterix.mondayb2b.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start (README): boots the backend stand-in, launches the manifest's launcher activity through
 * B2bApplication and prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host.setLocation(34.80, 113.66);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Activity home = Host.currentTab(main);
        assertTrue(home instanceof HomeActivity);
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        for (String text : Host.visibleTexts(home)) {
            System.out.println(text);
        }
    }
}
