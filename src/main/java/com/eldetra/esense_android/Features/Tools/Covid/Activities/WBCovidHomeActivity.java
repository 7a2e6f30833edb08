/*
 * Shows the entry menu of the testing tool as a two-row list and opens the contact list screen for
 * the tapped row. onCreate binds the views, sets the title and back button, fills dataSource and
 * then attaches WBCovidHomeAdapter, whose click callback starts the next screen.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Adapters.WBCovidHomeAdapter;
import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidHomeModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCovidHomeActivity extends BaseActivity {

    private ArrayList<WBCovidHomeModel> dataSource = new ArrayList<>();

    @BindView(R.id.tools_covid_home_recyclerview)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() { return R.layout.activity_w_b_covid_home; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setup();
        setupDefaultData();
        setupRecyclerView();
    }
    private void setup() {
        topBar.setTitle("示例机构核酸检测");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Row order matters: position 0 (report lookup) and position 1 (information collection) become
     * listtype 1 and 2 in setupRecyclerView. color holds a color resource id, not a color value.
     */
    private void setupDefaultData() {
        WBCovidHomeModel model0 = new WBCovidHomeModel();
        model0.name = "报告查询";
        model0.color = R.color.color_blue;

        WBCovidHomeModel model1 = new WBCovidHomeModel();
        model1.name = "信息采集";
        model1.color = R.color.color_covid;

        dataSource.add(model0);
        dataSource.add(model1);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WBCovidHomeAdapter(this, dataSource, new WBCovidHomeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                Intent intent = new Intent(WBCovidHomeActivity.this, WBCovidContactListActivity.class);
                // Sends the position plus one, so report lookup sends 1 and information collection
                // sends 2; both rows open the same WBCovidContactListActivity.
                intent.putExtra("listtype", index+1);
                startActivity(intent);
            }
        }));
    }
}
