/*
 * Logs a user in and then routes onward. Opening the screen clears the stored User rows and sets
 * the login flag to false. login validates both fields, then sends the phone and the MD5 hash of
 * the password as request 3028. When the outer result and inner code are both "1", a User is built
 * from the nested data object and saved, the flag is set to true, and goOn routes either to
 * targetPath with the remaining extras or to the main screen before finishing.
 */
package com.welvozo.fdg.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <登录/>
 */
@Route(path = "/login/login")
public class LoginUI extends BaseUI {
    EditText phone, password;
    /** 登录后要去的路径(拦截器传入) */
    private String targetPath;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_login);
        getTitleView().setContent("登录");
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        // May be null when the screen was opened directly; goOn checks for both null and empty.
        targetPath = getIntent().getStringExtra("targetPath");
        // 进入登录页即退出登录：清除保存的用户
        new Delete().from(User.class).execute();
        // Cleared together with the User table so the flag and the stored user agree, even if the
        // user leaves without logging in.
        BaseSP.getInstance().put("login", false);
    }

    public void login(View view) {
        // Fields are trimmed before checking, so input made only of spaces counts as empty.
        if (phone.getText().toString().trim().length() == 0) {
            alert("请输入手机号");
            return;
        }
        if (password.getText().toString().trim().length() == 0) {
            alert("请输入密码");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userName", phone.getText().toString().trim());
            // The trimmed password is hashed with MD5.md5 before sending, so leading or trailing
            // spaces never reach the hash.
            params.put("password", MD5.md5(password.getText().toString().trim()));
            params.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3028, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Compared through optString, so a numeric 1 and a string "1" both pass, for
                    // result as well as for the inner code.
                    if ("1".equals(data.optString("result"))) {
                        if ("1".equals(data.getJSONObject("data").optString("code"))) {
                            User user = new User();
                            // The user fields sit two levels deep at data.data; if that object is
                            // missing, getJSONObject throws, the catch below only prints the
                            // error, and the user sees no message.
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
                            // The svipShow boolean is stored as the int 1 or 0.
                            user.setSvipShow(b_data.optBoolean("svipShow") ? 1 : 0);
                            user.setSvipMoney(b_data.optString("svipMoney"));
                            user.setBankAccount(b_data.optString("back_card"));
                            user.setBankAddress(b_data.optString("opening_bank_address"));
                            user.setBankMasterName(b_data.optString("back_card_name"));
                            user.setBankName(b_data.optString("opening_bank"));
                            user.setBalnace(b_data.optString("BALANCE"));
                            // The user row is saved before the flag is set, so anything that sees
                            // login as true can also find the user.
                            user.save();
                            BaseSP.getInstance().put("login", true);
                            goOn();
                        } else {
                            alert(data.getJSONObject("data").optString("msg"));
                        }
                    } else {
                        // An outer failure shows a fixed message; only an inner failure shows the
                        // server's msg.
                        alert("登录失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 去 targetPath(带上原参数)；没有时回到原界面，登录页是唯一界面(退出登录后)时去首页 */
    private void goOn() {
        if (targetPath != null && targetPath.length() > 0) {
            // All original extras are copied except targetPath, so the target does not loop back
            // here; for example {targetPath:"/x", id:"5"} reaches /x as {id:"5"}.
            Bundle extras = new Bundle(getIntent().getExtras());
            extras.remove("targetPath");
            ARouter.getInstance().build(targetPath).with(extras).navigation();
        } else if (isTaskRoot()) {
            ARouter.getInstance().build("/main/MainUI").navigation();
        }
        // Runs in every branch, so the login screen never stays in the back stack after a
        // successful login.
        finish();
    }

    //注册
    public void register(View view) {
        ARouter.getInstance().build("/login/RegisterFirst").navigation();
    }

    //忘记密码
    public void forgetPassword(View view) {
        // The reset screen reads its title from the common_title extra.
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "忘记密码").navigation();
    }
}
