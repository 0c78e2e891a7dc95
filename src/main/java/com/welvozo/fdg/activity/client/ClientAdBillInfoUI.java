/*
 * Shows one ad's details, fetched by id with query 1020, and routes edits to smaller screens.
 * loadNetworkData fills the views and stores the ad JSON in model. Every tap handler is blocked
 * while model is null or the status is "AD_NOT". Choosing a date fires the shared text watcher,
 * which validates both dates and sends write 2020. go confirms and sends write 2023. The title's
 * right button records this ad as the user's main ad and opens the analysis screen. onRestart
 * reruns the whole setup, so the data is fetched again after returning from an editing screen.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.ui.xdatetime.XDateTime;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告详情
 *
 */
public class ClientAdBillInfoUI extends BaseUI implements View.OnClickListener {
    private XSubmitDialog submitDialog;
    /**
     * Filled through the table annotation; its user id is the key for the Ader record updated by
     * the title button.
     */
    @SelectTable(table = User.class)
    User user;
    /**
     * Name/value option maps added by loadSelectItems.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();

    @ViewInject(R.id.button)
    Button button;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.ad_descrite)
    TextView descrite;

    @ViewInject(R.id.ad_starttime)
    TextView startTime;

    @ViewInject(R.id.ad_endtime)
    TextView endTime;

    @ViewInject(R.id.ad_money)
    TextView money;

    @ViewInject(R.id.ad_image)
    SimpleDraweeView image;

    @ViewInject(R.id.ad_leftname)
    TextView leftName;

    /**
     * Replaced by ADPICTURE once the ad loads, then passed to the image editor.
     */
    private String imageUrl = "http://www.baidu.com";

    /**
     * Stays false until the user opens a date picker, so dates written by loadNetworkData on first
     * load do not trigger a submit.
     */
    private boolean timeFlag = false;
    /**
     * LEFT_VALUE from the server; not displayed, only forwarded to the left-swipe screen.
     */
    private String leftValue = "";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submits only when both fields hold real dates, meaning neither is empty nor the
            // placeholder "暂无". After the user picks just a start date while the end shows "暂无",
            // nothing is sent.
            if (timeFlag && !"".equals(startTime.getText().toString().trim())
                    && !"暂无".equals(startTime.getText().toString().trim())
                    && !"暂无".equals(endTime.getText().toString().trim())
                    && !"".equals(endTime.getText().toString().trim())) {
                if ("".equals(startTime.getText().toString().trim())) {
                    alert("请填写开始时间");
                    return;
                }
                if ("".equals(endTime.getText().toString().trim())) {
                    alert("请填写结束时间");
                    return;
                }
                // Util.dateCompare must return true for the two yyyy-MM-dd strings; otherwise the
                // user gets an alert and no request is sent.
                if (!Util.dateCompare(startTime.getText().toString().trim(), endTime.getText().toString().trim(), "yyyy-MM-dd")) {
                    alert("开始时间应在结束时间之前");
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("AD_ID", getIntent().getExtras().getString("adid"));
                    json.put("STARTTIME", startTime.getText().toString().trim());
                    // Dates go out as yyyy-MM-dd text, although the server's ad data holds them as
                    // long values that loadNetworkData formats.
                    json.put("ENDTIME", endTime.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                submitDialog.show();
                BaseHttp.getInstance().write(ClientAdBillInfoUI.this, 2020, json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        submitDialog.dismiss();
                        String result = json.optString("result");
                        if ("1".equals(result)) {
                            json = json.optJSONObject("data");
                            alert(json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFail() {
                        submitDialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreateBase() {
        // One progress dialog shared by the date, enable and other write requests on this screen.
        submitDialog = new XSubmitDialog(this, "操作中");
        setContentView(R.layout.ui_client_adbill_info);
        getTitleView().setContent("广告详情");
        getTitleView().setRightContent("投放情况");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存广告id
                AderMgr aderMgr = new AderMgr();
                // Looks up the Ader record by user id, sets its main ad to this ad id and saves it
                // before the analysis screen opens.
                Ader ader = aderMgr.get(user.getUserid());
                ader.setMainad(getIntent().getExtras().getString("adid"));
                aderMgr.save(ader);

                Intent intent = new Intent(ClientAdBillInfoUI.this, ClientAdAnalysisGUI.class);
                intent.putExtra("adid", getIntent().getExtras().getString("adid"));
                startActivity(intent);
            }
        });

        // The loading state ends in loadNetworkData with either dismissLoding or showLodingFail.
        showLoding();
        loadSelectItems();
        loadNetworkData();

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        // Both fields share one watcher, so a change to either date re-checks the pair.
        startTime.addTextChangedListener(textWatcher);
        endTime.addTextChangedListener(textWatcher);
    }

    public void adImage(View view) {
        // model stays null until loadNetworkData succeeds, so a tap before that does nothing.
        // The same check appears in adDescrite, adLeft, adToufang and
        // onClick.
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoImageUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
        }
    }

    public void adDescrite(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoDescUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            // Passes the shown text, which is "暂无" when the ad has no description.
            intent.putExtra("description", descrite.getText().toString());
            startActivity(intent);
        }
    }

    public void adLeft(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoLeftActionUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("leftName", leftName.getText().toString());
            // The tag holds LEFT_ACTION, or "" when the ad has no left action; the left-swipe
            // screen reads it as the current code.
            intent.putExtra("leftAction", leftName.getTag().toString());
            intent.putExtra("leftValue", leftValue);
            startActivity(intent);
        }
    }

    public void adToufang(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoIfUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));

