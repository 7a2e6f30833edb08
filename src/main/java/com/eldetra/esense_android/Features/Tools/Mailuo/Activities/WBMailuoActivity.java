/*
 * Hosts three report tabs in one container, swapping their fragments and rebuilding the top bar
 * for each, and turns a flat list of organisation nodes into grouped data for a popup picker. The
 * link tab's fragment hands the node list back through its listener; setupTreeData finds the root,
 * handleData links children to parents recursively, and handleViewData flattens the tree once into
 * arrayList, which the picker's adapter shows. Picking a node broadcasts a refresh carrying its
 * id. The report tab's popup starts a log editor for result, and any result sends a refresh
 * broadcast.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.elvishew.xlog.XLog;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Adapters.WBOrganizeTreeAdapter;
import com.eldetra.esense_android.Features.Tools.Mailuo.Fragments.WBCommentFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Fragments.WBLinkMeFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Fragments.WBMyReportFragment;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBOrganizeTreeModel;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WBMailuoActivity extends BaseActivity {

    /**
     * Fetched again just before each broadcast rather than once in onCreate.
     */
    private LocalBroadcastManager lm;
    private WBLocalBroadcastReceiver receiver = new WBLocalBroadcastReceiver();

    @BindView(R.id.ln_mailuo)
    ConstraintLayout lnMailuo;
    @BindView(R.id.mailuo_container)
    ConstraintLayout mailuoContainer;

    @BindView(R.id.ln_mailuo_myreport)
    LinearLayout lnMailuoMyreport;
    @BindView(R.id.ln_mailuo_link)
    LinearLayout lnMailuoLink;
    @BindView(R.id.ln_mailuo_comment)
    LinearLayout lnMailuoComment;

    @BindView(R.id.img_mailuo_myreport)
    ImageView imgMailuoMyreport;
    @BindView(R.id.img_mailuo_link)
    ImageView imgMailuoLink;
    @BindView(R.id.img_mailuo_comment)
    ImageView imgMailuoComment;

    @BindView(R.id.tv_mailuo_myreport)
    TextView tvMailuoMyreport;
    @BindView(R.id.tv_mailuo_link)
    TextView tvMailuoLink;
    @BindView(R.id.tv_mailuo_comment)
    TextView tvMailuoComment;
    /**
     * Not bound by ButterKnife: a new top-bar button is stored here each time the link tab is
     * selected, and it anchors the organisation picker.
     */
    private QMUIAlphaImageButton organizeTreeButton;

    @BindView(R.id.line_mailuo_bottom)
    View lineMailuoBottom;
    @BindView(R.id.ln_mailuo_bottom)
    LinearLayout lnMailuoBottom;

    private WBMyReportFragment myReportFragment;
    private WBLinkMeFragment linkMeFragment;
    private WBCommentFragment commentFragment;

    /**
     * Starts as an empty placeholder, so the first switch has something to hide and the identity
     * check never matches a real tab.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Center view of the report tab's top bar, kept so the other tabs can remove it from the bar.
     */
    private View header;

    /**
     * 最后一次选中的节点
      */
    private WBOrganizeTreeModel lastModel;

    /**
     * 传入的大数据源
     */
    private ArrayList<WBOrganizeTreeModel> dataSource = new ArrayList<>();

    /**
     * 传入的大数据源的临时数据 - 以后会不停的移除已经被处理的元素,直到空为止
     */
    private ArrayList<WBOrganizeTreeModel> tempDataSource = new ArrayList<>();

    /**
     * 匹配节点临时存储区
     */
    private ArrayList<WBOrganizeTreeModel> arrays = new ArrayList<>();

    /**
     * 用于UI展示的数据源：元素为数组
     */
    private ArrayList<ArrayList<WBOrganizeTreeModel>> arrayList = new ArrayList<>();

    /**
     * 存放每个ID对应的父节点名：String:String = ID:父节点名
     */
    private HashMap<String,String> headerNameDic = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //设置白底黑字
        StatusBarUtil.setColor(WBMailuoActivity.this, Color.WHITE, 0);
        // The light status bar flag makes the status bar icons dark, so they stay visible on the
        // white bar set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Opens on the report tab; each tab's fragment is created on first selection.
        setBottomSelected(1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.d(requestCode);
        XLog.d(resultCode);
                // Every result, whatever its request or result code, ends in a refresh broadcast
                // for the report list; the only request started here is the log editor with code
                // 1000.
                lm = LocalBroadcastManager.getInstance(WBMailuoActivity.this);
                Intent intent = new Intent(WBLocalBroadcastReceiver.notification_refresh_myReport_list);
                lm.sendBroadcast(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_mailuo;
    }


    @OnClick({R.id.ln_mailuo_myreport, R.id.ln_mailuo_link, R.id.ln_mailuo_comment})
    public void onViewClicked(View view) {
        // Each tab row maps to the tab number setBottomSelected expects: 1 report, 2 link, 3
        // comment.
        switch (view.getId()) {
            case R.id.ln_mailuo_myreport:
                setBottomSelected(1);
                break;
            case R.id.ln_mailuo_link:
                setBottomSelected(2);
                break;
            case R.id.ln_mailuo_comment:
                setBottomSelected(3);
                break;
        }
    }

    /**
     * Rebuilds the top bar on every call: all left and right views are removed, a back button that
     * finishes the activity is added, and all three tabs are greyed before the chosen one is
     * highlighted and its fragment shown. Only 1, 2 and 3 select a tab; any other value leaves
     * every tab grey and the current fragment showing.
     */
    protected void setBottomSelected(int tab) {
        searchView.setVisibility(View.INVISIBLE);
        topBar.removeAllLeftViews();
        topBar.removeAllRightViews();
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackgroundColor(getResources().getColor(R.color.white));


        QMUIAlphaImageButton backBtn = topBar.addLeftBackImageButton();
        backBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.mailuo_arrowleft));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgMailuoMyreport.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_tab_my));
        tvMailuoMyreport.setTextColor(ContextCompat.getColor(this,R.color.text_gray));

        imgMailuoLink.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_tab_link));
        tvMailuoLink.setTextColor(ContextCompat.getColor(this,R.color.text_gray));

        imgMailuoComment.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_tab_comment));
        tvMailuoComment.setTextColor(ContextCompat.getColor(this,R.color.text_gray));

        if (tab == 1) {
            imgMailuoMyreport.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_tab_my_fill));
            tvMailuoMyreport.setTextColor(ContextCompat.getColor(this,R.color.color_company));

            if (myReportFragment == null) {
                myReportFragment = new WBMyReportFragment();
            }
            setMyReportFragmentTopBar();
            setShowAndHiddenFragment(myReportFragment);

        }else if (tab == 2) {
            imgMailuoLink.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.mailuo_tab_link_fill));
            tvMailuoLink.setTextColor(ContextCompat.getColor(this,R.color.color_company));

            if (linkMeFragment == null) {
                // The chosen organisation name becomes the title and is kept in linkmeTitle so
                // returning to this tab restores it; delivered tree data starts the tree build.
                linkMeFragment = new WBLinkMeFragment(this, new WBLinkMeFragment.OnItemClickListener() {
                    @Override
                    public void onClickOrganize(String organizeName) {
                        topBar.setTitle(organizeName).setTextColor(Color.BLACK);
                        linkmeTitle = organizeName;
                    }

                    @Override
                    public void requestTreeDataSuccess(ArrayList<WBOrganizeTreeModel> dataSource) {
                        // Both fields now refer to the same list object, so a node removed from
                        // tempDataSource during the build is also gone from dataSource.
                        WBMailuoActivity.this.dataSource = dataSource;
                        WBMailuoActivity.this.tempDataSource = dataSource;
                        setupTreeData();
                    }
                });
            }
            setLinkMeFragmentTopBar();
            setShowAndHiddenFragment(linkMeFragment);
        }else if (tab == 3) {
            imgMailuoComment.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.mailuo_tab_comment_fill));
            tvMailuoComment.setTextColor(ContextCompat.getColor(this,R.color.color_company));

            if (commentFragment == null) {
                commentFragment = new WBCommentFragment();
            }
            setCommentFragmentTopBar();
            setShowAndHiddenFragment(commentFragment);
        }
    }

    /**
     * Shared by the organisation picker and the report-type list; each show replaces it, so
     * dismiss acts on whichever popup was built last.
     */
    private QMUIPopup mNormalPopup;
    /**
     * Builds a fresh picker on each call over the grouped arrayList and shows it under
     * organizeTreeButton, returning the popup's RecyclerView.
     */
    private RecyclerView setupTreeRecyclerView() {
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_mailuo_linkme_organize_recyclerview, null, false);
        RecyclerView organizeRecyclerView = view.findViewById(R.id.recycler_view_mailuo_link_organize);
        WBOrganizeTreeAdapter adapter = new WBOrganizeTreeAdapter(WBMailuoActivity.this, arrayList, new WBOrganizeTreeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int indexGroup, int indexChild) {
                    // lastModel is set to the root in setupTreeData before arrayList is filled,
                    // and the picker opens only when arrayList is non-empty, so it is set here;
                    // clicking the node already chosen does nothing.
                    if (!lastModel.equals(arrayList.get(indexGroup).get(indexChild))) {
                        arrayList.get(indexGroup).get(indexChild).isSelected = true;

                        // 选中一个之后展示选中的那个,并更新请求数据
                        topBar.setTitle(arrayList.get(indexGroup).get(indexChild).name);

                        lm = LocalBroadcastManager.getInstance(WBMailuoActivity.this);
                        Intent intent = new Intent(WBLocalBroadcastReceiver.notification_refresh_linkme_list);
                        // The chosen node's id travels under orgCode so the link list can reload
                        // for that organisation.
                        intent.putExtra("orgCode",arrayList.get(indexGroup).get(indexChild).id);
                        lm.sendBroadcast(intent);

                        mNormalPopup.dismiss();

                        arrayList.get(indexGroup).get(indexChild).isSelected = true;
                        // Moves the selection mark: the old node is cleared and the new one
                        // becomes lastModel for the next comparison.
                        lastModel.isSelected = false;
                        lastModel = arrayList.get(indexGroup).get(indexChild);

                    }
            }
        });

        //使用GroupedGridLayoutManager
        //设置一行包含三个单元格
        int spanCount = 3;
        GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(WBMailuoActivity.this, spanCount, adapter);
        //设置组和列表项跨度大小查找
        organizeRecyclerView.setLayoutManager(gridLayoutManager);
        organizeRecyclerView.setAdapter(adapter);


        // The value builder comes from a pool and is released once its value is applied to the
        // view.
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        builder.textColor(getColor(R.color.text_gray));
        QMUISkinHelper.setSkinValue(organizeRecyclerView, builder);
        builder.release();

        // The popup spans the full display width and is 400dp high, opening below its anchor.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        mNormalPopup = QMUIPopups.popup(WBMailuoActivity.this, windowWidth, QMUIDisplayHelper.dp2px(WBMailuoActivity.this, 400))
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(organizeRecyclerView)
                .dimAmount(0.3f)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_RIGHT)
                .skinManager(QMUISkinManager.defaultInstance(WBMailuoActivity.this))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
        mNormalPopup.show(organizeTreeButton);
        return organizeRecyclerView;
    }

    /**
     * Only the first node with a null pId is treated as root; it becomes the initial selection and
     * leaves both lists before its children are linked. The loop breaks after it, so any further
     * parentless node stays out of the tree.
     */
    private void setupTreeData() {
        //拿到最底层的节点
        for (int i = 0; i < dataSource.size(); i++) {
            WBOrganizeTreeModel obj = dataSource.get(i);

            if(obj.pId == null){
                lastModel = obj;
                arrays.add(obj);
                dataSource.remove(obj);
                tempDataSource.remove(obj);
                handleData(arrays);
                // Groups are otherwise built only when some node misses, e.g. never for a root with only direct children.
                if (viewDataPending) handleViewData();
                break;
            }
        } // for
    } // setupTreeData()

    /**
     * Places every node still in tempDataSource under its parent, searching list and, through
     * recursion, each deeper child list. A node whose pId matches an item's id becomes that item's
     * child; one sharing the item's pId joins the item's father as a sibling; otherwise the search
     * descends into the item's children. Example: root R, A with pId R, B with pId A: the pass
     * over [R] attaches A, B matches neither, so recursion over [A] attaches B. A node is placed
     * only while still in tempDataSource, so it never gets added twice.
     */
    private void handleData(ArrayList<WBOrganizeTreeModel> list) {
        // 这里需要使用克隆,因为以后会移除处理过的数据;因为以后的循环都是dataSource的循环,最后回交给递归来处理继续潜入的节点遍历
        for (WBOrganizeTreeModel i : (ArrayList<WBOrganizeTreeModel>)dataSource.clone()) {
            // 这里也必须克隆,因为有集合
            for (WBOrganizeTreeModel j : (ArrayList<WBOrganizeTreeModel>)list.clone()) {
                if (i.pId.equals(j.id)) {
                    if (tempDataSource.contains(i)) {
                        j.childes.add(i);
                        i.father = j;
                        // 子节点找到了父亲节点，将它移除
                        tempDataSource.remove(i);
                    }
                } else {
                    // 移除之后也不能退出程序
                    if (!tempDataSource.isEmpty()) {
                        if (i.pId.equals(j.pId)){
                            if (tempDataSource.contains(i)){
                                j.father.childes.add(i);
                                i.father = j.father;
                                // 子节点找到了父亲节点，将它移除
                                tempDataSource.remove(i);
                            }
                        } else {
                            handleData(j.childes);
                        }
                    }else {
                        // Once no node is left unplaced, the next mismatch builds the display
                        // groups; the flag limits that to one time.
                        if (viewDataPending){
                            handleViewData();
                        }
                    }
                } // else
            } // 内层for
        } // 外层for
    }

    /**
     * 由组织树构造用于UI展示的分组数据,只执行一次
     */
    private boolean viewDataPending = true;
    /**
     * Fills group 0 with the root's direct children, pulling each child's subtree into later
     * groups through handleChildViewData, then empties the root's child list and puts the root
     * first in group 0. Needs setupTreeData to have stored the root as arrays.get(0). Example:
     * root R with children A and B, A with child C, C with child D, gives [[R, A, B], [C], [D]].
     */
    private void handleViewData() {
        viewDataPending = false;
        arrayList.add(new ArrayList<>());
        for (int i = 0; i < arrays.get(0).childes.size(); i++) {
            WBOrganizeTreeModel obj = arrays.get(0).childes.get(i);
            arrayList.get(0).add(obj);
            if (!obj.childes.isEmpty()) {
                handleChildViewData(obj.childes, obj);
            }
        }

        WBOrganizeTreeModel obj = arrays.get(0);
        obj.childes.clear();
        arrayList.get(0).add(0, obj);
    }

    /**
     * 遍历调用
     * @param list 子节点列表
     * @param objParam 父节点
     */
    private void handleChildViewData(ArrayList<WBOrganizeTreeModel> list,WBOrganizeTreeModel objParam) {
        // Collects one group of siblings, tagging each with its parent's name as header and
        // recording id to parent name in headerNameDic. Deeper groups are built by recursion
        // first, so they already sit in arrayList when this one is placed; callers pass only
        // non-empty lists, so obj.get(0) exists.
        ArrayList<WBOrganizeTreeModel> obj = new ArrayList<>();
        
        for (int i = 0; i < list.size(); i++) {
            list.get(i).headerTitle = objParam.name;
            headerNameDic.put(list.get(i).id,objParam.name);

            obj.add(list.get(i));
            if (!list.get(i).childes.isEmpty()) {
                handleChildViewData(list.get(i).childes,list.get(i));
            }
        }

        // If the last group holds the children of a node in this group, this group goes in just
        // before it, keeping a parent's group ahead of its children's. Example: with A's child C
        // and C's child D, [D] is added first; then C's father A has the id that D's father C
        // holds as pId, so [C] is inserted before [D].
        if (!arrayList.get(arrayList.size()-1).isEmpty() && obj.get(0).father.id.equals(arrayList.get(arrayList.size()-1).get(0).father.pId)) {
            arrayList.add(arrayList.size()-1, obj);
        } else {
            arrayList.add(obj);
        }
    }


    /**
     * Hides the shown fragment and shows the given one, adding it to mailuo_container the first
     * time; reselecting the shown fragment does nothing. Committing with state loss allowed means
     * a switch made after state is saved may not survive a restore.
     */
    private void setShowAndHiddenFragment(Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(currentFragment);
        currentFragment = fragment;


        if (!fragment.isAdded()) {
            transaction
                    .add(R.id.mailuo_container, fragment)
                    .show(fragment)
                    .commitAllowingStateLoss();
        }else {
            transaction
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void setMyReportFragmentTopBar() {
        topBar.showTitleView(false);

        // The decoded user model is read without a check, so a stored current user is required
        // here.
        WBMailuoUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.esense_mailuo_currentusermodel, WBMailuoUserModel.class);

        //设置titleView
        //用LayoutInflater或者直接inflate都行
        @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.layout_myreport_titleview, null, false);
        // Kept so the link and comment tabs can take this view off the bar.
        header = customView;
        TextView company = customView.findViewById(R.id.tv_mailuo_company_title);
        company.setText("示例公司");
        TextView staff = customView.findViewById(R.id.tv_mailuo_organize_staff);
        staff.setText(currentUserModel.orgName + " · " + currentUserModel.staffName);
        topBar.setCenterView(customView);

        // Opens a list of the three report types above the button.
        QMUIAlphaImageButton addButton = topBar.addRightImageButton(R.mipmap.mailuo_savereport, 100);


        // QMUIPopup 写日志
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击写日志");

                String[] listItems = new String[] { "日报", "周报", "月报"};
                List<String> data = new ArrayList<>();
                Collections.addAll(data, listItems);

                ArrayAdapter adapter = new ArrayAdapter<>(WBMailuoActivity.this, R.layout.simple_list_item, data);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        XLog.d("点击"+listItems[position]);
                        String logType;
                        // Position follows listItems: 0 day, 1 week, 2 month; a three-item list
                        // gives no other position, and the default would leave logType empty.
                        switch (position){
                            case 1:
                                logType = "week";
                                break;
                            case 2:
                                logType = "month";
                                break;
                            case 0:
                                logType = "day";
                                break;
                             default:
                                 logType = "";
                                 break;
                        }
                        mNormalPopup.dismiss();
                        Intent intent = new Intent(WBMailuoActivity.this, WBSaveLogActivity.class);
                        intent.putExtra("logtype",logType);
                        // Request code 1000; whatever comes back, onActivityResult refreshes the
                        // report list.
                        startActivityForResult(intent,1000);
                    }
                };

                mNormalPopup = QMUIPopups.listPopup(WBMailuoActivity.this,
                        QMUIDisplayHelper.dp2px(WBMailuoActivity.this, 90),
                        QMUIDisplayHelper.dp2px(WBMailuoActivity.this, 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .dimAmount(0.3f)
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(WBMailuoActivity.this, 5))
                        .skinManager(QMUISkinManager.defaultInstance(WBMailuoActivity.this))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                mNormalPopup.show(v);
            }
        });
    }

    private String linkmeTitle;
    /**
     * Runs after setBottomSelected has cleared the bar, so a new organisation button is added each
     * time and the report tab's header is removed.
     */
    private void setLinkMeFragmentTopBar() {
        topBar.showTitleView(true);
        topBar.removeView(header);

        organizeTreeButton = topBar.addRightImageButton(R.mipmap.mailuo_organize_tree, 100);

        organizeTreeButton.setOnClickListener(v -> {
            XLog.d("点击组织通讯录");
            // The picker opens only after the link fragment has delivered data and handleViewData
            // has filled arrayList.
            if (!arrayList.isEmpty()) {
                setupTreeRecyclerView();
            }
        });

        // Restores the organisation last chosen in the link fragment.
        if (linkmeTitle != null) {
            topBar.setTitle(linkmeTitle).setTextColor(Color.BLACK);
        }
    }

    /**
     * Shows the title view again and drops the report tab's header before setting a fixed title.
     */
    private void setCommentFragmentTopBar() {
        topBar.showTitleView(true);
        topBar.removeView(header);

        topBar.setTitle("我的评论").setTextColor(Color.BLACK);

    }
    // region 数据序列化

    /**
     * 序列化数据
     */
    public byte[] getInfoBytesFromObject(ArrayList<String> data) {
        // Uses Java serialization; flush pushes the object stream's buffered bytes into the array
        // stream before toByteArray reads it. Any failure returns null.
        ByteArrayOutputStream bis = new ByteArrayOutputStream();
        ObjectOutputStream oos;

        try {
            oos = new ObjectOutputStream(bis);
            oos.writeObject(data);
            oos.flush();
            byte[] result = bis.toByteArray();
            oos.close();
            bis.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反序列化数据：ArrayList<String>
     */
    private ArrayList<String> getInfoListFromBytes(byte[] source) {
        // Reads back a list written by getInfoBytesFromObject; the cast checks only that an
        // ArrayList was read, and any exception, such as bytes that decode to something else,
        // returns null.
        ByteArrayInputStream bis = new ByteArrayInputStream(source);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bis);
            ArrayList<String> result = (ArrayList<String>) ois.readObject();
            ois.close();
            bis.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // endregion
}
