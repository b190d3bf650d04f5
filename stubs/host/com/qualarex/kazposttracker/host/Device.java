/*
 * Runs the app inside Robolectric rather than on a phone: services and the main looper move
 * forward only while runUntil pumps them, and the screen is read back as text rows and a PNG file.
 */
package com.qualarex.kazposttracker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.service.GlobalTrackingService;
import com.qualarex.kazposttracker.utils.Network;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the device, for the start command (mvn -q test -Dtest=Device): Robolectric creates
 * the Application, this class starts the stand-in tracking server and points the app at it, keeps
 * the tracks the user saved before (-Dtracks="name:number,..."), starts the launcher activity
 * named in the manifest, runs the services the app starts and the main looper for a few seconds,
 * then prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    private static GlobalTrackingService sService;
    private static int sStartId;

    @Test
    public void start() throws Exception {
        TrackingStubServer server = TrackingStubServer.start(0);
        System.setProperty(Network.SERVER_PROPERTY, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            for (String saved : System.getProperty("tracks", "").split(",")) {
                if (saved.contains(":")) {
                    String[] parts = saved.split(":", 2);
                    new TrackDao(app).save(new Track(parts[0].trim(), parts[1].trim()));
                }
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            runUntil(app, () -> false, 6000);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getTitle());
            for (String row : rows(screen)) {
                System.out.println("  " + row);
            }
            screenshot(screen, "target/screen.png");
        } finally {
            server.stop();
            System.clearProperty(Network.SERVER_PROPERTY);
        }
    }

    /**
     * The host's part: Android runs the services the app starts and its main looper. Runs until
     * done says so (true) or the time is up (false).
     */
    public static boolean runUntil(Application app, BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Android would create and start every service the app starts, but here only
                // GlobalTrackingService intents are run; any other started service is taken off
                // the queue and dropped.
                if (GlobalTrackingService.class.getName().equals(started.getComponent().getClassName())) {
                    // A running service gets the new command; one that stopped itself is created anew.
                    if (sService == null || sService.getApplication() != app || shadowOf(sService).isStoppedBySelf()) {
                        sService = Robolectric.buildService(GlobalTrackingService.class, started).create().get();
                    }
                    sService.onStartCommand(started, 0, ++sStartId);
                }
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static List<String> rows(View screen) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = find(screen);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        if (rows.isEmpty()) {
            rows.add("(no rows)");
        }
        return rows;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void screenshot(View screen, String path) throws Exception {
        // The screenshot is laid out at a fixed 720 by 1280 pixels, whatever size the activity
        // window would have on a real device.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
