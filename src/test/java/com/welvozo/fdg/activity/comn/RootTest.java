/*
 * Logs user 10001 in, opens two user screens and then RootUI, and checks each of RootUI's three
 * exits: the close button, the back key and the title's back. Each exit finishes RootUI and clears
 * the stored user. The close button also finishes the other open screens and empties
 * CloseAppUtil's activity list.
 */
package com.welvozo.fdg.activity.comn;

import android.app.Activity;
import android.view.KeyEvent;

import com.telnevan.frame.util.CloseAppUtil;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.activity.user.UserCoreUI;
import com.welvozo.fdg.activity.user.UserMessageCoreLUI;
import com.welvozo.fdg.manager.UserMgr;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** The risk warning and forced exit: RootUI (nothing opens it) deletes the user and closes every screen. */
public class RootTest extends AppTestBase {

    @Test
    public void everyExitDeletesTheUserAndClosesEveryScreen() {
        // The login gives UserMgr a user to clear, so the later null checks show that the exit
        // removed it.
        Accounts.logIn(server, "10001");
        Activity core = Robolectric.buildActivity(UserCoreUI.class).setup().get();
        Activity messages = Robolectric.buildActivity(UserMessageCoreLUI.class).setup().get();
        settle();
        RootUI root = Robolectric.buildActivity(RootUI.class).setup().get();

        root.findViewById(com.welvozo.fdg.R.id.close).performClick();
        // Both screens opened before RootUI must be finishing, which shows that the close reaches
        // activities other than RootUI.
        assertTrue(core.isFinishing());
        assertTrue(messages.isFinishing());
        assertTrue(root.isFinishing());
        assertNull(new UserMgr().get());
        assertTrue(CloseAppUtil.activityList.isEmpty());

        // the back key and the title's back do the same
        Accounts.logIn(server, "10001");
        // Each exit starts from a new login and a new RootUI, because the previous exit already
        // removed the user.
        root = Robolectric.buildActivity(RootUI.class).setup().get();
        // onKeyDown must return true, so RootUI consumes the back key itself.
        assertTrue(root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(root.isFinishing());
        assertNull(new UserMgr().get());
        Accounts.logIn(server, "10001");
        root = Robolectric.buildActivity(RootUI.class).setup().get();
        root.findViewById(com.welvozo.fdg.R.id.comn_title_left).performClick();
        assertTrue(root.isFinishing());
        assertNull(new UserMgr().get());
    }
}
