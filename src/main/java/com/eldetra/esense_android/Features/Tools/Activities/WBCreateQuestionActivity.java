/*
 * Lets the user build a questionnaire out of titled groups of questions and their answers, then
 * posts it to the server. The list dataSource is the single model for the screen. It starts with
 * one marker group and is handed to the grouped RecyclerView adapter. Each adapter callback or
 * dialog edits that list in place and then notifies the adapter. Adding a group, question or
 * answer goes through QMUI dialogs: a menu to pick a kind, then a text prompt. The top bar's
 * create button runs finishCreate, which validates the groups, flattens them with
 * exchangeModelToNetworkData (skipping marker groups and marker questions) and sends them with
 * saveExamToServer.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.Tools.Adapter.WBCreateQuestionAdapter;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateAnswerModel;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateGroupModel;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateQuestionModel;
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

public class WBCreateQuestionActivity extends BaseActivity {

    @BindView(R.id.recycler_view_createquestion)
    RecyclerView recyclerView;

    /**
     * The same list object is passed to the adapter, so the adapter sees changes made here without
     * being given a new list. Every mutation must be followed by a notify call on the adapter.
     */
    private ArrayList<WBCreateGroupModel> dataSource = new ArrayList<>();
    /**
     * The marker strings below are compared against user-entered titles, so any group or question
     * whose title equals one of them is treated as the marker and skipped on submit.
     */
    private String createDefaultGroup = "createDefaultGroup"; // 不能有分组的空白页面，默认创建的分组
    private String createDefaultQuestion = "createDefaultQuestion"; // 显示默认问题
    private String createDefaultAnswer = "createDefaultAnswer"; // 显示默认答案
    /**
     * Used for the edit-text dialogs; the menu and message dialogs pass R.style.QMUI_Dialog
     * directly.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_create_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupRecyclerView, because recyclerView is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);

        setup();
        // The marker group is added before the adapter is built, so dataSource is never empty when
        // the adapter first binds.
        setupDefaultData();
        setupRecyclerView();
    }

    private void setup() {
        // The title comes from the launching intent's "title" extra. It is later read back from
        // the top bar as the exam title sent to the server.
        String title = getIntent().getStringExtra("title");
        topBar.setTitle(title);

        Button button = topBar.addRightTextButton("创建", 101);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("点击创建问卷");

                finishCreate();
            }
        });

        QMUIAlphaImageButton backBtn= topBar.addLeftBackImageButton();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupDefaultData() {
        WBCreateGroupModel defaultGroup = new WBCreateGroupModel();
        defaultGroup.groupTitle = createDefaultGroup;
        defaultGroup.groupType = WBCreateGroupModel.WBCreateGroupType.defaultType;
        defaultGroup.questions = new ArrayList<>();

        dataSource.add(defaultGroup);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every callback indexes dataSource by the group index, and questions by the position the
        // adapter reports, so those indices must match the list's current order.
        recyclerView.setAdapter(new WBCreateQuestionAdapter(this, dataSource, new WBCreateQuestionAdapter.OnItemClickListener() {
            @Override
            public void editHeaderTitle(int groupIndex, String neTitle) {
                WBCreateGroupModel model = dataSource.get(groupIndex);
                // Only the header of the edited group is rebound, because nothing else changes.
                model.groupTitle = neTitle;
                ((GroupedRecyclerViewAdapter) recyclerView.getAdapter()).notifyHeaderChanged(groupIndex);
            }

            @Override
            public void editHeaderDelete(int groupIndex) {
                XLog.d("删除问题组");
                // A full refresh follows because every group after the removed one shifts down by
                // one index.
                dataSource.remove(groupIndex);
                refreshData();
            }

            @Override
            public void createGroupButtonAction() {
                XLog.d("点击添加分组");
                alertAddGroup();
            }

            @Override
            public void createQuestionButtonAction(int groupIndex) {
                XLog.d("点击添加问题");
                alertAddQuestion(groupIndex);
            }

            // 填空题 编辑
            @Override
            public void editBlankQuestion(int groupIndex, int position, String neTitle) {
                WBCreateGroupModel model = dataSource.get(groupIndex);
                // Only this question's row is rebound after its title changes.
                WBCreateQuestionModel questionModel = model.questions.get(position);
                questionModel.qTitle = neTitle;
                ((GroupedRecyclerViewAdapter) recyclerView.getAdapter()).notifyChildChanged(groupIndex, position);
            }

            @Override
            public void editSelectQuestionTitle(int groupIndex, int position, String neTitle) {
                WBCreateGroupModel model = dataSource.get(groupIndex);
                WBCreateQuestionModel questionModel = model.questions.get(position);
                questionModel.qTitle = neTitle;
                ((GroupedRecyclerViewAdapter) recyclerView.getAdapter()).notifyChildChanged(groupIndex, position);
            }

            @Override
            public void creatAnswerButtonAction(int groupIndex, int position) {
                XLog.d("点击添加答案");
                alertAddAnswersDialog(groupIndex, position);
            }

            @Override
            public void longpressQuestion(int groupIndex, int position) {
                XLog.d("长按问题");
                alertLongPressDeleteQuestion(groupIndex, position);
            }

            @Override
            public void deleteAnswerButtonAction(int groupIndex, int position, int childIndex) {
                XLog.d("点击删除答案");
                WBCreateGroupModel model = dataSource.get(groupIndex);
                WBCreateQuestionModel questionModel = model.questions.get(position);
                // remove(int) drops the answer at childIndex, and only the owning question's row
                // is rebound.
                questionModel.answers.remove(childIndex);

                ((GroupedRecyclerViewAdapter) recyclerView.getAdapter()).notifyChildChanged(groupIndex, position);
            }
        }));
    }

    private void alertAddGroup() {
        // Menu index 0 creates a default group; any other index creates a score group.
        String[] items = new String[]{"默认分组", "带分值分组"};
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this)).addItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    XLog.d("选择默认分组");
                    addGroup(true);
                } else {
                    XLog.d("选择带分值分组");
                    addGroup(false);
                }
                dialog.dismiss();
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    // 添加分组开始
    private void addGroup(boolean isDefaultGroup) {
        // 显示输入分组名称Dialog

        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        // Both actions close the dialog. Confirm with empty text only shows a prompt message and
        // still dismisses, so the user has to reopen the dialog.
        builder.setTitle("在下方输入分组名称")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("请输入分组名称")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard that the edit field brought up before the
                        // dialog closes.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        dialog.dismiss();
                    }
                })
                .addAction("添加分组", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            // 添加分组

                            WBCreateQuestionModel defaultQuestion = new WBCreateQuestionModel();
                            // Each new group starts with one marker question of select type. That
                            // keeps its question list non-empty, so later inserts at size() - 1
                            // have a valid index.
                            defaultQuestion.qTitle = createDefaultQuestion;
                            defaultQuestion.qType = WBCreateQuestionModel.WBCreateQuestionType.select;
                            defaultQuestion.answers = new ArrayList<>();


                            WBCreateGroupModel defaultGroup = new WBCreateGroupModel();
                            defaultGroup.groupTitle = text.toString();
                            if (isDefaultGroup) {
                                defaultGroup.groupType = WBCreateGroupModel.WBCreateGroupType.defaultType;
                            } else {
                                defaultGroup.groupType = WBCreateGroupModel.WBCreateGroupType.scoreType;
                            }
                            ArrayList<WBCreateQuestionModel> questionModels = new ArrayList<>();
                            questionModels.add(defaultQuestion);
                            defaultGroup.questions = questionModels;

                            // 默认分组始终保持在最后
                            dataSource.add(dataSource.size() - 1, defaultGroup);

                            refreshData();

                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            WBDialogManager.show(WBCreateQuestionActivity.this, "请输入分组名称", 4, true);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    // 添加分组结束

    private void alertAddQuestion(final int groupIndex) {
        // Default groups let the user pick select or blank. Score groups skip the menu and always
        // get the scores type.
        if (dataSource.get(groupIndex).groupType == WBCreateGroupModel.WBCreateGroupType.defaultType) {
            String[] items = new String[]{"选择题", "填空题"};
            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
            builder.setSkinManager(QMUISkinManager.defaultInstance(this)).addItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WBCreateQuestionModel.WBCreateQuestionType type;
                    if (which == 0) {
                        type = WBCreateQuestionModel.WBCreateQuestionType.select;
                    } else {
                        type = WBCreateQuestionModel.WBCreateQuestionType.blank;
                    }
                    addQuestionWithType(type, groupIndex);
                    if (which == 0) {
                        XLog.d("选择了选择题");
                    } else {
                        XLog.d("选择了填空题");
                    }
                    dialog.dismiss();
                }
            }).create(mCurrentDialogStyle).show();
        } else {
            WBCreateQuestionModel.WBCreateQuestionType type;
            type = WBCreateQuestionModel.WBCreateQuestionType.scores;
            addQuestionWithType(type, groupIndex);
        }
    }

    // 添加问题开始
    private void addQuestionWithType(final WBCreateQuestionModel.WBCreateQuestionType type, final int groupIndex) {
        // 显示输入问题名称Dialog

        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("在下方输入问题名称")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("问题名称")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            // 添加问题
                            WBCreateQuestionModel defaultQuestion = new WBCreateQuestionModel();
                            defaultQuestion.qTitle = text.toString();
                            defaultQuestion.qType = type;
                            defaultQuestion.answers = new ArrayList<>();


                            // The new question is inserted before the last one, keeping the
                            // group's marker question at the end. Example: [Q1, marker] has size
                            // 2, so the insert at index 1 gives [Q1, Q2, marker].
                            dataSource.get(groupIndex).questions.add(dataSource.get(groupIndex).questions.size() - 1,defaultQuestion);

                            refreshData();

                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            WBDialogManager.show(WBCreateQuestionActivity.this, "请输入问题名称", 4, true);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    // 添加问题结束


    private void alertLongPressDeleteQuestion(final int groupIndex, final int childIndex) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("需要删除该问题吗?")
                .setMessage(dataSource.get(groupIndex).questions.get(childIndex).qTitle)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction( 0, "确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        WBCreateGroupModel model = dataSource.get(groupIndex);
                        // Removes the question object fetched at childIndex rather than calling
                        // remove by index, then refreshes the whole list.
                        model.questions.remove(model.questions.get(childIndex));
                        refreshData();

                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 添加答案开始
    private void alertAddAnswersDialog(final int groupIndex, final int childIndex) {
        // These values are Android's InputType class constants: 1 is TYPE_CLASS_TEXT, used for
        // default groups, and 2 is TYPE_CLASS_NUMBER, used for score groups.
        int type = 2;
        if (dataSource.get(groupIndex).groupType == WBCreateGroupModel.WBCreateGroupType.defaultType){
            type = 1;
        }
        // 显示输入答案Dialog
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("在下方填写答案")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("添加答案")
                .setInputType(type)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            // 添加答案
                            WBCreateAnswerModel answerModel = new WBCreateAnswerModel();
                            answerModel.answerTitle = text.toString();

                            WBCreateGroupModel model = dataSource.get(groupIndex);
                            WBCreateQuestionModel questionModel = model.questions.get(childIndex);

                            // The answer is appended at the end of the question's answer list,
                            // with no marker kept there.
                            questionModel.answers.add(answerModel);
                            refreshData();

                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            WBDialogManager.show(WBCreateQuestionActivity.this, "请填写答案内容", 4, true);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void finishCreate() {
        // A size of 1 means only the marker group exists.
        if (dataSource.size() == 1) {
            WBDialogManager.show(WBCreateQuestionActivity.this, "请至少添加一个问题", 4, true);
            return;
        }

        for (int i=0; i<dataSource.size(); i++) {
            // Marker groups and marker questions are skipped using the same title tests as
            // exchangeModelToNetworkData, so validation and serialization see the same questions.
            if (dataSource.get(i).groupTitle.equals(createDefaultGroup)) {
                continue;
            }
            for (int j=0; j<dataSource.get(i).questions.size(); j++) {
                if ( dataSource.get(i).questions.get(j).qTitle.equals(createDefaultQuestion) ) {
                    continue;
                }

                // 判断该问题不是默认问题
                // 同时判断不为空白题
                // 同时判断问题下 没有选项
                if (dataSource.get(i).questions.get(j).qType != WBCreateQuestionModel.WBCreateQuestionType.blank && dataSource.get(i).questions.get(j).answers.isEmpty() ) {
                    // 需要增加选项按钮

                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("缺少选项")
                            .setMessage("[" + dataSource.get(i).groupTitle + "]中的[" + dataSource.get(i).questions.get(j).qTitle + "]")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .addAction(0, "继续编辑", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                    return;
                }
            }
        }

        XLog.d("数据验证没有问题");

        // The flattened map is built only after validation has passed.
        HashMap<String,Object> exam = exchangeModelToNetworkData();
        // Groups holding no question pass the check above; their exam would be posted without questions.
        if (((ArrayList<?>) exam.get("questions")).isEmpty()) {
            WBDialogManager.show(WBCreateQuestionActivity.this, "请至少添加一个问题", 4, true);
            return;
        }
        saveExamToServer(exam);
    }
    
    // 加入模型转字典
    private HashMap<String,Object> exchangeModelToNetworkData() {
        HashMap<String,Object> result = new HashMap<>();
        
        // end_time is set to the current time in milliseconds at the moment of submission.
        result.put("end_time", System.currentTimeMillis());
        result.put("title", topBar.getTitle().toString());
        result.put("description", "");

        // The user id is read from the current user object stored in MMKV under the
        // currentUserModel key.
        WBCurrentUserModel currentUser = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        result.put("userid", currentUser.userId);

        ArrayList<HashMap<String, Object>> questions = new ArrayList<>();

        // The outer loop always runs at least once here, since finishCreate calls this only when
        // dataSource has two or more groups. That means the "questions" key is always set.
        for (int i=0; i<dataSource.size(); i++) { // 遍历分组
            if (dataSource.get(i).groupTitle.equals(createDefaultGroup)) {
                continue;
            }
            for (int j=0; j<dataSource.get(i).questions.size(); j++) { // 遍历问题
                if ( dataSource.get(i).questions.get(j).qTitle.equals(createDefaultQuestion) ) {
                    continue;
                }
                HashMap<String, Object> requestQuestion = new HashMap<>();

                String outQuestionAPI = "0";
                String outScore = "0"; // 分值
                // Mapping: select gives "Radio" with score "0", blank gives "Text" with score "0",
                // and scores gives "Radio" with score "1".
                switch (dataSource.get(i).questions.get(j).qType) {
                    case select:
                        outQuestionAPI = "Radio"; // 选择
                        break;
                    case blank:
                        outQuestionAPI = "Text"; // 填空
                        break;
                    case scores:
                        outQuestionAPI = "Radio";
                        outScore = "1";
                        break;
                    default:
                        outQuestionAPI = "";
                        outScore = "";
                        break;
                }
                requestQuestion.put("answerType", outQuestionAPI);
                requestQuestion.put("que_group", dataSource.get(i).groupTitle);
                requestQuestion.put("score", outScore);
                requestQuestion.put("question", dataSource.get(i).questions.get(j).qTitle);

                ArrayList<HashMap<String, Object>> answers = new ArrayList<>();

                for (int k=0; k<dataSource.get(i).questions.get(j).answers.size(); k++) {

                    HashMap<String, Object> requestAnswer = new HashMap<>();
                    String answerPosition = "";
                    String answerValue = "";

                    switch (dataSource.get(i).questions.get(j).qType) {
                        case select:
                        case scores:
                            // For select and score questions, each answer's key is the question's
                            // position j in its group as a string and its value is the answer
                            // text. Example: the third question's answers all get key "2".
                            answerPosition = "" + j;
                            answerValue = dataSource.get(i).questions.get(j).answers.get(k).answerTitle;
                            break;
                        case blank:
                            // For blank questions, every stored answer becomes an entry keyed by
                            // the question title with an empty value.
                            answerValue = "";
                            answerPosition = dataSource.get(i).questions.get(j).qTitle;
                            break;
                        default:
                            answerValue = "";
                            answerPosition = "";
                            break;
                    }

                    requestAnswer.put("key", answerPosition);
                    requestAnswer.put("value", answerValue);

                    answers.add(requestAnswer);
                }

                // A question with no answers still sends one entry, keyed by its title with an
                // empty value. After validation, only blank questions can reach this branch.
                if (answers.isEmpty()) {
                    HashMap<String, Object> blankAnswer = new HashMap<>();
                    blankAnswer.put("key", dataSource.get(i).questions.get(j).qTitle);
                    blankAnswer.put("value", "");
                    answers.add(blankAnswer);
                }

                requestQuestion.put("answer", answers);
                questions.add(requestQuestion);
            }

            result.put("questions", questions);
        }
        return result;
    }
    private void saveExamToServer(HashMap<String,Object> dma) {
        HashMap<String, String> headers = new HashMap<>();
        // The token comes from MMKV under userToken, with an empty string if none is stored.
        headers.put("Authorization", WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        headers.put("Content-Type", "application/json;charset=utf-8");

        // Only the five known keys are copied into the request body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("end_time", dma.get("end_time"));
        params.put("questions", dma.get("questions"));
        params.put("title", dma.get("title"));
        params.put("userid", dma.get("userid"));
        params.put("description", dma.get("description"));

        // A loading dialog is shown before the request. Both callbacks dismiss it before showing
        // their own message.
        WBDialogManager.show(this, "", 1, false);
        NetworkManager.asynchronousRequestByHeaders(NetworkManager.NetworkType.NETWORK_TYPE_POST, headers, URLExtension.addExam, params, true, new Callback<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // The response body is decoded as UTF-8 and parsed into a fastjson object.
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WBDialogManager.dismiss();
                WBDialogManager.show(WBCreateQuestionActivity.this, "服务器错误", 3, true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                WBDialogManager.dismiss();

                // Success is judged only by the "success" field; otherwise the server's "message"
                // is logged and shown.
                if (response.getBooleanValue("success")) {
                    XLog.d("发布成功");
                    WBDialogManager.show(WBCreateQuestionActivity.this,"发布成功", 2, true);

                    // Closes the screen 1000 ms later, leaving the success message visible until
                    // then.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 1000);

                } else {
                    XLog.d(response.getString("message"));
                    WBDialogManager.show(WBCreateQuestionActivity.this, response.getString("message"), 3, true);
                }
            }
        });
    }


    // 刷新RecyclerView
    private void refreshData() {
        ((GroupedRecyclerViewAdapter) recyclerView.getAdapter()).notifyDataChanged();
    }


}
