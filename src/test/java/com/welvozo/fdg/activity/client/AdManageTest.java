/*
 * Drives the advertiser's ad screens through the app and checks both what each screen shows and
 * the fields of the JSON record that ad(id) returns. bills opens the list from the client main
 * screen, info logs in and opens one ad straight from an intent, confirm clicks the latest
 * dialog's confirm button, and millis turns a calendar day into epoch milliseconds at local
 * midnight for comparing stored dates. The tests cover editing, stopping and starting ad 1, the
 * refusals for ad 3, the date rules for starting ad 2, the checks on swipe action, slogan and
 * picture, and how targeting changes the audience count.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Random;

import static com.welvozo.fdg.activity.user.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The advertiser's ads from ClientMainUI's 我的广告 (ClientAdBillLUI, 1007) to an ad (ClientAdBillInfoUI, 1020):
 * dates (2020), 启用/停用 (2023), slogan (ClientAdBillInfoDescUI, 2019), swipe action (ClientAdBillInfoLeftActionUI,
 * 2021), picture (ClientAdBillInfoImageUI, 2973), targeting (ClientAdBillInfoIfUI, 1051, 2022).
 */
public class AdManageTest extends AdTestBase {

    private static ClientAdBillLUI bills() {
        // Clicks the ad_bill entry on the client main screen, then takes the screen that click
        // started.
        clientMain().getView().findViewById(R.id.ad_bill).performClick();
        return next(ClientAdBillLUI.class);
    }

    /** The ad as the list's row opens it. */
    private static ClientAdBillInfoUI info(String id) {
        // Logs in as 10002 first, then opens the screen from an intent carrying the adid extra,
        // without going through the list.
        Accounts.logIn(server, "10002");
        return open(ClientAdBillInfoUI.class, new Intent(RuntimeEnvironment.getApplication(), ClientAdBillInfoUI.class)
                .putExtra("adid", id));
    }

    private static void confirm() {
        // Clicks confirm on whichever dialog was shown last, then settles so the result is in
        // place before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
    }

