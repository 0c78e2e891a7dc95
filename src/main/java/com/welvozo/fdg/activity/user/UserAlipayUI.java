/*
 * Collects a payment account and holder name, asks for confirmation in a dialog, then sends both
 * with the current user id under request code 2012. When the outer result and the inner data code
 * are both "1", the values are stored on the locally saved user through UserMgr and the screen
 * closes. Otherwise a toast shows either the server's message or a fixed failure text.
 */
package com.welvozo.fdg.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route path lets the screen be opened through ARouter by this string as well as by class.
 */
@Route(path = "/user/UserAlipayUI")
public class UserAlipayUI extends BaseUI {

    private Button submitButton;
    private EditText acount;
    private EditText name;

    private User user;
    /**
     * One manager instance both reads the user at submit time and saves it after success.
     */
    private UserMgr um = new UserMgr();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_alipay);
        getTitleView().setContent("支付宝");
        initView();
    }

    public void initView() {
        submitButton = (Button) findViewById(R.id.button);
        acount = (EditText) findViewById(R.id.acount);
        name = (EditText) findViewById(R.id.name);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so an empty account is reported before an empty name.
                // Text made only of spaces counts as filled.
                if (acount.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入帐号！", Toast.LENGTH_SHORT).show();
                } else if (name.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入姓名！", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(UserAlipayUI.this).setIcon(
                            R.mipmap.ad_info).setTitle("确认").setMessage(
                            "请确认填写无误？").setPositiveButton(
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nothing is sent unless the positive button is pressed. The
                                    // negative button has no listener and only closes the dialog.
                                    submit();
                                }
                            })

                            .setNegativeButton("取消", null).show();

                }
            }
        });
    }

    public void submit() {
        // The user is read when submitting, not when the screen is created.
        user = um.get();
        JSONObject data = new JSONObject();
        try {
            data.put("USERID", user.getUserid());
            data.put("ALIPAY_ACCOUNT", acount.getText());
            data.put("ALIPAY_NAME", name.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2012, data, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("1".equals(result.optString("result"))) {
                        JSONObject data = result.getJSONObject("data");
                        // Success needs both levels: result "1" for the request, then data.code
                        // "1" for the account itself.
                        if ("1".equals(data.optString("code"))) {
                            Toast.makeText(getApplicationContext(), "支付宝填写成功，你太棒了！", Toast.LENGTH_SHORT).show();
                            // The local user is updated only after the server accepts.
                            // UserChangeMoney.onResume then finds both fields filled when this
                            // screen finishes.
                            user.setAlipayAcount(acount.getText().toString());
                            user.setAlipayName(name.getText().toString());
                            um.save(user);
                            finish();
                        } else {
                            // A rejected account shows the server's own msg text.
                            Toast.makeText(getApplicationContext(), result.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "邀请码填写失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
