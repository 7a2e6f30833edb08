/*
 * Asks the user for an ID number and, on button press, opens WBReportListActivity with that text
 * under "userReportID". Empty input shows a dialog and stays on the page. The top bar's back
 * button only finishes the activity.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;

public class WBReportFirstActivity extends BaseActivity {
    
    @BindView(R.id.etv_tools_report_first)
    EditText etvToolsReportFirst;
    @BindView(R.id.btn_tools_report_first)
    Button btnToolsReportFirst;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_report_first;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills etvToolsReportFirst and btnToolsReportFirst, which onViewClicked reads later.
        ButterKnife.bind(this);
        
        this.setupNav();
    }
    
    /**
     * 设置导航
     */
    private void setupNav() {
        this.topBar.setTitle("输入您的编号进行查询");
        this.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @OnClick(R.id.btn_tools_report_first)
    public void onViewClicked() {
        XLog.d("点击查询");
        String inputString = etvToolsReportFirst.getText().toString();
        // Only a zero-length string is rejected, so input of a single space passes and is sent on
        // as " ".
        if (inputString.isEmpty()) {
            XLog.d("没有输入编号");
            WBDialogManager.show(this, "请输入编号", 4, true);
        }
        else {
            Intent i = new Intent(this, WBReportListActivity.class);
            // Reads the field again, which gives the same text as inputString within this click.
            i.putExtra("userReportID", etvToolsReportFirst.getText().toString());
            startActivity(i);
        }
    }
}
