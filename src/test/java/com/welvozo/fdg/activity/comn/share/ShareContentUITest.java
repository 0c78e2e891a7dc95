/*
 * Opens ShareContentUI and checks the share text and link it hands ShareUI. The link depends on
 * who is logged in. It carries the user's unused invite code, or the user id when the code request
 * fails, or is a download address when nobody is logged in. The screen's buttons have no ids, so
 * click() finds them by their text.
 */
package com.welvozo.fdg.activity.comn.share;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite share (UserYqUI's share button; UserYqUI is not in the build yet): 1055 gives the texts, 2971 the
 * user's invite code; sharing builds the invite link and its QR image and opens ShareUI with them.
 */
public class ShareContentUITest extends AppTestBase {
    /**
     * The prefix expected in shareUrl before the invite code or the user id.
     */
    private static final String INVITE = "http://www.shop-invite.example/notice/invitation.do?inviter=";

    /**
     * The imageName extra must reach ShareUI unchanged, as the first test checks.
     */
    private ShareContentUI open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareContentUI.class);
        intent.putExtra("imageName", "Share2DImage");
        ShareContentUI ui = Robolectric.buildActivity(ShareContentUI.class, intent).setup().get();
        settle();
        return ui;
    }

    /** The layout's android:onClick views carry no id: found by their text below the title. */
    private static void click(ShareContentUI ui, String text) {
        // Breadth-first walk of rootContent's tree. The list grows as groups are expanded, so the
        // index loop visits each view once and clicks the first TextView whose text matches
        // exactly.
        List<View> views = new ArrayList<>();
        views.add(ui.rootContent);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        // Failing here means a renamed button cannot let a test pass without any click.
        fail("no view " + text);
    }

    private static String text(ShareContentUI ui) {
        return ((EditText) ui.findViewById(R.id.share_content)).getText().toString();
    }

    @Test
    public void theInviteLinkWithTheUsersCodeAndItsQrImageGoToShareUI() throws Exception {
        Accounts.logIn(server, "10001");
        ShareContentUI ui = open();
        assertEquals("发达购，好物低价，邀你一起来逛！", text(ui));
        // If the owner has several unused codes, the loop keeps the last one listed, and that one
        // must be in the link.
        JSONObject code = null;
        for (JSONObject row : server.store().findAll("invite_codes", "owner", "10001")) {
            if (!row.optBoolean("used")) code = row;
        }
        assertNotNull(code);

        click(ui, "分享");
        Intent share = shadowOf(ui).getNextStartedActivity();
        assertEquals(ShareUI.class.getName(), share.getComponent().getClassName());
        assertEquals(INVITE + code.optString("code"), share.getStringExtra("shareUrl"));
        assertEquals("发达购，好物低价，邀你一起来逛！", share.getStringExtra("content"));
        assertEquals("优选商城", share.getStringExtra("title"));
        assertEquals("Share2DImage", share.getStringExtra("imageName"));
        // imageUrl must be the path of a written file named code.png. A non-zero length shows that
        // the QR image was actually saved.
        File image = new File(share.getStringExtra("imageUrl"));
        assertEquals("code.png", image.getName());
        assertTrue(image.length() > 0);
    }

    @Test
    public void anotherTextIsPickedFromTheServersAndABlankOneIsRefused() {
        Accounts.logIn(server, "10001");
        ShareContentUI ui = open();
        // The new text is only checked to be one of the served share_contents rows, since the pick
        // is not fixed.
        click(ui, "换一句");
        List<String> texts = new ArrayList<>();
        for (JSONObject row : server.store().rows("share_contents")) texts.add(row.optString("CONTENT"));
        assertTrue(texts.contains(text(ui)));

        ((EditText) ui.findViewById(R.id.share_content)).setText("   ");
        click(ui, "分享");
        assertEquals("内容不能为空", Accounts.toast());
        assertNull(shadowOf(ui).getNextStartedActivity());
    }

    @Test
    public void withoutAnInviteCodeTheLinkCarriesTheUserId() throws Exception {
        Accounts.logIn(server, "10001");
        // With the user row deleted, the invite code request fails with the 获取失败 toast. The link
        // then falls back to the user id, 10001.
        server.store().delete("users", "id", "10001");
        ShareContentUI ui = open();
        assertEquals("获取失败", Accounts.toast());

        click(ui, "分享");
        assertEquals(INVITE + "10001", shadowOf(ui).getNextStartedActivity().getStringExtra("shareUrl"));
    }

    @Test
    public void withoutAUserTheDownloadLinkIsShared() {
        // With nobody logged in, the loading view must already be hidden after the screen settles.
        ShareContentUI ui = open();
        assertEquals(View.GONE, ui.loadingView.getVisibility());

        click(ui, "分享");
        assertEquals("http://www.app-download.example", shadowOf(ui).getNextStartedActivity().getStringExtra("shareUrl"));
    }
}
