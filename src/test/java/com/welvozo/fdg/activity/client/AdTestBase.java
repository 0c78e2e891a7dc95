package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test help for the advertiser's ad screens: the home they start from, the pickers and dialogs they open. */
abstract class AdTestBase extends AppTestBase {

    /** 10002 (an advertiser who has paid, real-name checked) logged in, /ad/ClientIndexUI's 广告商 page: ClientMainUI. */
    static Fragment clientMain() {
        Accounts.logIn(server, "10002");
        // Built directly rather than through the /ad/ClientIndexUI route.
        ClientIndexUI home = Robolectric.buildActivity(ClientIndexUI.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientIndexUI.class)).setup().get();
        settle();
        home.findViewById(R.id.mainClientBtn).performClick();
        settle();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // ClientIndexUI's other pages stay added but hidden; only a shown ClientMainUI counts.
            if (page instanceof ClientMainUI && !page.isHidden()) return page;
        }
        throw new AssertionError("ClientMainUI not shown");
    }

    static Intent started() {
        // Robolectric pops the intent from the started list: each call returns the next one, and
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the last screen started, created and settled. */
    static <T extends Activity> T next(Class<T> type) {
        return open(type, started());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing started", intent);
        // This expects an explicit intent: getComponent() is null for an implicit one, and this
        // line would throw.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** What the screen started for a result (and its request code checked), created and settled. */
    static <T extends Activity> Started<T> forResult(Activity from, Class<T> type, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(requestCode, started.requestCode);
        return new Started<>(started.intent, open(type, started.intent));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity to, Started<?> screen) {
        // A result exists only after the screen called finish().
        assertEquals(true, screen.activity.isFinishing());
        // The intent must be the same object the screen started for a result, since Robolectric
        // finds the request code by it.
        shadowOf(to).receiveResult(screen.intent, shadowOf(screen.activity).getResultCode(),
                shadowOf(screen.activity).getResultIntent());
        settle();
    }

    static final class Started<T extends Activity> {
        final Intent intent;
        final T activity;

        Started(Intent intent, T activity) {
            this.intent = intent;
            this.activity = activity;
        }
    }

    /** Picks an image in XimageUploadActivity (started by the screen for request 1) and hands the result back. */
    static void uploadImage(Activity screen) throws Exception {
        uploadImage(screen, Bitmap.createBitmap(305, 480, Bitmap.Config.ARGB_8888));
    }

    /** The same with this picture. */
    static void uploadImage(Activity screen, Bitmap picture) throws Exception {
        Started<XimageUploadActivity> upload = forResult(screen, XimageUploadActivity.class, 1);
        // The ad screen asks XimageUploadActivity for a 610 × 960 image; the 305 × 480 default is
        // half of each side.
        assertEquals(610, upload.intent.getIntExtra("width", 0));
        assertEquals(960, upload.intent.getIntExtra("height", 0));
        upload.activity.findViewById(R.id.openImage).performClick();
        Intent pick = shadowOf(upload.activity).getNextStartedActivityForResult().intent;
        // One fixed file in the cache dir, overwritten on each upload.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality of 100 is ignored for it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        back(screen, upload);
    }

    /** Sets the open date picker (XDateTime) to this day and confirms. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11 while callers pass 1 to 12, so pickDate(y, 3, d) sets
        // index 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the option with this name in the open radio dialog (XDialogRadioGroup) and confirms. */
    static void pickOption(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter options = dialog.getListView().getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            // Items are matched on their toString; the first match is clicked.
            if (name.equals(options.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static JSONObject ad(String id) {
        return server.store().find("ads", "id", id);
    }
}
