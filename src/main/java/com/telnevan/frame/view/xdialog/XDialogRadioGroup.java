/*
 * Single-choice dialog over a caller-supplied list of maps, each holding a "name" and an optional
 * "isSelected" flag. show picks the starting choice, tracks the latest tap in a field and hands
 * that map to the callback on confirm; cancel only calls the callback. Unlike the checkbox dialog,
 * the maps themselves are never changed.
 */
package com.telnevan.frame.view.xdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

/**
 * RadioGroup 单选框
 */
public class XDialogRadioGroup {
	private String[] itemNames;
	private List<HashMap<String, Object>> items;
	private Dialog alertDialog;
	private HashMap<String, Object> item = new HashMap<String, Object>();

	/**
	 * Dialog消失
	 */
	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 *
	 * @param context
	 * @param items [{name="0", isSelected=false},{name="1", isSelected=false},{name="2", isSelected=false},{name="3", isSelected=false},{name="4", isSelected=false},{name="5", isSelected=false}];
	 * @param myCallBack
     */
	public void show(Context context,
                     final List<HashMap<String, Object>> items,
                     final IRadioGroupDialogCallBack myCallBack) {
		dismiss();
		this.items = items;
		itemNames = new String[this.items.size()];
		// The default choice is index 0, so the list must not be empty. When several maps are
		// flagged true the last one wins; for example, flags at 1 and 4 start on 4.
		int checked = 0;
		for (int i = 0; i < this.items.size(); i++) {
			itemNames[i] = (String) this.items.get(i).get("name");

			if (this.items.get(i).get("isSelected") != null) {
				if ((boolean) this.items.get(i).get("isSelected") == true) {
					checked = i;
				}
			}
		}
		item = this.items.get(checked);
		alertDialog = new AlertDialog.Builder(context).setSingleChoiceItems(
				itemNames, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only records the choice; confirm reports whatever was tapped last, or
						// the starting map if nothing was tapped.
						item = XDialogRadioGroup.this.items.get(which);
					}
				}).setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myCallBack.confirm(item);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myCallBack.cancel();
					}
				}).create();
		alertDialog.show();
	}

	public interface IRadioGroupDialogCallBack {
		// 確認をタップする
		public void confirm(HashMap<String, Object> item);

		// 取り消しをタップする
		public void cancel();
	}
}
