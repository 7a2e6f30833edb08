/*
 * Signs the user in to one meeting. The meeting id comes from the intent, and name, unit and
 * department come from three text fields. On each onStart the screen asks for location permission.
 * The sign button gets its click listener and active colors only when permission is granted, and
 * in that case the last known location is read and converted with gps84_To_Gcj02 into latitude and
 * longtitude. A click checks that the fields are filled, then calls requestData. requestData posts
 * the fields, the converted coordinates and the stored user's phone number, and reacts to the
 * server's success flag and error code.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WBMeetingSignInfoActivity extends BaseActivity {

    @BindView(R.id.tv_meeting_info_title)
    TextView tvMeetingInfoTitle;

    @BindView(R.id.etv_meeting_info_name)
    EditText etvMeetingInfoName;

    @BindView(R.id.tv_meeting_info_organize)
    TextView tvMeetingInfoOrganize;
    @BindView(R.id.etv_meeting_info_organize)
    EditText etvMeetingInfoOrganize;

    @BindView(R.id.tv_meeting_info_room)
    TextView tvMeetingInfoRoom;
    @BindView(R.id.etv_meeting_info_room)
    EditText etvMeetingInfoRoom;

    @BindView(R.id.btn_meeting_info_sign)
    QMUIRoundButton btnMeetingInfoSign;

    /**
     * Created when the activity object is constructed, so it is ready before onStart calls request
     * on it.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Read from the "meetingid" extra in onCreate; 0 if the extra is missing.
     */
    private int meetingid;

    /**
     * Both stay 0 until getLocation finds a last known fix, and requestData sends whatever is here
     * at click time.
     */
    private double longtitude = 0;
    private double latitude = 0;

    /**
     * Built once in onCreate, but attached to the button only when permission is granted, so
     * clicks do nothing before that.
     */
    private View.OnClickListener btnClickListener;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_meeting_sign_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        meetingid = getIntent().getIntExtra("meetingid", 0);
        setupNav();

        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击签到按钮");

                // 先检查参数
               if (etvMeetingInfoName.getText().toString().isEmpty()) {
                   WBDialogManager.show(WBMeetingSignInfoActivity.this, "请填写姓名", 4, true);
                   return;
               }

               if (etvMeetingInfoOrganize.getText().toString().isEmpty()) {
                   WBDialogManager.show(WBMeetingSignInfoActivity.this, "请填写单位", 4, true);
                   return;
               }

                if (etvMeetingInfoRoom.getText().toString().isEmpty()) {
                    WBDialogManager.show(WBMeetingSignInfoActivity.this, "请填写科室", 4, true);
                    return;
                }

                // 请求数据
                requestData();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every onStart, so a permission granted or revoked in system settings
        // changes the button when the user returns.
        setupSignButtonStatus();
    }

    // MARK: - 初始化参数
    private void setupNav() {
        topBar.setTitle("会议签到");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBMeetingSignInfoActivity.this.finish();
            }
        });
    }

    // MARK: - 初始化签到按钮的样式,若没有权限将不可点击
    private void setupSignButtonStatus() {
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The request asks for both permissions at once and yields one
                                // boolean for the pair; true means every requested permission was
                                // granted.
                                if (aBoolean) {
                                    XLog.d("允许了位置权限");

                                    btnMeetingInfoSign.setOnClickListener(btnClickListener);
                                    btnMeetingInfoSign.setBackgroundColor(getResources().getColor(R.color.colorTint));
                                    btnMeetingInfoSign.setTextColor(0xffffffff);

                                    // The location is read only after the grant, so the
                                    // coordinates are filled before the button can first be used.
                                    getLocation();

                                } else {
                                    WBDialogManager.show(WBMeetingSignInfoActivity.this, "请打开精确位置权限", 4, true);
                                    XLog.d("拒绝了位置权限");

                                    // Removing the listener makes the button inert while
                                    // permission is denied, in addition to greying it out.
                                    btnMeetingInfoSign.setOnClickListener(null);

                                    btnMeetingInfoSign.setBackgroundColor(0xffcccccc);
                                    btnMeetingInfoSign.setTextColor(0xff444444);
                                }
                            }
                        });
    }

    // MARK: - 获取当前位置
    private void getLocation() {
        // Returns early unless at least one of the two location permissions is held; latitude and
        // longtitude then keep their previous values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only providers that are currently enabled are listed, so a provider that is switched off
        // is never picked.
        List<String> providers = locationManager.getProviders(true);

        // 获取定位方式, 优先网络定位
        String locationProvider = null;
        // The network provider wins when both are enabled; if neither is enabled, no location is
        // read.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)){
            locationProvider = LocationManager.GPS_PROVIDER;
        }

        if (locationProvider != null) {
            // 获取当前位置
            Location lastLocation = locationManager.getLastKnownLocation(locationProvider);

            if (lastLocation != null) {
                // The raw, unconverted fix is stored as "longitude,latitude", longitude first,
                // unlike the array order used below.
                WBMMKVManager.getMMKV().putString(WBMMKVManager.userlocation, lastLocation.getLongitude() + "," + lastLocation.getLatitude());

                // 从wgs84转化为gcj02
                double[]  dKNLatLong =
                        gps84_To_Gcj02(lastLocation.getLatitude(), lastLocation.getLongitude());
                // gps84_To_Gcj02 returns latitude at index 0 and longitude at index 1.
                latitude = dKNLatLong[0];
                longtitude = dKNLatLong[1];
            }
        }
    }

    // MARK: - 请求数据
    private void requestData() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json");

        // The stored user model supplies the phone number sent with the sign-in.
        WBCurrentUserModel model = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);


        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("department", etvMeetingInfoRoom.getText().toString());
        // These are the converted coordinates from getLocation, or 0 and 0 if no fix was found.
        parameters.put("latitude", latitude);
        parameters.put("longitude", longtitude);
        parameters.put("meeting_id", meetingid);
        parameters.put("name", etvMeetingInfoName.getText().toString());
        parameters.put("phone", model.phone);
        parameters.put("unit", etvMeetingInfoOrganize.getText().toString());

        WBDialogManager.show(this, "", 1, false);


        NetworkManager.asynchronousRequestByHeaders(
                NetworkManager.NetworkType.NETWORK_TYPE_POST,
                headers,
                URLExtension.meetingSign,
                parameters,
                true,
                new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WBDialogManager.dismiss();
                        WBDialogManager.show(WBMeetingSignInfoActivity.this, "服务器错误", 3, true);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        WBDialogManager.dismiss();
                        if (response.getBoolean("success")) {
                            XLog.d("请求数据成功");

                            // 按钮显示签到成功
                            btnMeetingInfoSign.setText("签到成功!");

                            // On success the button text changes and the screen closes itself 2000
                            // ms later.
                            WBDialogManager.show(WBMeetingSignInfoActivity.this, "签到成功!", 2, false);
                            // 两秒后退出
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WBMeetingSignInfoActivity.this.finish();
                                }
                            }, 2000);

                        } else {
                            // The error code chooses the message: 423 and 422 each have their own
                            // text, and any other code, or a missing one read as 0, falls back to
                            // the generic busy message.
                            int code = response.getIntValue("code");
                            String errorMessage = "服务器繁忙, 请重试";

                            switch (code) {
                                case 423:
                                    errorMessage = "签到失败, 当前不在时间范围内";
                                    break;
                                case 422:
                                    errorMessage = "当前不在签到范围内, 请打开精确位置并重试";
                                    break;
                                default:
                                    break;
                            }

                            // This dialog is shown without the flag passed as true elsewhere, and
                            // the delayed dismiss closes it after 2000 ms.
                            WBDialogManager.show(WBMeetingSignInfoActivity.this, errorMessage, 3, false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WBDialogManager.dismiss();
                                }
                            }, 2000);
                            XLog.d(errorMessage);
                        }
                    }
                }
        );
    }

    /**
     * Converts a WGS-84 latitude/longitude to GCJ-02 and returns {lat, lon}. The offsets are
     * computed around the point lon 105, lat 35, then scaled from meters to degrees with the
     * ellipsoid constants a and ee. At that point x = y = 0, so transformLat gives -100 and
     * transformLon gives 300 before scaling.
     */
    public static double[] gps84_To_Gcj02(double lat,double lon)
    {
        double[] gps = {0, 0};
        double dLat = transformLat((lon - 105.0), (lat - 35.0));
        double dLon = transformLon((lon - 105.0), (lat - 35.0));
        // Converts the input latitude to radians for the curvature terms that follow.
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-ee)/(1-ee·sin²)^1.5 times pi/180,
        // turning the latitude offset into degrees.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic *
                sqrtMagic) * pi);
        // Divides by the parallel radius a/sqrt(1-ee·sin²)·cos(lat) times pi/180, so the same
        // offset in meters gives a larger change in degrees nearer the poles.
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        gps[0] = lat + dLat;
        gps[1] = lon + dLon;
        return gps;
    }

    /**
     * Used by the conversion methods here in place of Math.PI.
     */
    public static double pi = 3.14159265358979324;
    public static double x_pi = 52.35987755982988;
    // 长半轴
    public static double a = 6378245.0;
    // 第一偏心率的平方
    public static double ee = 6.69342162296594323e-3;

    //wgs84转伪加密
    public static double transformLat(double x, double y) {

        // Base polynomial in x and y; with x = y = 0 every term but -100 vanishes.
        double lat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        // The sine terms added here and on the next two lines are each scaled by 2/3; the first
        // pair depends on x only.
        lat += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        lat += (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3.0 * pi)) * 2 / 3;
        lat += (160 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;

        return lat;
    }

    /**
     * Counterpart of transformLat for longitude; the base is 300 and the later sine terms depend
     * on x only.
     */
    public static double transformLon(double x, double y)
    {
        // With x = y = 0 this polynomial is exactly 300, and all the sine terms below are also 0.
        double lon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math
                .abs(x));
        lon += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        lon += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        lon += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return lon;
    }

}
