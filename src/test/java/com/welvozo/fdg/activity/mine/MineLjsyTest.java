package com.welvozo.fdg.activity.mine;

import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** The earnings summary (MineLjsyUI, as the Mine tab's 累计收益 route opens it): online figures, then offline (3070). */
public class MineLjsyTest extends AppTestBase {

    static String text(MineLjsyUI screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOnlineAndOfflineFiguresAreShown() {
        Accounts.logIn(server, "10001");
        MineLjsyUI earnings = Robolectric.buildActivity(MineLjsyUI.class).setup().get();
        settle();
        assertEquals("132.50", text(earnings, R.id.sum_money));
        assertEquals("¥52.50", text(earnings, R.id.budget_money));
        assertEquals("3", text(earnings, R.id.today_num));
        assertEquals("¥9.80", text(earnings, R.id.yestoday_share));

        earnings.findViewById(R.id.outline).performClick();
        settle();
        assertEquals("20.00", text(earnings, R.id.sum_money));
        assertEquals("1", text(earnings, R.id.today_num));
        assertEquals("¥0.00", text(earnings, R.id.yestoday_budget));
    }
}
