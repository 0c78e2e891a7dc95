/*
 * Shares a goods page through ShareUI. Before each test, goodsPage() logs in and asks request 3004
 * for goods 301. It builds the share text from the goods name and saves the downloaded goods icon
 * to a local file. open() then starts ShareUI with those extras. The QQ, Qzone and Weibo tests
 * read the last log line under the Tencent or Weibo tag to see what reached that SDK. Other tests
 * inspect the chooser intent, the disabled WeChat buttons and the two ways of closing the sheet.
 */
package com.welvozo.fdg.activity.comn.share;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.FileUtil;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods page's share sheet. ShareUI is started with the extras StoreGoodsInfoUI gives it (the goods page is not
 * in the build yet): the 3004 share link and goods name, and the goods icon fetched and saved as the page saves it.
 * QQ and Weibo are not installed here (stand-ins), nor is WeChat (the served SDK finds no signed WeChat).
 */
public class ShareUITest extends AppTestBase {
    private static final String GOODS = "301";

    /**
     * These fields are set inside goodsPage's callbacks, which is why it calls settle() before any
     * test opens the sheet.
     */
    private String shareUrl, content, imageUrl;

    @Before
    public void goodsPage() throws Exception {
        Accounts.logIn(server, "10001");
        JSONObject params = new JSONObject().put("goods_id", GOODS);
        BaseHttp.getInstance().query(3004, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                shareUrl = data.optString("shareGoodsUrl");
                // The text ends with " 专属链接:" so that the link can follow it. The Qzone test shows
                // that Qzone's summary gets no link.
                content = data.optJSONObject("goods").optString("goods_name") + " 专属链接:";
                // The icon is fetched only after 3004 answers, because its address comes from that
                // reply. This callback overrides the byte[] onSuccess.
                BaseHttp.getInstance().get(data.optJSONObject("goods").optString("icon"), new HttpCallBack(1) {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // The returned path becomes ShareUI's imageUrl, and the QQ, Qzone and
                        // chooser tests compare against it.
                        imageUrl = FileUtil.saveLocal2ByteArray(bytes, "StoreGoodsInfoIcon.png");
                    }
                });
            }
        });
        settle();
    }

    /** The share button of StoreGoodsInfoUI. */
    private ShareUI open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareUI.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("imageName", "StoreGoodsInfoIcon");
        intent.putExtra("content", content);
        // The app name resource is what the QQ test expects as both title and appName.
        intent.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        return Robolectric.buildActivity(ShareUI.class, intent).setup().get();
    }

    /**
     * Fails with a message if the tag logged nothing, so a share that never reached the SDK fails
     * here instead of on a null string. Otherwise returns the newest message.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertFalse("nothing reached " + tag, logs.isEmpty());
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aGoodsPageIsSharedToQQ() {
        ShareUI ui = open();
        ui.findViewById(R.id.share_qq).performClick();

        String qq = lastLog("Tencent");
        assertTrue(qq, qq.startsWith("shareToQQ "));
        // QQ gets the link as targetUrl and the local icon path. Its summary is the goods text
        // with the link appended.
        assertTrue(qq, qq.contains("targetUrl=http://www.shop.example/goods.htm?id=301"));
        assertTrue(qq, qq.contains("imageLocalUrl=" + imageUrl));
        assertTrue(qq, qq.contains("title=发达购"));
        assertTrue(qq, qq.contains("summary=有机大米 5kg 专属链接:http://www.shop.example/goods.htm?id=301"));
        assertTrue(qq, qq.contains("appName=发达购"));
        // QQ 未安装：ShareUI 的监听什么也不显示，分享框仍在
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ui.isFinishing());
    }

    @Test
    public void qzoneGetsTheTextWithoutTheLinkAndTheImageAsAList() {
        open().findViewById(R.id.share_qzone).performClick();

        String qzone = lastLog("Tencent");
        assertTrue(qzone, qzone.startsWith("shareToQzone "));
        // The regex requires the summary to end right after 专属链接:, followed by a comma or a
        // closing brace. The image path arrives as a one-element list.
        assertTrue(qzone, qzone.matches(".*summary=有机大米 5kg 专属链接:[,}].*"));
        assertTrue(qzone, qzone.contains("targetUrl=http://www.shop.example/goods.htm?id=301"));
        assertTrue(qzone, qzone.contains("imageUrl=[" + imageUrl + "]"));
        assertTrue(qzone, qzone.contains("title=发达购"));
    }

    @Test
    public void weiboGetsTheTextAndLinkWithAQrImage() {
        ShareUI ui = open();
        ui.findViewById(R.id.share_weibo).performClick();

        String weibo = lastLog("Weibo");
        // \d+x\d+ accepts a QR bitmap of any size, while the text must carry the link and url must
        // be null.
        assertTrue(weibo, weibo.matches("sendRequest text=有机大米 5kg 专属链接:http://www\\.shop\\.example/goods\\.htm\\?id=301"
                + " image=\\d+x\\d+ url=null"));
        // The sheet stays open after sending to Weibo.
        assertFalse(ui.isFinishing());
    }

    @Test
    public void otherAppsGetTheTextAndTheGoodsImageThroughTheChooser() {
        ShareUI ui = open();
        ui.findViewById(R.id.share_other).performClick();

        Intent chooser = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // EXTRA_TEXT is content followed directly by shareUrl with no separator, and the stream is
        // a file URI for the saved icon.
        assertEquals(content + shareUrl, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(imageUrl)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void weChatTargetsAreOffWithoutWeChatAndTheSheetCloses() {
        ShareUI ui = open();
        // Only the two WeChat buttons are disabled when WeChat is not found; QQ stays enabled.
        assertFalse(ui.findViewById(R.id.share_wechat_friends).isEnabled());
        assertFalse(ui.findViewById(R.id.share_wechat_moment).isEnabled());
        assertTrue(ui.findViewById(R.id.share_qq).isEnabled());

        // The down button closes the sheet, and the back key does the same on a new sheet.
        ui.findViewById(R.id.down).performClick();
        assertTrue(ui.isFinishing());

        ShareUI back = open();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }
}
