package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing my achievement poster (J30): MineAchievementUI as the home cell opens it (/mine/MineAchievementUI, no
 * extras), filled from 3049, its QR code, and the poster saved and handed to WeChat.
 */
public class MineAchievementTest extends AppTestBase {

    static String text(MineAchievementUI poster, int id) {
        return ((TextView) poster.findViewById(id)).getText().toString();
    }

    @Test
    public void thePosterIsFilledFromTheServerAndSharedToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Accounts.logIn(server, "10001");
        MineAchievementUI poster = Robolectric.buildActivity(MineAchievementUI.class).setup().get();
        settle();
        assertEquals("6.20", text(poster, R.id.h2l1));
        assertEquals("15", text(poster, R.id.h3l2));
        assertEquals("28", text(poster, R.id.h4l1));
        assertEquals("66.25", text(poster, R.id.h4l4));
        assertEquals("132.50", text(poster, R.id.h6));
        assertTrue(((ImageView) poster.findViewById(R.id.code)).getDrawable() instanceof BitmapDrawable);

        assertTrue(poster.findViewById(R.id.share_wechat_friends).performClick());
        Intent share = shadowOf(poster).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvozo.fdg.fileProvider", image.getAuthority());
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "adbao"), "Achievement.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void withoutWeChatTheShareRowsAreOff() {
        Accounts.logIn(server, "10001");
        MineAchievementUI poster = Robolectric.buildActivity(MineAchievementUI.class).setup().get();
        settle();
        View friends = poster.findViewById(R.id.share_wechat_friends);
        assertFalse(friends.isEnabled());
        assertFalse(poster.findViewById(R.id.share_wechat_moment).isEnabled());
    }

    @Test
    public void aFailedAnswerShowsTheRetryView() {
        Accounts.logIn(server, "10001");
        server.store().rows("users").clear();
        MineAchievementUI poster = Robolectric.buildActivity(MineAchievementUI.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, poster.findViewById(com.telnevan.frame.R.id.loadingFail).getVisibility());
        assertEquals("", text(poster, R.id.h6));
    }
}
