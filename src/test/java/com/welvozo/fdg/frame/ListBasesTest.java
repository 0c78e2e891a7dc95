/*
 * Drives four small list screens, one for each list base (recycler or list view, activity or
 * fragment), against endpoint 1066 and checks what each shows. Every screen asks for the invited
 * users of the static phone, so a test sets phone before any screen is opened. The first page is
 * asked for as the screen opens. Each later page comes when drag pulls the list past its end. The
 * Screen interface lets every test read rows, the load-more footer, the no-data background and the
 * load-failed view the same way, whichever base sits under it, and kept rows are counted in the
 * local YqUser table.
 */
package com.welvozo.fdg.frame;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.model.YqUser;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The frame's list bases (AbsRecyclerViewUI/FM, AbsListViewUI/FM) against the server replacement, each through a
 * small screen made as UserYqLUI is (1066, invited users; 2 rows a page): page 1, page 2 on scroll, stopping at
 * the short page 3; "no data" on an empty first page; the load-failed view when the server is down.
 */
public class ListBasesTest extends AppTestBase {
    /** Seeded: 13900000101 invited five users, 13900000102 nobody. */
    static final String INVITER = "13900000101";
    static final String NOBODY = "13900000102";
    /**
     * Read by params() each time a screen builds its request, so it must be set before screens(),
     * open() or host() is called; being static it would carry over between tests, and every test
     * here sets it first.
     */
    static String phone;

    @Test
    public void pagesLoadOnScrollAndStopAtAShortPage() {
        phone = INVITER;
        for (Screen screen : screens()) {
            // The class name goes into each message so a failure tells which of the four screens
            // broke.
            String name = screen.getClass().getSimpleName();
            assertEquals(name + " page 1", 2, screen.rows());
            assertFalse(name, screen.noData());

            drag(screen.list());
            settle();
            assertEquals(name + " page 2", 4, screen.rows());

            drag(screen.list());
            settle();
            assertEquals(name + " page 3 (short)", 5, screen.rows());
            assertFalse(name + " loads no more", screen.canLoadMore());

            drag(screen.list());
            settle();
            assertEquals(name, 5, screen.rows());
        }
    }

    @Test
    public void rowsAreKeptInTheLocalTableUnlessTurnedOff() {
        phone = INVITER;
        // Each call opens a fresh screen whose first page brings the table back to 2 rows, even
        // though the screen before it left 4.
        keepsEachPage(open(RecyclerUI.class));
        keepsEachPage(host(new RecyclerFM()));
        keepsEachPage(open(ListUI.class));
        keepsEachPage(host(new ListFM()));
        // Emptied so the last check can show that the not-kept screen wrote nothing.
        new Delete().from(YqUser.class).execute();

        RecyclerFM notKept = new RecyclerFM();
        // Has to be set before host(), since RecyclerFM hands keep to setUpdLocalData when its
        // view is bound.
        notKept.keep = false;
        host(notKept);
        assertEquals(2, notKept.rows());
        assertEquals(0, new Select().from(YqUser.class).execute().size());
    }

    /** The first page replaces the kept rows; a later page joins them. */
    private static void keepsEachPage(Screen screen) {
        assertEquals(2, new Select().from(YqUser.class).execute().size());
        drag(screen.list());
        settle();
        // 4 = page 1's 2 rows plus page 2's 2 rows, both in the table.
        assertEquals(screen.getClass().getSimpleName(), 4, new Select().from(YqUser.class).execute().size());
    }

    @Test
    public void anEmptyFirstPageShowsNoData() {
        phone = NOBODY;
        // NOBODY's first page is empty, so every screen must show 0 rows and its no-data
        // background.
        for (Screen screen : screens()) {
            assertEquals(0, screen.rows());
            assertTrue(screen.getClass().getSimpleName(), screen.noData());
        }
    }

    @Test
    public void theServerDownShowsTheLoadFailedView() {
        phone = INVITER;
        // Set before screens() so each screen's first request goes to this local port, which the
        // test expects to fail, and each screen must then show its load-failed view.
        BaseInitData.http_client_url = "http://127.0.0.1:1/app/";
        for (Screen screen : screens()) {
            assertTrue(screen.getClass().getSimpleName(), screen.loadFailed());
        }
    }

