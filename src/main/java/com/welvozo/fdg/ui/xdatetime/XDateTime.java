/*
 * Shows a date picker seeded from a formatted date string and reports the chosen date in the same
 * format. The SimpleDateFormat and Calendar built in dateTimePicKDialog are shared with the
 * listener. As a result, the picked year, month and day replace only the date part of the parsed
 * or current time. Cancelling the dialog calls failure instead of success.
 */
package com.welvozo.fdg.ui.xdatetime;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择：从 initDate(按 format 解析，空则今天)开始选，选好后按 format 回调
 */
public class XDateTime {

    private Activity activity;
    private String initDate;
    private String format;
    private boolean minToday;//不能选今天之前的日期

    public XDateTime(Activity activity, String initDate, String format, boolean minToday) {
        this.activity = activity;
        this.initDate = initDate;
        this.format = format;
        this.minToday = minToday;
    }

    /**
     * 弹出日期选择框：确定回调 success(日期)，取消回调 failure
     */
    public void dateTimePicKDialog(final XDateTimeCallBack callBack) {
        // Built on each call from format; it both parses initDate and formats the result.
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        final Calendar calendar = Calendar.getInstance();
        if (initDate != null && !"".equals(initDate.trim())) {
            try {
                // If parsing fails, the stack trace is printed and the calendar stays at the
                // current time.
                calendar.setTime(sdf.parse(initDate.trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based both here and in Calendar, so it passes through unchanged.
                // Hour, minute and second keep their earlier values, which shows in the result if
                // format includes them.
                calendar.set(year, month, dayOfMonth);
                callBack.success(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minToday) {
            Calendar today = Calendar.getInstance();
            // The minimum is midnight today, so today itself stays selectable while earlier days
            // are blocked.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callBack.failure("未选择日期");
            }
        });
        dialog.show();
    }

    public interface XDateTimeCallBack {
        void success(String time);

        void failure(String msg);
    }
}
