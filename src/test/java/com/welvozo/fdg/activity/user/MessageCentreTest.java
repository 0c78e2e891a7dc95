/*
 * Logs a user in, builds the message centre and checks the rows its adapter builds, which merge
 * the user's own messages with those sent to all users into one list ordered newest first. A row
 * shows its day header only when its day differs from the row above.
 */
package com.welvozo.fdg.activity.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** The message centre: UserMessageCoreLUI (nothing opens it; no extras) lists my messages and everyone's (1080). */
public class MessageCentreTest extends AppTestBase {

    @Test
    public void myMessagesAndEveryonesAreListedNewestFirstUnderTheirDay() {
        Accounts.logIn(server, "10001");
        UserMessageCoreLUI centre = Robolectric.buildActivity(UserMessageCoreLUI.class).setup().get();
        settle();
        assertEquals(3, centre.getAdapter().getCount());
        FrameLayout parent = new FrameLayout(centre);
        View[] rows = new View[3];
        // Each row is built with no convertView, so no view is recycled between positions.
        for (int i = 0; i < 3; i++) rows[i] = centre.getAdapter().getView(i, null, parent);
        assertEquals("红包到账", ((TextView) rows[0].findViewById(R.id.title)).getText().toString());
        assertEquals("提现到账", ((TextView) rows[1].findViewById(R.id.title)).getText().toString());
        assertEquals("系统通知", ((TextView) rows[2].findViewById(R.id.title)).getText().toString());
        assertEquals("06-02 17:50", ((TextView) rows[0].findViewById(R.id.addTime)).getText().toString());
        // The header shows on rows 0 and 2 but not 1, so the first two messages share a day and
        // the third falls on an earlier one.
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.showTime).getVisibility());
        assertEquals(View.GONE, rows[1].findViewById(R.id.showTime).getVisibility());
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.showTime).getVisibility());
    }
}
