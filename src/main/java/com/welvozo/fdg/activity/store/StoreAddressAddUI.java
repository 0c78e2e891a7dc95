/*
 * Form for creating or editing a delivery address, sent to the server on port 4001. In edit mode
 * the intent supplies the existing name, phone, area and address, plus the record id used on save.
 * The area is picked in StoreAddressAreaSelectUI through request code 1, and the result fills
 * areaId, which save requires. save checks the fields in order, shows a blocking dialog, posts the
 * JSON, and on success returns RESULT_OK to the caller.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/修改收货地址：addOrUpd 为 false 时修改(带入原地址)，所在地区由 StoreAddressAreaSelectUI 选择；保存成功返回 RESULT_OK
 */
public class StoreAddressAddUI extends BaseUI {
    @SelectTable(table = User.class)
    private User user;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.address)
    private EditText address;

    /**
     * true means create and false means edit; it decides the title, the pre-fill and whether "id"
     * is sent.
     */
    private boolean addOrUpd;
    /**
     * Area id sent to the server as area_id. It comes from the intent in edit mode or from the
     * area picker, and stays null in add mode until an area is picked.
     */
    private String areaId;
    // 上次选择的区域，再次选择时带给区域选择
    private String areaCode, areaValue;
    private XSubmitDialog submitDialog;

    @Override
    protected void onCreateBase() {
        // A missing extra defaults to true, so callers that pass nothing open the create form.
        addOrUpd = getIntent().getBooleanExtra("addOrUpd", true);
        setContentView(R.layout.ui_store_address_add);
        getTitleView().setContent(addOrUpd ? "新增收货地址" : "修改收货地址");
        submitDialog = new XSubmitDialog(this, "保存中");
        if (!addOrUpd) {
            name.setText(getIntent().getStringExtra("name"));
            phone.setText(getIntent().getStringExtra("phone"));
            area.setText(getIntent().getStringExtra("areaName"));
            // In edit mode this keeps the original area valid for save even if the user never
            // opens the picker.
            areaId = getIntent().getStringExtra("areaId");
            address.setText(getIntent().getStringExtra("address"));
        }
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreAddressAddUI.this, StoreAddressAreaSelectUI.class);
                // On the first open both values are null, so the picker starts with no
                // preselection; after a pick they carry the last choice back in.
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("areaValue", areaValue);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 区域选择返回
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            area.setText(data.getStringExtra("area"));
            // The picker returns the id as an int and it is stored as a string; an absent extra
            // becomes "0".
            areaId = String.valueOf(data.getIntExtra("areaId", 0));
            areaCode = data.getStringExtra("areaCode");
            areaValue = data.getStringExtra("areaValue");
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with one alert. The phone check is
     * length only after trimming the ends, so "138 0000 0000" has 13 characters and is rejected.
     */
    public void save() {
        if (Util.isEmpty(name.getText().toString().trim())) {
            alert("请填写收货人姓名");
            return;
        }
        if (phone.getText().toString().trim().length() != 11) {
            alert("请填写正确的手机号码");
            return;
        }
        if (Util.isEmpty(areaId)) {
            alert("请选择所在地区");
            return;
        }
        if (Util.isEmpty(address.getText().toString().trim())) {
            alert("请填写详细地址");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The original record id is sent only when editing, so the server can tell an update
            // from an insert.
            if (!addOrUpd) {
                json.put("id", getIntent().getStringExtra("id"));
            }
            json.put("user_id", user.getUserid());
            json.put("trueName", name.getText().toString().trim());
            json.put("mobile", phone.getText().toString().trim());
            json.put("area_id", areaId);
            json.put("area_info", address.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed in both callbacks, so it cannot stay on screen after the request
        // ends.
        submitDialog.show();
        BaseHttp.getInstance().write(this, 4001, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                submitDialog.dismiss();
                // Success needs both the outer result and the inner data.code to be 1; otherwise
                // the server's message at that level is shown and the form stays open.
                if (1 == response.optInt("result")) {
                    JSONObject data = response.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert(response.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                submitDialog.dismiss();
                alert("保存失败");
            }
        });
    }
}
