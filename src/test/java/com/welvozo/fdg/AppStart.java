package com.welvozo.fdg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): MyApplication, then the manifest's launcher, as Android would; each screen
 * it starts is followed and what it shows is printed. Run with: mvn test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Shows which Application class the runner created from the manifest.
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
        // Both launches run in one process, so the ad stored by the first is found by the second.
        launch("first start: no launch ad cached yet (3027's ad is fetched for the next one)");
        launch("second start: the cached launch ad");
    }

    /** Starts the manifest's launcher and follows each screen it starts; an intent with no screen is Android's. */
    private static void launch(String title) {
        System.out.println("#### " + title);
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // At most 10 screens, so screens that start each other in a loop still end; the walk also
        // ends when nothing more was started.
        for (int screens = 0; next != null && screens < 10; screens++) {
            // A component-less intent, such as a permission request, has no screen to build, so
            // only its action is printed.
            if (next.getComponent() == null) {
                System.out.println("(Android: " + next.getAction() + ")");
            } else {
                Activity activity = open(next);
                // A screen class absent from the build ends this launch.
                if (activity == null) return;
                // Five seconds of main-looper time let timers such as the launch screen's fire and
                // start the next screen.
                ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
                settle();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView(), "  ");
            }
            // Takes the oldest started intent not yet taken; only one is followed per screen.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println(intent.getComponent().getClassName() + " is not in the build yet (README: Out of the build)");
            return null;
        }
    }

    /** Prints the text of each shown TextView, indented by depth. */
    static void print(View view, String indent) {
        // A hidden view and its whole subtree are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }
}
