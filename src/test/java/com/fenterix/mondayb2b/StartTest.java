package com.fenterix.mondayb2b;

import android.app.Activity;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start (README): boots the backend stand-in, launches the manifest's launcher activity through
 * B2bApplication and prints what the home tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host.ServerTest {

    @Test
    public void start() throws Exception {
        Host.setLocation(34.80, 113.66);
        Activity home = Host.currentTab(Host.start());
        assertTrue(home instanceof HomeActivity);
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        for (String text : Host.visibleTexts(home)) {
            System.out.println(text);
        }
    }
}
