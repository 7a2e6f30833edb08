/*
 * Shows the page named by the Intent's "type" extra, either as web content in the WebView or as a
 * PDF in the PDFView, with top-bar buttons that depend on that type. onCreate picks the visible
 * view; setup reads the extras, adds buttons and sends web pages to loadData and remote PDFs to
 * loadPDF. For "guide", requestGuideDownloadURL fetches the real PDF link, shows it and enables a
 * download button that goes through a storage permission, an optional points request and an Aria
 * download. Some web pages gather their image URLs after loading, and a JavaScript bridge sends
 * image taps to a full-screen preview.
 */
package com.eldetra.esense_android.Base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.elvishew.xlog.XLog;
import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WBWebViewActivity extends BaseNoNavActivity {

    @BindView(R.id.webview_top)
    QMUITopBar webviewTop;

    @BindView(R.id.wb_webview)
    WebView wbWebview;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    /**
     * Image URLs of the current web page, in page order, filled by getWebViewImage after each
     * finished load; the preview uses it both as its list and to find the start index.
     */
    private List<String> imageDataSource = new ArrayList<>();

    /**
     * Copy of the "type" extra, kept so onPageFinished can decide per type whether to collect
     * images and strip page elements.
     */
    private String type;
    /**
     * Starts as the "url" extra. For "download" it is a local file path, and for "guide" it is
     * replaced by the link from requestGuideDownloadURL; downloadFile reads whichever value is
     * current.
     */
    private String urlString;
    private String guideModelSimName;
    private int guideModelid;
    /**
     * Sent as the "type" parameter of the points request; it is 0 when the extra is missing.
     */
    private int pageType;
    private Button rightButton;
    /**
     * Points cost shown in the confirmation dialog title, -1 when the extra is missing.
     */
    int guideModelScore;
    boolean guideModelIsDownload;
    /**
     * Set by the first direct download or confirmed dialog so that later taps on the download
     * button return early; nothing here resets it.
     */
    boolean isClickDownloadItem = false;
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_b_web_view2);
        ButterKnife.bind(this);

        Aria.download(this)
            .register();

        // Every type except "login" slides in with the right-entry animation. This and the checks
        // below expect a non-null "type" extra.
        if (!getIntent().getStringExtra("type").equals("login")) {
            overridePendingTransition(R.anim.rightin_enter, R.anim.rightin_exit);
        }

        // These types start with the PDF view shown; every other type starts with the WebView.
        // setup switches the views again for "csco" according to the URL suffix.
        if (getIntent().getStringExtra("type").equals("magazine") ||
                getIntent().getStringExtra("type").equals("guide") ||
                getIntent().getStringExtra("type").equals("download") ||
                getIntent().getStringExtra("type").equals("report") ||
                getIntent().getStringExtra("type").equals("public_article") ||
                getIntent().getStringExtra("type").equals("covid")) {
            wbWebview.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
        } else {
            wbWebview.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }


        // setup runs after ButterKnife.bind, because it uses the bound top bar, WebView, progress
        // bar and PDF view.
        setup();
    }

    private void setup() {
        Intent intent = this.getIntent();

        String type;
        String title;
        String url;

        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        pageType = intent.getIntExtra("pageType", 0);
        guideModelid = intent.getIntExtra("guideModelid", 0);
        guideModelIsDownload = intent.getBooleanExtra("guideModelIsDownload", false);
        guideModelSimName = intent.getStringExtra("guideModelSimName");
        guideModelScore = intent.getIntExtra("guideModelScore", -1);

        this.type = type;

        if (title != null) {
            this.webviewTop.setTitle(title);
        }

        if (url != null) {
            this.urlString = url;
        }

        // A login page gets a text button on the right to cancel, while every other type gets a
        // back arrow on the left; both simply finish the activity.
        if (type.equals("login")) {
            this.loadData(urlString);
            Button button = this.webviewTop.addRightTextButton("取消", 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ImageButton backButton = this.webviewTop.addLeftBackImageButton();
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The link request is asynchronous, so the button below is created before any response
        // arrives. When the file is already among Aria's completed tasks, no button is made and
        // rightButton stays null, which onResponse checks for.
        if (type.equals("guide")) {
            requestGuideDownloadURL();

            if (getFilesAllName(guideModelSimName)) {
                XLog.d("本地已经下载过文件");
            } else {
                XLog.d("本地没有下载过文件");
                rightButton = this.webviewTop.addRightTextButton("下载", 1);
                // Stays disabled until requestGuideDownloadURL succeeds and sets urlString, so
                // downloadFile has a link to use.
                rightButton.setEnabled(false);

                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                XLog.d("允许权限");
                                if (isClickDownloadItem) {
                                    return;
                                }

                                // If the points were already paid for this guide, the download
                                // starts at once; otherwise the user must confirm the cost, and
                                // requestDownloadCorn starts the download only after the server
                                // reports success.
                                if (guideModelIsDownload) {
                                    XLog.d("已经扣过积分了, 直接下载");
                                    downloadFile();
                                    isClickDownloadItem = true;
                                } else {
                                    XLog.d("没有下载过, 准备扣积分");

                                    QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(WBWebViewActivity.this)
                                            .setTitle("需要消耗" + guideModelScore + "积分")
                                            .setMessage("是否继续下载")
                                            .setSkinManager(QMUISkinManager.defaultInstance(WBWebViewActivity.this))
                                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "确定", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    // The flag is set before the request, so a second
                                                    // tap while the request is pending also returns
                                                    // early.
                                                    isClickDownloadItem = true;
                                                    requestDownloadCorn();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create(R.style.QMUI_Dialog);
                                    dialog.show();
                                }
                            } else {
                                XLog.d("拒绝权限");
                                WBDialogManager.show(WBWebViewActivity.this, "没有相关权限, 请设置打开后重试", 3, true);
                            }
                        });
                    }
                });
            }
        }

        // For "download" the url extra is a file path on the device, so it is opened directly with
        // no network step and no spinner.
        if (type.equals("download")) {
            this.progressBar.setVisibility(View.GONE);
            this.progressBar.setIndeterminate(false);

            File file = new File(this.urlString);
            this.pdfView.fromFile(file).load();
        }

        if (type.equals("public_article")) {
            this.loadPDF(url);
        }

        if (type.equals("public_article_wechat")) {
            this.loadData(url);
        }

        if (type.equals("magazine")) {
            this.loadPDF(url);
        }

        if (type.equals("asco")) {
            this.loadData(url);
        }

        // "csco" URLs ending in ".pdf" (case-sensitive) go to the PDF viewer; all other URLs load
        // as web pages.
        if (type.equals("csco")) {
            if (url.endsWith(".pdf")) {
                this.pdfView.setVisibility(View.VISIBLE);
                this.wbWebview.setVisibility(View.GONE);
                this.loadPDF(url);
            } else {
                this.pdfView.setVisibility(View.GONE);
                this.wbWebview.setVisibility(View.VISIBLE);
                this.loadData(url);
            }
        }

        if (type.equals("report")) {
            this.pdfView.setVisibility(View.VISIBLE);
            this.wbWebview.setVisibility(View.GONE);
            this.loadPDF(url);
        }

        if (type.equals("question")) {
            this.loadData(url);
        }

        if (type.equals("covid")) {
            this.pdfView.setVisibility(View.VISIBLE);
            this.wbWebview.setVisibility(View.GONE);
            this.loadPDF(url);

            // Only "covid" gets a share button. It sends the URL as text through the system
            // chooser, titled with the page title, and does nothing when either is null.
            QMUIAlphaImageButton shareButton = this.webviewTop.addRightImageButton(R.mipmap.esense_webview_shareicon, true, 2);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XLog.d("点击分享");
                    if (url != null && title != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/html");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(shareIntent, title));
                    }
                }
            });
        }
    }

    /**
     * Built when the activity object is constructed, before onCreate, so the download button's
     * listener can request permissions with it.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Asks the server to charge points for this guide, using the stored token (empty if none is
     * stored) and the guide id and page type. Only a response whose "success" is true goes on to
     * downloadFile; fastjson's getBooleanValue reads a missing key as false.
     */
    final void requestDownloadCorn() {
        String url = URLExtension.deleteCorn;



        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap<String, String> params = new HashMap<>();
        params.put("nccnid", "" + guideModelid);
        params.put("type", "" + pageType);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, header, url, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                String result = new String(response.body().bytes(),"utf-8");
                JSONObject json = JSON.parseObject(result);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBWebViewActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getBooleanValue("success")) {
                    XLog.d( "减积分成功");
                    downloadFile();
                } else {
                    WBDialogManager.show(WBWebViewActivity.this, response.getString("message") , 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /**
     * Queues the PDF with Aria at the download folder as guideModelSimName + ".pdf", the same name
     * getFilesAllName looks for. Without a link (the guide request has not succeeded yet) or a
     * name, it only logs and returns.
     */
    final void downloadFile() {
        if (this.urlString == null) {
            XLog.d("urlString为空");
            return;
        }

        if (guideModelSimName == null) {
            XLog.d("guideModelSimName为空");
            return;
        }

        WBDialogManager.show(WBWebViewActivity.this, "已加入下载列表", 2, true);

        // Aria refuses a path whose folder does not exist.
        new File("/sdcard/esense/download/").mkdirs();
        // ignoreFilePathOccupy tells Aria to create the task even when another task already
        // records that path.
        Aria.download(this)
            .load(this.urlString)
            .setFilePath("/sdcard/esense/download/" + guideModelSimName + ".pdf")
            .ignoreFilePathOccupy()
            .create();


    }

    /**
     * Sets up the WebView with JavaScript and pinch zoom (without on-screen zoom buttons), starts
     * the load, then installs the client and the JavaScript bridge. Each call makes a new client
     * and registers the bridge again under the same name.
     */
    private void loadData(String url) {
        if (url == null) {
            XLog.d("url为空");
            return;
        }

        WebSettings settings = this.wbWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        this.wbWebview.loadUrl(url);

        WebViewClient client = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                XLog.d("正在加载");
                // An indeterminate spinner is shown from page start until onPageFinished hides it.
                WBWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                WBWebViewActivity.this.progressBar.setIndeterminate(true);
            }

            @Override
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view, url);
                XLog.d("加载完成");
                WBWebViewActivity.this.progressBar.setVisibility(View.GONE);
                WBWebViewActivity.this.progressBar.setIndeterminate(false);

                // Images are collected and made tappable only for these three types, after every
                // finished load, so the list always belongs to the latest page.
                if (type.equals("asco") || type.equals("csco") || type.equals("public_article_wechat")) {
                    getWebViewImage();
                    setWebImageClick(view);
                }

                if (type.equals("public_article_wechat")) {
                    // 去掉广告
                    wbWebview.evaluateJavascript("document.getElementById('js_related_container').style.display=\"none\";document.getElementById('js_related_container').parentNode.removeChild(document.getElementById('js_related_container'))", null);
                    wbWebview.evaluateJavascript("document.getElementById('page_bottom_area').style.display=\"none\";document.getElementById('page_bottom_area').parentNode.removeChild(document.getElementById('page_bottom_area'))", null);
                }

            }

            /**
             * 获取webview的图片
             */
            private void getWebViewImage() {
                //定义JavaScript方法体
                String js = "function getImages() {\n" +
                        "\tvar imgs = document.getElementsByTagName('img');\n" +
                        "\tvar imgScr = '';\n" +
                        "\tfor (var i = 0; i < imgs.length; i++) {\n" +
                        "\t\tif (i == 0) {\n" +
                        "\t\t\timgScr = imgs[i].src;\n" +
                        "\t\t} else {\n" +
                        "\t\t\timgScr = imgScr + '---' + imgs[i].src;\n" +
                        "\t\t}\n" +
                        "\t};\n" +
                        "\treturn imgScr;\n" +
                        "};";
                wbWebview.evaluateJavascript(js, null);

                //调用JavaScript方法
                wbWebview.evaluateJavascript("javascript:getImages()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        String json = s;
                        // A page with no images returns an empty JS string, and a failed call
                        // gives "null", so the previous list is kept in both cases.
                        if (json != null && !json.equals("") && !json.equals("null")) {
                            String stringURLs = s.replace("\"", "");
                            String[] urlArray = stringURLs.split("---");
                            // Arrays.asList returns a fixed-size list backed by the array, and it
                            // replaces the earlier list entirely.
                            imageDataSource = Arrays.asList(urlArray);

                            XLog.d("已获取到图片, 总共 " + imageDataSource.size() + " 张图片");
                        }
                    }
                });
            }

            /**
             * 设置图片可点击, 可传递
             * @param webView
             */
            private void setWebImageClick(WebView webView){
                // Gives every img already in the page a click handler that passes its src to the
                // bridge object named "jsCallJavaObj", the name registered below.
                wbWebview.loadUrl("javascript:(function(){" +
                        "var imgs=document.getElementsByTagName(\"img\");" +
                        "for(var i=0;i<imgs.length;i++){" +
                        "imgs[i].onclick=function(){" +
                        "window.jsCallJavaObj.showBigImg(this.src);" +
                        "}}})()");
            }
        };

        wbWebview.setWebViewClient(client);

        // 图片点击交给客户端处理
        JsCallJavaObj jsCallJavaObj = new JsCallJavaObj() {
            @JavascriptInterface
            @Override
            public void showBigImg(String imgurl) {
                XLog.d("点击图片, 即将展示");
                // Opens the preview at the tapped image's position in imageDataSource; indexOf
                // gives -1 when the tapped src is not in the list.
                ImagePreview
                        .getInstance()
                        // 上下文，必须是activity
                        .setContext(WBWebViewActivity.this)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(imageDataSource.indexOf(imgurl))
                        // 直接传递Url的数据集合
                        .setImageList(imageDataSource)
                        // 开启下拉退出效果
                        .setEnableDragClose(true)

                        // 开启上拉退出效果
                        .setEnableUpDragClose(true)

                        // 图片url加载出错时显示toast提醒
                        .setShowErrorToast(true)
                        .start();
            }
        };

        wbWebview.addJavascriptInterface(jsCallJavaObj, "jsCallJavaObj");

    }

    /**
     * Only hides the spinner, because the PDF view shows no progress; the real work happens in
     * getPdf.
     */
    private void loadPDF(String urlString) {
        this.progressBar.setVisibility(View.GONE);
        this.progressBar.setIndeterminate(false);

        getPdf(urlString);
    }

    /**
     * The stream is opened off the main thread, since network access there throws
     * NetworkOnMainThreadException. The one-element array lets the anonymous task hand the stream
     * to onPostExecute. After an IOException it stays null and an error message is shown instead.
     */
    private void getPdf(String path) {
        final InputStream[] input = new InputStream[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url=new URL(path);
                    input[0]  = url.openStream();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (input[0] == null) {
                    WBDialogManager.show(WBWebViewActivity.this, "加载失败", 3, true);
                    return;
                }

                // The PDF scrolls vertically and supports swiping, double-tap zoom and annotation
                // rendering.
                pdfView.fromStream(input[0])
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .enableAnnotationRendering(true)
                        .load();

            }
        }.execute();

    }

    /**
     * Gets the guide's real PDF link by id. On success it stores the link in urlString, enables
     * the download button if there is one, and displays the PDF. On failure it shows the server's
     * message and leaves the button disabled.
     */
    private void requestGuideDownloadURL() {
        String url = URLExtension.getNCCNDownload;

        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + guideModelid);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, header, url, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                 String result = new String(response.body().bytes(),"utf-8");
                JSONObject json = JSON.parseObject(result);
                return json;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBWebViewActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getBoolean("success")) {
                    XLog.d( "请求下载链接成功");
                    urlString = response.getString("data");
                    if (rightButton != null) {
                        rightButton.setEnabled(true);
                    }
                    loadPDF(urlString);
                } else {
                    WBDialogManager.show(WBWebViewActivity.this, response.getString("message") , 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /**
     * Compares name + ".pdf", as downloadFile saves it, with the file names of all of Aria's
     * completed tasks. It gives false when Aria returns null or an empty list.
     */
    public boolean getFilesAllName(String name) {
        List<DownloadEntity> downloadEntityList = Aria.download(this).getAllCompleteTask();
        if (downloadEntityList != null) {
            for (DownloadEntity downloadEntity : downloadEntityList) {
                if (downloadEntity.getFileName().equals(name + ".pdf")) return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish, and just as on entry, "login" keeps
        // the default transition.
        if (!getIntent().getStringExtra("type").equals("login")) {
            overridePendingTransition(R.anim.rightout_enter, R.anim.rightout_exit);
        }
    }

    private interface JsCallJavaObj {
        //定义JS需要调用的方法
        void showBigImg(String imgUrl);
    }
}
