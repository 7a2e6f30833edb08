/*
 * Hosts the app's main screen: four bottom tabs, each backed by a fragment that is created on
 * first use and then kept and switched by hiding and showing. On startup it chooses between
 * opening the login screen, fetching the logged-in user's profile, or asking for default home
 * data. It talks to the rest of the app through local broadcasts: it listens for one user-info
 * request and sends home-data, search and failure notices. The home tab's search box swaps in a
 * history fragment and a cancel button. Entering search mode and leaving it, by cancel or back
 * key, share currentFragment, searchViewFragment, isHadRightButton and originEnd, and must restore
 * all four together. A version-update manager is created in onCreate before onResume first uses
 * it.
 */
package com.eldetra.esense_android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBAdvancedSearchActivity;
import com.eldetra.esense_android.Features.Home.Fragments.HomeMainFragment;
import com.eldetra.esense_android.Features.Home.Fragments.NewHomeFragment;
import com.eldetra.esense_android.Features.Home.Fragments.SearchViewFragment;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.AnnouncementActivity;
import com.eldetra.esense_android.Features.My.Fragments.MyFragment;
import com.eldetra.esense_android.Features.News.Fragments.NewsFragment;
import com.eldetra.esense_android.Features.Tools.Fragments.ToolsFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.Manager.WBVersionUpdateManager.WBVersionUpdateManager;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    @BindView(R.id.main_container)
    ConstraintLayout mainContainer;
    @BindView(R.id.img_home)
    ImageView imgHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.ln_home)
    LinearLayout lnHome;
    @BindView(R.id.img_news)
    ImageView imgNews;
    @BindView(R.id.tv_news)
    TextView tvNews;
    @BindView(R.id.ln_news)
    LinearLayout lnNews;
    @BindView(R.id.img_tools)
    ImageView imgTools;
    @BindView(R.id.tv_tools)
    TextView tvTools;
    @BindView(R.id.ln_tools)
    LinearLayout lnTools;
    @BindView(R.id.img_my)
    ImageView imgMy;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.ln_my)
    LinearLayout lnMy;
    @BindView(R.id.ln_bottom)
    LinearLayout lnBottom;
    @BindView(R.id.ln_main)
    ConstraintLayout lnMain;
    @BindView(R.id.line_bottom)
    View lineBottom;


    /**
     * Created in onCreate and used in onResume, so onCreate must run first; its listener reports
     * back through install, permission and download callbacks.
     */
    private WBVersionUpdateManager versionUpdateManager;
    private HomeMainFragment homeFragment;

    private NewHomeFragment newHomeFragment;
    private NewsFragment newsFragment;
    private ToolsFragment toolsFragment;
    private MyFragment myFragment;
    private SearchViewFragment searchViewFragment;
    private Button advancedButton;
    /**
     * Set in receiverBroadcast and reassigned elsewhere to the same process-wide instance;
     * onDestroy only unregisters if it was set.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Replaced in receiverBroadcast by an anonymous subclass. onDestroy unregisters whichever
     * instance this field holds at that point.
     */
    private WBLocalBroadcastReceiver receiver = new WBLocalBroadcastReceiver();
    /**
     * Starts as a placeholder that is never added, so the first hide in setShowAndHiddenFragment
     * has a non-null target; afterwards it holds the fragment currently shown.
     */
    private Fragment currentFragment = new Fragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * True while search mode's cancel button is in the top bar, so repeat taps on the search box
     * don't save originEnd again or add a second button.
     */
    private Boolean isHadRightButton = false;
    /**
     * The search box's end margin from before search mode widened it, so that leaving search mode
     * can put it back.
     */
    private int originEnd = 0;
    /**
     * Guards addTextChangedListener, which stacks listeners; the home tab setup runs every time
     * the home tab is chosen.
     */
    private boolean isSearchWatcherAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setBottomSelected, which reads the tab icons and labels.
        ButterKnife.bind(this);
        setBottomSelected(1);
        Window window = this.getWindow();
        //设置统一状态栏的颜色
        window.setStatusBarColor(getResources().getColor(R.color.colorTint));
        // Registered before showLoginActivity so a later user-info broadcast reaches
        // requestUserInfo.
        receiverBroadcast();
        XLog.d("registrationID = " + JPushInterface.getRegistrationID(getApplicationContext()));
        WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.appOpenedBefore,false);
        showLoginActivity();
        //监判版本更新
        versionUpdateManager = new WBVersionUpdateManager(this, new WBVersionUpdateManager.versionUpdateListener() {
            @Override
            public void haveNoInstallPermission(Intent permissionIntent, int requestCode) {
                startActivityForResult(permissionIntent, requestCode);

            }

            @Override
            public void downloadCompleted() {
                versionUpdateManager.install(MainActivity.this);
                // 取消下载广播
                versionUpdateManager.unregisterDownloadBroadcast(MainActivity.this);
            }

            @Override
            public void alreadyLastVersion() {
                XLog.d("已是最新版本");
            }

            @Override
            public void clickCancel() {
                XLog.d("点击取消");
            }
        });
        versionUpdateManager.checkUpdateVersion();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume; downloadCompleted unregisters after a finished download.
        versionUpdateManager.registerDownloadBroadcast(this);

    }

    /**
     * Unregisters the receiver added in receiverBroadcast; the null check covers a destroy that
     * happens before it was set.
     */
    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Takes the notification payload from the intent's data URI, or else from the JMessageExtra
     * extra, and only logs it; it returns early when both are empty.
     */
    private void handleOpenClick() {
        String data = null;
        Log.d("testJpush", "用户点击打开了通知");
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w("testJpush", "msg content is " + String.valueOf(data));
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            XLog.d(data);

        } catch (JSONException e) {
            Log.w("testJpush", "parse notification error");
        }
    }

    /**
     * Maps a byte code to a push channel name string. The values 7 and 0, and any code not listed,
     * fall through to "jpush".
     */
    private String getPushSDKName(byte type) {
        String name;

        switch (type) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
        }
        return name;
    }

    final RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Overrides onReceive so that only the notification_getuserInfo action triggers
     * requestUserInfo. The filter also lists only that action.
     */
    private void receiverBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new WBLocalBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the action against the constant rather than the other way around, so an
                // intent with no action would fail here.
                if (intent.getAction().equals(notification_getuserInfo)) {
                    requestUserInfo();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WBLocalBroadcastReceiver.notification_getuserInfo);
        localBroadcastManager.registerReceiver(receiver,intentFilter);
    }

    private void setupLocation() {

    }

    //定位
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        }

        if (locationProvider != null) {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(location.getLongitude());
                builder.append(",");
                builder.append(location.getLatitude());
                WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, builder.toString());

            }
        }

    }

    /**
     * Handles the return from the install-permission screen that haveNoInstallPermission opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WBVersionUpdateManager.WBVersionUpdateManagerPermissionCode) {
            boolean haveInstallPermission;
            //先获取是否有安装未知来源应用的权限
            haveInstallPermission = this.getPackageManager().canRequestPackageInstalls();
            // Resumes the download with the version and URL the manager kept from its update
            // check, but only if the user granted the permission. Otherwise nothing happens.
            if (haveInstallPermission) {
                versionUpdateManager.downloadAPK(versionUpdateManager.updateVersion, versionUpdateManager.downloadURL);
            }
        }
    }

    /**
     * A missing or false appOpenedBefore is treated as first launch and opens the login screen.
     * Otherwise a logged-in user's info is fetched. Anyone else gets default home data.
     */
    private void showLoginActivity() {
        Boolean appOpenedBefore = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.appOpenedBefore,false);
        if (!appOpenedBefore) {
            XLog.d("第一次打开App");
            Intent intentLogin = new Intent(this, LoginActivity.class);
            // The same two extras are sent on the expired-login path in requestUserInfo, so the
            // login screen opens the same way from both.
            intentLogin.putExtra("logintype", "vercode");
            intentLogin.putExtra("showtype", "bottom");
            startActivity(intentLogin);
        } else {
            Boolean isUserLogin = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
            if (isUserLogin) {
                XLog.d("已经登录过, 请求个人信息");
                requestUserInfo();
            } else {
                XLog.d("获取默认首页信息");
                // Sent one second later rather than at once; only receivers registered by then get
                // the request for default home data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                        Intent requestDefaultHomedataIntent = new Intent(WBLocalBroadcastReceiver.requestDefaultHomeData);
                        localBroadcastManager.sendBroadcast(requestDefaultHomedataIntent);
                    }
                },1000);
            }

        }

    }

    //    请求个人信息
    private void requestUserInfo() {
        // Sends the stored token as the Authorization header. If no token is stored, an empty
        // string is sent. A blocking dialog is shown first, and every callback path dismisses it.
        HashMap<String, String> headers = new HashMap<>();
        String token = WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, "");
        headers.put("Authorization", token);
        WBDialogManager.show(this, "", 1, false);
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers, URLExtension.getuserinfo, params, false, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the body as UTF-8 and parses it into a fastjson object before onResponse
                // sees it.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(MainActivity.this, "服务器错误", 3, true);
                localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                Intent requestUserFailIntent = new Intent(WBLocalBroadcastReceiver.mainRequestUserinfoFailed);
                localBroadcastManager.sendBroadcast(requestUserFailIntent);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                Boolean success = response.getBoolean("success");

                if (success) {

                    WBDialogManager.dismiss();

                    XLog.d("获取个人信息成功");

                    // The raw data string feeds WBCurrentUserModel below, while the parsed object
                    // feeds the nested lookup.
                    String dataModel = response.getString("data");
                    Gson gson = new Gson();

                    // Walks data.collaborationMes.persondata.data one level at a time and stops
                    // quietly at the first missing level. For example, a null collaborationMes
                    // skips this block, but the current user model below is still stored.
                    JSONObject jsonData = response.getJSONObject("data");
                    if (jsonData != null) {
                        JSONObject collaborationMes = jsonData.getJSONObject("collaborationMes");
                        if (collaborationMes != null) {
                            JSONObject persondata = collaborationMes.getJSONObject("persondata");
                            if (persondata != null) {
                                JSONObject data = persondata.getJSONObject("data");
                                if (data != null) {
                                    WBMailuoUserModel mailuoUserModel = gson.fromJson(data.toJSONString(), WBMailuoUserModel.class);
                                    if (mailuoUserModel != null) {

                                        if (WBMMKVManager.getMMKV().encode(WBMMKVManager.esense_mailuo_currentusermodel, mailuoUserModel)) {
                                            XLog.d("MMKV存储mailuoUserModel成功");
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // The home-data broadcast goes out only when this model parses to non-null,
                    // after it has been stored.
                    WBCurrentUserModel model = gson.fromJson(dataModel, WBCurrentUserModel.class);
                    if (model != null) {

                        if (WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, model)) {
                            XLog.d("MMKV存储currentModel成功");
                        }
                        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                        Intent broadcastIntent = new Intent(WBLocalBroadcastReceiver.requestUserHomeData);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    WBDialogManager.dismiss();

                    XLog.d("获取个人信息失败 ERROR = " + response.getString("message"));

                    // These four codes count as an expired login. They clear the login flag, and
                    // after one second they dismiss the dialog and open the login screen. Any
                    // other code just shows the server's message.
                    int code = response.getIntValue("code");
                    if (code == 401 || code == 410 || code == 411 || code == 412) {
                        XLog.d(response.getString("message"));
                        WBDialogManager.show(MainActivity.this, "登录失效, 请重新登录", 3, false);
                        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, false);
                        //跳转登录页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WBDialogManager.dismiss();
                                Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
                                intentLogin.putExtra("logintype", "vercode");
                                intentLogin.putExtra("showtype", "bottom");
                                startActivity(intentLogin);
                            }
                        },1000);


                    } else {
                        WBDialogManager.show(MainActivity.this, response.getString("message"), 3, true);

                    }

                }
            }


        });
    }


    /**
     * Maps each tab to its tag for setBottomSelected: home 1, news 2, tools 3, my 4.
     */
    @OnClick({R.id.ln_home, R.id.ln_my, R.id.ln_news, R.id.ln_tools})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_home:
                setBottomSelected(1);
                break;
            case R.id.ln_my:
                setBottomSelected(4);
                break;
            case R.id.ln_news:
                setBottomSelected(2);
                break;
            case R.id.ln_tools:
                setBottomSelected(3);
                break;
            default:
                break;
        }
    }

    //添加topbar
    protected void setBottomSelected(int tag) {
        topBar.removeAllLeftViews();
        topBar.removeAllRightViews();
        imgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_home));
        tvHome.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        imgNews.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_news));
        tvNews.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        imgTools.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_tools));
        tvTools.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        imgMy.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_my));
        tvMy.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        if (tag == 1) {
            searchView.setVisibility(View.VISIBLE);
            topBar.setTitle("首页");
            imgHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_home_fill));
            tvHome.setTextColor(ContextCompat.getColor(this, R.color.colorTint));
            if (homeFragment == null) {
                homeFragment = new HomeMainFragment();
            }
            // Runs on every home selection, which is why its text watcher needs the
            // isSearchWatcherAdded guard.
            setHomeFragmentTopBar();
            setShowAndHiddenFragment(homeFragment);
        } else if (tag == 2) {
            searchView.setVisibility(View.INVISIBLE);
            // The news tab adds no right button and clears the title.
            topBar.setTitle("");
            topBar.removeAllRightViews();
            imgNews.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_news_fill));
            tvNews.setTextColor(ContextCompat.getColor(this, R.color.colorTint));
            if (newsFragment == null) {
                newsFragment = new NewsFragment();
            }
            setShowAndHiddenFragment(newsFragment);
        } else if (tag == 3) {
            searchView.setVisibility(View.INVISIBLE);
            topBar.removeAllRightViews();
            topBar.setTitle("小助手");
            imgTools.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_tools_fill));
            tvTools.setTextColor(ContextCompat.getColor(this, R.color.colorTint));
            if (toolsFragment == null) {
                toolsFragment = new ToolsFragment();
            }
            setShowAndHiddenFragment(toolsFragment);
        } else if (tag == 4) {
            searchView.setVisibility(View.INVISIBLE);
            topBar.removeAllRightViews();
            topBar.setTitle("我");
            imgMy.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_my_fill));
            tvMy.setTextColor(ContextCompat.getColor(this, R.color.colorTint));
            if (myFragment == null) {
                myFragment = new MyFragment();
            }
            // Must come after the earlier removeAllRightViews calls, or the announcement button
            // would be cleared.
            setMyFragmentTopBar();
            setShowAndHiddenFragment(myFragment);
        }
    }

    //隐藏与显示Fragment
    private void setShowAndHiddenFragment(Fragment fragment) {
        // Selecting the fragment already shown does nothing, so repeat taps don't start empty
        // transactions.
        if (currentFragment != fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            // Updated before the commit so later calls compare against the new fragment.
            currentFragment = fragment;

            if (!fragment.isAdded()) {
                // Adds the fragment on its first show and only shows it afterwards, so each tab
                // fragment is added once and keeps its state. commitAllowingStateLoss lets a
                // switch go through even after state has been saved.
                transaction.add(R.id.main_container, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void setNewHomeTopBar() {
        topBar.setVisibility(View.GONE);
    }

    /**
     * Each tap flips the button's selected state and swaps its image; selected shows the English
     * icon and unselected the Chinese one.
     */
    private void setNewsFragmentTopBar() {
        QMUIAlphaImageButton rightItem = topBar.addRightImageButton(R.mipmap.news_right_item_chinese, 2);
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                int resId = (view.isSelected()) ? R.mipmap.news_right_item_english : R.mipmap.news_right_item_chinese;
                rightItem.setImageResource(resId);
            }
        });
    }

    private void setMyFragmentTopBar() {
        QMUIAlphaImageButton rightItem = topBar.addRightImageButton(R.mipmap.my_right_item, 4);
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the login flag at tap time, so a login made after the tab was set up
                // counts.
                Boolean isLogin = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (!isLogin) {
                    WBDialogManager.show(MainActivity.this, "请先登录", 4, true);
                } else {
                    XLog.d("点击公告");
                    Intent intentAnnouncement = new Intent(MainActivity.this, AnnouncementActivity.class);
                    startActivity(intentAnnouncement);
                }
            }
        });
    }

    /**
     * Sets up the home top bar: the advanced-search button, the search box's tap handler, a
     * one-time empty-text watcher and the keyboard search action. Each call replaces the click and
     * editor listeners, but the watcher is added only once.
     */
    private void setHomeFragmentTopBar() {

        setHomeTopBarButton();

        searchView.setVisibility(View.VISIBLE);
        //搜索框按钮
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转搜索历史记录界面
                if (searchViewFragment == null) {
                    // Created on first entry into search mode and set to null again on exit.
                    // Tapping a history item fills the box, moves the cursor to the end and runs
                    // the search.
                    searchViewFragment = new SearchViewFragment(new SearchViewFragment.OnHistoryItemClickListener() {
                        @Override
                        public void historyItemClick(String itemStr) {
                            searchView.setText(itemStr);
                            searchView.setSelection(itemStr.length());
                            searchViewWillSearch(itemStr);
                        }
                    });

                }
                setShowAndHiddenFragment(searchViewFragment);
                // Hides the bottom tabs while search mode is active; both exit paths make them
                // visible again.
                lnBottom.setVisibility(View.GONE);
                searchView.setFocusableInTouchMode(true);
                searchView.setFocusable(true);
                searchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
                // originEnd is saved only on the first tap. A later tap would otherwise record the
                // widened margin and lose the original.
                if (!isHadRightButton) {
                    originEnd = layoutParams.getMarginEnd();
                    topBar.removeAllRightViews();
                    View textView = topBar.addRightTextButton("取消", 101);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches back to home before removing the search fragment, so
                            // currentFragment no longer points at it. commitNow removes it at
                            // once, before the field is cleared.
                            setShowAndHiddenFragment(homeFragment);
                            getSupportFragmentManager().beginTransaction().remove(searchViewFragment).commitNow();
                            searchViewFragment = null;
                            lnBottom.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
                            // Restores the margin saved on entry, then drops focus, clears the
                            // text, and swaps the cancel button back for the advanced-search
                            // button.
                            layoutParams.setMarginEnd(originEnd);
                            searchView.setLayoutParams(layoutParams);
                            searchView.setFocusable(false);
                            searchView.setFocusableInTouchMode(false);
                            searchView.setText("");
                            isHadRightButton = false;
                            topBar.removeAllRightViews();
                            setHomeTopBarButton();

                        }
                    });
                    isHadRightButton = true;
                }
                // Reserves 60dp at the end of the search box for the cancel button. At density 3.0
                // this is 180px.
                layoutParams.setMarginEnd(dip2px(MainActivity.this, 60));
                searchView.setLayoutParams(layoutParams);
            }
        });
        //搜索框编辑监听
        if (!isSearchWatcherAdded) {
            isSearchWatcherAdded = true;
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires on every change that leaves the box empty, including the setText("")
                    // calls on leaving search mode, and broadcasts searchViewTextSizeEmpty.
                    if (editable.toString().isEmpty()) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                        Intent searchViewEmptyIntent = new Intent(WBLocalBroadcastReceiver.searchViewTextSizeEmpty);
                        localBroadcastManager.sendBroadcast(searchViewEmptyIntent);
                    }
                }
            });
        }

        //编辑监听
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns false for empty text so the editor action is not consumed. Any other
                // text starts a search and consumes the action.
                if (textView.getText().toString().isEmpty()) {
                    return false;
                }
                searchViewWillSearch(textView.getText().toString());

                return true;
            }
        });


    }

    /**
     * Adds the advanced-search button that opens WBAdvancedSearchActivity. Both exits from search
     * mode call it again after clearing the right views.
     */
    private void setHomeTopBarButton(){
        QMUIAlphaImageButton rightItem = topBar.addRightImageButton(R.mipmap.right_advancesearch, 10011);
        rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.d("点击高级检索");
                Intent intentAdvancedSearch = new Intent(MainActivity.this,WBAdvancedSearchActivity.class);
                startActivity(intentAdvancedSearch);
            }
        });
    }

    /**
     * Hides the keyboard and drops focus, records the term in the stored history, then broadcasts
     * the term under the "value" extra.
     */
    private void searchViewWillSearch(String str) {
        //放弃输入法
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        //放弃焦点
        searchView.clearFocus();
        searchView.setFocusable(false);

        byte[] data = WBMMKVManager.getMMKV().getBytes(WBMMKVManager.searchHistory, null);
        // Stored history is Java-serialized bytes. If nothing is stored or it can't be read, the
        // history starts as an empty list.
        ArrayList<String> historyList = data == null ? null : getInfoListFromBytes(data);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // A new term goes first. A term already in the list keeps its old position and the list is
        // unchanged.
        if (!historyList.contains(str)) {
            historyList.add(0, str);
        }
        // Caps the history at 20 by dropping the oldest entry. For example, 20 entries plus a new
        // term makes 21, and the last one is removed to get back to 20.
        if (historyList.size() > 20) {
            historyList.remove(historyList.size() - 1);
        }
        WBMMKVManager.getMMKV().putBytes(WBMMKVManager.searchHistory, getInfoBytesFromObject(historyList));

        //发送搜索内容
        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
        Intent searchViewIntent = new Intent(WBLocalBroadcastReceiver.searchViewDidSearchActon);
        searchViewIntent.putExtra("value", str);
        localBroadcastManager.sendBroadcast(searchViewIntent);
    }

    /**
     * Converts dp to pixels by density, and the +0.5 rounds positive values to the nearest pixel.
     * For example, 60dp at density 3.0 gives 180.5, which becomes 180.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds like dip2px. For example, 100px at density 3.0 gives
        // 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    // 搜索界面显示时, 返回键关闭搜索界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only handles back while the search fragment is showing; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && searchViewFragment != null
                && currentFragment == searchViewFragment) {
            XLog.d("按了返回键");
            // Same teardown as the cancel button: show home, remove the search fragment at once,
            // restore the tabs and margin, clear the box and restore the advanced-search button.
            setShowAndHiddenFragment(homeFragment);
            getSupportFragmentManager().beginTransaction().remove(searchViewFragment).commitNow();
            searchViewFragment = null;
            lnBottom.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            layoutParams.setMarginEnd(originEnd);
            searchView.setLayoutParams(layoutParams);
            searchView.setFocusable(false);
            searchView.setFocusableInTouchMode(false);
            searchView.setText("");
            isHadRightButton = false;
            topBar.removeAllRightViews();
            setHomeTopBarButton();

            // Returning without calling super keeps this back press from reaching the activity's
            // default back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //    ArrayList <--> Bytes
    public byte[] getInfoBytesFromObject(ArrayList<String> infoArrayList) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(infoArrayList);
            oos.flush();
            byte[] bytes = baos.toByteArray();
            oos.close();
            baos.close();
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reverses getInfoBytesFromObject with an unchecked cast to ArrayList. It returns null when
     * the bytes can't be read, which searchViewWillSearch treats as an empty history.
     */
    private ArrayList<String> getInfoListFromBytes(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            ArrayList dataList = (ArrayList) ois.readObject();
            ois.close();
            bais.close();
            return dataList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
