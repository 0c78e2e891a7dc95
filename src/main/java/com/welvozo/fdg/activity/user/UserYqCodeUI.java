/*
 * Checks an invite code and starts its payment with one button pressed twice. The first press
 * validates the typed code, asks the server about it, and stores the returned price. Once price is
 * nonzero, the next press opens UserYqCodePaymentUI with that price and the code. The price and
 * msg fields carry the state from one press to the next.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.xdialog.XUserYqCode1Dialog;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserYqCodeUI extends BaseUI {

    private EditText code;
    private Button button;
    private XSubmitDialog submitDialog;
    /**
     * Stays 0 until a lookup succeeds, then holds the server price; a nonzero value switches the
     * button to the payment step.
     */
    private double price;
    /**
     * The trimmed code from the last lookup, passed on as the "code" extra.
     */
    private String msg;

    @Override
    protected void onCreateBase() {
        submitDialog=new XSubmitDialog(this,"查询中");
        setContentView(R.layout.ui_user_yq_code);
        getTitleView().setContent("邀请码");
        code= (EditText) findViewById(R.id.code);
        button= (Button) findViewById(R.id.button);
    }

    public void selectCode(View v){

        // A price of 0, including one returned by the server, sends the next press back through
        // validation and lookup.
        if(Util.isEmpty(price)||price==0){

            msg=code.getText().toString().trim();
            if(!Util.isNumber(msg)){
                alert("邀请码必须是数字");
                return;
            }

            // Digits only, 5 to 10 characters: "1234" and "12345678901" are rejected, "12345"
            // passes.
            if(msg.length()<5||msg.length()>10){
                alert("邀请码长度须在5-10位之间");
                return;
            }

            JSONObject params=new JSONObject();
            try {
                params.put("inviteCode", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            button.setClickable(false);
            submitDialog.show();
            BaseHttp.getInstance().query(1071, params, new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject response) {
                    button.setClickable(true);
                    submitDialog.dismiss();
                    // Here "result" is read as an int; result 1 and data.code 1 mean the code can
                    // be used.
                    if(1==response.optInt("result")){
                        JSONObject data=response.optJSONObject("data");
                        if(1==data.optInt("code")){
                            price=data.optDouble("price");
                            // Removing the key listener stops edits, so the text stays the code
                            // that the price belongs to.
                            code.setKeyListener(null);
                            button.setText("确认使用(支付"+price+"元)");
                            alert(data.optString("msg"));
                        }else{
                            // Any other code shows the "already used" dialog; confirming clears
                            // the field and leaves price at 0.
                            final XUserYqCode1Dialog dialog=new XUserYqCode1Dialog();
                            dialog.show(UserYqCodeUI.this, "邀请码已被使用", new XUserYqCode1Dialog.XUserYqCodeDialog1CallBack() {

                                @Override
                                public void confirm() {
                                    code.setText("");
                                    dialog.dismiss();
                                }
                            });
                        }
                    }else{
                        alert("查询失败");
                    }
                }

                @Override
                public void onFail() {
                    button.setClickable(true);
                    submitDialog.dismiss();
                }
            });
        }else{
            button.setClickable(true);
            Intent intent=new Intent(this, UserYqCodePaymentUI.class);
            intent.putExtra("price", price);
            intent.putExtra("code", msg);
            startActivity(intent);
        }
    }
}
