/*
 * Checks the frame's base screen and database setup. The test application is MyApplication with a
 * working User table. A BaseUI subclass gets its layout, injected view, stored User, title,
 * loading states, annotated click handler and back button wired up.
 */
package com.telnevan.frame.ui.activity;

import com.telnevan.frame.R;

import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class BaseUITest extends AppTestBase {

    /** A screen as the app writes them: layout, views, clicks and the stored user injected. */
    @ContentView(R.layout.base_xdialog_1button)
    public static class Screen extends BaseUI {
        @ViewInject(R.id.content) TextView content;
        /**
         * Filled from the stored User table before onCreateBase runs, or null when none is stored,
         * which onCreateBase shows as "nobody".
         */
        @SelectTable(table = User.class) User user;
        int clicks;

        @Override
        protected void onCreateBase() {
            getTitleView().setContent("标题");
            content.setText(user == null ? "nobody" : user.getUsername());
        }

        @OnClick(R.id.confirm)
        void confirm(View v) {
            // Counts calls so the test can see that the @OnClick binding fired once per click.
            clicks++;
        }
    }

    @Test
    public void applicationStartsWithItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        User user = new User();
        user.setUserid("7");
        user.setUsername("阿明");
        user.save();
        user.setUsername("阿亮");
        // Saving the same object twice updates its row rather than adding one, so exactly one row
        // remains, holding the second name.
        user.save();
        assertEquals(1, new Select().from(User.class).execute().size());
        assertEquals("阿亮", ((User) new Select().from(User.class).where("userid=?", "7").executeSingle()).getUsername());
        new Delete().from(User.class).execute();
        assertNull(new Select().from(User.class).executeSingle());
    }

    @Test
    public void screenGetsTitleContentLoadingViewsAndClicks() {
        User user = new User();
        user.setUsername("阿明");
        user.save();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("标题", ((TextView) screen.findViewById(R.id.comn_title)).getText().toString());
        assertEquals("阿明", screen.content.getText().toString());
        // The loading view starts hidden. showLoding and showLodingFail make the loading and
        // failure views visible.
        assertEquals(View.GONE, screen.loadingView.getVisibility());
        screen.showLoding();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
        screen.showLodingFail();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingFail).getVisibility());
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(1, screen.clicks);
        // The title bar's left button finishes the screen.
        screen.findViewById(R.id.comn_title_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
