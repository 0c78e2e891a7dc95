/*
 * Logs a user in and builds the older profile screen, checking the stored phone, nickname, inviter
 * and Alipay name it shows. It then opens the nickname screen, saves a new name to the server, and
 * cycles the same profile instance back to resumed, so the new name must come from what the screen
 * reloads on returning. Finally the pay row's handler is checked to open the Alipay screen.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older profile screen UserCoreUI (nothing opens it; no extras): the stored user's data, a new nickname shown on
 * coming back, and the Alipay row to UserAlipayUI (the class its pay row names, UserCorePayUI, is that screen).
 */
public class UserCoreTest extends AppTestBase {

    static String text(UserCoreUI core, int id) {
        return ((TextView) core.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheUserAndANewNicknameOnComingBack() {
        Accounts.logIn(server, "10002");
        // The controller is kept so the same instance can be taken through its lifecycle later.
        ActivityController<UserCoreUI> controller = Robolectric.buildActivity(UserCoreUI.class).setup();
        UserCoreUI core = controller.get();
        assertEquals("13800000002", text(core, R.id.phone));
        assertEquals("达达", text(core, R.id.nc));
        assertEquals("10001", text(core, R.id.inviter));
        assertEquals("达达", text(core, R.id.alipayName));

        // The click handlers are called directly with a null view.
        core.nick(null);
        Intent started = shadowOf(core).getNextStartedActivity();
        assertEquals(UserCoreNickUI.class.getName(), started.getComponent().getClassName());
        UserCoreNickUI nick = Robolectric.buildActivity(UserCoreNickUI.class, started).setup().get();
        ((EditText) nick.findViewById(R.id.userName)).setText("大达");
        // The title's right button saves the name, and settle lets the request reach the server.
        nick.findViewById(R.id.comn_title_right).performClick();
        settle();
        assertEquals("大达", server.store().find("users", "id", "10002").optString("userName"));

        // Pausing and stopping, then restarting and resuming, stands in for coming back from the
        // nickname screen.
        controller.pause().stop().restart().start().resume();
        assertEquals("大达", text(core, R.id.nc));

        core.pay(null);
        assertEquals(UserAlipayUI.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
    }
}
