/*
 * Displays one article, a magazine piece when type is 2 and a literature entry otherwise. It
 * fetches the article by the pageid extra, renders it as HTML in the WebView and offers a bottom
 * bar for starring, marking useful, sharing and opening the original link. Control runs onCreate,
 * setup, setupNav and then setupData, whose response goes to handleNetworkRequestSuccess; that
 * fills the page, sets the star and useful icons and, for a logged-in user, starts a one-second
 * timer that requests points after 30 ticks. Star and useful taps swap the icon at once, and each
 * request's callback confirms or reverts it; successes write into the shared result Intent that
 * handBackResult returns to the opening list. A TextView-based note path keeps noteDataSource,
 * noteClickSpanMap and tvTextSpannableString in step as notes are created, edited or deleted.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Models.WBNoteModel;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.ScreenShotListenManager.ScreenShotListenManager;
import com.eldetra.esense_android.Manager.WBClickableSpan.WBClickableSpan;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Relies on topBar inherited from BaseActivity; setup hides it and setBarsHidden slides it
 * together with lnTextviewActivity.
 */
public class WBTextViewActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so none of these views may be touched before that
     * call.
     */
    @BindView(R.id.webview_text)
    WebView webView;
    @BindView(R.id.ln_star_back)
    ConstraintLayout lnStarBack;
    @BindView(R.id.ln_shared_back)
    ConstraintLayout lnSharedBack;
    @BindView(R.id.ln_original_back)
    ConstraintLayout lnOriginalBack;
    @BindView(R.id.ln_useful_back)
    ConstraintLayout lnUsefulBack;
    /**
     * Hidden in setup; handleAttributes and the note methods write their text and spans into it.
     */
    @BindView(R.id.tv_text)
    TextView tvTextView;
    @BindView(R.id.btn_modechange)
    ImageButton btnModechange;
    @BindView(R.id.read_back_button)
    Button readBackButton;
    /**
     * Bottom action bar, animated in and out together with topBar by setBarsHidden.
     */
    @BindView(R.id.ln_textview_activity)
    ConstraintLayout lnTextviewActivity;
    @BindView(R.id.progressBar_text)
    ProgressBar progressBar;
    /**
     * Its selected flag is the collection state that onViewClicked reads to choose between adding
     * and removing the star; only handleCollectionState and the collection callbacks change that
     * flag.
     */
    @BindView(R.id.img_star)
    ImageView imgStar;
    /**
     * Same role as imgStar for the useful mark, driven by handleUsefulState and the useful
     * callbacks.
     */
    @BindView(R.id.img_use)
    ImageView imgUse;
    @BindView(R.id.img_download)
    ImageView imgDownload;
    @BindView(R.id.img_share)
    ImageView imgShare;

    private ScreenShotListenManager screenShotListenManager;

    private int type = 0; // 类型 2.杂志 其他.文献
    private int pageid = 0; // 文章id
    private String pageTitle; // 文章标题
    /**
     * List position passed by the caller; -1, the default when the extra is absent, makes
     * handBackResult return without setting a result.
     */
    private int indexPath = -1;

    /**
     * Used only by startOCRTimer and invalidateOCRTimer; ocrHandler cancels the timer after
     * ocrTimecount ticks.
     */
    private Timer ocrTimer;
    private TimerTask ocrTimerTask;
    /**
     * Ticks left before requestAddCorn; handler counts it down once per second and puts it back to
     * 30 after firing.
     */
    private int timecount = 30;
    /**
     * Same kind of countdown for the OCR timer, restored to 10 when it reaches zero.
     */
    private int ocrTimecount = 10;
    private Timer timer;
    /**
     * Time of the last fling; a single tap within 500 ms of it does not toggle the bars.
     */
    private long currentTouchMS;
    private long currentMS;
    private float DownX;
    private float DownY;
    private int moveX;
    private int moveY;

    /**
     * Notes currently shown as spans, in the order they were loaded or created; deleteNote removes
     * entries after a successful server call.
     */
    private ArrayList<WBNoteModel> noteDataSource = new ArrayList<>();
    /**
     * Maps a note id, as a decimal string, to its span so deleteNote can remove exactly that span;
     * a second note with the same id replaces the entry, and the earlier span stays in the text.
     */
    private HashMap<String, WBClickableSpan> noteClickSpanMap = new HashMap<>();
    /**
     * While true, handleTextAndNotes renders into the WebView and does not read the notes list.
     */
    private boolean isWeb = true;
    /**
     * Set on the first successful createNote of this visit.
     */
    private boolean isAlertCollection = false;
    private boolean istouched = false;
    private boolean isHomeModel = false;
    /**
     * Mirrors the server's collection flag; updated by handleCollectionState and by successful
     * collection callbacks.
     */
    private boolean isCollection; // 是否已经收藏

    /**
     * Article fields read from the intent; getStringExtra yields null for an absent extra,
     * replacing these "" defaults, and handleAttributes needs title, company and summary to be
     * non-null.
     */
    private String pageTextviewTitle = "";
    private String pageCompany = "";
    private int pageYear = 0;
    private int pageMonth = 0;
    private String pageSummary = "";
    private String pageEnTitle = "";
    private String pageBookcode = "";
    private String pageDoi = "";
    /**
     * Shared spannable that note spans are added to and removed from; the createNote and
     * deleteNote callbacks use it directly, so it has to be assigned before either succeeds.
     */
    private SpannableString tvTextSpannableString;
    /**
     * Share link built in setupData before the request goes out; sharing does nothing while it is
     * null.
     */
    private String pageURL;
    /**
     * Set only when the response carries a non-null mesurl; while null, the original-link button
     * shows a dialog instead of opening a page.
     */
    private String pageOriginalURL;
    /**
     * Text handed to actionTranslate, which returns at once when it is null or empty.
     */
    private String selectedString;
    private String originScreenShotImagePath;

    /**
     * Names the layout that must contain every id bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_text_view;
    }

    /**
     * ButterKnife must bind first because setup touches the bound views; setupNav follows setup
     * because it reads the titles setup pulls from the intent, and setupData goes last so pageid
     * and type are set when the request is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setup();
        setupNav();
        setupData();
    }

    /**
     * Back always closes; the four other buttons need the logged-in flag in MMKV, and without it
     * the login screen opens for request 1000 and the tapped action is dropped rather than
     * replayed afterwards.
     */
    @OnClick({R.id.read_back_button, R.id.ln_star_back, R.id.ln_shared_back, R.id.ln_original_back, R.id.ln_useful_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.read_back_button) {
            XLog.d("点击返回按钮");
            this.finish();
            return;
        }

        if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logintype", "vercode");
            intent.putExtra("showtype", "bottom");
            startActivityForResult(intent, 1000);
            return;
        }

        switch (view.getId()) {
            case R.id.ln_star_back: { // 收藏文章
                XLog.d(imgStar.isSelected() ? "取消收藏" : "收藏");
                // The icon flips before the request so the tap shows at once; the selected flag
                // stays as it was until the callback confirms, and the callback restores the icon
                // on failure.
                if (imgStar.isSelected()) {
                    imgStar.setImageResource(R.drawable.read_star);
                    requestDeleteCollection(imgStar);
                } else {
                    imgStar.setImageResource(R.drawable.read_star_fill);
                    requestSaveCollection(imgStar);
                }
                break;
            }
            case R.id.ln_shared_back: { // 分享文章
                XLog.d("点击分享");
                // Guards against sharing before setupData has built the link.
                if (pageURL == null) return;

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The declared MIME type is text/html although the extra is the link followed by a
                // fixed app line.
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, pageURL+"\n\n分享自知行阅读App");
                // Falls back to a generic chooser title when the caller passed no pageTitle.
                String title = pageTitle == null ? "分享到: " : pageTitle;
                startActivity(Intent.createChooser(intent, title));
                break;
            }
            case R.id.ln_original_back: { // 查看原文
                XLog.d("点击查看原文");
                if (pageOriginalURL == null) {
                    WBDialogManager.show(this, "未找到原文链接, 您可以尝试通过Cite信息自行查找", 4, true);
                    XLog.d("没有获取到原文链接");
                    return;
                }
                showOriginalURLDiscuss();
                break;
            }
            case R.id.ln_useful_back: { // 点击有用
                XLog.d(imgUse.isSelected() ? "取消有用" : "有用");
                // Same pattern as the star: icon first, selected flag and final icon from the
                // callback.
                if (imgUse.isSelected()) {
                    imgUse.setImageResource(R.drawable.read_use);
                    requestDeleteUseful(imgUse);
                } else {
                    imgUse.setImageResource(R.drawable.read_use_fill);
                    requestSaveUseful(imgUse);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Any result for request 1000 refetches the article, whatever the resultCode, so a cancelled
     * login also reloads; the reload rechecks the login flag and may start the points timer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            XLog.d("登录成功, 刷新文章数据");
            this.setupData();
        }
    }

    /**
     * Timers are cancelled here as well as in onDestroy; both invalidate methods null their timer,
     * so the second call does nothing.
     */
    @Override
    public void finish() {
        super.finish();

        XLog.d("关闭截屏监听");
        invalidateCornTimer();
        invalidateOCRTimer();
    }

    @Override
    protected void onDestroy() {
        invalidateCornTimer();
        invalidateOCRTimer();
        super.onDestroy();
    }

    /**
     * Runs once from onCreate before any data arrives; it copies the intent extras into fields,
     * shows the WebView instead of the TextView and puts the spinner up until
     * handleNetworkRequestSuccess removes it.
     */
    private void setup() {
        // The top bar starts hidden; setBarsHidden(false) is what brings it back.
        topBar.setVisibility(View.GONE);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        // A light status bar asks for dark icons, readable on the white colour set just above.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent intent = getIntent();
        // Missing extras fall back to 0, -1 or false; a pageid of 0 is then sent to the server as
        // is.
        type = intent.getIntExtra("type", 0);
        pageid = intent.getIntExtra("pageid", 0);
        pageTitle = intent.getStringExtra("pageTitle");
        indexPath = intent.getIntExtra("indexPath", -1);
        isHomeModel = intent.getBooleanExtra("isHomeModel", false);

        // 以下是文章的详细属性
        pageTextviewTitle = intent.getStringExtra("pageTextviewTitle");
        pageCompany = intent.getStringExtra("pageCompany");
        pageYear = intent.getIntExtra("pageYear", 0);
        pageMonth = intent.getIntExtra("pageMonth", 0);
        pageSummary = intent.getStringExtra("pageSummary");
        pageEnTitle = intent.getStringExtra("pageEnTitle");
        pageBookcode = intent.getStringExtra("pageBookcode");
        pageDoi = intent.getStringExtra("pageDoi");

        // 页面展示模式设置
        webView.setVisibility(View.VISIBLE);
        tvTextView.setVisibility(View.GONE);
        // onSingleTapUp toggles the bars, and onFling records its time so the tap that ends a
        // fling is ignored; each boolean callback returns false, so no gesture is consumed.
        GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (System.currentTimeMillis() - currentTouchMS < 500) return false;

                // A top bar that is VISIBLE or INVISIBLE counts as shown and gets hidden; only
                // GONE leads to showing it.
                setBarsHidden(topBar.getVisibility() != View.GONE);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent distanceX, MotionEvent distanceY, float paramFloat1, float paramFloat2) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                currentTouchMS = System.currentTimeMillis();
                return false;
            }
        });

        webView.setDrawingCacheEnabled(true);

        // Writes true only when the key is absent, so a value stored later is not overwritten on
        // the next launch.
        if (!WBMMKVManager.getMMKV().contains(WBMMKVManager.isFirstChangeTextMode)) {
            WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isFirstChangeTextMode, true);
        }

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        btnModechange.setVisibility(View.GONE);
        // The indeterminate spinner stays until a successful response hides it; an error or a
        // failed response leaves it running.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        // Without LinkMovementMethod the ClickableSpans in tvTextView would not receive taps.
        tvTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passing null throws on unboxing. Hiding slides topBar up and the bottom bar down by their
     * own heights in 50 ms, then marks them GONE in onAnimationEnd; showing slides them back in
     * over 100 ms, but only when topBar was GONE.
     */
    private void setBarsHidden(Boolean isHidden) {
        if (isHidden) {
            TranslateAnimation topBarDismiss = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            TranslateAnimation barDismiss = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            topBarDismiss.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    WBTextViewActivity.this.topBar.setVisibility(View.GONE);
                    WBTextViewActivity.this.lnTextviewActivity.setVisibility(View.GONE);
                }
            });
            topBarDismiss.setDuration(50);
            barDismiss.setDuration(50);
            this.topBar.startAnimation(topBarDismiss);
            this.lnTextviewActivity.startAnimation(barDismiss);
            // INVISIBLE right away keeps the bars from snapping back when the animation ends,
            // since a parent still draws a child that has a running animation; GONE in
            // onAnimationEnd then frees the layout space.
            this.topBar.setVisibility(View.INVISIBLE);
            this.lnTextviewActivity.setVisibility(View.INVISIBLE);
            return;
        }
        TranslateAnimation topBarDismiss = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation barDismiss = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        topBarDismiss.setDuration(100);
        barDismiss.setDuration(100);
        // No slide-in when the bars are already shown, so repeated calls just keep them VISIBLE.
        if (this.topBar.getVisibility() == View.GONE) {
            this.topBar.startAnimation(topBarDismiss);
            this.lnTextviewActivity.startAnimation(barDismiss);
        }
        this.topBar.setVisibility(View.VISIBLE);
        this.lnTextviewActivity.setVisibility(View.VISIBLE);
    }

    private Toast mToast;
    /**
     * The title prefers pageTextviewTitle, then pageTitle, and otherwise keeps whatever the bar
     * already shows. The added back button goes through finish, which also stops the timers.
     */
    private void setupNav() {
        if (pageTextviewTitle == null) {
            if (pageTitle != null)
                topBar.setTitle(pageTitle);
        } else {
            topBar.setTitle(pageTextviewTitle);
        }
        this.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WBTextViewActivity.this.finish();
            }
        });
    }

    /**
     * Chooses endpoint, query key and share link by type: 2 uses the magazine endpoint keyed by
     * marticleID, any other value uses the literature endpoint keyed by num. For type 2 and pageid
     * 42 the share link is BASEURL + "/magazine/infomes?num=42". The Authorization header is an
     * empty string when no token is stored.
     */
    private void setupData() {
        String SecTxtSortUrlPath;
        String secTxtSortKeyWord;
        XLog.d("传入的type为" + type);
        if (type == 2) {
            XLog.d("请求杂志文章数据");
            SecTxtSortUrlPath = URLExtension.getMagazinePageDetail;
            secTxtSortKeyWord = "marticleID";
            this.pageURL = URLExtension.BASEURL + "/magazine/infomes?num=" + pageid; // 生成分享的链接
        } else {
            XLog.d("请求文献数据");
            SecTxtSortUrlPath = URLExtension.requestPageInforms;
            secTxtSortKeyWord = "num";
            this.pageURL = URLExtension.BASEURL + "/article/infomes?num=" + pageid; // 生成分享的链接
        }

        HashMap headerDict = new HashMap();
        headerDict.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put(secTxtSortKeyWord, "" + pageid);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerDict, SecTxtSortUrlPath, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The body is decoded as UTF-8 and parsed with fastjson; a body that is not JSON
                // fails here rather than in onResponse.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                // Dismisses any open dialog before showing the error one.
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                WBTextViewActivity.this.handleNetworkRequestSuccess(response);
            }
        });
    }

    /**
     * Requires a boolean "success"; a missing one throws on unboxing. On success, data is parsed
     * by Gson into a HashMap, so numbers arrive as Double, objects as LinkedTreeMap and arrays as
     * ArrayList, which is why the casts here and in the note code use those types.
     */
    private void handleNetworkRequestSuccess(JSONObject response) {
        if (response.getBoolean("success")) {
            XLog.d("加载文章数据成功");
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);

            HashMap data = new Gson().fromJson(response.getString("data"), HashMap.class);
            if (data.containsKey("mesurl") && data.get("mesurl") != null) { // 原文链接
                this.pageOriginalURL = (String) data.get("mesurl");
            }

            this.handleTextAndNotes((String) data.get("html"), (ArrayList<LinkedTreeMap<String, Object>>) data.get("notes"));
            // collection and isuseful must be present booleans and useful a number; a null for any
            // of them throws when unboxed.
            this.handleCollectionState((Boolean) data.get("collection"));
            this.handleUsefulState((Boolean) data.get("isuseful"), (Double) data.get("useful"));

            // The points countdown starts only for a logged-in user, and is started again on each
            // successful reload.
            if (WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)) {
                this.startAddCornTimer();
            } else {
                XLog.d("用户没有登录");
            }
        } else {
            // On failure the spinner keeps running and only the server message is shown.
            WBDialogManager.show(this, response.getString("message"), 3, true);
            XLog.d(response.getString("message"));
        }
    }

    /**
     * In the web branch the notes argument is not read. The html gets a word-wrapping body prefix
     * and a closing disclaimer paragraph, and a null html becomes the literal text null.
     */
    private void handleTextAndNotes(String html, ArrayList<LinkedTreeMap<String, Object>> notes) {
        if (this.isWeb) {
            html = "<body style=\"word-wrap:break-word;\"> </body>" + html
                    + "<p class=\"author\"> *注：所有数据仅用于医学研究，不做其他用途 </p>";
            // With an empty base URL, relative links in the html have no base to resolve against.
            this.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

            WebSettings wvc = webView.getSettings();
            // JavaScript is on, and pinch zoom works while the on-screen zoom buttons stay hidden.
            wvc.setJavaScriptEnabled(true);
            wvc.setSupportZoom(true);
            wvc.setBuiltInZoomControls(true);
            wvc.setDisplayZoomControls(false);
            return;
        }
    }

    /**
     * Builds one string as newline, title, two newlines, company, newline, yearMonth, two
     * newlines, summary, two newlines, attribute, newline, and derives every span offset from
     * those lengths, so changing a separator means changing every offset below. Title, company and
     * summary must be non-null; null parts of attribute print as null. AbsoluteSizeSpan sizes are
     * raw pixels.
     */
    private void handleAttributes() {
        String title = this.pageTextviewTitle;
        String company = this.pageCompany;
        // Year and month print unpadded, for example 0-0 when both extras were absent.
        String yearMonth = this.pageYear + "-" + this.pageMonth;
        String summary = this.pageSummary;
        String attribute = this.pageEnTitle + this.pageYear + ";" + this.pageBookcode + ". " + this.pageDoi;

        String content = "\n" + title + "\n\n" + company + "\n" + yearMonth + "\n\n" + summary + "\n\n" + attribute + "\n";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        // The title spans [0, title.length()+1) cover the leading newline and the title itself.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text)), 0, title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(60), 0, title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Company starts after the leading newline, the title and two newlines. Worked with title
        // "Ab", company "Cd", yearMonth "0-0" and summary "S", the company span is [5, 7).
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), title.length() + 3, (title.length() + 3 + company.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(45), title.length() + 3, (title.length() + 3 + company.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers yearMonth plus the newline after it; in the example it is [8, 12), that is "0-0"
        // and one newline.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qmui_config_color_gray_7)), title.length() + 3 + company.length() + 1, (title.length() + 3 + company.length() + yearMonth.length() + 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(45), title.length() + 3 + company.length() + 1, (title.length() + 3 + company.length() + yearMonth.length() + 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts at the first newline after yearMonth and ends where the summary ends; in the
        // example [11, 14) covers two newlines and "S", overlapping the date span by one
        // character.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qmui_config_color_gray_2)), title.length() + 3 + company.length() + yearMonth.length() + 1, (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50), title.length() + 3 + company.length() + yearMonth.length() + 1, (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("Times New Roman"), title.length() + 3 + company.length() + yearMonth.length() + 1, (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the citation copies the attribute text to the clipboard and confirms with a
        // toast; updateDrawState removes the default link underline.
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                XLog.d("点击拼接的字符串");
                WBTextViewActivity.this.copyToClipboard(attribute);
                Toast.makeText(WBTextViewActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 5), (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + attribute.length() + 5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Attribute begins after the summary and two newlines, at index 16 in the example, and
        // these spans end exactly where attribute ends.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qmui_config_color_gray_7)), (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 5), (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + attribute.length() + 5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(45), (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + 5), (title.length() + 3 + company.length() + yearMonth.length() + summary.length() + attribute.length() + 5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTextView.setText(spannableString);

    }

    /**
     * Copies the spanned text, then adds one clickable span per note at its location and length;
     * each start and start+length must lie inside the text or setSpan throws. For location 10 and
     * length 5 the span covers [10, 15). Each note needs an id, a desction and a location map
     * holding numeric location and length.
     */
    private void handleNotes(ArrayList<LinkedTreeMap<String, Object>> notes, Spanned spanned) {
        final SpannableString tvTextSpannableString2 = new SpannableString(spanned);

        for (LinkedTreeMap<String, Object> noteMap : notes) {
            final WBNoteModel model = new WBNoteModel();
            // Gson stores numbers as Double, so the value is unboxed and then truncated to int.
            model.id = (int) ((double) (Double) noteMap.get("id"));
            model.desction = noteMap.get("desction").toString();
            model.range = (LinkedTreeMap) noteMap.get("location");
            int start = (int) (double) (Double) model.range.get("location");
            int len = (int) (double) (Double) model.range.get("length");
            handleClickNotesSpan(tvTextSpannableString2, model, start, start + len);
            this.noteDataSource.add(model);
        }

        // Stored so createNote and deleteNote can later edit this same spannable.
        this.tvTextSpannableString = tvTextSpannableString2;
        this.tvTextView.setText(tvTextSpannableString2);

        int PADDING = 20;
        // 20 raw pixels on both sides, no top or bottom padding.
        this.tvTextView.setPadding(PADDING, 0, PADDING, 0);

        XLog.d("开启截屏监听");
    }

    /**
     * 处理随笔的点击事件
     */
    private void handleClickNotesSpan(SpannableString tvTextSpannableString, final WBNoteModel model, int start, int end) {
        // The listener runs on each single tap and builds a fresh popup every time.
        final WBClickableSpan span = new WBClickableSpan(this, model.id, new WBClickableSpan.OnClickableSpanListener() {
            public void onSingleClick(int spanId, View view) {
                XLog.d("点击随笔区域");
                final QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();

                FrameLayout container = new QMUIFrameLayout(WBTextViewActivity.this.tvTextView.getContext());
                container.setBackground(QMUIResHelper.getAttrDrawable(WBTextViewActivity.this.tvTextView.getContext(), R.attr.qmui_skin_support_popup_bg));
                builder.background(R.attr.qmui_skin_support_popup_bg);
                QMUISkinHelper.setSkinValue(container, builder);
                ((QMUIFrameLayout) container).setRadius(QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 12));
                int padding = QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 20);
                container.setPadding(padding, padding, padding, padding);

                final EditText editText = new EditText(WBTextViewActivity.this.tvTextView.getContext());
                editText.setLineSpacing((float) QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 4), 1.0f);
                editText.setPadding(padding, padding, padding, padding);
                editText.setTextSize(13.0f);
                editText.setHint("添加描述");
                editText.setText(model.desction);
                editText.setSelection(editText.getText().length());
                // A non-empty description is drawn in fake bold; an empty one shows the hint
                // instead.
                if (editText.getText().length() != 0) {
                    editText.getPaint().setFakeBoldText(true);
                }

                // Snapshot of the starting text; the blank-area handler compares against it to
                // decide whether to send an update.
                final String tempString = editText.getText().toString();
                builder.clear();
                QMUISkinHelper.setSkinValue(editText, builder);
                editText.setGravity(Gravity.CENTER);
                // The editor size mixes units: 200 dp plus 50 raw pixels wide, 200 dp minus 50 raw
                // pixels tall.
                container.addView(editText, new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 200) + 50, QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 200) - 50));

                FrameLayout deleteView = new FrameLayout(WBTextViewActivity.this.tvTextView.getContext());
                deleteView.setFitsSystemWindows(true);
                int size = QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 48);
                QMUIFrameLayout deleteContainer = new QMUIFrameLayout(WBTextViewActivity.this.tvTextView.getContext());
                deleteContainer.setMinimumHeight(size);
                deleteContainer.setRadius(size / 2);
                deleteContainer.setBackground(QMUIResHelper.getAttrDrawable(WBTextViewActivity.this.tvTextView.getContext(), R.attr.qmui_skin_support_popup_bg));
                builder.clear();
                builder.background(R.attr.qmui_skin_support_popup_bg);
                QMUISkinHelper.setSkinValue(deleteContainer, builder);

                Button button = new Button(WBTextViewActivity.this.tvTextView.getContext());
                button.setText("删除随笔");
                button.setTextColor(Color.RED);
                button.setBackground((Drawable) null);
                builder.clear();
                QMUISkinHelper.setSkinValue(button, builder);

                int btnPaddingH = QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 20);
                int btnPaddingV = QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 10);
                button.setPadding(btnPaddingH, btnPaddingV, btnPaddingH, btnPaddingV);
                button.setMaxHeight(QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 100));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                FrameLayout.LayoutParams linerParams = new FrameLayout.LayoutParams(-1, -2);
                linerParams.gravity = Gravity.CENTER_HORIZONTAL;
                deleteContainer.addView(button, linerParams);
                deleteView.addView(deleteContainer, new FrameLayout.LayoutParams(-1, -2));
                // Width 0 with left and right constrained to the parent (id 0) stretches the
                // delete bar across the screen minus 20 dp margins, pinned 20 dp above the bottom.
                ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(0, -2);
                int margin = QMUIDisplayHelper.dp2px(WBTextViewActivity.this.tvTextView.getContext(), 20);
                containerParams.leftToLeft = 0;
                containerParams.rightToRight = 0;
                containerParams.bottomToBottom = 0;
                containerParams.leftMargin = margin;
                containerParams.rightMargin = margin;
                containerParams.bottomMargin = margin;
                // QMUI 2.0.1's popup takes no keyboard-offset listeners, so both views stay put
                // when the keyboard appears.
                final QMUIFullScreenPopup popup = QMUIPopups.fullScreenPopup(WBTextViewActivity.this.tvTextView.getContext()).addView(container).addView(deleteView, containerParams).skinManager(QMUISkinManager.defaultInstance(WBTextViewActivity.this.tvTextView.getContext())).onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    public void onBlankClick(QMUIFullScreenPopup popup) {
                        ((InputMethodManager) WBTextViewActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        // Unchanged text sends nothing. Changed text is sent and written into the
                        // model at once, before the server answers, so a failed update still
                        // leaves the new text in the next popup.
                        if (tempString.equals(editText.getText().toString())) {
                            XLog.d("描述没有更改");
                        } else {
                            WBTextViewActivity.this.updateNote(model, editText.getText().toString());
                            model.desction = editText.getText().toString();
                        }
                        popup.dismiss();
                    }
                });
                popup.show(view);
                // Set after show, which is in time because no tap can reach the button before this
                // listener returns.
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((InputMethodManager) WBTextViewActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        XLog.d("点击删除随笔");
                        // The popup closes before the request; the span stays until deleteNote's
                        // callback succeeds.
                        popup.dismiss();
                        WBTextViewActivity.this.deleteNote(model);
                    }
                });
            }
        });
        this.noteClickSpanMap.put("" + model.id, span);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag the attribute spans use.
        tvTextSpannableString.setSpan(span, start, end, 33);
        this.tvTextSpannableString = tvTextSpannableString;
    }

    /**
     * Asks the server to create an empty note for [start, end); for start 10 and end 15 it sends
     * location "10" and length "5". The span is placed where the server's reply says, not where it
     * was asked for.
     */
    private void createNote(int start, int end) {
        HashMap locationDict = new HashMap();
        locationDict.put("location", "" + start);
        locationDict.put("length", "" + (end - start));

        HashMap headerDict = new HashMap();
        headerDict.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headerDict.put("Content-Type", "application/json;charset=UTF-8");

        HashMap params = new HashMap();
        params.put("articleid", "" + pageid);
        params.put("desction", "");
        params.put("location", locationDict);
        params.put("type", "" + type);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headerDict, URLExtension.createNote, params, true, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBooleanValue("success")) {
                    XLog.d("创建随笔成功");
                    // Records that at least one note was created during this visit.
                    if (!WBTextViewActivity.this.isAlertCollection) {
                        WBTextViewActivity.this.isAlertCollection = true;
                    }
                    JSONObject data = response.getJSONObject("data");
                    JSONObject location = data.getJSONObject("location");
                    WBNoteModel model = new WBNoteModel();
                    model.desction = data.getString("desction");
                    model.id = data.getIntValue("id");

                    // The range is rebuilt as a LinkedTreeMap of Doubles, the same shape Gson
                    // produces in handleNotes, so the (Double) casts used for every note keep
                    // working.
                    LinkedTreeMap rangeDict = new LinkedTreeMap();
                    rangeDict.put("location", (double) location.getIntValue("location"));
                    rangeDict.put("length", (double) location.getIntValue("length"));
                    model.range = rangeDict;

                    int start = (int) (double) (Double) model.range.get("location");
                    int len = (int) (double) (Double) model.range.get("length");

                    WBTextViewActivity.this.noteDataSource.add(model);
                    WBTextViewActivity.this.handleClickNotesSpan(WBTextViewActivity.this.tvTextSpannableString, model, start, start + len);
                    // Resetting the text makes the view show the newly added span.
                    WBTextViewActivity.this.tvTextView.setText(WBTextViewActivity.this.tvTextSpannableString);
                } else {
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d("添加随笔失败 ERROR = " + response.getString("message"));
                }
            }
        });
    }

    /**
     * Sends the full note again with the new description; the length is start + len - start, which
     * is len, so for location 10 and length 5 it sends "10" and "5". The note id travels both in
     * the noteid header and as an argument to uploadNote.
     */
    private void updateNote(WBNoteModel model, String description) {
        int start = (int) (double) (Double) model.range.get("location");
        int len = (int) (double) (Double) model.range.get("length");

        HashMap locationDict = new HashMap();
        locationDict.put("location", ""+start);
        locationDict.put("length", ""+(start + len - start));

        HashMap headerDict = new HashMap();
        headerDict.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headerDict.put("Content-Type", "application/json;charset=UTF-8");
        headerDict.put("noteid", ""+model.id);

        HashMap params = new HashMap();
        params.put("articleid", "" + pageid);
        params.put("desction", description);
        params.put("location", locationDict);
        params.put("type", ""+type);

        NetworkManager.uploadNote(headerDict, URLExtension.updateNote, model.id, params, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                // An update counts as done only when both success and data are true; either one
                // false shows the server message.
                if (response.getBooleanValue("success")) {
                    boolean success = response.getBooleanValue("data");
                    if (success) {
                        XLog.d("更新随笔成功");
                    } else {
                        WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                        XLog.d("更新随笔失败 ERROR = " + response.getString("message"));
                    }
                } else {
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d("更新随笔失败 ERROR = " + response.getString("message"));
                }
            }
        });
    }

    /**
     * Deletes on the server first; only on success are the model, the span and the map entry
     * removed and the text reset so the view redraws.
     */
    private void deleteNote(final WBNoteModel model) {
        HashMap headerDict = new HashMap();
        headerDict.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("noteid", ""+model.id);
        params.put("type", ""+type);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerDict, URLExtension.deleteNote, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBooleanValue("success")) {
                    WBTextViewActivity.this.noteDataSource.remove(model);
                    // The span is reachable only through the map, so this lookup has to come
                    // before the entry is removed below.
                    WBClickableSpan clickableSpan = noteClickSpanMap.get(""+model.id);
                    WBTextViewActivity.this.tvTextSpannableString.removeSpan(clickableSpan);
                    WBTextViewActivity.this.noteClickSpanMap.remove(""+model.id);
                    WBTextViewActivity.this.tvTextView.setText(WBTextViewActivity.this.tvTextSpannableString);
                } else {
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d("删除随笔失败 ERROR = " + response.getString("message"));
                }
            }
        });
    }

    /**
     * Called with the server flag; a null throws when unboxed. The selected flag set here is what
     * the next star tap reads.
     */
    private void handleCollectionState(Boolean isCollection) {
        XLog.d(isCollection ? "收藏过" : "没有收藏过");
        this.isCollection = isCollection;
        imgStar.setSelected(isCollection);
        imgStar.setImageResource(isCollection ? R.drawable.read_star_fill : R.drawable.read_star);
    }

    /**
     * Only the selected state and the icon change; onViewClicked reads that flag on the next
     * useful tap.
     */
    private void handleUsefulState(Boolean isUseful, double count) {
        XLog.d(isUseful ? "已经点过有用" : "没有点过有用");

        imgUse.setSelected(isUseful);
        imgUse.setImageResource(isUseful ? R.drawable.read_use_fill : R.drawable.read_use);
    }

    private void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // A plain-text clip with a fixed label; it replaces whatever the clipboard held.
        ClipData clipData = ClipData.newPlainText("simple text", content);
        cmb.setPrimaryClip(clipData);
    }


    /**
     * Schedules a task every second starting now; each run posts message 1 to ocrHandler on the
     * main thread, which stops the timer after ocrTimecount runs. Any earlier timer is cancelled
     * first, so two never count at once.
     */
    private void startOCRTimer() {
        XLog.d("开启OCR按钮定时器");
        invalidateOCRTimer();
        this.ocrTimer = new Timer();
        TimerTask tempOCRTimerTask = ocrTimerTask;

        if (tempOCRTimerTask != null && !tempOCRTimerTask.cancel())
            ocrTimerTask.cancel();

        ocrTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                ocrHandler.sendMessage(message);
            }
        };

        // Delay 0 puts the first tick at once, so ten ticks end about nine seconds after the
        // start.
        ocrTimer.schedule(ocrTimerTask, 0, 1000);
    }

    /**
     * Timer.cancel drops every task scheduled on that timer, and nulling the field makes repeated
     * calls harmless; ocrTimerTask keeps pointing at the last task.
     */
    private void invalidateOCRTimer() {
        XLog.d("销毁OCR按钮定时器");
        if (this.ocrTimer != null) {
            XLog.d("ocrTimer销毁");
            this.ocrTimer.cancel();
            this.ocrTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves counting and
     * networking to handler, which runs on the thread that built the activity.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Created with no looper argument during construction, so it is bound to the main thread's
     * looper and its messages run there.
     */
    final Handler ocrHandler = new Handler() {
        public void handleMessage(Message message) {
            int i = message.what;
            if (i == 1) {
                ocrTimecount--;
                // Reaching zero stops the timer and restores the count, so a later startOCRTimer
                // runs all ten ticks again.
                if (WBTextViewActivity.this.ocrTimecount == 0) {
                    WBTextViewActivity.this.invalidateOCRTimer();
                    ocrTimecount = 10;
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * Counts down the points timer. With the first run at delay 0, the thirtieth message arrives
     * about 29 seconds after the start; requestAddCorn is then sent once, the timer is cancelled
     * and timecount goes back to 30.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            int i = message.what;
            if (i == 1) {
                timecount--;
                if (timecount == 0) {
                    requestAddCorn();
                    invalidateCornTimer();
                    timecount = 30;
                }
            }
            super.handleMessage(message);
        }
    };

    private void setOCRButtonEnable(boolean b) {
    }


    /**
     * Cancels any running points timer, then schedules task every 1000 ms on a new Timer with no
     * initial delay.
     */
    private void startAddCornTimer() {
        XLog.d("开启倒计时加积分");
        invalidateCornTimer();
        this.timer = new Timer();
        this.timer.schedule(task, 0, 1000);
    }

    /**
     * Does nothing when no timer is running, so finish and onDestroy can both call it.
     */
    private void invalidateCornTimer() {
        XLog.d("销毁加积分的定时器");
        if (this.timer != null) {
            XLog.d("timer销毁");
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Reports the reading task for this article and type. A success toasts the points count from
     * data and, two seconds later, dismisses any WBDialogManager dialog; a failure is only logged,
     * with no dialog.
     */
    private void requestAddCorn() {
        HashMap headerMap = new HashMap();
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("articleid", "" + pageid);
        params.put("type", "" + type);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerMap, URLExtension.addCorn, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                XLog.d("加积分失败");
            }
            public void onResponse(JSONObject response, int id) {
                boolean success = response.getBooleanValue("success");
                if (success) {
                    int data = response.getIntValue("data");
                    Toast.makeText(WBTextViewActivity.this, "已完成浏览任务\n增加" + data + "积分", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            WBDialogManager.dismiss();
                        }
                    }, 2000);
                } else {
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /// 添加收藏
    private void requestSaveCollection(final ImageView targetImg) {
        HashMap headerMap = new HashMap();
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("num", "" + pageid);
        params.put("type", "" + type);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerMap, URLExtension.saveCollection, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBoolean("success")) {
                    boolean success = response.getBoolean("data");
                    if (success) {
                        XLog.d("收藏成功");
                        WBTextViewActivity.this.isCollection = true;
                        targetImg.setImageResource(R.drawable.read_star_fill);
                        targetImg.setSelected(true);
                        // Writing false clears an earlier removal, so the list result goes back to
                        // code 2001.
                        result.putExtra("unstarred", false);
                        handBackResult();
                    } else {
                        XLog.d("收藏失败" + response.getString("message"));
                        WBDialogManager.show(WBTextViewActivity.this, "操作失败", 3, true);
                        targetImg.setImageResource(R.drawable.read_star);
                        targetImg.setSelected(false);
                    }
                } else {
                    targetImg.setImageResource(R.drawable.read_star);
                    targetImg.setSelected(false);
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /// 删除收藏
    private void requestDeleteCollection(final ImageView targetImg) {
        HashMap headerMap = new HashMap();
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("num", "" + pageid);
        params.put("type", "" + type);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerMap, URLExtension.deleteCollection, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBoolean("success")) {
                    boolean success = response.getBoolean("data");
                    if (success) {
                        XLog.d("取消收藏成功");
                        WBTextViewActivity.this.isCollection = false;
                        targetImg.setImageResource(R.drawable.read_star);
                        targetImg.setSelected(false);
                        // From here until the star is added again, handBackResult reports 3001.
                        result.putExtra("unstarred", true);
                        handBackResult();
                    } else {
                        XLog.d("取消收藏失败" + response.getString("message"));
                        WBDialogManager.show(WBTextViewActivity.this, "操作失败", 3, true);
                        targetImg.setImageResource(R.drawable.read_star_fill);
                        targetImg.setSelected(true);
                    }
                } else {
                    targetImg.setImageResource(R.drawable.read_star_fill);
                    targetImg.setSelected(true);
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /// 添加有用
    private void requestSaveUseful(final ImageView targetImg) {
        HashMap headerMap = new HashMap();
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("num", "" + pageid);
        params.put("type", "" + type);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerMap, URLExtension.addUseful, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBooleanValue("success")) {
                    XLog.d("点击有用成功");
                    targetImg.setImageResource(R.drawable.read_use_fill);
                    targetImg.setSelected(true);
                    // The new useful count from "data" goes back with the list position, under
                    // result code 2001 unless the star was removed (see handBackResult).
                    result.putExtra("usefulCount", response.getIntValue("data"));
                    handBackResult();
                } else {
                    targetImg.setImageResource(R.drawable.read_use);
                    targetImg.setSelected(false);
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });
    }

    /// 删除有用
    private void requestDeleteUseful(final ImageView targetImg) {
        HashMap headerMap = new HashMap();
        headerMap.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));

        HashMap params = new HashMap();
        params.put("num", "" + pageid);
        params.put("type", "" + type);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headerMap, URLExtension.deleteUseful, params, false, new Callback<JSONObject>() {
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBTextViewActivity.this, "服务器错误", 3, true);
            }
            public void onResponse(JSONObject response, int id) {
                if (response.getBooleanValue("success")) {
                    XLog.d("取消有用成功");
                    targetImg.setImageResource(R.drawable.read_use);
                    targetImg.setSelected(false);
                    result.putExtra("usefulCount", response.getIntValue("data"));
                    handBackResult();
                } else {
                    targetImg.setImageResource(R.drawable.read_use_fill);
                    targetImg.setSelected(true);
                    WBDialogManager.show(WBTextViewActivity.this, response.getString("message"), 3, true);
                    XLog.d(response.getString("message"));
                }
            }
        });

    }

    /**
     * One result serves both list protocols: 3001 while the star stays removed (the star list drops the
     * row), else 2001 (lists update usefulCount). Both carry indexPath and the latest usefulCount.
     */
    private final Intent result = new Intent();

    /**
     * Each call replaces the activity's result, so the last successful action decides. For
     * indexPath 5, removing the star and then marking useful gives code 3001 with indexPath 5,
     * unstarred true and the new usefulCount.
     */
    private void handBackResult() {
        if (indexPath == -1) return;
        result.putExtra("indexPath", indexPath);
        setResult(result.getBooleanExtra("unstarred", false) ? 3001 : 2001, result);
    }

    /**
     * Asks for confirmation before leaving for the original site: the first action only closes the
     * dialog, and the second opens WBWebViewActivity with pageOriginalURL and the type extra
     * "login".
     */
    private void showOriginalURLDiscuss() {
        new QMUIDialog.MessageDialogBuilder(this).setTitle("即将跳转到该文章的原文网站").setMessage("外部链接中的所有操作与知行阅读无关, 请谨慎操作").setSkinManager(QMUISkinManager.defaultInstance(this)).addAction("再想想", new QMUIDialogAction.ActionListener() {
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "已知悉", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                Intent mIntent = new Intent(WBTextViewActivity.this, WBWebViewActivity.class);
                mIntent.putExtra("url", WBTextViewActivity.this.pageOriginalURL);
                mIntent.putExtra("type", "login");
                WBTextViewActivity.this.startActivity(mIntent);
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Shows a popup with a loading text next to the focused view in tvTextView, then fills it with
     * the translation of selectedString. It shows the server's error field when success is false
     * and a fixed failure text on a network error.
     */
    private void actionTranslate() {
        if (this.selectedString == null || this.selectedString.isEmpty()) return;
        // 翻译逻辑
        final TextView textView = new TextView(this);
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(this, 4), 1.0F);
        int padding = QMUIDisplayHelper.dp2px(this, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("加载中...");

        QMUIPopup popup = QMUIPopups.popup(this, QMUIDisplayHelper.dp2px(this, 250)).preferredDirection(QMUIPopup.DIRECTION_BOTTOM).view(textView).edgeProtection(QMUIDisplayHelper.dp2px(this, 20)).dimAmount(0.6F).skinManager(QMUISkinManager.defaultInstance(this)).animStyle(QMUIPopup.ANIM_AUTO);
        popup.show(tvTextView.findFocus());

        HashMap header = new HashMap();
        header.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        HashMap params = new HashMap();
        // The whole selection goes out as a GET parameter named content.
        params.put("content", this.selectedString);
        XLog.d(this.selectedString);

        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, header, URLExtension.translate, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int i) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                textView.setText("加载失败, 请稍后重试");
                XLog.d("翻译接口失败");
            }
            @Override
            public void onResponse(JSONObject response, int i) {
                if (response.getBooleanValue("success")) {
                    XLog.d("翻译成功");
                    textView.setText(response.getString("data"));
                } else {
                    XLog.d("翻译失败: ERROR = " + response.getString("error"));
                    textView.setText(response.getString("error"));
                }
            }
        });
    }

    /**
     * One-button hint explaining how to start a note; the action only closes the dialog.
     */
    private void showChangeModeDialog() {
        new QMUIDialog.MessageDialogBuilder(this).setTitle("随笔操作提示").setMessage("双击选中文字后, 点击菜单使用随笔功能").setSkinManager(QMUISkinManager.defaultInstance(this)).addAction(0, "确定", new QMUIDialogAction.ActionListener() {
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Offers to star the article; accepting fills the icon at once and lets requestSaveCollection
     * confirm or revert it.
     */
    private void showAlertCollection() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("是否收藏此文章")
                .setMessage("便于您查找随笔信息")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "收藏", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    public void onClick(QMUIDialog dialog, int index) {
                        imgStar.setImageResource(R.drawable.read_star_fill);
                        requestSaveCollection(imgStar);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Returns a copy of the view's drawing cache, or null when no cache was built or it is
     * recycled. Copying before destroyDrawingCache keeps the result valid after the cache is
     * freed; the cache is left disabled afterwards, even on a view that had it enabled before.
     */
    public static Bitmap createBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap obj = v.getDrawingCache();
        Bitmap bitmap = null;
        if (obj != null && !obj.isRecycled()) {
            bitmap = Bitmap.createBitmap(obj);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, overwriting the file. try-with-resources closes
     * the stream, but an IOException is only printed, so the caller cannot tell a failed or
     * partial write; a null bitmap, which createBitmapFromView can return, throws
     * NullPointerException outside the catch.
     */
    public void saveBitmapFile(Bitmap bitmap, String imagepath) {
        File file = new File(imagepath);
        try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
