/*
 * Runs the first registration step, where the user enters a phone number, asks for an SMS code and
 * then submits both. send() checks the number, starts a one-second ticker that keeps the send
 * button disabled, and posts request 3047 with type "register". next() checks both fields and
 * posts request 3048. On a positive answer it routes to /login/RegisterSecond with the phone and
 * code. The ticker's Disposable is the only state shared between send(), its tick callback and
 * onDestroy.
 */
package com.welvozo.fdg.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <user注册第一步：手机号和短信验证码/>
 */
@Route(path = "/login/RegisterFirst")
public class RegisterFirstUI extends BaseUI {

    /**
     * Bound in onCreateBase; send() and next() read these views, so the layout must be set before
     * either handler runs.
     */
    EditText phone, code;
    Button send;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_reg_step1);
        getTitleView().setContent("注册");
        send = (Button) findViewById(R.id.send);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
    }

    /**
     * Holds the ticker from the latest send(). The tick callback disposes it after 60 ticks, or
     * onDestroy does if the page closes first.
     */
    Disposable disposable;

    //发送验证码
    public void send(View view) {
        // The number is trimmed before both checks, and only its length is tested, so any 11
        // characters pass.
        if (phone.getText().toString().trim().length() == 0) {
            alert("手机号不能为空");
            return;
        }
        if (phone.getText().toString().trim().length() != 11) {
            alert("手机号不正确");
            return;
        }
        // Disabling the button before anything else stops a second tap from starting another
        // ticker and overwriting disposable.
        send.setEnabled(false);
        send.setBackgroundResource(R.drawable.base_button_disabled);
        // interval emits 0, 1, 2 and so on one second apart, the first after one second. observeOn
        // moves the ticks to the main thread because they change the button.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks 0 to 59 show "1s" to "60s". Tick 60, about 61 seconds after the
                        // tap, restores the button.
                        if (aLong < 60) {
                            send.setText((aLong + 1) + "s");
                        } else {
                            // The ticker stops itself here; otherwise only onDestroy would stop
                            // it.
                            disposable.dispose();
                            send.setEnabled(true);
                            send.setText(getResources().getString(R.string.user_reg_codeinput));
                            send.setBackgroundResource(R.drawable.base_button_select);
                        }
                    }
                });
        JSONObject object = new JSONObject();
        try {
            object.put("PHONE", phone.getText().toString().trim());
            object.put("type", "register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ticker is already running when the request goes out, so a failed request still keeps
        // the button locked for the full count.
        BaseHttp.getInstance().query(3047, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // On result 1 the alert shows data.sendType; any other result shows the server's
                // msg.
                if (1 == data.optInt("result")) {
                    alert(data.optJSONObject("data").optString("sendType"));
                } else {
                    alert(data.optString("msg"));
                }
            }
        });
    }

    //下一步：验证码正确后去第二步
    public void next(View view) {
        // This single length check also rejects an empty number.
        if (phone.getText().toString().trim().length() != 11) {
            alert("请输入正确的手机号");
            return;
        }
        if (code.getText().toString().trim().length() == 0) {
            alert("请输入验证码");
            return;
        }
        // Trimmed values are captured as finals so the callback forwards exactly what was
        // submitted, even if the fields change while the request is pending.
        final String phoneText = phone.getText().toString().trim();
        final String codeText = code.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            object.put("PHONE", phoneText);
            object.put("CODE", codeText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3048, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Two levels must both be 1 to continue: result, then data.code. An outer failure
                // alerts msg, and an inner one alerts data.msg.
                if ("1".equals(data.optString("result"))) {
                    if (data.optJSONObject("data").optInt("code") == 1) {
                        ARouter.getInstance().build("/login/RegisterSecond")
                                .withString("PHONE", phoneText)
                                .withString("CODE", codeText)
                                .navigation();
                    } else {
                        alert(data.optJSONObject("data").optString("msg"));
                    }
                } else {
                    alert(data.optString("msg"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is still null if send() never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
