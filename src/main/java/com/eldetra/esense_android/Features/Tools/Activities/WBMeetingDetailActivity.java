/*
 * Shows one meeting's details as a fixed four-row list. onCreate reads the meeting that the list
 * screen passed as a JSON string in the "model" intent extra and turns it into title/detail rows
 * in dataSource. It then sets the top bar title from the meeting name and hands the rows to
 * WBMeetingDetailAdapter. setupData must run before setupNav, because setupNav reads navTitle,
 * which setupData fills.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Adapter.WBMeetingDetailAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBMeetingDetailModel;
import com.eldetra.esense_android.Features.Tools.Models.WBMeetingSignModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WBMeetingDetailActivity extends BaseActivity {

    @BindView(R.id.recycler_view_meeting_sign_detail)
    XRecyclerView recyclerView;

    /**
     * Rows shown by the adapter, in display order: name, address, time, description; built once in
     * setupData and never changed afterwards.
     */
    private ArrayList<WBMeetingDetailModel> dataSource = new ArrayList<WBMeetingDetailModel>();
    /**
     * Set from the meeting name in setupData; null until then, so setupNav must not run first.
     */
    private String navTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setupData();

        setupNav();

        setupRecyclerView();
    }

    // MARK: -初始化数据
    private void setupData() {
        // The extra is the Gson JSON of a WBMeetingSignModel, written by the list screen when a
        // row is tapped.
        String modelString = getIntent().getStringExtra("model");
        Gson gson = new Gson();
        WBMeetingSignModel model = gson.fromJson(modelString, WBMeetingSignModel.class);

        navTitle = model.meetingName;

        // 会议名称
        WBMeetingDetailModel detailModel1 = new WBMeetingDetailModel();
        detailModel1.meetingTitle = "会议名称";
        detailModel1.meetingDetail = model.meetingName;

        // 会议地点
        WBMeetingDetailModel detailModel2 = new WBMeetingDetailModel();
        detailModel2.meetingTitle = "会议地点";
        detailModel2.meetingDetail = model.meetingAddress;

        // 会议时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(model.meetingTime);

        WBMeetingDetailModel detailModel3 = new WBMeetingDetailModel();
        detailModel3.meetingTitle = "会议时间";
        detailModel3.meetingDetail = sdf.format(date);

        // 会议简介
        WBMeetingDetailModel detailModel4  = new WBMeetingDetailModel();
        detailModel4.meetingTitle = "会议简介";
        detailModel4.meetingDetail = model.description;


        // The order of these adds fixes the on-screen row order.
        dataSource.add(detailModel1);
        dataSource.add(detailModel2);
        dataSource.add(detailModel3);
        dataSource.add(detailModel4);

    }


    // MARK: - 初始化
    private void setupNav() {
        topBar.setTitle(navTitle);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBMeetingDetailActivity.this.finish();
            }
        });
    }

    // MARK: - 初始化 RecyclerView
    private void setupRecyclerView() {
        // The list is static, so item animations, pull-to-refresh and load-more are all switched
        // off.
        recyclerView.setItemAnimator(null);

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds the same list instance, so it must already be filled; setupData runs
        // before this in onCreate.
        WBMeetingDetailAdapter adapter = new WBMeetingDetailAdapter(this , dataSource);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_meeting_detail;
    }
}
