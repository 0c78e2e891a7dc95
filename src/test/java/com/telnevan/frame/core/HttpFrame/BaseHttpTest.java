/*
 * Exercises BaseHttp against the test server through a Recorder callback. The checks cover
 * main-thread delivery, JSON, byte and failure replies, dropping a duplicate write that is still
 * in flight, replaying a cached reply while offline, and the reaction to a retired client version.
 */
package com.telnevan.frame.core.HttpFrame;

import android.os.Looper;

import com.activeandroid.query.Select;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.welvozo.fdg.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseHttpTest extends AppTestBase {

    /** Records what a callback received, and whether it ran on the main thread. */
    static class Recorder extends HttpCallBack {
        final List<Object> got = new ArrayList<>();
        /**
         * Starts true and is ANDed on each callback, so one call off the main thread makes it
         * false for good.
         */
        boolean onMain = true;

        Recorder() {
        }

        /**
         * The type goes to HttpCallBack. getDownloadsBytes uses type 1 to get the
         * onSuccess(byte[]) path instead of JSON.
         */
        Recorder(int type) {
            super(type);
        }

        @Override
        public void onSuccess(JSONObject result) {
            record(result);
        }

        @Override
        public void onSuccess(byte[] bytes) {
            record(bytes);
        }

        @Override
        public void onFail() {
            record("fail");
        }

        private void record(Object o) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            got.add(o);
        }
    }

    private static JSONObject login(String password) throws Exception {
        return new JSONObject().put("userName", "13800000001").put("password", password).put("DEVICE", "暂无");
    }

    @Test
    public void queryReachesTheServerAndAnswersOnTheMainThread() throws Exception {
        Recorder cb = new Recorder();
        BaseHttp.getInstance().query(3028, login("e10adc3949ba59abbe56e057f20f883e"), cb);
        // Nothing is delivered synchronously; the callback runs only once settle() has let the
        // request finish.
        assertTrue(cb.got.isEmpty());
        settle();
        assertEquals(1, cb.got.size());
        assertTrue(cb.onMain);
        JSONObject reply = (JSONObject) cb.got.get(0);
        assertEquals("1", reply.optString("result"));
        assertEquals("1", reply.optJSONObject("data").optString("code"));
        assertEquals("10001", reply.optJSONObject("data").optJSONObject("data").optString("id"));
    }

    @Test
    public void refusedOrBrokenRepliesReachOnFail() {
        Recorder unknownCode = new Recorder();
        Recorder notJson = new Recorder();
        BaseHttp.getInstance().query(9999, null, unknownCode);
        // A PNG is not JSON, so a default callback gets onFail for it, just as it does for the
        // unknown code 9999.
        BaseHttp.getInstance().get(server.url() + "files/placeholder.png", notJson);
        settle();
        assertEquals(List.of("fail"), unknownCode.got);
        assertEquals(List.of("fail"), notJson.got);
    }

    @Test
    public void getDownloadsBytes() {
        Recorder cb = new Recorder(1);
        BaseHttp.getInstance().get(server.url() + "files/placeholder.png", cb);
        settle();
        byte[] png = (byte[]) cb.got.get(0);
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so this shows the
        // bytes arrived unaltered.
        assertEquals(0x89, png[0] & 0xff);
        assertEquals("PNG", new String(png, 1, 3));
    }

    @Test
    public void aSecondWriteOfTheSameCodeOnItsWayIsDropped() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        BaseHttp.getInstance().write(null, 3028, login("e10adc3949ba59abbe56e057f20f883e"), first);
        // The same code is sent again while the first is still on its way. Only the first callback
        // answers, and no BaseHttpRequest row is left behind.
        BaseHttp.getInstance().write(null, 3028, login("e10adc3949ba59abbe56e057f20f883e"), second);
        settle();
        assertEquals(1, first.got.size());
        assertTrue(second.got.isEmpty());
        assertEquals(0, new Select().from(BaseHttpRequest.class).count());

        Recorder later = new Recorder();
        // Once the first write has finished, the same code goes through again. Here data.code 0 is
        // the reply to the wrong password.
        BaseHttp.getInstance().write(null, 3028, login("wrong"), later);
        settle();
        assertEquals("0", ((JSONObject) later.got.get(0)).optJSONObject("data").optString("code"));
    }

    @Test
    public void aCachedQueryReplaysItsStoredReplyWhenTheServerCannotBeReached() {
        Recorder online = new Recorder();
        // cache() makes the callback store this online reply, so the later call that cannot reach
        // the server replays it.
        BaseHttp.getInstance().query(3027, null, online.cache());
        settle();
        BaseInitData.http_client_url = "http://127.0.0.1:9/app/";
        Recorder offline = new Recorder();
        BaseHttp.getInstance().query(3027, null, offline.cache());
        settle();
        assertEquals(online.got.get(0).toString(), offline.got.get(0).toString());
    }

    @Test
    public void aRetiredVersionAsksForTheDownload() {
        // Version 200 is refused. The callback fails, the download URL is stored in BaseInitData,
        // and a close_app broadcast is sent.
        BaseInitData.http_client_version = 200;
        Recorder cb = new Recorder();
        BaseHttp.getInstance().query(3027, null, cb);
        settle();
        assertEquals(List.of("fail"), cb.got);
        assertEquals("http://www.shop.example/download/fdg.apk", BaseInitData.DownLoadUrl);
        assertEquals("com.telnevan.frame.close_app",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
