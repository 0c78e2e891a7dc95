/*
 * Drives the achievement poster screen through Robolectric against the server: the tests log in a
 * seeded user, build the activity, call settle(), then read its views. They cover the filled
 * figures and the code image, the disabled share rows, and the failure view shown when the server
 * no longer has the user.
 */
package com.welvozo.fdg.activity.mine;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.*;

/**
 * Sharing my achievement poster: MineAchievementUI as the home cell opens it (/mine/MineAchievementUI, no
 * extras), filled from 3049, and its QR code.
 */
public class MineAchievementTest extends AppTestBase {

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    static String text(MineAchievementUI poster, int id) {
        return ((TextView) poster.findViewById(id)).getText().toString();
    }

    @Test
    public void thePosterIsFilledFromTheServer() {
        Accounts.logIn(server, "10001");
        MineAchievementUI poster = Robolectric.buildActivity(MineAchievementUI.class).setup().get();
        settle();
        assertEquals("6.20", text(poster, R.id.h2l1));
        assertEquals("15", text(poster, R.id.h3l2));
        assertEquals("28", text(poster, R.id.h4l1));
        assertEquals("66.25", text(poster, R.id.h4l4));
        assertEquals("132.50", text(poster, R.id.h6));
        // Only the drawable's type is checked, not its pixels, so any bitmap set on the code view
        // passes.
        assertTrue(((ImageView) poster.findViewById(R.id.code)).getDrawable() instanceof BitmapDrawable);
    }

    /** The served WeChat SDK checks WeChat's own signing certificate, so WeChat never counts as installed here. */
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
        // Clearing every users row after login keeps the local session but leaves the server no
        // user to answer for, which is what drives the failure path.
        server.store().rows("users").clear();
        MineAchievementUI poster = Robolectric.buildActivity(MineAchievementUI.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, poster.findViewById(com.telnevan.frame.R.id.loadingFail).getVisibility());
        // No reply fills the figures, so h6 keeps its empty text.
        assertEquals("", text(poster, R.id.h6));
    }
}
