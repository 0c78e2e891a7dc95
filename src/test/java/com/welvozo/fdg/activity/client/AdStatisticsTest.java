/*
 * Tests of the statistics screens. ClientAdAnalysisGUI hosts two pages in its LocalActivityManager
 * under ids "0" and "1", and the tests read their texts and hellocharts data built from the stub
 * server's ad events. ClientFloorBillsUI charts shop orders month by month. The @Before method
 * swaps the static FEATURE_FLAGS for a fake with the sandbox activity flag off, and the @After
 * method puts the kept value back, so each test runs with the flag off. swipe inserts events for
 * ad 1 so a test can replace the stored events before the screen loads them.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.telnevan.frame.BaseInitData;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.manager.AderMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An ad's statistics from ClientMainUI's 数据统计 (ClientAdAnalysisGUI with the main ad): page 1
 * (ClientAdAnalysis1UI, 1052: totals and the last 7 days), page 2 (ClientAdAnalysis2UI, 1053: the month's swipers by
 * a dimension); and the exchanges of the advertiser's shop (/ad/ClientFloorUI, ClientFloorBillsUI, 1056).
 */
public class AdStatisticsTest extends AdTestBase {

    /**
     * Each event belongs to ad "1" and costs 0.50; daysAgo places it relative to today.
     */
    private static void swipe(String userId, String action, int daysAgo) throws Exception {
        server.store().insert("ad_events", Server.obj("AD_ID", "1", "USERID", userId, "ACTION", action,
                "DAYS_AGO", daysAgo, "COST", "0.50"));
    }

    /**
     * ClientAdAnalysisGUI starts its pages through LocalActivityManager (ActivityThread.startActivityNow); with the
     * host's SDK-sandbox activity flag on, that asks the system context's package manager, which Robolectric lacks:
     * the flag is turned off for these tests.
     */
    private static Object hostFlags;

    @Before
    public void noSandboxActivities() {
        // The current value is kept so hostFlagsBack can restore it; otherwise the fake would stay
        // in place for later tests in the same JVM.
        hostFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        // Only the sandbox activity flag is set explicitly on the fake.
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void hostFlagsBack() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", hostFlags);
    }

    /**
     * Tapping the statistics button queues an intent whose adid must be "1", the main ad of 10002;
     * open builds the host activity from that intent.
     */
    private static ClientAdAnalysisGUI analysis() {
        clientMain().getView().findViewById(R.id.analysis).performClick();
        Intent intent = started();
        assertEquals("1", intent.getStringExtra("adid"));
        return open(ClientAdAnalysisGUI.class, intent);
    }

    /** Page 2's pie: the slices' labels. */
    private static List<String> slices(ClientAdAnalysisGUI analysis) {
        List<String> labels = new ArrayList<>();
        for (SliceValue slice : pie(analysis).getPieChartData().getValues()) {
            // getLabelAsChars gives a char array, turned into a String so the labels compare as
            // text.
            labels.add(new String(slice.getLabelAsChars()));
        }
        return labels;
    }

    private static PieChartView pie(ClientAdAnalysisGUI analysis) {
        // Page 2 is the local activity registered under "1".
        return (PieChartView) analysis.getLocalActivityManager().getActivity("1").findViewById(R.id.chart);
    }

