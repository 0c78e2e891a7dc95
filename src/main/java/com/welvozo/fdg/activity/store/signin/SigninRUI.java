/*
 * Weekly check-in screen. loadSign queries port 1082 and paints seven day slots: signed, unsigned,
 * or make-up, where make-up slots are clickable. sign posts to port 2975 and retroactive posts to
 * port 2974 after a confirmation. Each successful call triggers loadSign again, so the icons
 * always reflect the server. The user is read from the local User table again on restart, so
 * returning from the login screen refreshes the week. The title's right button opens the share
 * screen.
 */
package com.welvozo.fdg.activity.store.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog1Button;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到：本周签到情况(1082)、签到(2975)、补签(2974)，右上角分享签到成就
 */
@Route(path = "/store/SinginRUI")
public class SigninRUI extends BaseUI {
    /**
     * Index i in both arrays is the i-th day of the week, matching the order of the server's data
     * array.
     */
    private static final int[] DAY_ICONS = {R.id.dayIcon1, R.id.dayIcon2, R.id.dayIcon3, R.id.dayIcon4, R.id.dayIcon5, R.id.dayIcon6, R.id.dayIcon7};
    private static final int[] DAY_TEXTS = {R.id.dayText1, R.id.dayText2, R.id.dayText3, R.id.dayText4, R.id.dayText5, R.id.dayText6, R.id.dayText7};

    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.signButton)
    TextView signButton;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_signin);
        getTitleView().setContent("每日签到");
        getTitleView().setRightContent("分享");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/singin/SigninShareUI").navigation();
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        loadSign();
    }

    /** 登录后回到本页：重新读取用户 */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored user, so a login done on another screen is seen here.
        user = new Select().from(User.class).executeSingle();
        loadSign();
    }

    /**
     * 本周签到情况：sign 0 未签，1 已签，2 可补签
     */
    public void loadSign() {
        // Logged-out users get no request, so the day slots keep their layout defaults.
        if (!Util.IfUserLoginState(user)) {
            return;
        }
        showLoding();
        JSONObject json = new JSONObject();
        try {
            json.put("USER_ID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1082, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                // This endpoint reports result as a string "1" with code at the top level, not
                // inside data as in the sign and make-up replies.
                if ("1".equals(o.optString("result")) && 1 == o.optInt("code")) {
                    JSONArray array = o.optJSONArray("data");
                    // At most seven entries are painted, even if the server returns more.
                    for (int i = 0; i < array.length() && i < DAY_ICONS.length; i++) {
                        JSONObject day = array.optJSONObject(i);
                        ImageView icon = (ImageView) findViewById(DAY_ICONS[i]);
                        ((TextView) findViewById(DAY_TEXTS[i])).setText(day.optString("day"));
                        // Listeners are cleared on every reload so a day that was make-up before a
                        // sign or make-up call does not keep its old click.
                        icon.setOnClickListener(null);
                        icon.setClickable(false);
                        // sign 0 gives icon_2 and no click, 2 gives icon_4 with a make-up click,
                        // and any other value, e.g. 1, gives icon_1.
                        switch (day.optInt("sign")) {
                            case 0:
                                icon.setImageResource(R.mipmap.comn_main_sign_icon_2);
                                break;
                            case 2:
                                icon.setImageResource(R.mipmap.comn_main_sign_icon_4);
                                // week_id is 1-based, e.g. the third entry (i = 2) is sent as 3.
                                final int weekId = i + 1;
                                icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        retroactive(weekId);
                                    }
                                });
                                break;
                            default:
                                icon.setImageResource(R.mipmap.comn_main_sign_icon_1);
                                break;
                        }
                    }
                    dismissLoding();
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    /**
     * 签到：未登录去登录；连续签到满7天弹出奖励
     */
    public void sign() {
        if (!Util.IfUserLoginState(user)) {
            ARouter.getInstance().build("/login/login").navigation();
            return;
        }
        // The button is locked until either callback returns, so repeated taps cannot send
        // duplicate check-ins.
        signButton.setClickable(false);
        JSONObject json = new JSONObject();
        try {
            json.put("USER_ID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2975, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject o) {
                signButton.setClickable(true);
                if ("1".equals(o.optString("result"))) {
                    JSONObject data = o.optJSONObject("data");
                    if (1 == data.optInt("sign")) {
                        // On a check-in that completes seven days in a row (signSeven), the
                        // server's reward message replaces the plain success text.
                        showMsg(data.optBoolean("signSeven") ? data.optString("msg") : "签到成功");
                        loadSign();
                    } else {
                        showMsg(data.optString("msg"));
                    }
                } else {
                    showMsg("签到失败");
                }
            }

            @Override
            public void onFail() {
                signButton.setClickable(true);
            }
        });
    }

    /**
     * 补签本周的第 weekId 天(1-7)
     */
    public void retroactive(final int weekId) {
        new XDialog2Button(this).setMsg("确定补签这一天?").setConfirmName("补签", "取消").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                JSONObject json = new JSONObject();
                try {
                    json.put("week_id", weekId);
                    json.put("USER_ID", user.getUserid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write(SigninRUI.this, 2974, json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject o) {
                        if ("1".equals(o.optString("result"))) {
                            JSONObject data = o.optJSONObject("data");
                            // code is compared as a string here, so both 1 and "1" from the server
                            // count as success.
                            if ("1".equals(data.optString("code"))) {
                                showMsg("补签成功");
                                loadSign();
                            } else {
                                showMsg(data.optString("msg"));
                            }
                        } else {
                            showMsg("补签失败");
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    /**
     * Shows a single-button notice whose confirm does nothing beyond closing.
     */
    private void showMsg(String msg) {
        new XDialog1Button(this, msg, new XDialog1Button.XDialog1ButtonCallBack() {
            @Override
            public void confirm() {
            }
        }).show();
    }
}
