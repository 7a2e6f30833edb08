/*
 * Shows the user's point total and a list of point records fetched once from the server when the
 * screen opens. onCreate sets the back button, attaches a list adapter that shares dataSource,
 * then requests the list with the stored token. The response fills the total label, appends each
 * record converted to WBCornModel and refreshes the adapter. A small item decoration adds fixed
 * spacing around every row.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.My.Adapter.cornAdapter;
import com.eldetra.esense_android.Features.My.Models.WBCornModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WBCornActivity extends BaseActivity {
    @BindView(R.id.recycleview_corn)
    RecyclerView recycleviewCorn;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.tv_corn_num)
    TextView tvCornNum;
    @BindView(R.id.textView3)
    TextView textView3;

    /**
     * The same list the adapter reads; items appended in onResponse appear after
     * notifyDataSetChanged.
     */
    private ArrayList<WBCornModel> dataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setupNav();
        // setup must run before requestData because onResponse calls getAdapter() on this
        // RecyclerView.
        setup();
        requestData();
    }

    private void setupNav() {
        topBar.setTitle("积分");

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WBCornActivity.this.finish();
            }
        });
    }

    private void setup(){
        recycleviewCorn.setLayoutManager(new LinearLayoutManager(this));

        recycleviewCorn.addItemDecoration(new CornDecoration());

        recycleviewCorn.setAdapter(new cornAdapter(this,dataSource));
    }

    private void requestData(){

        Map<String,String> header = new HashMap<>();
        // The stored token goes in the Authorization header, or an empty string if none is saved.
        header.put("Authorization",WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));

        // The GET request sends no query parameters.
        Map<String,String> params = new HashMap<>();

        Boolean needToken = false;

        // Opens the loading dialog that both callbacks dismiss before anything else.
        WBDialogManager.show(this,"",1,needToken);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET,
                header,
                URLExtension.getCornList,
                params,
                needToken,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        String string = new String(response.body().bytes(),"utf-8");
                        JSONObject json = JSON.parseObject(string);
                        return json;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBCornActivity.this,"服务器错误",3,true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        // A response lacking "success" returns null here and unboxing it throws.
                        if (response.getBoolean("success")){
                            // getIntValue gives 0 when "integral" is absent; concatenating with ""
                            // turns the number into label text, so 120 becomes "120".
                            tvCornNum.setText("" + response.getIntValue("integral"));
                            Gson gson = new Gson();
                            // With only the raw ArrayList class, Gson turns each JSON object into
                            // a LinkedTreeMap; the "data" field must hold a JSON array for this to
                            // parse.
                            ArrayList<LinkedTreeMap<String,Object>> arrayList = gson.fromJson(response.getString("data"),ArrayList.class);

                            for (LinkedTreeMap<String,Object> str : arrayList){
                                // Each map is written back to JSON and read again as WBCornModel
                                // so the fields get their declared types.
                                String jsonString = gson.toJson(str);
                                WBCornModel cornModel = gson.fromJson(jsonString,WBCornModel.class);
                                dataSource.add(cornModel);
                            }
                            recycleviewCorn.getAdapter().notifyDataSetChanged();
                        }else {
                            WBDialogManager.show(WBCornActivity.this,response.getString("message"),3,true);
                            // The server message is also written to the log.
                            XLog.d(response.getString("message"));
                        }
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_corn;
    }

    /**
     * Inner class, so each instance keeps a reference to the activity.
     */
    class CornDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int index = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            // The cast relies on the LinearLayoutManager installed in setup; another layout
            // manager would throw ClassCastException.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffset(orientation, outRect, index, totalCount);
        }

        private void setLinearOffset(int orientation, Rect outRect, int index, int totalCount){
            // Every row gets 10 px left and right and 1 px top and bottom, whatever its index, the
            // item count or the orientation.
            outRect.set(10,1,10,1);//四个参数分别为左，上，右，下
        }

    }
}
