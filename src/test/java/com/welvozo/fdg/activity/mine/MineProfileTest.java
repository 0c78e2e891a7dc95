/*
 * Exercises the profile and payout screens end to end: each test logs in, builds MineMainUI or a
 * child screen, clicks rows found by their visible label, and follows the recorded started intent
 * into a newly built activity. Results are checked in the local user from UserMgr, in the server's
 * users row, and in the user a fresh re-login returns. The controller pauses, stops and restarts
 * the main screen to check it shows the saved values on return. The avatar tests answer the pick,
 * camera and crop intents by hand and write the cropped file themselves.
 */
package com.welvozo.fdg.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.activity.user.UserCoreHeadUI;
import com.welvozo.fdg.activity.user.UserCoreUI;
import com.welvozo.fdg.login.ResetPasswordUI;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and the payout account from MineMainUI as the Mine tab opens it (/mine/MineMainUI, no
 * extras): nickname (2068), avatar from the gallery or the camera (2067), Alipay account (2012), bank card (2013).
 */
public class MineProfileTest extends AppTestBase {

    /** The screen the activity started, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent it returns, so successive calls take the
        // starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from that intent hands its extras to the new screen as a real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the row (the clickable view) that shows this label. */
    static void click(Activity activity, String label) {
        // Searches the whole window from the decor view, then climbs from the matching label to
        // its nearest clickable ancestor, which may be the label itself, since labels often sit
        // inside a clickable row.
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no " + label, view);
        while (!view.isClickable()) view = (View) view.getParent();
        // performClick returns true only when a click listener ran, so a row with nothing attached
        // fails here.
        assertTrue(view.performClick());
    }

