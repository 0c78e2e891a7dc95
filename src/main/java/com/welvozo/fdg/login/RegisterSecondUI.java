/*
 * Completes account registration for a phone number handed over by the previous step, then offers
 * to log the new account straight in. onCreateBase seeds the shared params object with the PHONE
 * and CODE extras, and the button handler adds nickname, hashed password, inviter and fixed fields
 * before sending it with a write call. When both result and data.code are "1", a two-button dialog
 * lets the user call login, which sends a fresh request with the same phone and password, saves
 * the returned User, broadcasts a page change and routes to the main screen.
 */
package com.welvozo.fdg.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.MD5;
import com.telnevan.frame.view.xdialog.XDialog2Button;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <user注册第二步/>
 */
@Route(path = "/login/RegisterSecond")
public class RegisterSecondUI extends BaseUI {
    Button button;
    EditText nickname, password, inviter;
    /**
     * Phone number from the PHONE extra; login reuses it so the account just registered is the one
     * that logs in.
     */
    private String phone;
    /**
     * Built up in two steps: onCreateBase puts CODE and userName, and the click handler adds the
     * rest, so the registration request carries both; since put replaces existing keys, a second
     * click overwrites the same entries rather than adding more.
     */
    JSONObject params = new JSONObject();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_reg_step2);
        getTitleView().setContent("注册");
        nickname = (EditText) findViewById(R.id.nickname);
        password = (EditText) findViewById(R.id.password);
        inviter = (EditText) findViewById(R.id.inviterCode);
        button = (Button) findViewById(R.id.button);
        initView();
        // The caller must start this screen with extras holding PHONE and CODE; getExtras()
        // returns null when there are none, and this line would then throw.
        phone=getIntent().getExtras().getString("PHONE");
        try {
            params.put("CODE", getIntent().getExtras().getString("CODE"));
            params.put("userName", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void initView() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty nickname, empty
                // password, then a password under 6 characters, e.g. "abc12" (5 chars) gets the
                // length alert. These lengths are of the raw text, while the hash below uses the
                // trimmed text.
                if (nickname.getText().length() == 0) {
                    alert("取个昵称吧！");
                } else if (password.getText().length() == 0) {
                    alert("请输入密码！");
                } else if (password.getText().length() < 6) {
                    alert("密码需要6位以上才安全!");
                } else {
                    try {
                        params.put("NICKNAME", nickname.getText().toString().trim());
                        // The password goes out as the MD5 digest of its trimmed text, not as
                        // typed.
                        params.put("password", MD5.md5(password.getText().toString().trim()));
                        // DEVICE carries the same fixed text here and in login.
                        params.put("DEVICE", "暂无");
                        params.put("inviter", inviter.getText().toString().trim());
                        params.put("CITYID", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the query call in login, write takes this activity as its first
                    // argument; only onSuccess is handled, and the reply is read in two levels,
                    // top-level result and then data.code.
                    BaseHttp.getInstance().write(RegisterSecondUI.this, 4008, params, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            try {
                                // optString turns a numeric 1 into "1", so both string and number
                                // forms pass. A result other than "1" shows a generic failure,
                                // while a data.code other than "1" shows the server's data.msg.
                                if ("1".equals(data.optString("result"))) {
                                    if ("1".equals(data.getJSONObject("data").optString("code"))) {
                                        new XDialog2Button(RegisterSecondUI.this)
                                                .setMsg("恭喜您注册成功，点击可以直接登录！")
                                                .setConfirmName("登录", "取消")
                                                .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                                                    @Override
                                                    public void confirm() {
                                                        // Logs in with whatever the form fields hold at the
                                                        // time of the tap.
                                                        login();
                                                    }

                                                    // Cancel does nothing, so the user stays on this
                                                    // screen.
                                                    @Override
                                                    public void cancel() {

                                                    }
                                                }).show();
                                    } else {
                                        alert(data.getJSONObject("data").optString("msg"));
                                    }
                                } else {
                                    alert("注册失败");
                                }
                            } catch (JSONException e) {
                                // A missing or non-object data field lands here and is only
                                // logged, so the user sees no alert.
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * <登录/>
     */
    public void login() {
        // This local params shadows the field, so the login request carries only userName,
        // password and DEVICE and none of the registration keys.
        JSONObject params = new JSONObject();
        try {
            params.put("userName", phone);
            // The password is hashed again from the field's current text, so an edit made after
            // registering changes what is sent.
            params.put("password", MD5.md5(password.getText().toString().trim()));
            params.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3028, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if ("1".equals(data.optString("result"))) {
                        if ("1".equals(data.getJSONObject("data").optString("code"))) {
                            User user = new User();
                            // The user record sits one level deeper, at data.data; missing keys
                            // become "", false or 0 through the opt getters instead of throwing.
                            JSONObject b_data = data.getJSONObject("data").getJSONObject("data");
                            user.setPhone(b_data.optString("PHONE"));
                            user.setPassword(b_data.optString("password"));
                            user.setHead(b_data.optString("photoUrl"));
                            user.setUsername(b_data.optString("userName"));
                            user.setUserid(b_data.optString("id"));
                            user.setAlipayAcount(b_data.optString("alipay"));
                            user.setAlipayName(b_data.optString("alipayName"));
                            user.setVip(b_data.optBoolean("VIP"));
                            user.setAder(b_data.optBoolean("ADER"));
                            user.setRealname(b_data.optBoolean("trueName"));
                            user.setNewtask(b_data.optBoolean("NEWTASK"));
                            user.setInviter(b_data.optString("INVITER"));
                            user.setService(b_data.optString("service_user"));
                            user.setSvip(b_data.optInt("SVIP"));
                            // svipShow is stored as an int: true becomes 1, false or absent
                            // becomes 0.
                            user.setSvipShow(b_data.optBoolean("svipShow")?1:0);
                            user.setSvipMoney(b_data.optString("svipMoney"));
                            user.setBankAccount(b_data.optString("back_card"));
                            user.setBankAddress(b_data.optString("opening_bank_address"));
                            user.setBankMasterName(b_data.optString("back_card_name"));
                            user.setBankName(b_data.optString("opening_bank"));
                            user.setBalnace(b_data.optString("BALANCE"));
                            // save writes the User locally; UserManager.getUser later reads the
                            // first User row back, but only once the login flag below is set.
                            user.save();
                            //广播
                            Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                            // The broadcast carries pageName "user" and flag 1 for any receiver
                            // registered for that action.
                            intent.putExtra("pageName", "user");
                            intent.putExtra("flag", 1);
                            sendBroadcast(intent);
                            loginJPush(user.getUserid());
                            // Set after save, so by the time getUser sees the flag true the User
                            // row already exists.
                            BaseSP.getInstance().put("login", true);
                            // Passes this screen's own extras, including PHONE and CODE, on to the
                            // main screen.
                            ARouter.getInstance().build("/main/MainUI").with(getIntent().getExtras()).navigation();
                        } else {
                            alert(data.getJSONObject("data").optString("msg"));
                        }
                    } else {
                        alert("登录失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The stored id defaults to the string "null", which marks that none has been saved; only when
     * a real id exists is a params object built with the user id and that registration id.
     */
    public void loginJPush(String id) {
        BaseSP sp = BaseSP.getInstance();
        if (!"null".equals(sp.getString("JPushRegistrationId", "null"))) {
            JSONObject params = new JSONObject();
            try {
                params.put("userid", id);
                params.put("registrationId", sp.getString("JPushRegistrationId", "null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
