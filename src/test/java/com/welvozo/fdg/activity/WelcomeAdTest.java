package com.welvozo.fdg.activity;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.WelcomeAd;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * The launch ad as WelcomeUI.loadWelcomeAd and downPic keep it (WelcomeUI is not in the build yet):
 * 3027's first ad becomes a WelcomeAd row, its picture is fetched with get and the row marked downloaded.
 */
public class WelcomeAdTest extends AppTestBase {

    @Test
    public void aLaunchAdIsSavedAsWelcomeAd() throws Exception {
        BaseHttp.getInstance().query(3027, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject ad = jsonObject.optJSONObject("data").optJSONArray("ad").optJSONObject(0);
                final WelcomeAd model = new WelcomeAd();
                model.setOnClickUrl(ad.optString("ad_url"));
                model.setUrl(ad.optString("photo_url"));
                model.setIsDown(0);
                BaseHttp.getInstance().get(model.getUrl(), new HttpCallBack(1) {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "WelcomeAd");
                            Files.write(file.toPath(), bytes);
                            model.setIsDown(1);
                            model.setLocalUrl(file.getPath());
                            model.save();
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                });
            }
        });
        settle();
        WelcomeAd saved = new Select().from(WelcomeAd.class).executeSingle();
        assertEquals(1, saved.getIsDown());
        assertEquals(server.url() + "files/placeholder.png", saved.getUrl());
        assertEquals("", saved.getOnClickUrl());
        assertTrue(new File(saved.getLocalUrl()).length() > 0);
    }
}
