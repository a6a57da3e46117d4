package org.gallarix.yzt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, not a test (the default test run leaves it out): Android's part under Robolectric, with the
 * portal stand-in. The manifest's launcher activity is created, started and resumed, the app's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Started first, so any request made while the activity is created finds the server
        // listening.
        Idle.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Reads the launcher from the manifest rather than naming a class; with no launcher
        // activity this is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        System.out.println("started " + activity.getLocalClassName());
    }
}
