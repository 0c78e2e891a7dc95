/*
 * Runs the launch screen: it shows a logo, then either a stored launch ad or a short wait, and
 * then moves on to MainUI. If a config entry marks maintenance, it shows a maintenance message and
 * schedules no navigation. onCreateBase also starts jobs for later launches: loadWelcomeAd and
 * downPic refresh the single stored WelcomeAd row and its image file, and login refreshes or
 * deletes the stored User. init reads only the WelcomeAd row already stored, so a newly fetched ad
 * appears only once its download is marked complete. The flag field is shared by the ad click, the
 * skip button and the 5-second timer.
 */
package com.welvozo.fdg.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.comn.model.MapUtil;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.comn.model.WelcomeAd;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewToMainActivity;
import com.welvozo.fdg.util.FileUtil;
import com.welvozo.fdg.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ui_welcome)
public class WelcomeUI extends BaseUI {

    @ViewInject(R.id.adText)
    TextView adText;
    @ViewInject(R.id.adTime)
    LinearLayout adTime;
    @ViewInject(R.id.welcomeAd)
    SimpleDraweeView welcomeAd;

    @ViewInject(R.id.iv_welcome)
    ImageView mImageView;

    @ViewInject(R.id.maintian)
    TextView mMaintian;

    @SelectTable(table = User.class)
    User user;

    /**
     * Stays true until the user leaves through the ad or the skip box; the 5-second timer in init
     * opens MainUI only while it is still true, so a second MainUI is not started after the user
     * has left.
     */
    private boolean flag = true;

