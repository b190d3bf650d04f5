/*
 * Robolectric tests of the launch prompts. Each launch builds MainActivity, waits for the main
 * looper, records the title of any dialog still showing, presses the chosen button and then
 * destroys the activity. Comparing the list of titles shows at which launches the pro and rate
 * prompts appear. The next started activity shows which market link a positive button opened.
 * setUp resets the database statics before any DAO is made and reads both titles from resources.
 */
package com.qualarex.kazposttracker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchPromptsTest {

    private Application app;
    private String vote;
    private String pro;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        vote = app.getString(R.string.vote_dialog_title);
        pro = app.getString(R.string.pro_dialog_title);
    }

    @Test
    public void proEveryThirdLaunchRateOnTheTenthAndTheirLinks() {
        List<String> prompts = new ArrayList<>();
        for (int launch = 1; launch <= 10; launch++) {
            // Install is pressed on launch 3 (the pro prompt) and Rate on launch 10. Every other
            // prompt gets Later, so only those two start an activity.
            prompts.add(launch(launch == 3 || launch == 10 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL));
            if (launch == 3) {
                // Install on launch 3 starts a VIEW intent for the pro package's market page.
                assertEquals("market://details?id=com.qualarex.kazposttrackerpro", market());
            }
        }
        // With Later, the pro prompt returns on launches 3, 6 and 9. On launch 10 the rate prompt
        // shows instead.
        assertEquals(Arrays.asList(null, null, pro, null, null, pro, null, null, pro, vote), prompts);
        // The launch-3 intent was already taken from the queue, so the next one is the rate link
        // from launch 10.
        assertEquals("market://details?id=com.qualarex.kazposttracker", market());
    }

    @Test
    public void neverStopsEachPromptForGood() {
        List<String> prompts = new ArrayList<>();
        for (int launch = 1; launch <= 20; launch++) {
            prompts.add(launch(DialogInterface.BUTTON_NEGATIVE));
        }
        // Never on launch 3 stops the pro prompt, so launches 6 and 9 show nothing. The rate
        // prompt still appears on launch 10, and Never stops it through launch 20.
        assertEquals(Arrays.asList(null, null, pro, null, null, null, null, null, null, vote,
                null, null, null, null, null, null, null, null, null, null), prompts);
    }

    /**
     * Launches the app once and answers the prompt it shows, if any, with the given button.
     */
    private String launch(int button) {
        // Reset so getLatestDialog cannot return a dialog left over from an earlier launch.
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted to the main thread so the dialog fragment is shown before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = null;
        if (dialog != null && dialog.isShowing()) {
            title = shadowOf(dialog).getTitle().toString();
            dialog.getButton(button).performClick();
            // Lets the work started by the click, including the market startActivity, run before
            // the activity is torn down.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity is destroyed on each pass, so the next launch runs onCreate again and
        // counts as a new launch.
        controller.pause().stop().destroy();
        return title;
    }

    private String market() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
