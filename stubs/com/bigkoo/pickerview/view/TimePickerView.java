// Stand-in for Android-PickerView's TimePickerView: a plain DatePickerDialog; OK reports the picked day to the
// OnTimeSelectListener, the cancel button calls the cancel click listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String cancelText;
    private final View.OnClickListener cancelListener;
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText,
                          View.OnClickListener cancelListener, Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Opens the picker on today, kept inside the range; v is handed back with the picked date. */
    public void show(final View v) {
        Calendar initial = Calendar.getInstance();
        if (endDate != null && initial.after(endDate)) {
            initial = (Calendar) endDate.clone();
        }
        if (startDate != null && initial.before(startDate)) {
            initial = (Calendar) startDate.clone();
        }
        // A system DatePickerDialog takes the place of the library's wheel picker, so only a day
        // can be chosen, and the picked date keeps the current time of day.
        final DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            if (listener != null) {
                listener.onTimeSelect(picked.getTime(), v);
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (d, which) -> {
            if (cancelListener != null) {
                cancelListener.onClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            }
        });
        dialog.show();
    }
}
