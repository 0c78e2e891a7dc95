package com.welvozo.fdg.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test help: a screen the caller started for a result, run with the caller's intent, and its result handed back. */
public final class ForResult {
    private ForResult() {
    }

    /** Starts the screen the caller last started for a result (checked to be of this class) with that intent. */
    public static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // getNextStartedActivityForResult takes the entry off the queue, so each open needs its
        // own start for a result.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The caller's own intent is used, so the screen reads exactly the extras the caller put.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result to its caller (onActivityResult). */
    public static void back(Activity caller, Activity screen) {
        // Delivering before the screen has finished would hand back a result it has not set yet.
        assertTrue("the screen has not finished", screen.isFinishing());
        // The screen's intent is passed so the caller's shadow can pair it with the request and
        // deliver the matching request code.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Measures and lays out the screen (rows of a RecyclerView are made in layout). */
    public static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // An exact 1080 by 5000 size makes layout independent of the device config, and the tall
        // height lets a RecyclerView make rows a phone-sized screen would leave out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
    }

    /** The intent of the activity the screen started last (not for a result). */
    public static Intent started(Activity screen) {
        // Takes the entry off the queue and gives null once nothing is left.
        return shadowOf(screen).getNextStartedActivity();
    }
}
