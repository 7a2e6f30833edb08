/*
 * Collects advanced search criteria (a required keyword, an optional date range picked on a wheel
 * date picker, a journal name and an impact factor range) and opens WBAdvancedSearchResultActivity
 * with them as intent extras. The start and end buttons also serve as display fields: a chosen
 * date is written into their text as yyyy-MM-dd, and their placeholder text means no date.
 * queryButtonAction reads that text back, turns it into millisecond bounds and checks the ranges.
 * On the first problem it shows a dialog and stops.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WBAdvancedSearchActivity extends BaseActivity {

    @BindView(R.id.tv_advancedsearch_sign)
    TextView tvAdvancedsearchSign;
    @BindView(R.id.tv_advancedsearch_keyword)
    EditText tvAdvancedsearchKeyword;
    @BindView(R.id.btn_advancedsearch_starttime)
    Button btnAdvancedsearchStarttime;
    @BindView(R.id.etv_advancedsearch_date)
    TextView etvAdvancedsearchDate;
    @BindView(R.id.btn_advancedsearch_endtime)
    Button btnAdvancedsearchEndtime;
    @BindView(R.id.etv_advancedsearch_magazine)
    EditText etvAdvancedsearchMagazine;
    @BindView(R.id.btn_advancedsearch_query)
    Button btnAdvancedsearchQuery;
    @BindView(R.id.etv_advancedsearch_iflow)
    EditText etvAdvancedsearchIflow;
    @BindView(R.id.etv_advancedsearch_ifhigh)
    EditText etvAdvancedsearchIfhigh;

    //弹窗
    private QMUIPopup mNormalPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_advanced_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setupNav();
    }

    /**
     * Sets the title and adds a back button that only closes this screen.
     */
    private void setupNav() {
        topBar.setTitle("高级检索");
        //设置顶部左侧返回按钮
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击返回");
                finish();
            }
        });
    }

    /**
     * One handler serves the three buttons listed in the annotation. Start and end share
     * selectedTime, which edits whichever button it is given.
     */
    @OnClick({R.id.btn_advancedsearch_query, R.id.btn_advancedsearch_endtime, R.id.btn_advancedsearch_starttime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_advancedsearch_starttime://点击开始时间
                XLog.d("点击开始时间");
                selectedTime(btnAdvancedsearchStarttime);
                break;
            case R.id.btn_advancedsearch_endtime://点击截止时间
                XLog.d("点击截止时间");
                selectedTime(btnAdvancedsearchEndtime);
                break;
            case R.id.btn_advancedsearch_query://点击查询
                XLog.d("点击查询");
                queryButtonAction();
                break;
            default:
                break;
        }
    }

    //进行日期选择的具体操作
    private void selectedTime(final Button button) {
        // A new picker is built on every click. The chosen date is formatted in the device's
        // default time zone with the same pattern queryButtonAction parses, so the text reads back
        // as local midnight of that day. The selectable range ends at the current moment.
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(date);
                button.setText(time);//这里接收的是选中日期的返回值
            }
        }).setRangDate(null, Calendar.getInstance())
                .setCancelText("清空")
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XLog.d("点击清空");
                        // Cancel clears the choice by restoring the placeholder text, chosen by
                        // the button's tag: tag "1" gets the start placeholder and tag "2" the end
                        // one. queryButtonAction treats that text as no bound.
                        if (button.getTag().equals("1")) {
                            button.setText("起始时间");
                        } else if (button.getTag().equals("2")) {
                            button.setText("截止时间");
                        }
                    }
                })
                .build();

        timePickerView.show(button);//传入需要更改文本的button
    }

    //点击查询按钮的操作
    private void queryButtonAction() {

        //先判断关键词不能为空，然后判断进行高级检索的时间范围
        if (tvAdvancedsearchKeyword.length() == 0) {
            WBDialogManager.show(this, "请填写关键词", 4, true);
            return;
        }
        // These defaults apply when a date is left empty or cannot be parsed: start 0 (the epoch,
        // so no lower bound) and end the current time.
        long start = 0;
        long end = System.currentTimeMillis();

        // Kept as Date objects as well as millisecond values because step c compares only dates
        // that were actually set and parsed.
        Date startTime = null;
        Date endTime = null;
        //a.首先解析开始日期
        if (!btnAdvancedsearchStarttime.getText().toString().equals("起始时间")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The parsed value is local midnight at the start of the chosen day; the end
                // date is moved to the last moment of its day below, so that day is included.
                startTime = format.parse(btnAdvancedsearchStarttime.getText().toString());
            } catch (ParseException e) {
                // A parse failure is only logged, so startTime stays null and start keeps its
                // default of 0.
                e.printStackTrace();
            }
            if (startTime != null) {
                start = startTime.getTime();
            }
        }

        //b.然后解析结束日期
        if (!btnAdvancedsearchEndtime.getText().toString().equals("截止时间")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                endTime = format.parse(btnAdvancedsearchEndtime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (endTime != null) {
                // Moves the end to the last millisecond of the chosen day: 24*60*60*1000 - 1 =
                // 86,399,999, so an end date parsed to midnight T becomes T + 86,399,999 and the
                // whole day falls inside the range. The product fits in an int.
                end = endTime.getTime() + 24 * 60 * 60 * 1000 - 1;
            }
        }

        //c.判断开始日期不能晚于结束日期
        if (startTime != null && endTime != null) {
            // Compares the two midnights, so a start and end on the same day give 0 and pass. A
            // start later than the end gives a positive result and stops the search.
            if (startTime.compareTo(endTime) > 0) {
                WBDialogManager.show(this, "时间范围选择异常, 请重新选择", 4, true);
                return;
            }
        }

        //d.检查影响因子范围的填写
        if (!etvAdvancedsearchIflow.getText().toString().isEmpty() && !etvAdvancedsearchIfhigh.getText().toString().isEmpty()) {
            // The range is checked only when both fields are filled; an empty side gets a default
            // below instead. Any text that Double.parseDouble rejects, such as a lone ".", shows
            // the dialog.
            Double low;
            Double high;
            try {
                low = Double.parseDouble(etvAdvancedsearchIflow.getText().toString());
                high = Double.parseDouble(etvAdvancedsearchIfhigh.getText().toString());
            } catch (NumberFormatException e) {
                WBDialogManager.show(this, "影响因子范围填写异常, 请重新填写", 4, true);
                return;
            }
            // A positive difference means low exceeds high: 5 and 3 give 2 and are rejected, while
            // equal values give 0 and pass.
            if (low - high > 0) {
                WBDialogManager.show(this, "影响因子范围填写异常, 请重新填写", 4, true);
                return;
            }
        }

        // When a field is empty, 0 is sent as the lower impact factor and 1000 as the upper. Both
        // go out as strings, not numbers.
        String low = "0";
        if (!etvAdvancedsearchIflow.getText().toString().isEmpty()) {
            low = etvAdvancedsearchIflow.getText().toString();
        }
        String high = "1000";
        if (!etvAdvancedsearchIfhigh.getText().toString().isEmpty()) {
            high = etvAdvancedsearchIfhigh.getText().toString();
        }

        //e.进入高级检索结果页面
        Intent advancedSearchResultActivity = new Intent(this, WBAdvancedSearchResultActivity.class);
        // Start and end travel as long milliseconds. The keyword, the magazine text (possibly
        // empty) and both impact factor bounds travel as strings under the keys given here.
        advancedSearchResultActivity.putExtra("searchText", tvAdvancedsearchKeyword.getText().toString());
        advancedSearchResultActivity.putExtra("magazine", etvAdvancedsearchMagazine.getText().toString());
        advancedSearchResultActivity.putExtra("startTime", start);
        advancedSearchResultActivity.putExtra("endTime", end);
        advancedSearchResultActivity.putExtra("iflow", low);
        advancedSearchResultActivity.putExtra("ifhigh", high);
        startActivity(advancedSearchResultActivity);
    }
}
