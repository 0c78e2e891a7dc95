/*
 * Resets a forgotten password in three network steps. send checks for an 11-character phone,
 * starts a countdown on the button and requests a code with type "forget". commit checks phone,
 * code and a matching 6 to 16 character password, then checkCode sends phone, code and hashed new
 * password; only when its data.code is 1 does submit send the same object with a write call,
 * closing the screen on success.
 */
package com.welvozo.fdg.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.MD5;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <忘记密码/>
 */
@Route(path = "/login/ResetPassword")
public class ResetPasswordUI extends BaseUI {

    EditText phone,code,passwordOne,passwordTwo;
    Button send;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_forget_password);
        // The caller supplies the title through the common_title extra.
        getTitleView().setContent(getIntent().getStringExtra("common_title"));
        send = (Button) findViewById(R.id.send);
        phone= (EditText) findViewById(R.id.phone);
        code= (EditText) findViewById(R.id.code);
        passwordOne= (EditText) findViewById(R.id.passwordOne);
        passwordTwo= (EditText) findViewById(R.id.passwordTwo);
    }

    /**
     * Kept as a field so the tick callback can dispose its own subscription.
     */
    Disposable disposable;
    public void send(View view) {
        if (phone.getText().toString().trim().length()==0) {
            alert("手机号不能为空");
            return;
        }
        // Only the length is checked, so any 11 characters after trim pass, digits or not.
        if (phone.getText().toString().trim().length()!=11) {
            alert("手机号不正确");
            return;
        }
        // Disabling the button first stops a second tap from starting another timer.
        send.setEnabled(false);
        send.setBackgroundResource(R.drawable.base_button_disabled);
        // interval emits 0, 1, 2 and so on, one per second; ticks 0 to 59 show "1s" to "60s", and
        // tick 60, about 61 seconds in, disposes the timer and restores the text and background.
        // observeOn moves each tick to the main thread because it touches views.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong < 60) {
                            send.setText((aLong + 1) + "s");
                        } else {
                            disposable.dispose();
                            send.setEnabled(true);
                            send.setText(getResources().getString(R.string.user_reg_codeinput));
                            send.setBackgroundResource(R.drawable.base_button_select);
                        }
                    }
                });
        JSONObject object=new JSONObject();
        try {
            object.put("PHONE",phone.getText().toString().trim());
            object.put("type","forget");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The countdown already runs whatever this request returns.
        BaseHttp.getInstance().query(3047, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // result is compared as an int here but as a string in checkCode and submit;
                // success shows data.sendType, failure the top-level msg.
                if (1==data.optInt("result")) {
                    alert(data.optJSONObject("data").optString("sendType"));
                }else {
                    alert(data.optString("msg"));
                }
            }
        });
    }
    public void commit(View view) {
        if (phone.getText().toString().trim().length()==0) {
            alert("请输入手机号");
            return;
        }
        if (phone.getText().toString().trim().length()!=11) {
            alert("请输入正确的手机号");
            return;
        }
        if (code.getText().toString().trim().length()==0) {
            alert("请输入验证码");
            return;
        }
        // Bounds apply to trimmed text: 5 characters fail, 6 to 16 pass, 17 fail.
        if (passwordOne.getText().toString().trim().length()<6 || passwordOne.getText().toString().trim().length()>16) {
            alert("请输入6-16位密码");
            return;
        }
        // Both fields are trimmed before comparing, so surrounding spaces alone never cause a
        // mismatch.
        if (!passwordOne.getText().toString().trim().equals(passwordTwo.getText().toString().trim())) {
            alert("输入密码不一致");
            return;
        }
        JSONObject object=new JSONObject();
        try {
            // PHONE and CODE go in as the field Editables themselves, untrimmed, whereas send puts
            // the trimmed phone string.
            object.put("PHONE",phone.getText());
            object.put("password_new", MD5.md5(passwordOne.getText().toString().trim()));
            object.put("CODE",code.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same object is first checked and, if accepted, reused unchanged by submit.
        checkCode(object);
    }
    /**
     * data.code 1 moves on to submit; another code shows data.msg, and a failed top-level result
     * shows the top-level msg.
     */
    private void checkCode(JSONObject params){
        BaseHttp.getInstance().query(3048, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    try {
                        if (data.getJSONObject("data").optInt("code")==1) {
                            submit(params);
                        } else {
                            alert(data.getJSONObject("data").optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert(data.optString("msg"));
                }
            }
        });
    }

    /**
     * finish runs only on full success, so after any failure the form stays filled for another
     * try.
     */
    private void submit(JSONObject params) {
        BaseHttp.getInstance().write(this, 4018, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    try {
                        if (data.getJSONObject("data").optInt("code")==1) {
                            alert("修改成功");
                            finish();
                        } else {
                            alert(data.getJSONObject("data").optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert("修改失败");
                }
            }
        });
    }
}
