/*
 * Robolectric tests that drive the ad-creation screens end to end and check toasts, result extras
 * and the rows the stub server stored. Each test opens ClientAdAddUI through addScreen, taps a
 * section button, and builds the sub-screen it started with forResult, which also checks the
 * request code. It then fills the sub-screen in and hands its result back with back before
 * committing. The helpers share the static server and the application's queue of started
 * activities, so each started screen must be taken before the next button is tapped. pickDate and
 * pickOption act on the latest dialog shown, so they must come right after the click that opens
 * it.
 */
package com.welvozo.fdg.activity.client;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnevan.frame.comn.model.BaiduCity;
import com.telnevan.frame.comn.model.InitData;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.baidu.BaiduAreaSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import static com.welvozo.fdg.activity.user.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advertiser creates an ad from ClientMainUI's 新建广告: the image (XimageUploadActivity), 基本资料
 * (ClientAdAddDescUI), 左滑设置 (ClientAdAddLeftActionUI), 精准投放 (ClientAdAddIfUI with the city list or the map), 2007.
 */
public class AdCreateTest extends AdTestBase {

    /**
     * Logs 10002 in and gets its ClientMainUI page through clientMain, then taps the new-ad
     * button. next takes the intent that tap queued and builds ClientAdAddUI from it, failing if
     * nothing was started or another class was.
     */
    private static ClientAdAddUI addScreen() {
        clientMain().getView().findViewById(R.id.newad).performClick();
        return next(ClientAdAddUI.class);
    }

