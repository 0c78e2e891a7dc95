/*
 * Collects name, ID number and front and back ID photos, then submits them in request 2056 with
 * the locally stored advertiser id. Photos come from XimageUploadActivity through
 * startActivityForResult, with request code 1 for the front and 2 for the back. They are decoded
 * into bitmaps held until submit. The reply sets the local Ader realname state (3 passed, 2 not
 * passed) and, on a pass, the user's realname flag, then opens the success or fail screen and
 * finishes.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.UriUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告商实名认证：姓名、身份证号、身份证正反面照片，提交(2056)后到成功或失败页
 */
@Route(path = "/ad/ClientRealnameUI")
public class ClientRealnameUI extends BaseUI {
    /**
     * Filled by the framework's SelectTable injection from the local User table; supplies the user
     * id and the realname flag.
     */
    @SelectTable(table = User.class)
    User user;

    private EditText name;
    private EditText idcard;
    private ImageView positive;
    private ImageView counter;
    private Bitmap positiveBitmap;
    private Bitmap counterBitmap;
    private XSubmitDialog submitDialog;
    private AderMgr am = new AderMgr();

    @Override
    protected void onCreateBase() {
        submitDialog = new XSubmitDialog(this);
        setContentView(R.layout.ui_client_realname);
        getTitleView().setContent("实名认证");
        name = (EditText) findViewById(R.id.realname_name);
        idcard = (EditText) findViewById(R.id.realname_idcard);
        positive = (ImageView) findViewById(R.id.realname_image_positive);
        counter = (ImageView) findViewById(R.id.realname_image_counter);
    }

    /**
     * 身份证正面
     */
    public void positiveOnClick(View view) {
        pick(1);
    }

    /**
     * 身份证反面
     */
    public void counterOnClick(View view) {
        pick(2);
    }

    /**
     * The request code doubles as the side marker read back in onActivityResult. The 255 by 156
     * width and height extras go to the picker.
     */
    private void pick(int requestCode) {
        Intent intent = new Intent(this, XimageUploadActivity.class);
        intent.putExtra("title", "身份证照片");
        intent.putExtra("width", 255);
        intent.putExtra("height", 156);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with data counts as a picked image. A cancel keeps any earlier bitmap
        // for that side.
        if (resultCode != 1 || data == null) {
            return;
        }
        // The returned Uri is turned into a file path and decoded without sampling options.
        Bitmap bitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, data.getData()));
        if (requestCode == 1) {
            positiveBitmap = bitmap;
            positive.setImageBitmap(bitmap);
        } else if (requestCode == 2) {
            counterBitmap = bitmap;
            counter.setImageBitmap(bitmap);
        }
    }

    /**
     * 提交实名认证
     */
    public void go(View view) {
        // Checks run in form order and stop at the first gap, so each tap shows only one alert.
        if ("".equals(name.getText().toString().trim())) {
            alert("请填写真实姓名");
            return;
        }
        if ("".equals(idcard.getText().toString().trim())) {
            alert("请填写身份证号码");
            return;
        }
        if (positiveBitmap == null) {
            alert("请上传身份证正面照片");
            return;
        }
        if (counterBitmap == null) {
            alert("请上传身份证反面照片");
            return;
        }
        // The advertiser id comes from the locally saved Ader record for this user.
        final Ader ader = am.get(user.getUserid());
        JSONObject data = new JSONObject();
        try {
            data.put("advertisersid", ader.getAderid());
            data.put("NAME", name.getText().toString().trim());
            data.put("IDCARD", idcard.getText().toString().trim());
            // Each photo goes to bytes through ImageUtil and is sent as Base64 text with default
            // line wrapping.
            data.put("POSITIVE", Base64.encodeToString(ImageUtil.Bitmap2Bytes(positiveBitmap), Base64.DEFAULT));
            data.put("COUNTER", Base64.encodeToString(ImageUtil.Bitmap2Bytes(counterBitmap), Base64.DEFAULT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed in both onSuccess and onFail.
        submitDialog.show();
        BaseHttp.getInstance().write(this, 2056, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                submitDialog.dismiss();
                // A failed result keeps this screen open so the user can resubmit; local state is
                // unchanged.
                if (!"1".equals(json.optString("result"))) {
                    alert("提交失败");
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                Intent intent;
                // 1 通过：可以投放广告；否则为未通过，带上原因
                if (data.optInt("code") == 1) {
                    ader.setRealnameState(3);
                    user.setRealname(true);
                    user.save();
                    intent = new Intent(ClientRealnameUI.this, ClientRealnameSuccessUI.class);
                } else {
                    ader.setRealnameState(2);
                    intent = new Intent(ClientRealnameUI.this, ClientRealnameFailUI.class);
                    intent.putExtra("msg", data.optString("msg"));
                }
                // Saved in both branches, so state 3 or 2 is stored before leaving.
                am.save(ader);
                startActivity(intent);
                // Finishing removes the form, so pressing back from the result screen skips it.
                finish();
            }

            @Override
            public void onFail() {
                submitDialog.dismiss();
            }
        });
    }
}