    @Test
    public void theMainAdsFiguresAndChartsAreDrawn() throws Exception {
        // The click total of 9 equals the 4 left swipes plus the 5 right swipes shown below it.
        Activity page1 = analysis().getLocalActivityManager().getActivity("0");
        assertEquals("9次", text(page1, R.id.sumclick));
        assertEquals("预投放金额:500.0", text(page1, R.id.EARN_1));
        assertEquals("已投放金额:4.5", text(page1, R.id.EARN_2));
        assertEquals("左滑总数:4", text(page1, R.id.EARN_3));
        assertEquals("右滑总数:5", text(page1, R.id.EARN_4));
        LineChartView chart = (LineChartView) page1.findViewById(R.id.chart);
        // The first line holds one point per day for the last 7 days; x label 6 is today's MM-dd,
        // so the last value, 2, is today's clicks.
        List<PointValue> days = chart.getLineChartData().getLines().get(0).getValues();
        float[] clicks = new float[days.size()];
        for (int i = 0; i < clicks.length; i++) clicks[i] = days.get(i).getY();
        assertEquals("[1.0, 1.0, 0.0, 1.0, 1.0, 1.0, 2.0]", Arrays.toString(clicks));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")),
                new String(chart.getLineChartData().getAxisXBottom().getValues().get(6).getLabelAsChars()));
    }

    @Test
    public void anAdsDetailOpensItsOwnStatisticsAsTheMainAd() {
        // Called only to log 10002 in and build the home; the page it returns is not used.
        clientMain();
        ClientAdBillInfoUI info = open(ClientAdBillInfoUI.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientAdBillInfoUI.class).putExtra("adid", "2"));
        // The detail screen's title button makes ad 2 the main ad in AderMgr and starts the
        // statistics with adid "2".
        info.getTitleView().findViewById(R.id.comn_title_right).performClick();
        assertEquals("2", new AderMgr().get("10002").getMainad());
        Intent intent = started();
        assertEquals("2", intent.getStringExtra("adid"));
        Activity page1 = open(ClientAdAnalysisGUI.class, intent).getLocalActivityManager().getActivity("0");
        assertEquals("2次", text(page1, R.id.sumclick));
        assertEquals("预投放金额:100.0", text(page1, R.id.EARN_1));
    }

    /** Page 1 of an ad's statistics, opened as the detail's title button opens it. */
    private static Activity page1(String adid) {
        // Builds the host directly with the given adid and returns its page "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientAdAnalysisGUI.class).putExtra("adid", adid);
        return open(ClientAdAnalysisGUI.class, intent).getLocalActivityManager().getActivity("0");
    }

    @Test
    public void theFiguresKeptForOfflineAreShownOnlyForTheAdLastLoaded() {
        analysis();
        page1("2");
        BaseInitData.http_client_url = "http://127.0.0.1:1/app/";
        assertEquals("", text(page1("1"), R.id.EARN_1));
        assertEquals("预投放金额:100.0", text(page1("2"), R.id.EARN_1));
    }

    @Test
    public void theAudienceChartFollowsTheDimensionAndMonth() throws Exception {
        // Clearing the events makes the pie count only the four swipes inserted here.
        server.store().rows("ad_events").clear();
        swipe("10001", "LEFT", 0);
        swipe("10102", "RIGHT", 0);
        swipe("10106", "LEFT", 0);
        // dayOfMonth + 1 days ago always falls in the previous month; on the 5th, for example, 6
        // days ago is the last day of the month before.
        swipe("10104", "RIGHT", LocalDate.now().getDayOfMonth() + 1); // last month
        ClientAdAnalysisGUI analysis = analysis();
        // Three users swiped this month and the slices group them by sex; 10104's swipe falls last
        // month and is left out.
        assertEquals("[男,1, 女,2]", slices(analysis).toString());

        // the title's 年龄: the broadcast redraws page 2
        analysis.getTitleView().findViewById(R.id.comn_title_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dimension dialog is the age choice. idleMainLooper delivers the broadcast,
        // and settle waits for page 2 to reload.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        settle();
        assertEquals("年龄", text(analysis, R.id.comn_title_right_text));
        assertEquals("[18-30岁,3]", slices(analysis).toString());

        // last month: one swiper, 45岁以上; the month before: none
        analysis.getLocalActivityManager().getActivity("1").findViewById(R.id.left).performClick();
        settle();
        assertEquals("[45岁以上,1]", slices(analysis).toString());
        analysis.getLocalActivityManager().getActivity("1").findViewById(R.id.left).performClick();
        settle();
        // Two months back holds no events: the pie has no slices and shows the no-data centre
        // text.
        assertEquals("[]", slices(analysis).toString());
        assertEquals("暂无数据", pie(analysis).getPieChartData().getCenterText1());
    }

    /**
     * Four orders are stored directly, three this month and one the month before. The bills screen
     * opens on the current month and steps back with its left button; once a month has no orders
     * it shows the bg view.
     */
    @Test
    public void theShopsExchangesOfTheMonthAreCharted() throws Exception {
        Accounts.logIn(server, "10002");
        // The same yyyy-MM strings build BUY_TIME and are compared with getNowTime.
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
        String before = LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy-MM"));
        server.store().insert("shop_orders", Server.obj("USERID", "10001", "PROD_NAME", "金龙鱼花生油5L", "NUMBERS", 2,
                "BUY_TIME", month + "-01 10:00:00", "SUPERMARKET_ID", "211"));
        server.store().insert("shop_orders", Server.obj("USERID", "10101", "PROD_NAME", "农夫山泉550ml×12", "NUMBERS", 1,
                "BUY_TIME", month + "-01 11:00:00", "SUPERMARKET_ID", "211"));
        server.store().insert("shop_orders", Server.obj("USERID", "10101", "PROD_NAME", "维达抽纸3包", "NUMBERS", 5,
                "BUY_TIME", month + "-01 12:00:00", "SUPERMARKET_ID", "213"));
        server.store().insert("shop_orders", Server.obj("USERID", "10001", "PROD_NAME", "金龙鱼花生油5L", "NUMBERS", 4,
                "BUY_TIME", before + "-02 10:00:00", "SUPERMARKET_ID", "211"));

        // /ad/ClientFloorUI (no caller; the route gives no extras)
        ClientFloorUI floor = open(ClientFloorUI.class, new Intent(RuntimeEnvironment.getApplication(), ClientFloorUI.class));
        floor.findViewById(R.id.bills).performClick();
        ClientFloorBillsUI bills = next(ClientFloorBillsUI.class);
        assertEquals(month, bills.getNowTime());
        PieChartView chart = (PieChartView) bills.findViewById(R.id.chart);
        // This month's three orders give the centre text "3" and two slices, and the bg view stays
        // hidden while there is data.
        assertEquals("3", chart.getPieChartData().getCenterText2());
        assertEquals(2, chart.getPieChartData().getValues().size());
        assertEquals(View.GONE, bills.findViewById(R.id.bg).getVisibility());

        bills.findViewById(R.id.left).performClick();
        settle();
        chart = (PieChartView) bills.findViewById(R.id.chart);
        // The chart view is looked up again after the month change; the month before shows "4".
        assertEquals("4", chart.getPieChartData().getCenterText2());
        bills.findViewById(R.id.left).performClick();
        settle();
        // Two months back there are no orders, and the bg view is shown.
        assertEquals(View.VISIBLE, bills.findViewById(R.id.bg).getVisibility());
    }
}
