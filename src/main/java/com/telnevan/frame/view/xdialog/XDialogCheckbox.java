/*
 * Multi-select dialog over a caller-supplied list of maps, each holding a "name" string and an
 * optional "isSelected" boolean. show closes any dialog it opened before, copies names and flags
 * into arrays for AlertDialog, and writes each tick straight back into the caller's maps. On
 * confirm it gathers the maps whose flag is true and passes them to the callback; cancel just
 * calls the callback. The same instance can be reused, since every field is rebuilt on each show.
 */
package com.telnevan.frame.view.xdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checkbox 多选框
 */
public class XDialogCheckbox {

    /**
     * Most recent dialog, kept so dismiss and the next show can close it.
     */
    private Dialog alertDialog;
    private String[] itemNames;
    private boolean[] isSelected;
    private List<HashMap<String, Object>> items;
    private List<HashMap<String, Object>> selectedItems;

    /**
     * Dialog消失
     */
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * @param context
     * @param title
     * @param items      [{name="0", isSelected=false},{name="1", isSelected=true},{name="2", isSelected=true},{name="3", isSelected=false},{name="4", isSelected=true},{name="5", isSelected=false}];
     * @param myCallBack
     */
    public void show(Context context,
                     String title, final List<HashMap<String, Object>> items,
                     final ICheckboxDialogCallBack myCallBack) {
        // Closes the previous dialog so repeated show calls don't stack dialogs.
        dismiss();
        this.items = items;

        itemNames = new String[this.items.size()];
        isSelected = new boolean[this.items.size()];

        for (int i = 0; i < this.items.size(); i++) {
            itemNames[i] = (String) this.items.get(i).get("name");
            // A missing flag counts as unchecked; a present one must be a Boolean or the cast
            // throws.
            if (this.items.get(i).get("isSelected") == null) {
                isSelected[i] = false;
            } else {
                isSelected[i] = (boolean) this.items.get(i).get("isSelected");
            }
        }

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(itemNames,
                        isSelected,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which, boolean isChecked) {
                                // Mutates the caller's map, so ticks stay in the list even if the
                                // user then cancels.
                                XDialogCheckbox.this.items.get(which).put("isSelected", isChecked);
                            }
                        })
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                selectedItems = new ArrayList<HashMap<String, Object>>();
                                for (int i = 0; i < XDialogCheckbox.this.items
                                        .size(); i++) {
                                    // Boolean.TRUE.equals treats missing or non-Boolean values as
                                    // unselected. Example: flags false, true, true give the second
                                    // and third maps, in list order.
                                    if (Boolean.TRUE.equals(XDialogCheckbox.this.items
                                            .get(i).get("isSelected"))) {
                                        selectedItems.add(XDialogCheckbox.this.items
                                                .get(i));
                                    }
                                }
                                myCallBack.confirm(selectedItems);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                myCallBack.cancel();
                            }
                        }).create();

        alertDialog.show();
    }


    public interface ICheckboxDialogCallBack {
        void confirm(List<HashMap<String, Object>> resultItems);

        void cancel();
    }
}