    /**
     * The full path: image, basic details, swipe action and targeting are each filled in on their
     * own screen and returned to the add screen before commit. forResult reads the next queued
     * start-for-result, so each sub-screen is consumed before the next button is tapped.
     */
    @Test
    public void anAdWithEachPartIsStoredForReviewAndListed() throws Exception {
        ClientAdAddUI add = addScreen();
        // uploadImage expects the add screen to have started XimageUploadActivity with request
        // code 1 and 610 by 960 extras, so this click must come first.
        add.findViewById(R.id.ad_image).performClick();
        uploadImage(add);

        // 基本资料
        add.findViewById(R.id.btn1).performClick();
        // The description screen must have been started with request code 10; back later passes
        // its result code and intent to the add screen through receiveResult.
        Started<ClientAdAddDescUI> desc = forResult(add, ClientAdAddDescUI.class, 10);
        type(desc.activity, R.id.ad_description, "秋季上新");
        desc.activity.findViewById(R.id.ad_starttime).performClick();
        // pickDate takes a 1-based month and subtracts one for DatePickerDialog, so this picks 1
        // September 2030.
        pickDate(2030, 9, 1);
        desc.activity.findViewById(R.id.ad_endtime).performClick();
        pickDate(2030, 10, 31);
        type(desc.activity, R.id.ad_money, "80");
        desc.activity.findViewById(R.id.next).performClick();
        // back first asserts the description screen is finishing, which shows the next button
        // accepted every field.
        back(add, desc);

        // 左滑设置: the actions come from 1008
        add.findViewById(R.id.btn2).performClick();
        Started<ClientAdAddLeftActionUI> left = forResult(add, ClientAdAddLeftActionUI.class, 20);
        left.activity.findViewById(R.id.leftAction).performClick();
        // pickOption matches the dialog items' toString exactly; this label is the one later
        // stored as LEFT_ACTION LT_1 and shown in the list.
        pickOption("打开网页");
        type(left.activity, R.id.leftValue, "http://www.shop.example/autumn");
        left.activity.findViewById(R.id.next).performClick();
        back(add, left);

        // 精准投放: a city from the list, a sex and an age
        add.findViewById(R.id.btn3).performClick();
        Started<ClientAdAddIfUI> target = forResult(add, ClientAdAddIfUI.class, 30);
        // Before any filter the audience count is 8; the city narrows it to 5, the sex to 3 and
        // the age to 2.
        assertEquals("8", text(target.activity, R.id.ad_user));
        target.activity.findViewById(R.id.ad_city).performClick();
        // The city list is started by the targeting screen with request code 1, not by the add
        // screen, so forResult and back take target.activity.
        Started<BaiduAreaSelectActivity> cities = forResult(target.activity, BaiduAreaSelectActivity.class, 1);
        click(cities.activity, "广州市");
        back(target.activity, cities);
        assertEquals("广州市", text(target.activity, R.id.ad_city));
        assertEquals("5", text(target.activity, R.id.ad_user));
        target.activity.findViewById(R.id.ad_sex).performClick();
        pickOption("女");
        // settle lets the recount that follows the pick finish before the count is read.
        settle();
        assertEquals("3", text(target.activity, R.id.ad_user));
        target.activity.findViewById(R.id.ad_age).performClick();
        pickOption("18-30岁");
        settle();
        assertEquals("2", text(target.activity, R.id.ad_user));
        target.activity.findViewById(R.id.commit).performClick();
        back(add, target);

        // After commit, settle waits for the server's answer; the toast and isFinishing then show
        // the screen closed on success.
        add.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("广告已提交，请等待审核", toast());
        assertTrue(add.isFinishing());

        // Takes the last stored ad of A10002 as the one just made; its id "4" follows from the
        // store holding three ads before, the count the refusal test checks.
        List<JSONObject> mine = server.store().findAll("ads", "ADVERTISERS_ID", "A10002");
        JSONObject ad = mine.get(mine.size() - 1);
        assertEquals("4", ad.optString("id"));
        assertEquals("秋季上新", ad.optString("AD_DESCRITE"));
        // The amount typed as "80" is stored with two decimals.
        assertEquals("80.00", ad.optString("MONEY"));
        assertEquals("LT_1", ad.optString("LEFT_ACTION"));
        assertEquals("http://www.shop.example/autumn", ad.optString("LEFT_VALUE"));
        // The city picked by name is stored as its code; PROFESSION stays empty and DISTANCE 0
        // because neither was set and no map area was chosen.
        assertEquals("440001", ad.optString("CITY"));
        assertEquals("SEX_2", ad.optString("SEX"));
        assertEquals("NLD_2", ad.optString("AGE"));
        assertEquals("", ad.optString("PROFESSION"));
        assertEquals("0", ad.optString("DISTANCE"));
        // A new ad is stored with STATIC AD_INIT, which the list below shows under the review
        // state.
        assertEquals("AD_INIT", ad.optString("STATIC"));
        assertFalse(ad.optString("PICTURE_DATA").isEmpty());

        // listed under 审核中 in 我的广告
        clientMain().getView().findViewById(R.id.ad_bill).performClick();
        // clientMain logs in again and builds a fresh ClientIndexUI, so the list opens from a new
        // home screen, not from the one that started the add screen.
        ClientAdBillLUI bills = next(ClientAdBillLUI.class);
        assertEquals("1", text(bills, R.id.state2num));
        // The adapter builds the first row directly with getView, so its texts are read without
        // laying out the list; state2num counts one ad under review.
        View row = bills.getAdapter().getView(0, null, bills.getListView());
        assertEquals("秋季上新", ((TextView) row.findViewById(R.id.ad_name)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.ad_state)).getText().toString());
        assertEquals("打开网页", ((TextView) row.findViewById(R.id.left_action)).getText().toString());
    }

    /**
     * Without an image, the preview is refused by a local check and nothing is started. Commit
     * goes to the server, whose refusal shows as a toast while the screen stays open.
     */
    @Test
    public void aMissingPartIsRefused() throws Exception {
        ClientAdAddUI add = addScreen();
        // no image: no preview, and the server refuses the ad
        add.findViewById(R.id.btnLook).performClick();
        assertEquals("请先上传广告图片", toast());
        add.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("请上传广告图片", toast());
        assertFalse(add.isFinishing());

        // an image but no 基本资料
        add.findViewById(R.id.ad_image).performClick();
        uploadImage(add);
        Thread.sleep(600); // Util.isFastClick lets one commit through each 500 ms
        add.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("请填写基本资料", toast());
        // The store still holds three ads, so neither refused commit stored a row.
        assertEquals(3, server.store().rows("ads").size());
        assertFalse(add.isFinishing());
    }

    /**
     * Each next click stops at the first failing rule with its toast, in this order: empty slogan,
     * slogan over ten characters, no start date, start after end, zero amount. The screen stays
     * open until all of them pass.
     */
    @Test
    public void theBasicDetailsAreChecked() {
        ClientAdAddUI add = addScreen();
        add.findViewById(R.id.btn1).performClick();
        Started<ClientAdAddDescUI> desc = forResult(add, ClientAdAddDescUI.class, 10);
        desc.activity.findViewById(R.id.next).performClick();
        assertEquals("请填写广告语", toast());
        type(desc.activity, R.id.ad_description, "这是一句超过十个字的广告语");
        desc.activity.findViewById(R.id.next).performClick();
        assertEquals("广告语必须在10字以内", toast());
        type(desc.activity, R.id.ad_description, "新店开业");
        desc.activity.findViewById(R.id.next).performClick();
        assertEquals("请填写开始时间", toast());
        desc.activity.findViewById(R.id.ad_starttime).performClick();
        pickDate(2030, 9, 10);
        desc.activity.findViewById(R.id.ad_endtime).performClick();
        // An end date of 1 September before the start date of 10 September trips the order rule.
        pickDate(2030, 9, 1);
        desc.activity.findViewById(R.id.next).performClick();
        assertEquals("开始时间应在结束时间之前", toast());
        desc.activity.findViewById(R.id.ad_endtime).performClick();
        pickDate(2030, 9, 10);
        // An amount of "0" is treated like no amount at all.
        type(desc.activity, R.id.ad_money, "0");
        desc.activity.findViewById(R.id.next).performClick();
        assertEquals("请填写投放金额", toast());
        assertFalse(desc.activity.isFinishing());

        // dates before today cannot be picked
        desc.activity.findViewById(R.id.ad_starttime).performClick();
        // The start-date dialog's minimum date is today; Calendar months are 0-based, hence the +1
        // before building the LocalDate to compare.
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getMinDate());
        assertEquals(LocalDate.now(), LocalDate.of(min.get(Calendar.YEAR), min.get(Calendar.MONTH) + 1,
                min.get(Calendar.DAY_OF_MONTH)));
        // Dismissing the dialog leaves the picked start date at 2030-09-10, which the result
        // extras confirm.
        ShadowDialog.getLatestDialog().dismiss();

        type(desc.activity, R.id.ad_money, "12.5");
        desc.activity.findViewById(R.id.next).performClick();
        // With valid input, next finishes with result code 10, the same as the request code. The
        // start date comes back as yyyy-MM-dd and the amount as typed.
        assertEquals(10, shadowOf(desc.activity).getResultCode());
        assertEquals("2030-09-10", shadowOf(desc.activity).getResultIntent().getStringExtra("starttime"));
        assertEquals("12.5", shadowOf(desc.activity).getResultIntent().getStringExtra("money"));
    }

    /**
     * A call action with an empty value is refused. Show-only hides the value field and returns
     * LT_5 without a value. The preview then names the show-only action.
     */
    @Test
    public void aSwipeActionNeedsItsValueUnlessItIsShowOnly() throws Exception {
        ClientAdAddUI add = addScreen();
        add.findViewById(R.id.btn2).performClick();
        Started<ClientAdAddLeftActionUI> left = forResult(add, ClientAdAddLeftActionUI.class, 20);
        left.activity.findViewById(R.id.leftAction).performClick();
        pickOption("拨打电话");
        left.activity.findViewById(R.id.next).performClick();
        assertEquals("请填写左滑内容", toast());
        assertFalse(left.activity.isFinishing());

        left.activity.findViewById(R.id.leftAction).performClick();
        pickOption("仅展示");
        assertEquals(View.GONE, left.activity.findViewById(R.id.leftValue).getVisibility());
        left.activity.findViewById(R.id.next).performClick();
        assertEquals("LT_5", shadowOf(left.activity).getResultIntent().getStringExtra("leftAction"));
        back(add, left);

        // the preview names the action
        add.findViewById(R.id.ad_image).performClick();
        uploadImage(add);
        // The preview button works once an image is uploaded; it starts ClientAdAddImageUI, which
        // shows the chosen action's label.
        add.findViewById(R.id.btnLook).performClick();
        ClientAdAddImageUI look = next(ClientAdAddImageUI.class);
        assertEquals("← 左滑仅展示", text(look, R.id.left_action));
    }

    @Test
    public void aMapAreaIsAPointAndADistance() {
        // The located position is saved before any screen opens, so the map screen can centre on
        // it.
        InitData.save("BaiduLat", "23.1300");
        InitData.save("BaiduLng", "113.3300");
        ClientAdAddUI add = addScreen();
        add.findViewById(R.id.btn3).performClick();
        Started<ClientAdAddIfUI> target = forResult(add, ClientAdAddIfUI.class, 30);
        target.activity.findViewById(R.id.areaMap).performClick();
        Started<ClientAdAddIfAreaMapUI> map = forResult(target.activity, ClientAdAddIfAreaMapUI.class, 2);
        // centred on the located position, 5 km by default; 2 km chosen
        assertEquals("5公里", text(map.activity, R.id.distanceText));
        ((SeekBar) map.activity.findViewById(R.id.distance)).setProgress(1);
        // Setting progress 1 moves the chosen distance from the default 5 km to 2 km, as the
        // result extras show.
        map.activity.findViewById(R.id.confirm).performClick();
        back(target.activity, map);
        // With a map area chosen, the city field shows the distance instead of a city name.
        assertEquals("2公里", text(target.activity, R.id.ad_city));
        // within 2 km of 23.13,113.33: 10001, 10002, 10102, 10106
        assertEquals("4", text(target.activity, R.id.ad_user));
        // and only my fans (who swiped my ads): 10002 drops out
        target.activity.findViewById(R.id.is_my_fans).performClick();
        pickOption("是");
        settle();
        assertEquals("3", text(target.activity, R.id.ad_user));

        // The targeting screen returns its request code 30. CITY "-1" goes with a map area, and
        // LNG and LAT come back as the saved position trimmed to "113.33" and "23.13". DISTANCE is
        // in kilometres, and ISMY is filled once the fans filter is on.
        target.activity.findViewById(R.id.commit).performClick();
        Intent data = shadowOf(target.activity).getResultIntent();
        assertEquals(30, shadowOf(target.activity).getResultCode());
        assertEquals("-1", data.getStringExtra("CITY"));
        assertEquals("113.33", data.getStringExtra("LNG"));
        assertEquals("23.13", data.getStringExtra("LAT"));
        assertEquals("2", data.getStringExtra("DISTANCE"));
        assertEquals("13800000002", data.getStringExtra("ISMY"));
    }

    /**
     * Opened directly, with no extras and no saved position, the map has no point to confirm until
     * one is tapped.
     */
    @Test
    public void theMapNeedsAPointWithoutALocation() {
        ClientAdAddIfAreaMapUI map = open(ClientAdAddIfAreaMapUI.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientAdAddIfAreaMapUI.class));
        map.findViewById(R.id.confirm).performClick();
        assertEquals("请在地图上点选投放中心", toast());
        assertFalse(map.isFinishing());
        // a tap on the map's centre picks the map's centre
        View mapView = map.findViewById(R.id.mapView);
        // Laying the map view out at 400 by 400 puts the touch at 200,200 on its centre.
        mapView.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as one tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 200, 0));
        map.findViewById(R.id.confirm).performClick();
        assertEquals(2, shadowOf(map).getResultCode());
        // The map's centre here is 39.915,116.404, and the default distance of 5 is returned with
        // result code 2.
        assertEquals(39.915, shadowOf(map).getResultIntent().getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(116.404, shadowOf(map).getResultIntent().getDoubleExtra("LNG", 0), 1e-9);
        assertEquals(5, shadowOf(map).getResultIntent().getIntExtra("DISTANCE", 0));
    }

    /** Clicks the row with this text in the city list. */
    private static void click(Activity cities, String name) {
        // Scans the adapter for a BaiduCity whose name equals the text and clicks that position,
        // passing the position as the id too. The test fails if no row matches.
        ListView list = (ListView) cities.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BaiduCity) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no city in the list has this name.
        throw new AssertionError("no city " + name);
    }
}
