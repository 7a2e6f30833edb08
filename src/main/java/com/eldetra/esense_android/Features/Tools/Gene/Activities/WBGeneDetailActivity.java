/*
 * Shows the details of one list entry, which arrives as JSON in the "model" intent extra. The
 * entry's type decides whether a WebView or a RecyclerView is shown. For the types drug, GENE and
 * point, onCreate first fills dataSource with rows titled by raw response keys. requestData then
 * posts the entry's orginData to the gene detail endpoint, and on success the matching add…Data
 * method copies each key's value into its row's detail and replaces the title with a display label
 * from geneKeys, pointKeys or drugKeys. For TUMOUR, the response's data string is URL-encoded onto
 * GENEBASEURL and loaded into the WebView.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Gene.Adapters.WBGeneDetailAdapter;
import com.eldetra.esense_android.Features.Tools.Gene.Models.WBGeneDetailModel;
import com.eldetra.esense_android.Features.Tools.Gene.Models.WBGeneListModel;
import com.eldetra.esense_android.Features.Tools.Gene.WaterMark.WaterMarkBg;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WBGeneDetailActivity extends BaseActivity {
    @BindView(R.id.watermarkview_gene_detail)
    TextView watermarkView;
    @BindView(R.id.recycler_view_gene_detail)
    RecyclerView recyclerView;
    @BindView(R.id.webview_gene_detail)
    WebView webView;

    /**
     * Parsed once in onCreate; its type chooses every branch below, name becomes the top bar title
     * and orginData becomes the request body.
     */
    private WBGeneListModel listModel;
    /**
     * Shared with the adapter as the same list, so rows are edited in place; until the response
     * arrives each row's title holds a raw response key rather than a label.
     */
    private ArrayList<WBGeneDetailModel> dataSource = new ArrayList<>();
    /**
     * Each map goes from a raw response key to its display label; it is read only after the row's
     * value has been looked up with the raw key.
     */
    private HashMap<String, String> geneKeys = new HashMap<>();
    private HashMap<String, String> drugKeys = new HashMap<>();
    private HashMap<String, String> pointKeys = new HashMap<>();
    /**
     * Stays empty until a TUMOUR response arrives, and setupWebView does nothing while it is
     * empty.
     */
    private String cancerURL = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_gene_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        Gson gson = new Gson();

        listModel = gson.fromJson(getIntent().getStringExtra("model"),WBGeneListModel.class);

        // Picks the visible view by type, but setupRecylerView later hides the list again until a
        // response fills it.
        if (listModel.type.equals("TUMOUR")) {
            recyclerView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        setupTopBar();
        setupWaterMarkView();
        // Keys and rows must exist before requestData, because the callback maps the response
        // through them by row index and raw title.
        setupKeys();
        setupData();
        setupRecylerView();
        requestData();
    }

    private void setupTopBar() {
        topBar.setTitle(listModel.name);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecylerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets dataSource itself, so notifyDataSetChanged after in-place edits is
        // enough to refresh it.
        recyclerView.setAdapter(new WBGeneDetailAdapter(this,dataSource));
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns on JavaScript and pinch zoom while hiding the on-screen zoom buttons, and makes the
     * page background fully transparent before loading cancerURL.
     */
    private void setupWebView() throws UnsupportedEncodingException {
        if (cancerURL.isEmpty()) return;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webView.loadUrl(cancerURL);
    }

    private void requestData() {
        HashMap<String, String> headers = new HashMap<>();
        // The stored user token is sent as-is; if none is stored, an empty Authorization header is
        // sent.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        Gson gson = new Gson();
        // The request body is the entry's own original JSON, decoded into a map.
        HashMap<String, Object> hashMap = gson.fromJson(listModel.orginData,HashMap.class);
        // The loading dialog opened here is dismissed first in both onError and onResponse.
        WBDialogManager.show(this, "", 1, false);

        NetworkManager.asynchronousRequestByHeaders(
                NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers,
                URLExtension.requestGeneDetailData,
                hashMap,
                true,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as UTF-8 and parses it with fastjson, so the
                        // callbacks below receive a JSONObject.
                        String str = new String(response.body().bytes(), "utf-8");
                        return JSON.parseObject(str);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBGeneDetailActivity.this, "服务器错误", 3,true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();

                        // getBooleanValue gives false when "success" is absent, so a response
                        // without the flag takes the failure branch.
                        if (response.getBooleanValue("success")) {
                            XLog.d("请求数据成功");

                            Gson gson = new Gson();
                            if (listModel.type.equals("TUMOUR")) {
                                String data = response.getString("data");
                                // With no data string, the WebView stays blank and no message is
                                // shown.
                                if (data == null) return;

                                try {
                                    // The data string becomes a URL-encoded suffix; for example,
                                    // data "a b" yields GENEBASEURL + "a+b", because URLEncoder
                                    // encodes a space as '+'.
                                    cancerURL = URLExtension.GENEBASEURL + URLEncoder.encode(data, "utf-8");
                                    setupWebView();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // For the list types, data is an object whose fields are keyed
                                // like the raw row titles.
                                JSONObject jsonObject = response.getJSONObject("data");
                                if (jsonObject == null) return;

                                // Round-trips through a JSON string so the add methods get a plain
                                // HashMap keyed by field name.
                                HashMap<String, Object> map2 = gson.fromJson(jsonObject.toJSONString(), HashMap.class);

                                // Any other type leaves the rows untouched, but the list is still
                                // refreshed and shown.
                                switch (listModel.type) {
                                    case "GENE":
                                        addgeneData(map2);
                                        break;
                                    case "point":
                                        addpointData(map2);
                                        break;
                                    case "drug":
                                        adddrugData(map2);
                                        break;
                                    default:
                                        break;
                                }

                                recyclerView.getAdapter().notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            XLog.d(response.getString("message"));
                            // A TUMOUR failure shows fixed no-data text, while the other types
                            // show the server's own message.
                            if (listModel.type.equals("TUMOUR")) {
                                WBDialogManager.show(WBGeneDetailActivity.this, "暂无数据", 3,true);
                            }
                            else {
                                WBDialogManager.show(WBGeneDetailActivity.this, response.getString("message"), 3,true);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Builds a one-line text list and sets a WaterMarkBg made from it as the background of
     * watermarkView.
     */
    private void setupWaterMarkView() {
        List<String> waterMarkList = new ArrayList<>();
        waterMarkList.add("示例科技 仅供参考");
        watermarkView.setBackgroundDrawable(new WaterMarkBg(this, waterMarkList, -30, 13));
    }

    /**
     * Several raw keys share one label, because paired fields such as drugName and drugNameCn or
     * c_point and p_point are merged into a single row.
     */
    private void setupKeys() {
        geneKeys.put("name","基因名称");
        geneKeys.put("intro","基因简介");

        pointKeys.put("gene", "基因名称");
        pointKeys.put("gene_infor", "基因简介");
        pointKeys.put("c_point", "突变点位");
        pointKeys.put("p_point", "突变点位");
        pointKeys.put("cancer", "肿瘤类型");
        pointKeys.put("point_infor", "基因变异说明");
        pointKeys.put("analysis", "基因变异解析");

        drugKeys.put("principle", "药理作用原理");
        drugKeys.put("references", "参考来源");
        drugKeys.put("usage", "用法用量");
        drugKeys.put("drugNameCn", "药品名称");
        drugKeys.put("publicTimeCn", "上市时间");
        drugKeys.put("itemName", "商品名称");
        drugKeys.put("publicTime", "上市时间");
        drugKeys.put("character", "性状");
        drugKeys.put("uneffect", "不良反应");
        drugKeys.put("specification", "规格");
        drugKeys.put("itemNameCn", "商品名称");
        drugKeys.put("drugName", "药品名称");
        drugKeys.put("interaction", "药物相互作用");
        drugKeys.put("principle", "药理作用原理");
        drugKeys.put("fdaAdaptation", "靶基因及适应症");
        drugKeys.put("drugOrg", "药物生产/研发企业");
        drugKeys.put("targetGene", "靶基因及适应症");
    }

    /**
     * Creates the rows for list types only; TUMOUR and unknown types get an empty list.
     */
    private void setupData() {
        switch (listModel.type) {
            case "drug":
                setupDrug();
                break;
            case "GENE":
                setupGene();
                break;
            case "point":
                setuppoint();
                break;
            default:
                break;
        }
    }

    /**
     * Adds two rows titled with the raw keys name and intro.
     */
    private void setupGene() {
        WBGeneDetailModel model1 = new WBGeneDetailModel();
        model1.title = "name";

        WBGeneDetailModel model2 = new WBGeneDetailModel();
        model2.title = "intro";

        dataSource.add(model1);
        dataSource.add(model2);
    }

    /**
     * Adds six rows; row index 2 is c_point, and addpointData depends on that index to merge
     * c_point with p_point.
     */
    private void setuppoint() {
        for (int i = 0; i < 6; i++) {
            WBGeneDetailModel model = new WBGeneDetailModel();
            switch (i) {
                case 0:
                    model.title = "gene";
                    break;
                case 1:
                    model.title = "gene_infor";
                    break;
                case 2:
                    model.title = "c_point";
                    break;
                case 3:
                    model.title = "cancer";
                    break;
                case 4:
                    model.title = "point_infor";
                    break;
                case 5:
                    model.title = "analysis";
                    break;
                default:
                    break;
            }
            dataSource.add(model);
        }
    }

    /**
     * Adds twelve rows in display order; adddrugData treats indexes 0 to 3 as merged pairs, so the
     * order here must match it.
     */
    private void setupDrug() {
        for (int i = 0; i < 12; i++) {
            WBGeneDetailModel model = new WBGeneDetailModel();
            switch (i) {
                case 0:
                    model.title = "drugName";
                    break;
                case 1:
                    model.title = "itemName";
                    break;
                case 2:
                    model.title = "publicTime";
                    break;
                case 3:
                    model.title = "fdaAdaptation";
                    break;
                case 4:
                    model.title = "principle";
                    break;
                case 5:
                    model.title = "character";
                    break;
                case 6:
                    model.title = "specification";
                    break;
                case 7:
                    model.title = "usage";
                    break;
                case 8:
                    model.title = "uneffect";
                    break;
                case 9:
                    model.title = "interaction";
                    break;
                case 10:
                    model.title = "drugOrg";
                    break;
                case 11:
                    model.title = "references";
                    break;
                default:
                    break;
            }
            dataSource.add(model);
        }
    }

    /**
     * Each value is looked up with the raw title before that title is replaced; swapping the two
     * steps would look up by label. A key missing from the map leaves detail null.
     */
    private void addgeneData(HashMap<String, Object> map) {
        for (int i = 0;i < dataSource.size();i++) {
            dataSource.get(i).detail = (String) map.get(dataSource.get(i).title);
            dataSource.get(i).title = geneKeys.get(dataSource.get(i).title);
        }
    }

    private void addpointData(HashMap<String, Object> map) {
        for (int i = 0;i < dataSource.size();i++) {
            String collectedStr = "";
            // The mutation row joins both notations; for example, c_point "A" and p_point "B" give
            // "A, B", and a missing value appears as the text "null" through string concatenation.
            if (i == 2) {
                collectedStr = (String) map.get("c_point") + ", " + map.get("p_point");
            }
            else {
                collectedStr = (String) map.get(dataSource.get(i).title);
            }

            dataSource.get(i).detail = collectedStr;
            dataSource.get(i).title = pointKeys.get(dataSource.get(i).title);
        }
    }

    /**
     * Rows 0 to 3 each join two fields on separate prefixed lines; for example, drugName "X" and
     * drugNameCn "Y" give "英文名: X\n中文名: Y". The other rows read the value stored under their raw
     * title.
     */
    private void adddrugData(HashMap<String, Object> map) {
        for (int i = 0;i < dataSource.size();i++) {
            String collectedStr = "";
            switch (i) {
                case 0:
                    collectedStr = "英文名: " + map.get("drugName") + "\n中文名: " + map.get("drugNameCn");
                    break;
                case 1:
                    collectedStr = "英文名: " + map.get("itemName") + "\n中文名: " + map.get("itemNameCn");;
                    break;
                case 2:
                    collectedStr = "美国: " + map.get("publicTime") + "\n中国: " + map.get("publicTimeCn");;
                    break;
                case 3:
                    collectedStr = "靶基因: " + map.get("targetGene") + "\n\nFDA批准适应症: " + map.get("fdaAdaptation");
                    break;
                default:
                    collectedStr = (String) map.get(dataSource.get(i).title);
                    break;
            }

            dataSource.get(i).detail = collectedStr;
            // Row 3 keeps its raw title fdaAdaptation until here, so its label comes from that key
            // in drugKeys.
            dataSource.get(i).title = drugKeys.get(dataSource.get(i).title);
        }
    }
}
