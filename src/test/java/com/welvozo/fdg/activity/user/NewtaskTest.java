/*
 * Opens the new-user task list through its ARouter route, as the home cell does, and checks each
 * task's state, what a tap starts and the claim button. The first test logs in a user with no task
 * done, so every row offers to start and the claim cannot be clicked. The second marks all three
 * tasks done through the server record and a local record, claims the reward once, and checks that
 * a second claim is refused without paying again.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.AdLocal;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.vip.VipInfoUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user tasks: UserNewtaskLUI as the home cell's route opens it, each unfinished task opening
 * its screen, and the reward claimed once every task is done (2016).
 */
public class NewtaskTest extends AppTestBase {

    /** The tasks as the home cell (click type 10) opens them: the route /user/UserNewtaskLUI. */
    static UserNewtaskLUI tasks() {
        ARouter.getInstance().build("/user/UserNewtaskLUI").navigation();
        // Navigation with no context starts the screen from the application, so the intent is read
        // from the application's shadow.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserNewtaskLUI.class.getName(), route.getComponent().getClassName());
        UserNewtaskLUI tasks = Robolectric.buildActivity(UserNewtaskLUI.class, route).setup().get();
        settle();
        return tasks;
    }

    static String row(UserNewtaskLUI tasks, int i, int id) {
        View row = tasks.getAdapter().getView(i, null, tasks.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps task i (the list has a header row above the tasks). */
    static Intent tap(UserNewtaskLUI tasks, int i) {
        // Position i + 1 skips the header row; a null view is passed because only the position
        // matters to the click.
        tasks.getListView().performItemClick(null, i + 1, 0);
        // Null when the tap started nothing.
        return shadowOf(tasks).getNextStartedActivity();
    }

    @Test
    public void anUnfinishedTaskOpensItsScreen() {
        Accounts.logIn(server, "10001");
        UserNewtaskLUI tasks = tasks();
        assertEquals(3, tasks.getAdapter().getCount());
        assertEquals("拨打电话", row(tasks, 0, R.id.name));
        assertEquals("开始任务", row(tasks, 0, R.id.isdone));
        Button claim = tasks.findViewById(R.id.button);
        assertEquals("完成任务(领取10元奖励)", claim.getText().toString());
        // The claim button stays unclickable while any task is unfinished.
        assertFalse(claim.isClickable());

        // The phone task opens the dialer with an action and no component; the other two open
        // screens by class.
        assertEquals(Intent.ACTION_DIAL, tap(tasks, 0).getAction());
        assertEquals(VipInfoUI.class.getName(), tap(tasks, 1).getComponent().getClassName());
        assertEquals(UserYqCodeUI.class.getName(), tap(tasks, 2).getComponent().getClassName());
    }

    @Test
    public void theRewardIsClaimedOnceEveryTaskIsDone() throws Exception {
        JSONObject me = server.store().find("users", "id", "10001");
        // VIP and an inviter are set on the server record before logging in, so the logged-in user
        // carries them.
        me.put("VIP", true).put("INVITER", "10101");
        Accounts.logIn(server, "10001");
        AdLocal called = new AdLocal();
        called.setAdid("1");
        called.setOperation("LT_1");
        // A saved local record marks the phone-call task done.
        called.save();

        UserNewtaskLUI tasks = tasks();
        for (int i = 0; i < 3; i++) assertEquals("完成任务", row(tasks, i, R.id.isdone));
        assertNull(tap(tasks, 1)); // a finished task opens nothing
        Button claim = tasks.findViewById(R.id.button);
        assertEquals("领取奖励", claim.getText().toString());
        claim.performClick();
        settle();
        assertEquals("领取成功！", Accounts.toast());
        assertTrue(tasks.isFinishing());
        // me is the object held in the server store, so the server's changes to it show here
        // directly.
        assertTrue(me.optBoolean("NEWTASK"));
        // The reward adds 10 to the 100.00 balance, giving 110.00.
        assertEquals("110.00", me.optString("BALANCE"));

        // A fresh screen claims again; the server refuses, and the balance stays at 110.00.
        tasks = tasks();
        tasks.findViewById(R.id.button).performClick();
        settle();
        assertEquals("新手奖励已领取", Accounts.toast());
        assertEquals("110.00", me.optString("BALANCE"));
    }
}