    private static long millis(String day) {
        // Local midnight of an ISO day in the system zone, the form in which STARTTIME and ENDTIME
        // are compared.
        return LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void anAdIsEditedStoppedAndStarted() {
        ClientAdBillLUI bills = bills();
        assertEquals("1", text(bills, R.id.state1num));
        assertEquals("0", text(bills, R.id.state2num));
        assertEquals("1", text(bills, R.id.state3num));
        assertEquals("1", text(bills, R.id.state4num));
        // The unfiltered list holds three ads.
        assertEquals(3, bills.getAdapter().getCount());
        // 投放中 only
        bills.findViewById(R.id.state1).performClick();
        settle();
        // The state1 filter leaves one row.
        assertEquals(1, bills.getAdapter().getCount());
        bills.getListView().performItemClick(null, 2, 0);
        ClientAdBillInfoUI info = next(ClientAdBillInfoUI.class);
        assertEquals("达达新品上市", text(info, R.id.ad_descrite));
        assertEquals("2018-06-01", text(info, R.id.ad_starttime));
        assertEquals("2030-12-31", text(info, R.id.ad_endtime));
        assertEquals("¥500.00", text(info, R.id.ad_money));
        assertEquals("打开网页", text(info, R.id.ad_leftname));
        assertEquals("停用", text(info, R.id.button));

        // dates
        info.findViewById(R.id.ad_endtime).performClick();
        // Picking a new end date saves it without a separate submit; the stored ENDTIME is local
        // midnight of that day.
        pickDate(2031, 1, 31);
        settle();
        assertEquals("投放日期已修改", toast());
        assertEquals(millis("2031-01-31"), ad("1").optLong("ENDTIME"));

        // slogan
        ((View) info.findViewById(R.id.ad_descrite).getParent()).performClick();
        ClientAdBillInfoDescUI desc = next(ClientAdBillInfoDescUI.class);
        assertEquals("达达新品上市", text(desc, R.id.ad_description));
        type(desc, R.id.ad_description, "达达秋装上新");
        desc.findViewById(R.id.next).performClick();
        settle();
        assertEquals("广告语已修改", toast());
        // The new slogan is stored in AD_DESCRITE.
        assertEquals("达达秋装上新", ad("1").optString("AD_DESCRITE"));

        // targeting: 广州市 only, now men only
        info.adToufang(null);
        ClientAdBillInfoIfUI target = next(ClientAdBillInfoIfUI.class);
        assertEquals("广州市", text(target, R.id.ad_city));
        assertEquals("5", text(target, R.id.ad_user));
        target.findViewById(R.id.ad_sex).performClick();
        pickOption("男");
        settle();
        // Narrowing the targeting to men drops the audience count from 5 to 2.
        assertEquals("2", text(target, R.id.ad_user));
        target.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("投放条件已修改", toast());
        // Targeting is stored as codes: SEX_1 for the chosen sex, and the city's code for the city
        // that was already set.
        assertEquals("SEX_1", ad("1").optString("SEX"));
        assertEquals("440001", ad("1").optString("CITY"));

        // stop, then (the screen shown again) start
        info.findViewById(R.id.button).performClick();
        // Stopping goes through a confirmation dialog.
        confirm();
        assertEquals("广告已停用", toast());
        assertEquals("AD_STOP", ad("1").optString("STATIC"));
        // Reopened from an intent, the screen shows the saved slogan and end date and offers 启用
        // for a stopped ad.
        info = info("1");
        assertEquals("启用", text(info, R.id.button));
        assertEquals("达达秋装上新", text(info, R.id.ad_descrite));
        assertEquals("2031-01-31", text(info, R.id.ad_endtime));
        info.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("广告已启用", toast());
        assertEquals("AD_USE", ad("1").optString("STATIC"));
    }

    @Test
    public void aRefusedAdShowsWhyAndCannotBeChanged() {
        ClientAdBillInfoUI info = info("3");
        // The refused ad hides the start/stop button and shows the refusal reason in content.
        assertEquals(View.GONE, info.findViewById(R.id.button).getVisibility());
        assertEquals("广告图片不清晰，请重新上传", text(info, R.id.content));
        assertEquals("仅展示", text(info, R.id.ad_leftname));
        // The slogan, targeting and start-date entries are all tried, and none of them starts a
        // screen or shows a dialog.
        info.adDescrite(null);
        info.adToufang(null);
        info.findViewById(R.id.ad_starttime).performClick();
        assertNull(started());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAdStartsOnlyWithinItsDates() throws Exception {
        // Moves ad 2's end to yesterday, so starting it must fail.
        ad("2").put("ENDTIME", millis(LocalDate.now().minusDays(1).toString()));
        ClientAdBillInfoUI info = info("2");
        assertEquals("启用", text(info, R.id.button));
        info.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("投放日期已过，请先修改投放日期", toast());
        // After the refusal the ad is still AD_STOP.
        assertEquals("AD_STOP", ad("2").optString("STATIC"));

        // a later end is kept; a start after the end is refused on the screen; then the ad starts
        info.findViewById(R.id.ad_endtime).performClick();
        pickDate(2030, 12, 31);
        settle();
        assertEquals("投放日期已修改", toast());
        assertEquals(millis("2030-12-31"), ad("2").optLong("ENDTIME"));
        info.findViewById(R.id.ad_starttime).performClick();
        pickDate(2031, 6, 1);
        // A start date after the saved end is refused with a toast, and STARTTIME keeps its
        // 2018-06-01 value.
        assertEquals("开始时间应在结束时间之前", toast());
        settle();
        assertEquals(millis("2018-06-01"), ad("2").optLong("STARTTIME"));
        info.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("广告已启用", toast());
        assertEquals("AD_USE", ad("2").optString("STATIC"));

        // an ad waiting for review can be neither started nor stopped
        ad("2").put("STATIC", "AD_INIT");
        info = info("2");
        // The button is not clickable, but performClick still runs its click handler, so the
        // review message appears after confirm.
        assertFalse(info.findViewById(R.id.button).isClickable());
        info.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("广告审核中，暂不能启用或停用", toast());
    }

    @Test
    public void theSwipeActionSloganAndPictureAreCheckedAndKept() throws Exception {
        ClientAdBillInfoUI info = info("2");
        assertEquals("拨打电话", text(info, R.id.ad_leftname));

        ((View) info.findViewById(R.id.ad_leftname).getParent()).performClick();
        ClientAdBillInfoLeftActionUI left = next(ClientAdBillInfoLeftActionUI.class);
        assertEquals("13800000002", text(left, R.id.leftValue));
        left.findViewById(R.id.leftAction).performClick();
        pickOption("打开网页");
        left.findViewById(R.id.next).performClick();
        // Choosing the web-page action with no value is refused.
        assertEquals("请填写左滑内容", toast());
        type(left, R.id.leftValue, "http://www.shop.example/summer");
        left.findViewById(R.id.next).performClick();
        settle();
        assertEquals("左滑设置已修改", toast());
        // LT_1 is the stored code for the web-page action chosen above.
        assertEquals("LT_1", ad("2").optString("LEFT_ACTION"));
        assertEquals("http://www.shop.example/summer", ad("2").optString("LEFT_VALUE"));
        // 仅展示 keeps no value
        left.findViewById(R.id.leftAction).performClick();
        // Choosing display-only stores LT_5 and clears the URL kept earlier.
        pickOption("仅展示");
        left.findViewById(R.id.next).performClick();
        settle();
        assertEquals("LT_5", ad("2").optString("LEFT_ACTION"));
        assertEquals("", ad("2").optString("LEFT_VALUE"));

        ((View) info.findViewById(R.id.ad_descrite).getParent()).performClick();
        ClientAdBillInfoDescUI desc = next(ClientAdBillInfoDescUI.class);
        type(desc, R.id.ad_description, "夏日特惠全场五折起包邮");
        desc.findViewById(R.id.next).performClick();
        // The new slogan has eleven characters, one over the limit, so the stored slogan stays the
        // old one.
        assertEquals("广告语必须在10字以内", toast());
        assertEquals("夏日特惠", ad("2").optString("AD_DESCRITE"));

        ((View) info.findViewById(R.id.ad_image).getParent()).performClick();
        ClientAdBillInfoImageUI image = next(ClientAdBillInfoImageUI.class);
        image.findViewById(R.id.adImage).performClick();
        // uploadImage from the base class supplies the picture.
        uploadImage(image);
        assertEquals("广告图片已更换", toast());
        assertFalse(ad("2").optString("PICTURE_DATA").isEmpty());
    }

    /** The mean difference of the red channel between neighbouring pixels of a row. */
    private static double sharpness(Bitmap picture) {
        // Example: a 2 by 1 picture with red 10 then 40 sums 30 over one pair, so the result is
        // 30.
        long sum = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 1; x < picture.getWidth(); x++) {
                sum += Math.abs(Color.red(picture.getPixel(x, y)) - Color.red(picture.getPixel(x - 1, y)));
            }
        }
        // Divides by the number of neighbouring pairs, height times (width - 1); a picture one
        // pixel wide gives 0 / 0.0, which is NaN rather than an exception.
        return (double) sum / (picture.getHeight() * (picture.getWidth() - 1));
    }