    /**
     * Depth-first in child order: the first TextView whose whole text equals the label wins, and
     * null means none matched.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** WelcomeUI's re-login (3028) with the stored user name and password: the server's user as it comes back. */
    static JSONObject relogin() throws Exception {
        User user = new UserMgr().get();
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // Sends the stored user name and password straight through the HTTP layer, with "暂无" as
        // the device field.
        BaseHttp.getInstance().query(3028, Server.obj("userName", user.getUsername(), "password", user.getPassword(),
                "DEVICE", "暂无"), new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply goes into an AtomicReference because the anonymous callback cannot
                // assign a local variable of the enclosing method.
                reply.set(json);
            }
        });
        settle();
        // If onSuccess never ran, reply.get() is null and this line throws, failing the test.
        assertEquals("1", reply.get().optJSONObject("data").optString("code"));
        // Success is code "1" at the first data level; the user itself sits one level further
        // down.
        return reply.get().optJSONObject("data").optJSONObject("data");
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", dialog);
        // Presses the latest dialog's positive button, then settles so the request the
        // confirmation sends has been answered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aNewNicknameIsStoredShownAndComesBackOnTheNextLogin() throws Exception {
        Accounts.logIn(server, "10001");
        ActivityController<MineMainUI> controller = Robolectric.buildActivity(MineMainUI.class).setup();
        MineMainUI main = controller.get();
        assertEquals("小发", text(main, R.id.nc));

        click(main, "昵称");
        MineNickUI nick = next(main, MineNickUI.class);
        assertEquals("小发", text(nick, R.id.userName));
        ((EditText) nick.findViewById(R.id.userName)).setText("  发达小王 ");
        // The name was typed with spaces around it; they are trimmed before saving, as the checks
        // below expect the bare name.
        nick.findViewById(R.id.comn_title_right).performClick();
        settle();
        assertEquals("昵称修改成功", Accounts.toast());
        assertEquals("发达小王", new UserMgr().get().getUsername());
        assertEquals("发达小王", server.store().find("users", "id", "10001").optString("userName"));

        // Cycles the same activity through pause, stop, restart and resume, so the nickname shown
        // afterwards must have been reloaded on return rather than kept from creation.
        controller.pause().stop().restart().start().resume();
        assertEquals("发达小王", text(main, R.id.nc));
        // The re-login proves the server keeps the new name, not only the local user.
        assertEquals("发达小王", relogin().optString("userName"));
    }

    @Test
    public void changingThePasswordOpensTheResetPageWithItsTitle() throws Exception {
        Accounts.logIn(server, "10001");
        MineMainUI main = Robolectric.buildActivity(MineMainUI.class).setup().get();
        click(main, "修改密码");
        // The start is read from the application's shadow, which records starts made from any
        // context.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetPasswordUI.class.getName(), intent.getComponent().getClassName());
        ResetPasswordUI reset = Robolectric.buildActivity(ResetPasswordUI.class, intent).setup().get();
        assertEquals("修改密码", text(reset, R.id.comn_title));

        // the older profile screen sends the same extra
        click(Robolectric.buildActivity(UserCoreUI.class).setup().get(), "修改密码");
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("修改密码", intent.getStringExtra("common_title"));
    }

    @Test
    public void aNicknameMustBeOneToTenCharactersAndNotAnotherUsers() throws Exception {
        Accounts.logIn(server, "10001");
        MineNickUI nick = Robolectric.buildActivity(MineNickUI.class).setup().get();
        EditText name = (EditText) nick.findViewById(R.id.userName);

        // Three spaces trim to nothing, which fails the lower bound.
        name.setText("   ");
        nick.findViewById(R.id.comn_title_right).performClick();
        assertEquals("昵称长度在1-10个字符之内", Accounts.toast());
        // Eleven characters, one past the upper bound of ten.
        name.setText("一二三四五六七八九十一");
        nick.findViewById(R.id.comn_title_right).performClick();
        assertEquals("昵称长度在1-10个字符之内", Accounts.toast());
        settle();

        // Another user already has this nickname, so the server rejects it and neither the local
        // nor the stored name changes.
        name.setText("达达");
        nick.findViewById(R.id.comn_title_right).performClick();
        settle();
        assertEquals("该昵称已被使用", Accounts.toast());
        assertEquals("小发", new UserMgr().get().getUsername());
        assertEquals("小发", server.store().find("users", "id", "10001").optString("userName"));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Accounts.logIn(server, "10001");
        ActivityController<MineMainUI> controller = Robolectric.buildActivity(MineMainUI.class).setup();
        click(controller.get(), "头像");
        UserCoreHeadUI head = next(controller.get(), UserCoreHeadUI.class);

        click(head, "从相册选择");
        // getNextStartedActivityForResult also removes the request, so the next call sees the
        // crop, not the pick.
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The pick result is delivered by hand with a gallery content Uri, and the screen answers
        // by starting a crop of that same Uri.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // The crop asks for an output 610 pixels wide.
        assertEquals(610, crop.getIntExtra("outputX", 0));
        // the crop app writes the square picture to the file it was given
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(Environment.getExternalStorageDirectory(), "adbaoUserHead.jpg");
        assertEquals(file.getCanonicalPath(), new File(output.getPath()).getCanonicalPath());
        try (InputStream in = Server.class.getResourceAsStream("files/placeholder.png")) {
            // Writes a PNG from the server's resources into that file, so the upload has real
            // image bytes to send.
            Files.write(file.toPath(), in.readAllBytes());
        }
        // An OK result with an empty intent is enough, since the picture is read from the file
        // rather than from the result.
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();

        assertEquals("头像修改成功", Accounts.toast());
        String url = server.store().find("users", "id", "10001").optString("photoUrl");
        // The uploaded file is served by the server under files/, named with head_ and the user
        // id.
        assertTrue(url, url.startsWith(server.url() + "files/head_10001_"));
        assertEquals(url, new UserMgr().get().getHead());
        // Opening the URL checks that the uploaded file can be fetched back and is not empty.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        controller.pause().stop().restart().start().resume();
        assertEquals(url, relogin().optString("photoUrl"));
    }

    /**
     * Android's media provider, as far as the camera intent needs it: since Android 11 an app targeting an older SDK
     * has a file:// EXTRA_OUTPUT turned into the media content Uri of that file (MediaStore.scanFile).
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining operations do nothing, returning null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCameraNeedsTheSdCardAndItsPictureGoesToTheCrop() throws Exception {
        // Registered under the media authority before anything else runs, so media calls made for
        // the camera intent reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Accounts.logIn(server, "10001");
        UserCoreHeadUI head = Robolectric.buildActivity(UserCoreHeadUI.class).setup().get();
        // With storage removed, the camera row only toasts and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(head, "拍照");
        assertEquals("请插入SD卡", Accounts.toast());
        assertNull(shadowOf(head).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(head, "拍照");
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled capture starts no crop.
        shadowOf(head).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(head).getNextStartedActivityForResult());
        // OK with no data intent: the picture is expected to be in the output file already.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        // the camera's picture is the file the crop reads and writes
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File file = new File(Environment.getExternalStorageDirectory(), "adbaoUserHead.jpg");
        assertEquals(file.getCanonicalPath(), new File(crop.getData().getPath()).getCanonicalPath());
        assertEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void anAlipayAccountIsSavedAndComesBackOnTheNextLogin() throws Exception {
        Accounts.logIn(server, "10001");
        ActivityController<MineMainUI> controller = Robolectric.buildActivity(MineMainUI.class).setup();
        // Before saving, the main screen shows "暂无" for the Alipay name.
        assertEquals("暂无", text(controller.get(), R.id.alipayName));
        click(controller.get(), "支付宝");
        UserAlipayUI alipay = next(controller.get(), UserAlipayUI.class);
        ((EditText) alipay.findViewById(R.id.acount)).setText("xiaofa@example.com");
        ((EditText) alipay.findViewById(R.id.name)).setText("王小发");
        alipay.findViewById(R.id.button).performClick();
        // Saving needs the confirmation dialog's positive button; only then is the account sent.
        confirm();

        assertEquals("支付宝填写成功，你太棒了！", ShadowToast.getTextOfLatestToast());
        // On success the screen closes itself.
        assertTrue(alipay.isFinishing());
        assertEquals("xiaofa@example.com", new UserMgr().get().getAlipayAcount());
        assertEquals("王小发", server.store().find("users", "id", "10001").optString("alipayName"));
        controller.pause().stop().restart().start().resume();
        // After the restart the main screen shows the saved holder name, and the re-login returns
        // the account under the key alipay.
        assertEquals("王小发", text(controller.get(), R.id.alipayName));
        assertEquals("xiaofa@example.com", relogin().optString("alipay"));
    }

    @Test
    public void aBankCardIsSavedForTheWithdrawalAndComesBackOnTheNextLogin() throws Exception {
        Accounts.logIn(server, "10001");
        ActivityController<MineMainUI> controller = Robolectric.buildActivity(MineMainUI.class).setup();
        click(controller.get(), "银行卡");
        MinePayBankInfoUI bank = next(controller.get(), MinePayBankInfoUI.class);
        ((EditText) bank.findViewById(R.id.account)).setText("6222020200001234567");
        ((EditText) bank.findViewById(R.id.bankName)).setText("工商银行");
        ((EditText) bank.findViewById(R.id.masterName)).setText("王小发");
        ((EditText) bank.findViewById(R.id.bankAddress)).setText("人民路支行");
        bank.findViewById(R.id.button).performClick();
        // As with Alipay, the card is sent only once the confirmation is accepted.
        confirm();

        assertEquals("银行卡保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bank.isFinishing());
        User user = new UserMgr().get();
        assertEquals("6222020200001234567", user.getBankAccount());
        assertEquals("工商银行", user.getBankName());
        assertEquals("王小发", user.getBankMasterName());
        assertEquals("人民路支行", user.getBankAddress());
        controller.pause().stop().restart().start().resume();
        assertEquals("工商银行", text(controller.get(), R.id.bankName));
        JSONObject again = relogin();
        // The server's field names for the card differ from the screen's: back_card, opening_bank,
        // back_card_name and opening_bank_address.
        assertEquals("6222020200001234567", again.optString("back_card"));
        assertEquals("工商银行", again.optString("opening_bank"));
        assertEquals("王小发", again.optString("back_card_name"));
        assertEquals("人民路支行", again.optString("opening_bank_address"));
    }

    @Test
    public void aBankCardNeedsItsFieldsAndAValidNumber() throws Exception {
        Accounts.logIn(server, "10001");
        MinePayBankInfoUI bank = Robolectric.buildActivity(MinePayBankInfoUI.class).setup().get();
        // With every field empty the card number is checked first, and the check stops before any
        // dialog is shown.
        bank.findViewById(R.id.button).performClick();
        assertEquals("请输入卡号！", ShadowToast.getTextOfLatestToast());
        // Robolectric resets the latest dialog between tests, so null here means this click showed
        // none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) bank.findViewById(R.id.account)).setText("6222-0202");
        ((EditText) bank.findViewById(R.id.bankName)).setText("工商银行");
        // A number and a bank name are present but no holder, so the holder check comes next.
        bank.findViewById(R.id.button).performClick();
        assertEquals("请输入持卡人姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.masterName)).setText("王小发");
        // The address is still empty yet the dialog appears, so it is not required; the malformed
        // number is only rejected after confirming.
        bank.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("银行卡号不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        // Nothing is saved locally or on the server; both still hold empty strings.
        assertEquals("", new UserMgr().get().getBankAccount());
        assertEquals("", server.store().find("users", "id", "10001").optString("back_card"));
    }
}
