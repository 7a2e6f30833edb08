/*
 * Builds the "My" tab: a list of eight fixed entries plus a sign-in button, laid out by MyAdapter
 * with extra spacing from MyDecoration. initView fills the labels, sets up the RecyclerView and
 * sends each tap to a screen; entries 0 to 5 and the sign-in button first check the stored login
 * flag and open LoginActivity instead when it is false. Signing in sends a GET request with the
 * stored token and location, shows the result in a dialog, saves the signed flag on the stored
 * user model and refreshes the list. The list is also rebuilt in onStart and after any activity
 * result, so changes made on other screens show up here.
 */
package com.eldetra.esense_android.Features.My.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.eldetra.esense_android.Base.BaseFragment;
import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.WBAboutEsenseActivity;
import com.eldetra.esense_android.Features.My.Activities.WBCornActivity;
import com.eldetra.esense_android.Features.My.Activities.WBDownloadActivity;
import com.eldetra.esense_android.Features.My.Activities.WBFeedbackActivity;
import com.eldetra.esense_android.Features.My.Activities.WBHistoryActivity;
import com.eldetra.esense_android.Features.My.Activities.WBStarActivity;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.Features.My.Adapter.MyAdapter;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.NetworkManager.NetworkManager;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MyFragment extends BaseFragment {

   private RecyclerView recyclerView;
   /**
    * Base spacing in dp used by MyDecoration; some rows get this value plus 10.
    */
   private int     mSpace = 10;
   /**
    * Label order sets the position numbers handled by the click switch in initView.
    */
   private ArrayList<String> list = new ArrayList<>();

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_my;
   }


   @Override
   public void onCreate(@Nullable Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onStart() {
      super.onStart();
      //刷新下数据
      recyclerView.getAdapter().notifyDataSetChanged();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      ((MainActivity)getActivity()).topBar.setVisibility(hidden? View.GONE : View.VISIBLE);

   }

   @Override
   protected void initView(View view) {

      //只要显示此页面就显示这个
      ((MainActivity)getActivity()).topBar.setVisibility(View.VISIBLE);

      // initData appends to a field list, so each run of initView on the same instance adds
      // another eight labels.
      initData();
      recyclerView = view.findViewById(R.id.my_fragment_recyclerview);
      //设置样式 为linearlayside 线性布局
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      //这里使用自定义的MyDecoration,不采用系统默认
      recyclerView.addItemDecoration(new MyDecoration());
      //设置Adapter

      recyclerView.setAdapter(new MyAdapter(getActivity(), list, new MyAdapter.OnItemClickListener() {
         @Override
         public void onClick(int position) {

            // Cases 0 to 7 follow the label order from initData; any other position is ignored.
            switch (position){
            case 0:
               XLog.d("点击个人信息");

               // Entries 0 to 5 each repeat this login check and open LoginActivity with the
               // verification-code and bottom-sheet extras. Entries 6 and 7 have no check.
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }

               Intent intent0 = new Intent(getActivity(), WBUserinfoActivity.class);
               intent0.putExtra("type", "common");
               // Request code 111 is not checked on return; onActivityResult refreshes the list
               // for any result.
               startActivityForResult(intent0, 111);
               break;

            case 1:
               XLog.d("点击收藏");
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }

               Intent intent1 = new Intent(getActivity(), WBStarActivity.class);
               startActivity(intent1);
               break;

            case 2:
               XLog.d("点击下载");
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }

               Intent intent2 = new Intent(getActivity(), WBDownloadActivity.class);
               startActivity(intent2);
               break;

            case 3:
               XLog.d("点击足迹");
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }
               Intent intent3 = new Intent(getActivity(), WBHistoryActivity.class);
               startActivity(intent3);
               break;

            case 4:
               XLog.d("点击积分");
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }

               Intent intent4 = new Intent(getActivity(), WBCornActivity.class);
               startActivity(intent4);
               break;
            case 5:
               XLog.d("点击反馈");
               if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                  XLog.d("用户没有登录");
                  //用户没有登录 跳转到登录界面
                  Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                  mIntent.putExtra("logintype", "vercode");
                  mIntent.putExtra("showtype", "bottom");
                  startActivity(mIntent);
                  return;
               }
               Intent intent5 = new Intent(getActivity(), WBFeedbackActivity.class);
               startActivity(intent5);
               break;
            case 6:
               XLog.d("点击联系我们");
               // ACTION_DIAL only opens the dialer with the number filled in and does not place
               // the call, so no call permission is needed.
               Intent intent6 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));
               startActivity(intent6);
               break;
            case 7:
               XLog.d("点击爱深思");
               Intent intent7 = new Intent(getActivity(), WBAboutEsenseActivity.class);
               startActivity(intent7);
               break;
            default:
               break;

            }
         }
      }, new MyAdapter.OnSignClickListener(){
         @Override
         public void signOnClick(){
            XLog.d("点击签到按钮");
            // Same login check as the list entries; only a logged-in user gets to the network
            // request.
            if (!WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
               XLog.d("用户没有登录");
               //用户没有登录 跳转到登录界面
               Intent mIntent = new Intent(getActivity(), LoginActivity.class);
               mIntent.putExtra("logintype", "vercode");
               mIntent.putExtra("showtype", "bottom");
               startActivity(mIntent);
               return;
            }
            networkSign();
         }
      }));
   }



   /**
    * 网络签到
    */
   private void networkSign(){
      HashMap<String, String> headers = new HashMap<>();
      // The stored token is sent as it is in the Authorization header; it is an empty string when
      // none was saved.
      headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken,""));
      HashMap<String, String> params = new HashMap<>();
      params.put("location", WBMMKVManager.getMMKV().getString(WBMMKVManager.userlocation,""));


      // The progress dialog opens before the request, and both onError and onResponse dismiss it
      // before showing their own dialog.
      WBDialogManager.show(getActivity(), "", 1, false);
      NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_GET, headers,URLExtension.sign, params, false, new Callback<JSONObject>() {
         @Override
         public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
            // Runs before onResponse: the body is decoded as UTF-8 and parsed into the JSONObject
            // that onResponse receives.
            String at = new String(response.body().bytes(),"utf-8");
            return JSON.parseObject(at);
         }

         @Override
         public void onError(Call call, Exception e, int id) {
            WBDialogManager.dismiss();
            WBDialogManager.show(getActivity(), "服务器错误", 3, true);
         }

         @Override
         public void onResponse(JSONObject response, int id) {
            WBDialogManager.dismiss();
            if (response.getBoolean("success")){

               XLog.d("签到成功");
               // Gson reads untyped JSON numbers as Double, hence the casts below; intergraladd 5
               // and days 3 become 5.0 and 3.0 and show as "积分5" and "已累计签到3天".
               HashMap<String, Object> result = new Gson().fromJson(response.getString("data"), HashMap.class);
               String msg = "签到成功!\n积分" + (int)((Double)result.get("intergraladd")).doubleValue() +
                       "\n已累计签到" + (int)((Double)result.get("days")).doubleValue() + "天";

               //签到成功 并修改模型的是否签到状态
               WBCurrentUserModel userModel = WBMMKVManager.getMMKV().decodeParcelable (WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
               userModel.sign = true;
               // Saves the changed model back under the same key, so later reads of
               // currentUserModel see sign set to true.
               WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, userModel);

               WBDialogManager.show(getActivity(), msg, 2, false);
               // The success dialog is not cancelable and closes on its own after 2000 ms.
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     WBDialogManager.dismiss();
                  }
               }, 2000);
               recyclerView.getAdapter().notifyDataSetChanged();
            }else {
               // On a failure reported by the server, its message field is shown and logged.
               WBDialogManager.show(getActivity(), response.getString("message"), 3, true);
               XLog.d("签到失败 ERROR = " + response.getString("message"));
            }
         }
      });

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Refreshes on every return, whatever the request or result code, so changes made on the
      // user info screen are shown.
      recyclerView.getAdapter().notifyDataSetChanged();
   }

   private void initData(){
      list.add("个人信息");
      list.add("收藏");
      list.add("下载");
      list.add("足迹");
      list.add("积分");
      list.add("反馈");
      list.add("联系我们");
      list.add("关于爱深思");
   }


   /**
    *   这个为分隔线设置间隔高度mSpace
    */
   class MyDecoration extends RecyclerView.ItemDecoration {

      //设置每项的顶部偏移,针对纵向排列
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         super.getItemOffsets(outRect, view, parent, state);
         // The cast holds because initView gives this RecyclerView a LinearLayoutManager.
         RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
         int itemPosition = parent.getChildAdapterPosition(view);
         int totalCount = parent.getAdapter().getItemCount();
         setLinearOffset(((LinearLayoutManager) layoutManager).getOrientation(),outRect, itemPosition, totalCount);
      }

      /**
       * Only a top offset is set: position 0 gets mSpace (10 dp), positions 1 and 4 get mSpace +
       * 10 (20 dp), and all others get none. At density 3.0 that is 30 px and 60 px.
       */
      private void setLinearOffset(int orientation, Rect outRect, int itemPosition, int totalCount) {
         if (itemPosition == 0){
            outRect.set(0, dip2px(getActivity(), mSpace), 0, 0);
         }else if (itemPosition == 1){
            outRect.set(0, dip2px(getActivity(), mSpace + 10), 0, 0);
         } else if (itemPosition == 4){
            outRect.set(0, dip2px(getActivity(), mSpace + 10), 0, 0);
         }
         else {
            outRect.set(0, 0, 0, 0);
         }
      }


      /**
       * dp转px
       */
      public int dip2px(Context context, float dpVal) {
         // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 10 dp
         // gives 27.5 + 0.5 = 28 px.
         return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
      }
   }

}