    private static List<Screen> screens() {
        // Each screen is opened and its first page loaded before it is added, so callers read them
        // one by one in this fixed order.
        List<Screen> screens = new ArrayList<>();
        screens.add(open(RecyclerUI.class));
        screens.add(host(new RecyclerFM()));
        screens.add(open(ListUI.class));
        screens.add(host(new ListFM()));
        return screens;
    }

    /** A finger put on the list's last row, drawn up (the list scrolled towards its end), then lifted. */
    static void drag(View view) {
        // The drag starts on the last child the list has laid out, so the finger lands on the
        // list's own content.
        View last = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // x is the list's horizontal middle and y the middle of that child: with a top of 100 and
        // a bottom of 148, y is 124.
        float x = view.getWidth() / 2f, y = (last.getTop() + last.getBottom()) / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, each 30 px higher than the down point; the tenth sits at y - 300,
        // where the finger lifts at t + 200, so the list is pulled 300 px towards its end.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    // ---- the screens under test, made as UserYqLUI is ----

    /** What the test reads off a list screen. */
    interface Screen {
        View root();
        View list();
        int rows();
        boolean canLoadMore();

        /**
         * Recycler layouts hold R.id.recyclerViewBg and list layouts R.id.xlistViewBg; whichever
         * is found decides, and isShown is true only when that view and every ancestor are
         * visible.
         */
        default boolean noData() {
            return root().findViewById(R.id.recyclerViewBg) != null
                    ? root().findViewById(R.id.recyclerViewBg).isShown()
                    : root().findViewById(R.id.xlistViewBg).isShown();
        }

        default boolean loadFailed() {
            return root().findViewById(R.id.loadingFail).isShown();
        }
    }

    static JSONObject params() {
        try {
            // JSONObject.put declares the checked JSONException; it is rethrown as an
            // AssertionError so every setHttpParams can return the object directly.
            return new JSONObject().put("phone", phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** UserYqLUI's reading of 1066. */
    static List<YqUser> invited(JSONObject response) {
        List<YqUser> list = new ArrayList<>();
        // Only a response whose result is the string "1" gives rows; any other result gives an
        // empty list.
        if ("1".equals(response.optString("result"))) {
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                YqUser user = new YqUser();
                // The opt* getters fall back to an empty string, 0 or 0L when a key is missing, so
                // an item lacking a field still becomes a user.
                user.setPhone(item.optString("PHONE"));
                user.setType(item.optString("type"));
                user.setTime(item.optLong("REGTIME"));
                user.setName(item.optString("NICKNAME"));
                user.setNewTask(item.optInt("newTask"));
                list.add(user);
            }
        }
        return list;
    }

    static View row(LayoutInflater inflater, View convertView, YqUser user) {
        // A recycled row view is reused when the list passes one; otherwise the platform's
        // one-line item is inflated with no parent, leaving the list to attach it.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
        view.setText(user.getName());
        return view;
    }

    static <S extends FragmentActivity & Screen> Screen open(Class<S> type) {
        // Robolectric's setup() runs the activity through create, start and resume, so its first
        // request goes out; rows are read only after settle().
        Screen screen = Robolectric.buildActivity(type).setup().get();
        settle();
        return screen;
    }

    static <S extends Fragment & Screen> S host(S fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment under android.R.id.content at once, so its view exists
        // before settle() and before the caller reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /**
     * On AbsRecyclerViewUI: root is the window's decor view, and more pages remain while the
     * adapter still has a footer view.
     */
    public static class RecyclerUI extends AbsRecyclerViewUI<YqUser> implements Screen {
        public View root() { return getWindow().getDecorView(); }
        public View list() { return getRecyclerView(); }
        public int rows() { return getAdapter().getDatas().size(); }
        public boolean canLoadMore() { return getAdapter().getFooterView() != null; }

        /**
         * The last entry, 2, is the page size that every row count in these tests is built on.
         */
        @Override public int[] setPageInfo() { return new int[]{1, 1, 2}; }
        @Override protected int setLayoutId() { return R.layout.base_view_recyclerview; }
        @Override protected int setItemLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override protected int setHttpPort() { return 1066; }
        @Override protected JSONObject setHttpParams() { return params(); }
        @Override protected List<YqUser> handleHttpData(JSONObject result) { return invited(result); }
        /**
         * Keeps the base's failure handling, then shows the view that loadFailed() looks for.
         */
        @Override protected void handleHttpDataFailure() { super.handleHttpDataFailure(); showLodingFail(); }
        @Override protected void bindItemData(RecyclerViewHolder holder, int position, YqUser item) {
            holder.setText(android.R.id.text1, item.getName());
        }
    }

    /**
     * Fragment form of RecyclerUI; keep decides whether loaded rows go to the local table.
     */
    public static class RecyclerFM extends AbsRecyclerViewFM<YqUser> implements Screen {
        boolean keep = true;
        public View root() { return getView(); }
        public View list() { return getRecyclerView(); }
        public int rows() { return getAdapter().getDatas().size(); }
        public boolean canLoadMore() { return getAdapter().getFooterView() != null; }

        /**
         * The base is asked not to show its title; root() is the fragment's own view, so every
         * lookup stays inside it.
         */
        @Override public boolean setTitleIsShow() { return false; }
        @Override public int[] setPageInfo() { return new int[]{1, 1, 2}; }
        @Override protected void bindView(View layoutView) { setLoadPattern(2); setUpdLocalData(keep); }
        @Override protected int setLayoutId() { return R.layout.base_view_recyclerview; }
        @Override protected int setItemLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override protected int setHttpPort() { return 1066; }
        @Override protected JSONObject setHttpParams() { return params(); }
        @Override protected List<YqUser> handleHttpData(JSONObject result) { return invited(result); }
        @Override protected void bindItemData(RecyclerViewHolder holder, int position, YqUser item) {
            holder.setText(android.R.id.text1, item.getName());
        }
    }

    /**
     * On AbsListViewUI: rows are the adapter's count, and more pages remain while the list
     * footer's content is shown.
     */
    public static class ListUI extends AbsListViewUI<YqUser> implements Screen {
        public View root() { return getWindow().getDecorView(); }
        public View list() { return getListView(); }
        public int rows() { return getAdapter().getCount(); }
        public boolean canLoadMore() { return findViewById(R.id.xlistview_footer_content).isShown(); }

        @Override public int[] setPageInfo() { return new int[]{1, 1, 2}; }
        @Override protected int setLayoutView() { return R.layout.base_view_xlistview; }
        @Override protected int setHttpPort() { return 1066; }
        @Override protected JSONObject setHttpParams() { return params(); }
        @Override protected List<YqUser> handleHttpData(JSONObject response) { return invited(response); }
        @Override protected void handleHttpDataFailure() { super.handleHttpDataFailure(); showLodingFail(); }
        @Override protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                         List<YqUser> datas) {
            // Rows come from the shared row(); datas is the list the base currently holds.
            return row(inflater, convertView, datas.get(position));
        }
    }

    public static class ListFM extends AbsListViewFM<YqUser> implements Screen {
        public View root() { return getView(); }
        public View list() { return getListView(); }
        public int rows() { return getAdapter().getCount(); }
        /**
         * A fragment has no findViewById, so the footer is looked up through its view.
         */
        public boolean canLoadMore() { return getView().findViewById(R.id.xlistview_footer_content).isShown(); }

        @Override public boolean setTitleIsShow() { return false; }
        @Override public int[] setPageInfo() { return new int[]{1, 1, 2}; }
        @Override protected int setLayoutView() { return R.layout.base_view_xlistview; }
        @Override protected int setHttpPort() { return 1066; }
        @Override protected JSONObject setHttpParams() { return params(); }
        @Override protected List<YqUser> handleHttpData(JSONObject response) { return invited(response); }
        @Override protected void handleHttpDataFailure() { super.handleHttpDataFailure(); showLodingFail(); }
        @Override protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater,
                                         List<YqUser> datas) {
            return row(inflater, convertView, datas.get(position));
        }
    }
}
