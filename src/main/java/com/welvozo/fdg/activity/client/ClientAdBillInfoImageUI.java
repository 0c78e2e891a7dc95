/*
 * Shows an ad's current image with a blurred copy as background, then lets the user pick a
 * replacement through the upload screen. onActivityResult decodes the returned file, scales it,
 * shows it and calls commit, which uploads it as Base64 with write 2973 for the "adid" extra. The
 * submit dialog is opened in onActivityResult and closed by commit's callbacks or on a failed
 * decode.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.UriUtil;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoImageUI extends BaseUI {

	/**
	 * Set only in onActivityResult; commit does nothing while it is null.
	 */
	private Bitmap adImageBitmap;
	@ViewInject(R.id.image)
	SimpleDraweeView image;
	@ViewInject(R.id.imageBg)
	SimpleDraweeView imageBg;
	private XSubmitDialog submitDialog;// 投放提交

	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_client_adbill_info_image);
		((TextView) findViewById(R.id.time)).setText(Util.getNewTime("HH:mm"));
		BaseImage.getInstance().load(getIntent().getExtras().getString("imageUrl"), image);
		// The same URL is loaded twice: sharp in the foreground and blurred with radius 10 behind
		// it.
		BaseImage.getInstance().loadBlur(getIntent().getExtras().getString("imageUrl"), imageBg, 10);
	}

	public void adImage(View v) {
		Intent intent = new Intent(this, XimageUploadActivity.class);
		intent.putExtra("title", "上传广告");
		// Passes the requested 610x960 size to the upload screen; request code 1.
		intent.putExtra("width", 610);
		intent.putExtra("height", 960);
		startActivityForResult(intent, 1);
	}

	/**
	 * Needs the submit dialog to be showing already, since only the HTTP callbacks dismiss it.
	 */
	public void commit() {
		JSONObject object = new JSONObject();
		if (adImageBitmap != null) {
			byte[] in2b = ImageUtil.Bitmap2Bytes(adImageBitmap);
			try {
				// The picture goes as Base64 text inside the JSON body.
				object.put("ADPICTURE", Base64.encodeToString(in2b, 0, in2b.length, Base64.DEFAULT));
				object.put("AD_ID", getIntent().getExtras().getString("adid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseHttp.getInstance().write(ClientAdBillInfoImageUI.this, 2973, object, new HttpCallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					submitDialog.dismiss();
					if ("1".equals(jsonObject.optString("result"))) {
						JSONObject obj = jsonObject.optJSONObject("data");
						alert(obj.optString("msg"));
					}
				}

				@Override
				public void onFail() {
					submitDialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// The dialog shows before commit. If the bitmap is null, it is dismissed here because
			// no request is made.
			submitDialog.show();
			// The result is read through the result code; 1 is expected from the upload screen. A
			// decode that fails leaves a null bitmap, and the handling stops here.
			adImageBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, data.getData()), getBitmapOption(1));
			if (adImageBitmap == null) {
				submitDialog.dismiss();
				break;
			}
			// The same scaled bitmap is shown, blurred for the background and uploaded.
			adImageBitmap = ImageUtil.zoom(adImageBitmap, 200.0);
			image.setImageBitmap(adImageBitmap);
			imageBg.setImageBitmap(ImageUtil.doBlur(adImageBitmap,true));
			commit();
			break;
		}
	}

	/**
	 * inSampleSize 1 decodes at full resolution. inPurgeable lets older Android versions reclaim
	 * the pixel memory, and System.gc() runs before each decode.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

}
