/*
 * Edits the user's bank card. Fields are prefilled from the local User. The button checks card
 * number, bank name and holder name, asks for confirmation, then submit sends request 2013. Only a
 * reply with result "1" and code "1" writes the four values to the local User and closes the
 * screen; any other outcome shows a toast and keeps the form.
 */
package com.welvozo.fdg.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡：保存到服务器(2013)，成功后存到本地用户(提现页 UserChangeMoney2 重新读取)
 */
public class MinePayBankInfoUI extends BaseUI {

    private EditText account;
    private EditText bankName;
    private EditText masterName;
    private EditText bankAddress;

    /**
     * onCreateBase and submit both read the user through this manager. submit reads it again, so
     * the save applies to the record as stored at that moment.
     */
    private UserMgr um = new UserMgr();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_pay_bank_info);
        getTitleView().setContent("银行卡");
        account = (EditText) findViewById(R.id.account);
        bankName = (EditText) findViewById(R.id.bankName);
        masterName = (EditText) findViewById(R.id.masterName);
        bankAddress = (EditText) findViewById(R.id.bankAddress);
        User user = um.get();
        account.setText(user.getBankAccount());
        bankName.setText(user.getBankName());
        masterName.setText(user.getBankMasterName());
        bankAddress.setText(user.getBankAddress());

        ((Button) findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty trimmed field, e.g. "  " counts as empty. The
                // address is not checked and may be sent empty.
                if (account.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入卡号！", Toast.LENGTH_SHORT).show();
                } else if (bankName.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入开户银行！", Toast.LENGTH_SHORT).show();
                } else if (masterName.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入持卡人姓名！", Toast.LENGTH_SHORT).show();
                } else {
                    // The negative button has a null listener, so cancel only closes the dialog.
                    new AlertDialog.Builder(MinePayBankInfoUI.this).setTitle("确认").setMessage("请确认填写无误？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submit();
                                }
                            })
                            .setNegativeButton("取消", null).show();
                }
            }
        });
    }

    public void submit() {
        final User user = um.get();
        // Values are captured as finals before the request, so the callback saves exactly what was
        // sent even if the fields change meanwhile.
        final String acc = account.getText().toString().trim();
        final String bank = bankName.getText().toString().trim();
        final String master = masterName.getText().toString().trim();
        final String address = bankAddress.getText().toString().trim();
        JSONObject data = new JSONObject();
        try {
            data.put("USERID", user.getUserid());
            data.put("BANK_ACCOUNT", acc);
            data.put("BANK_NAME", bank);
            data.put("BANK_MASTER_NAME", master);
            data.put("BANK_ADDRESS", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2013, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if ("1".equals(result.optString("result"))) {
                    JSONObject data = result.optJSONObject("data");
                    // code is compared as a string, so optString turns a numeric 1 into "1" and it
                    // still matches.
                    if ("1".equals(data.optString("code"))) {
                        Toast.makeText(getApplicationContext(), "银行卡保存成功", Toast.LENGTH_SHORT).show();
                        user.setBankAccount(acc);
                        user.setBankName(bank);
                        user.setBankMasterName(master);
                        user.setBankAddress(address);
                        // Saved through UserMgr, the same manager that later reads the user back.
                        um.save(user);
                        finish();
                    } else {
                        // A server rejection shows its msg and stays on the form for correction.
                        Toast.makeText(getApplicationContext(), data.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "银行卡保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                // A network failure shows the same toast as a result other than "1".
                Toast.makeText(getApplicationContext(), "银行卡保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