    @Test
    public void aNewPictureIsStoredAndShownSharpOverABlurredBackground() throws Exception {
        ClientAdBillInfoUI info = info("2");
        ((View) info.findViewById(R.id.ad_image).getParent()).performClick();
        ClientAdBillInfoImageUI image = next(ClientAdBillInfoImageUI.class);
        image.findViewById(R.id.adImage).performClick();
        // 610 by 960 fully opaque pixels of random colours, so neighbours differ widely; seed 7
        // gives the same noise on every run.
        int[] noise = new int[610 * 960];
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        uploadImage(image, Bitmap.createBitmap(noise, 610, 960, Bitmap.Config.ARGB_8888));
        assertEquals("广告图片已更换", toast());
        byte[] stored = Base64.decode(ad("2").optString("PICTURE_DATA"), Base64.DEFAULT);
        // The stored picture and the one shown keep the noise sharp, above 20, while the
        // background copy is blurred below 5.
        assertTrue(sharpness(BitmapFactory.decodeByteArray(stored, 0, stored.length)) > 20);
        assertTrue(sharpness(((BitmapDrawable) ((ImageView) image.findViewById(R.id.image)).getDrawable()).getBitmap()) > 20);
        assertTrue(sharpness(((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageBg)).getDrawable()).getBitmap()) < 5);
    }

    @Test
    public void theAudienceCountFollowsTheTargeting() {
        ClientAdBillInfoUI info = info("2");
        info.adToufang(null);
        ClientAdBillInfoIfUI target = next(ClientAdBillInfoIfUI.class);
        assertEquals("女", text(target, R.id.ad_sex));
        // Ad 2 targets women, with an audience of 4.
        assertEquals("4", text(target, R.id.ad_user));
        assertEquals("人", text(target, R.id.ad_user_unit));
        // my fans: the women who swiped the advertiser's ads (10102, 10105, 10106)
        target.findViewById(R.id.is_my_fans).performClick();
        pickOption("是");
        settle();
        assertEquals("是", text(target, R.id.is_my_fans));
        assertEquals("3", text(target, R.id.ad_user));
        target.findViewById(R.id.is_my_fans).performClick();
        pickOption("否");
        settle();
        // Turning fans off restores the full count of 4.
        assertEquals("4", text(target, R.id.ad_user));
        target.findViewById(R.id.is_my_fans).performClick();
        pickOption("是");
        settle();
        target.findViewById(R.id.ad_job).performClick();
        pickOption("学生");
        settle();
        // Fans together with the student job leave one person.
        assertEquals("1", text(target, R.id.ad_user));
        target.findViewById(R.id.commit).performClick();
        settle();
        JSONObject ad = ad("2");
        // Submitting stores the fans choice in ISMY, the student job as ZY_1, and no city.
        assertEquals("13800000002", ad.optString("ISMY"));
        assertEquals("ZY_1", ad.optString("PROFESSION"));
        assertEquals("", ad.optString("CITY"));
    }
}
