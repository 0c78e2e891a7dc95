/*
 * Checks the earnings summary against stored commission records: it reads the totals after login,
 * inserts two new records, reloads by tapping the online tab, then switches to the offline tab.
 */
package com.welvozo.fdg.activity.mine;

import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** The earnings summary (MineLjsyUI, as the Mine tab's 累计收益 route opens it): online figures, then offline (3070). */
public class MineLjsyTest extends AppTestBase {

    static String text(MineLjsyUI screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theFiguresFollowTheUsersCommissions() throws Exception {
        Accounts.logIn(server, "10001");
        MineLjsyUI earnings = Robolectric.buildActivity(MineLjsyUI.class).setup().get();
        settle();
        // Before the inserts the user shows 12.50 in total and no commission today.
        assertEquals("12.50", text(earnings, R.id.sum_money));
        assertEquals("0", text(earnings, R.id.today_num));

        // commissions earned today and yesterday count once the online tab reloads
        long now = System.currentTimeMillis();
        server.store().insert("money_records", new JSONObject().put("user_id", "10001").put("mode", "balance")
                .put("op_type", "+").put("money", 3).put("createTime", now).put("content", "消费佣金"));
        // This record is stamped 86400000 ms, one day, before now, so it falls on yesterday.
        server.store().insert("money_records", new JSONObject().put("user_id", "10001").put("mode", "balance")
                .put("op_type", "+").put("money", 2).put("createTime", now - 86400000L).put("content", "消费佣金"));
        earnings.findViewById(R.id.online).performClick();
        settle();
        // 12.50 plus the new 3 and 2 gives 17.50; only the 3 is from today, so today's count is 1
        // and today's sum ¥3.00, while the 2 shows as yesterday's ¥2.00.
        assertEquals("17.50", text(earnings, R.id.sum_money));
        assertEquals("1", text(earnings, R.id.today_num));
        assertEquals("¥3.00", text(earnings, R.id.today_budget));
        assertEquals("¥2.00", text(earnings, R.id.yestoday_share));

        earnings.findViewById(R.id.outline).performClick();
        settle();
        // The offline tab shows 0.00 for this user.
        assertEquals("0.00", text(earnings, R.id.sum_money));
    }
}