    @Override
    protected void onCreateBase() {
        // Every launch removes all stored BaseHttpRequest rows.
        new Delete().from(BaseHttpRequest.class).execute();
        // Sets firstAward to true on every launch, whatever its previous value.
        BaseSP.getInstance().put("firstAward", true);
        // Asynchronous; it only updates the stored ad row and file, and init does not wait for it.
        loadWelcomeAd();
        // 同样为下次启动更新本地配置(维护中时不会进入MainUI)
        new MapUtilMgr().updData();
        // Must run before init, because init decides whether to navigate from mImageView's
        // visibility, which findView hides in maintenance mode.
        findView();
        if (user != null) {
            loginJPush(user.getUserid());
            login();
        }
        init();
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Places the ad label 10dp from the top-left and the 45dp skip box 10dp from the top-right,
     * and hides both until init shows an ad; the skip box is also made unclickable until then.
     */
    private void findView() {

        FrameLayout.LayoutParams loca = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loca.topMargin = Util.dip2px(this, 10);
        loca.leftMargin = Util.dip2px(this, 10);
        adText.setLayoutParams(loca);
        adText.setGravity(Gravity.CENTER);
        adText.setVisibility(View.GONE);
        FrameLayout.LayoutParams loca2 = new FrameLayout.LayoutParams(Util.dip2px(this, 45), Util.dip2px(this, 45), Gravity.RIGHT);
        loca2.topMargin = Util.dip2px(this, 10);
        loca2.rightMargin = Util.dip2px(this, 10);
        adTime.setLayoutParams(loca2);
        adTime.setGravity(Gravity.CENTER);
        adTime.setVisibility(View.GONE);
        adTime.setClickable(false);
        MapUtilMgr mgr = new MapUtilMgr();
        // A config entry looked up by this fixed key; only the exact value "1.0" switches to the
        // maintenance message, and a missing entry or any other value leaves the normal launch
        // path.
        MapUtil mapUtil = mgr.get("e7488ab2501f4cc69759ca79b5cd04be");
        if (mapUtil != null && "1.0".equals(mapUtil.getVal())) {
            mImageView.setVisibility(View.GONE);
            mMaintian.setVisibility(View.VISIBLE);
            mMaintian.setText("系统维护中...");
        }
        // Fades the logo from transparent to opaque over 1500 ms; it also starts when the logo has
        // just been hidden for maintenance.
        AlphaAnimation anima = new AlphaAnimation(0, 1);
        anima.setDuration(1500);
        anima.setRepeatMode(AlphaAnimation.REVERSE);
        mImageView.startAnimation(anima);
    }

    private void init() {
        // In maintenance mode the logo is hidden, so nothing is scheduled and the screen stays on
        // the maintenance text.
        if (mImageView.getVisibility() == View.VISIBLE) {
            // Posted to the main-thread queue, so the database read and view changes run after
            // onCreateBase has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final WelcomeAd model = new Select().from(WelcomeAd.class).executeSingle();
                    // isDown is set to 1 only by downPic after the image file was saved, so an ad
                    // whose download is pending or failed falls through to the plain 2-second
                    // wait.
                    if (model != null && model.getIsDown() == 1) {
                        // getLocalUrl holds a file path saved by downPic, so the file scheme is
                        // prefixed to load it from disk.
                        BaseImage.getInstance().load("file://" + model.getLocalUrl(), welcomeAd);
                        welcomeAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null or empty click URL makes taps on the ad do nothing, and
                                // the timer still runs.
                                if (model.getOnClickUrl() != null && !"".equals(model.getOnClickUrl())) {
                                    flag = false;
                                    // A purely numeric value such as 1024 is treated as a goods id
                                    // and opens the goods page with isToMain set; any other string
                                    // is opened as a web page.
                                    if (Util.isNumber(model.getOnClickUrl())) {
                                        Intent intent = new Intent(WelcomeUI.this, StoreGoodsInfoUI.class);
                                        intent.putExtra("id", model.getOnClickUrl());
                                        intent.putExtra("isToMain", true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(WelcomeUI.this, XWebViewToMainActivity.class);
                                        intent.putExtra("url", model.getOnClickUrl());
                                        startActivity(intent);
                                    }
                                    // Finishing removes the launch screen, so Back from the opened
                                    // page does not return to it.
                                    finish();
                                }
                            }
                        });
                        adText.setVisibility(View.VISIBLE);
                        adTime.setVisibility(View.VISIBLE);
                        adTime.setClickable(true);

                        // With an ad shown, MainUI opens after 5000 ms unless an ad tap or the
                        // skip box already cleared flag.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    Intent intent = new Intent(WelcomeUI.this, MainUI.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, 5000);

                    } else {
                        // Without a downloaded ad, MainUI always opens after 2000 ms; flag is not
                        // checked on this path.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WelcomeUI.this, MainUI.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * Handles the skip box. Clearing flag first keeps the pending 5-second timer from opening
     * MainUI a second time.
     */
    @OnClick(R.id.adTime)
    public void adClick(View view) {
        flag = false;
        startActivity(new Intent(WelcomeUI.this, MainUI.class));
        finish();
    }

    /**
     * @Package com.welvozo.fdg.activity
     * @Description: 已登陆用户，更新用户信息，每次进入首页执行一次
     */
    private void login() {
        // Sends the stored username and password as request 3028. On result 1 and data code 1 it
        // builds a new User from data.data and saves it. Any other result or code shows the server
        // message and deletes all User rows, so the next launch treats the user as logged out.
        JSONObject json = new JSONObject();
        try {
            json.put("userName", user.getUsername());
            json.put("password", user.getPassword());
            json.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3028, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    if ("1".equals(jsonObject.optJSONObject("data").optString("code"))) {
                        // A new object is filled and saved; the user field used by this screen is
                        // not updated.
                        User user = new User();
                        JSONObject call = jsonObject.optJSONObject("data").optJSONObject("data");
                        user.setPhone(call.optString("PHONE"));
                        user.setPassword(call.optString("password"));
                        user.setHead(call.optString("photoUrl"));
                        user.setUsername(call.optString("userName"));
                        user.setUserid(call.optString("id"));
                        user.setAlipayAcount(call.optString("alipay"));
                        user.setAlipayName(call.optString("alipayName"));
                        user.setVip(call.optBoolean("VIP"));
                        user.setAder(call.optBoolean("ADER"));
                        user.setRealname(call.optBoolean("trueName"));
                        user.setNewtask(call.optBoolean("NEWTASK"));
                        user.setInviter(call.optString("INVITER"));
                        user.setService(call.optString("service_user"));
                        user.setSvip(call.optInt("SVIP"));
                        // The server boolean is stored as an int: 1 for true, 0 for false.
                        user.setSvipShow(call.optBoolean("svipShow") ? 1 : 0);
                        user.setSvipMoney(call.optString("svipMoney"));
                        user.setBankAccount(call.optString("back_card"));
                        user.setBankAddress(call.optString("opening_bank_address"));
                        user.setBankMasterName(call.optString("back_card_name"));
                        user.setBankName(call.optString("opening_bank"));
                        user.setBalnace(call.optString("BALANCE"));
                        user.save();
                    } else {
                        alert(jsonObject.optJSONObject("data").optString("msg"));
                        new Delete().from(User.class).execute();
                    }
                } else {
                    alert(jsonObject.optString("msg"));
                    new Delete().from(User.class).execute();
                }
            }
        });
    }


    /**
     * @Title: loadWelcomeAd
     * @Description: 启动广告加载
     */
    public void loadWelcomeAd() {
        // Sends request 3027 with no body and uses only the first entry of the returned ad array.
        // With no stored row it creates one and downloads the image. If the stored photo URL
        // differs, it deletes the rows, reuses the object with the new URLs and downloads again.
        // If the URL matches but isDown is not 1, it retries the download. An empty or missing
        // array deletes all ad rows, so later launches show no ad. Failures are ignored.
        BaseHttp.getInstance().query(3027, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONArray ads = data.optJSONArray("ad");
                        if (ads != null && ads.length() > 0) {
                            WelcomeAd model = new Select().from(WelcomeAd.class).executeSingle();
                            if (model == null) {
                                model = new WelcomeAd();
                                model.setOnClickUrl(ads.optJSONObject(0).optString("ad_url"));
                                model.setUrl(ads.optJSONObject(0).optString("photo_url"));
                                model.setIsDown(0);
                                downPic(model);
                            } else if (!model.getUrl().equals(ads.optJSONObject(0).optString("photo_url"))) {
                                new Delete().from(WelcomeAd.class).execute();
                                model.setOnClickUrl(ads.optJSONObject(0).optString("ad_url"));
                                model.setUrl(ads.optJSONObject(0).optString("photo_url"));
                                model.setIsDown(0);
                                downPic(model);
                            } else if (model.getIsDown() != 1) {
                                downPic(model);
                            }
                        } else {
                            new Delete().from(WelcomeAd.class).execute();
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * @param model
     * @Package com.welvozo.fdg.activity
     * @Description: 下载启动广告图
     */
    public void downPic(final WelcomeAd model) {
        // HttpCallBack(1) delivers the raw bytes. These are saved to a local file under the name
        // WelcomeAd. A non-empty path marks the row downloaded and saves it for init on a later
        // launch. An empty path leaves isDown at 0, so the next loadWelcomeAd retries.
        BaseHttp.getInstance().get(model.getUrl(), new HttpCallBack(1) {
            @Override
            public void onSuccess(byte[] bytes) {
                String localPath = FileUtil.saveLocal2ByteArray(bytes, "WelcomeAd");
                if (!Util.isEmpty(localPath)) {
                    Log.e("下载首页广告", "-----下载成功------" + localPath + "-----");
                    model.setIsDown(1);
                    model.setLocalUrl(localPath);
                    model.save();
                } else {
                    Log.e("下载首页广告", "-----下载失败-----" + localPath + "-----");
                }
            }
        });
    }

    /**
     * @param userId
     * @Title: loginJPush
     * @Description: 极光推送的注册Id和用户Id
     */
    public void loginJPush(String userId) {
        // 已获取过registrationId
        if (!"null".equals(BaseSP.getInstance().getString("JPushRegistrationId", "null"))) {
            // Runs only when BaseSP holds a registration id; the default string "null" stands for
            // none stored. The JSON holds the user id and that registration id.
            final JSONObject json = new JSONObject();
            try {
                json.put("userid", userId);
                json.put("registrationId", BaseSP.getInstance().getString("JPushRegistrationId", "null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Package com.welvozo.fdg.activity
     * @Description: 系统维护中
     */
    public void loadMaintian() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives JPushInterface this activity's resume and pause lifecycle calls.
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
