/*
 * Changes the user's avatar. An image comes from the gallery (request 2) or the camera (request 1,
 * written to adUri). Either source goes to the system crop activity (request 3), which writes a
 * square crop back to adUri. setImage decodes that file and passes it through ImageUtil.zoom, and
 * send uploads it Base64-encoded with request code 2067. On success the returned head value is
 * saved on the user, the view shows the bitmap, and a broadcast asks the main screen to refresh
 * its user page.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCoreHeadUI extends BaseUI {

	/**
	 * The camera output, the crop output and the decode in setImage all use this one
	 * external-storage file, so each new pick overwrites the last.
	 */
	private static final String IMAGE_FILE_NAME = "/adbaoUserHead.jpg";

	private User user = new UserMgr().get();

	private SimpleDraweeView head;
	private XSubmitDialog submitDialog;

	private Bitmap adImageBitmap;

	/**
	 * Equal values give a 1:1 crop with a 610 by 610 output.
	 */
	private int width = 610, height = 610;
	private Uri adUri = Uri.parse("file:///"
			+ Environment.getExternalStorageDirectory().getPath()
			+ IMAGE_FILE_NAME);

	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_user_core_head);
		getTitleView().setContent("头像");
		head = (SimpleDraweeView) findViewById(R.id.head);
		BaseImage.getInstance().load(user.getHead(), head);
	}

	public void openImage(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	public void openCamera(View v) {
		// External storage is checked first because the camera writes its photo to adUri there.
		if (Util.isThereSD()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, adUri);
			startActivityForResult(intent, 1);
		} else {
			alert("请插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera result carries no data, so the known file uri is cropped instead.
				startPhotoZoom(adUri);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's uri in data.
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			// A non-null data intent is taken as a finished crop. The image itself is read from
			// the file, not from data.
			if (data != null) {
				setImage();
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, adUri);
		// return-data false keeps the bitmap out of the result intent, so the crop is read from
		// adUri instead.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	public void setImage() {
		adImageBitmap = BitmapFactory.decodeFile(
				Environment.getExternalStorageDirectory() + IMAGE_FILE_NAME,
				getBitmapOption(1));
		// The zoomed bitmap replaces the decoded one, and it is what send encodes and what the
		// view later shows.
		adImageBitmap = ImageUtil.zoom(adImageBitmap, 200);
		send();
	}

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// A sample size of 1 decodes at full size; 2 would halve each side.
		options.inSampleSize = inSampleSize;
		return options;
	}

	public void send() {
		JSONObject data = new JSONObject();
		try {
			data.put("userid", user.getUserid());
			// The whole byte array is encoded with DEFAULT flags, which wrap the output into lines
			// of 76 characters.
			data.put(
					"head",
					Base64.encodeToString(ImageUtil.Bitmap2Bytes(adImageBitmap),
							0, ImageUtil.Bitmap2Bytes(adImageBitmap).length,
							Base64.DEFAULT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		submitDialog.show();
		BaseHttp.getInstance().write(this, 2067, data, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				submitDialog.dismiss();
				if ("1".equals(result.optString("result"))) {
					JSONObject data = result.optJSONObject("data");
					// Both result and data.code must be "1"; only then is head taken from the
					// response.
					if ("1".equals(data.optString("code"))) {
						user.setHead(data.optString("head"));
						user.save();
						// Shows the local bitmap rather than loading the returned head value.
						head.setImageBitmap(adImageBitmap);

						// 修改成功后刷新
						alert(data.optString("msg"));
						// The receiver matches this action with pageName "user" and flag 1. The
						// nickname screen sends the same broadcast.
						Intent intent = new Intent(
								"com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
						intent.putExtra("pageName", "user");
						intent.putExtra("flag", 1);
						sendBroadcast(intent);
					} else {
						alert(data.optString("msg"));
					}
				} else {
					alert("上传失败");
				}
			}

			@Override
			public void onFail() {
				// Both callbacks dismiss the submit dialog before showing any message.
				submitDialog.dismiss();
				alert("上传失败");
			}
		});
	}
}