            // Targeting codes and their display names are forwarded unchanged; keys missing from
            // model arrive as "" through optString.
            intent.putExtra("CITY", model.optString("CITY"));
            intent.putExtra("CITYNAME", model.optString("CITYNAME"));
            intent.putExtra("SEX", model.optString("SEX"));
            intent.putExtra("SEXNAME", model.optString("SEXNAME"));
            intent.putExtra("PROFESSION", model.optString("PROFESSION"));
            intent.putExtra("PROFESSIONNAME", model.optString("PROFESSIONNAME"));
            intent.putExtra("AGE", model.optString("AGE"));
            intent.putExtra("AGENAME", model.optString("AGENAME"));
            intent.putExtra("CARE_FIELD", model.optString("CARE_FIELD"));
            intent.putExtra("CAREFIELDNAME", model.optString("CAREFIELDNAME"));
            intent.putExtra("ISMY", model.optString("ISMY"));
            intent.putExtra("LNG", model.optString("LNG"));
            intent.putExtra("LAT", model.optString("LAT"));
            intent.putExtra("DISTANCE", model.optString("DISTANCE"));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            switch (view.getId()) {
                case R.id.ad_starttime:
                    // Set before the picker opens, so the text change from success passes the
                    // watcher's first check.
                    timeFlag = true;
                    XDateTime dateTime = new XDateTime(this, "", "yyyy-MM-dd", true);
                    dateTime.dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                        @Override
                        public void success(String time) {
                            startTime.setText(time);
                        }

                        @Override
                        public void failure(String msg) {
                        }
                    });
                    break;
                case R.id.ad_endtime:
                    timeFlag = true;
                    XDateTime dateTime1 = new XDateTime(this, "", "yyyy-MM-dd", true);
                    dateTime1.dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                        @Override
                        public void success(String time) {
                            endTime.setText(time);
                        }

                        @Override
                        public void failure(String msg) {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fixed option list: 1 for analyse, 2 for pause, 3 for modify.
     */
    public void loadSelectItems() {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("name", "分析");
        temp.put("value", "1");
        list.add(temp);

        temp = new HashMap<>();
        temp.put("name", "暂停");
        temp.put("value", "2");
        list.add(temp);

        temp = new HashMap<>();
        temp.put("name", "修改");
        temp.put("value", "3");
        list.add(temp);
    }

    /**
     * The last element of the response's data array; it gates every tap handler and supplies the
     * targeting fields.
     */
    JSONObject model;

    /**
     * Sends AD_ID with query 1020. Each element of data overwrites the same views, so when several
     * are returned the last one wins. An empty array leaves model null and still ends the loading
     * state. A result other than "1" and a network failure both show the failure state.
     */
    public void loadNetworkData() {
        JSONObject json = new JSONObject();
        try {
            json.put("AD_ID", getIntent().getExtras().getString("adid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1020, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                String result = json.optString("result");
                if ("1".equals(result)) {
                    JSONArray JSONArray = json.optJSONArray("data");
                    for (int i = 0; i < JSONArray.length(); i++) {
                        model = JSONArray.optJSONObject(i);

                        if (!Util.isEmpty(model.optString("AD_DESCRITE"))) {
                            descrite.setText(model.optString("AD_DESCRITE"));
                        } else {
                            descrite.setText("暂无");
                        }

                        if (!Util.isEmpty(model.optString("STARTTIME"))) {
                            // STARTTIME arrives as a long value in string form and is shown as
                            // yyyy-MM-dd.
                            startTime.setText(Util.long2DateString(model.optString("STARTTIME"), "yyyy-MM-dd"));
                        } else {
                            startTime.setText("暂无");
                        }

                        if (!Util.isEmpty(model.optString("ENDTIME"))) {
                            endTime.setText(Util.long2DateString(model.optString("ENDTIME"), "yyyy-MM-dd"));
                        } else {
                            endTime.setText("暂无");
                        }

                        if (!Util.isEmpty(model.optString("MONEY"))) {
                            // The amount is shown as received, prefixed with ¥; an empty value
                            // shows ¥0.
                            money.setText("¥" + model.optString("MONEY"));
                        } else {
                            money.setText("¥0");
                        }

                        if (!Util.isEmpty(model.optString("LEFT_NAME"))) {
                            leftName.setText(model.optString("LEFT_NAME"));
                            leftName.setTag(model.optString("LEFT_ACTION"));
                            leftValue = model.optString("LEFT_VALUE");
                        } else {
                            leftName.setText("暂无");
                            leftName.setTag("");
                        }

                        BaseImage.getInstance().load(model.optString("ADPICTURE"), image);
                        imageUrl = model.optString("ADPICTURE");

                        // Button by status: AD_USE shows "停用" (stop) and is clickable; AD_INIT
                        // shows the same label but is disabled; AD_STOP shows "启用" (enable) and is
                        // clickable; AD_NOT hides it and shows the audit description. Any other
                        // status leaves the button as it was.
                        if ("AD_USE".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("停用");
                            button.setClickable(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        } else if ("AD_INIT".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("停用");
                            button.setClickable(false);
                            button.setBackgroundResource(R.drawable.button_disabled);
                        } else if ("AD_STOP".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("启用");
                            button.setClickable(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        } else if ("AD_NOT".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.GONE);
                            button.setText("");
                            button.setClickable(false);
                            button.setBackgroundResource(R.drawable.button_disabled);
                            content.setVisibility(View.VISIBLE);
                            content.setText(model.optString("AUDITDESCRITE"));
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
     * Asks "是否启用" (enable?) first; only confirm sends write 2023 with AD_ID. A result other than
     * "1" shows "操作失败" (operation failed), and success only shows data.msg.
     */
    public void go(View view) {
        new XDialog2Button(this).setMsg("是否启用").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                JSONObject json = new JSONObject();
                try {
                    json.put("AD_ID", getIntent().getExtras().getString("adid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitDialog.show();
                BaseHttp.getInstance().write(ClientAdBillInfoUI.this, 2023, json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        submitDialog.dismiss();
                        String result = json.optString("result");
                        if ("1".equals(result)) {
                            json = json.optJSONObject("data");
                            alert(json.optString("msg"));
                        } else {
                            alert("操作失败");
                        }
                    }

                    @Override
                    public void onFail() {
                        submitDialog.dismiss();
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reruns the full setup: the content view is set again, the data is re-fetched,
        // loadSelectItems appends its three entries again and the date listeners are added again.
        onCreateBase();
    }
}
