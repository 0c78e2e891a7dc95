/*
 * Runs a shake-to-win screen. An accelerometer listener, registered only while the activity is
 * resumed, calls go(). If no round is running, go() starts a four-step swing animation on the
 * shake image, plays a sound and posts the user id and current time to the server. The HTTP
 * callback only stores state and msg and updates the ad banner; the outcome is acted on when the
 * last swing step ends, so the swing keeps repeating until a reply has arrived. A failure opens
 * UserRedAwardFailUI for a result, whose result code 1 starts another round, while a success opens
 * UserRedAwardSuccessUI.
 */
package com.welvozo.fdg.activity.user.red;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserRedAwardUI")
public class UserRedAwardUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.shake)
    ImageView shake;

    //-----广告
    @ViewInject(R.id.adAnim)
    FrameLayout adAnim;
    @ViewInject(R.id.adIconImage)
    SimpleDraweeView adIconImage;
    @ViewInject(R.id.adIconText)
    TextView adIconText;
    /**
     * Entry animation for the ad banner, loaded at the end of onCreateBase and started only when
     * the banner turns from hidden to visible.
     */
    private Animation adAnim1;
    //-----震动

    private SensorManager mSensorManager;
    private RotateAnimation rotate1;
    private RotateAnimation rotate2;
    private RotateAnimation rotate3;
    private RotateAnimation rotate4;
    /**
     * Accelerometer listener created once in onCreateBase, registered in onResume and unregistered
     * in onPause, so shaking while a result screen covers this one starts nothing.
     */
    private ShakeListenerUtils shakeUtils;
    //--语音
    private SoundPool soundPool = null;
    /**
     * Maps fixed keys to SoundPool sample ids: key 1 is played on success, 2 on failure and 3 at
     * the start of every swing round.
     */
    private Map<Integer, Integer> soundMap = new HashMap<>();
    //全局变量记录
    private boolean ised = true;
    /**
     * Text handed to the result screen as the "msg" extra: the goods name on success, or the
     * server message or a fixed fallback on failure.
     */
    private String msg = "";
    private int state = -1;//-1还没有请求 0请求失败 1请求成功

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.user_red_award_bg));
        setContentView(R.layout.ui_user_red_award);

        // The ad area takes a fifth of the window height, e.g. a 1920 px tall window gives 384 px.
        findViewById(R.id.adIconView).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowHeight() / 5));
        findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发红包记录
        findViewById(R.id.comn_title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record list through the router path, passing the current user's id as
                // "userId".
                ARouter.getInstance().build("/user/UserRedAwardRecordUI").withString("userId", user.getUserid()).navigation();
            }
        });

        shakeUtils = new ShakeListenerUtils();
        // Allows up to 5 sounds at once on the music stream; load returns a sample id immediately
        // while decoding continues in the background.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundMap.put(1, soundPool.load(this, R.raw.ui_user_ren_award_success, 1));
        soundMap.put(2, soundPool.load(this, R.raw.ui_user_ren_award_fail, 1));
        soundMap.put(3, soundPool.load(this, R.raw.ui_user_ren_award_is, 1));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shake.getLayoutParams();
        // Width is 460/640 of the window width, e.g. 1080 px gives 1080*460/640 = 776 px after
        // integer division; with adjustViewBounds the height follows the image's aspect ratio.
        layoutParams.width = AndroidUtil.getWindowWith() * 460 / 640;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        shake.setAdjustViewBounds(true);
        shake.setLayoutParams(layoutParams);

        // The four rotations form one swing round about a pivot at 80% of the view's width and
        // height; each step's end handler starts the next, and this first step tilts from 0 to -20
        // degrees in 100 ms.
        rotate1 = new RotateAnimation(0f, -20f, RotateAnimation.RELATIVE_TO_SELF, 0.8f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        rotate1.setDuration(100);
        rotate1.setFillAfter(true);
        rotate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shake.startAnimation(rotate2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotate2 = new RotateAnimation(-20f, 19f, RotateAnimation.RELATIVE_TO_SELF, 0.8f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        rotate2.setDuration(200);
        rotate2.setFillAfter(true);
        // Repeat count 3 with REVERSE plays four 200 ms passes, -20 to 19, back to -20, to 19,
        // back to -20, so it ends where rotate3 starts.
        rotate2.setRepeatCount(3);
        rotate2.setRepeatMode(Animation.REVERSE);
        rotate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shake.startAnimation(rotate3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotate3 = new RotateAnimation(-20f, 19f, RotateAnimation.RELATIVE_TO_SELF, 0.8f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        rotate3.setDuration(200);
        rotate3.setFillAfter(true);
        rotate3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shake.startAnimation(rotate4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Returns from 19 to 0 degrees, so one full round lasts 100 + 800 + 200 + 100 = 1200 ms.
        rotate4 = new RotateAnimation(19f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.8f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        rotate4.setDuration(100);
        rotate4.setFillAfter(true);
        rotate4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads whatever the HTTP callback has stored by now. A state of -1 means there is
                // no reply yet, so another round starts with the shaking sound. A state of 0 or 1
                // ends the round and lets go() run again.
                shake.clearAnimation();
                switch (state) {
                    case -1:
                        shake.startAnimation(rotate1);
                        soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
                        break;
                    case 0:
                        ised = true;
                        soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
                        Intent intent = new Intent(UserRedAwardUI.this, UserRedAwardFailUI.class);
                        intent.putExtra("msg", msg);
                        // Request code 1 lets onActivityResult start a new round when the failure
                        // screen returns result code 1; the success screen is started without a
                        // result.
                        UserRedAwardUI.this.startActivityForResult(intent, 1);
                        // Zero enter and exit animations make the result screen appear without a
                        // transition.
                        UserRedAwardUI.this.overridePendingTransition(0, 0);
                        break;
                    case 1:
                        ised = true;
                        soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
                        Intent intent1 = new Intent(UserRedAwardUI.this, UserRedAwardSuccessUI.class);
                        intent1.putExtra("msg", msg);
                        UserRedAwardUI.this.startActivity(intent1);
                        UserRedAwardUI.this.overridePendingTransition(0, 0);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        adAnim1 = AnimationUtils.loadAnimation(this, R.anim.t_ui_user_red_award_ad);

    }

    //震动
    public void go() {
        // The sensor fires repeatedly during one physical shake, so every call after the first is
        // dropped until the round ends.
        if (ised) {
            ised = false;
            shake.startAnimation(rotate1);
            soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
            // The outcome is reset before the request so the animation keeps looping until the
            // callback writes a new state.
            state = -1;
            msg = "";
            JSONObject data = new JSONObject();
            try {
                data.put("userid", user.getUserid());
                data.put("nowTime", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is only stored here; acting on it waits for rotate4 to end, so even an
            // instant reply lets one full swing play.
            BaseHttp.getInstance().write(this, 4008, data, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (1 == result.optInt("result")) {
                        JSONObject data = result.optJSONObject("data");
                        if (1 == data.optInt("code")) {

                            // This local shake is the server object and shadows the ImageView
                            // field of the same name.
                            JSONObject shake = data.optJSONObject("shake");
                            // The banner is hidden when either the slogan or the logo URL is
                            // empty. Otherwise it is filled, and the entry animation plays only if
                            // it was hidden, so consecutive wins do not replay it.
                            if ("".equals(shake.optString("ADVERTISING_LANGUAGE")) || "".equals(shake.optString("LOGO_PICTURE"))) {
                                adAnim.setVisibility(View.GONE);
                            } else {
                                BaseImage.getInstance().load(shake.optString("LOGO_PICTURE"), adIconImage);
                                adIconText.setText(shake.optString("ADVERTISING_LANGUAGE"));
                                if (adAnim.getVisibility() == View.GONE) {
                                    adAnim.setVisibility(View.VISIBLE);
                                    adAnim.startAnimation(adAnim1);
                                }
                            }
                            state = shake.optInt("state");
                            msg = shake.optString("goodsName");
                        } else {
                            // A code other than 1 is treated as a failure that shows the server's
                            // own message.
                            state = 0;
                            msg = data.optString("msg");
                        }
                    } else {
                        state = 0;
                        msg = "休息一下,服务器快扛不住啦";
                    }
                }

                @Override
                public void onFail() {
                    super.onFail();
                    state = 0;
                    msg = "休息一下,服务器快扛不住啦";
                }
            });
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    //下一发
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; 1 from the failure screen means shake again right away.
        if (resultCode == 1) {
            go();
        }
    }

    //注册传感器监听
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    //解除传感器监听
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(shakeUtils);

    }

    public class ShakeListenerUtils implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // A reading above 17 m/s² on any axis counts as a shake; at rest the axes show
                // only gravity, about 9.8, so only a sharp movement passes.
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                    //此处表示摇动，执行相关操作
                    //执行摇动操作
                    go();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
