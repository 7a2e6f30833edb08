/*
 * Shows a fixed, read-only list of report status steps passed in by the report list screen. setup
 * reads the list from the "dataSource" extra, and setupRecyclerView gives it to
 * WBReportStatusAdapter, so setup must run first. The caller may already have added an
 * expected-finish step with value 100, and this screen displays the list exactly as received.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBReportStatusAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBReportStatusModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBReportStatusActivity extends BaseActivity {
    private ArrayList<WBReportStatusModel> dataSource = new ArrayList<>();
    @BindView(R.id.recycler_view_report_status)
    XRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_report_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setup();
        setupNav();
        setupRecyclerView();
    }

    private void setup(){
        // The extra is cast back to the ArrayList that the caller put in; if the extra is absent,
        // dataSource becomes null and the adapter receives null.
        dataSource = (ArrayList<WBReportStatusModel>)getIntent().getSerializableExtra("dataSource");
    }

    private void setupNav(){
        topBar.setTitle("报告状态");
        // The text button on the right closes the screen and returns to the report list.
        topBar.addRightTextButton("取消", 1002).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBReportStatusActivity.this.finish();
            }
        });
    }

    private void setupRecyclerView(){
        // Both pull gestures are off because the list only ever holds the steps that came with the
        // intent.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(WBReportStatusActivity.this));
        recyclerView.setAdapter(new WBReportStatusAdapter(WBReportStatusActivity.this, dataSource));
    }
}
