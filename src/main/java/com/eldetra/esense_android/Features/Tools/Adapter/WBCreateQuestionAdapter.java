/*
 * Runs a grouped editor for building a questionnaire. Each WBCreateGroupModel is a group with an
 * editable header, and its questions are the children. A child's view type comes from sentinel
 * titles and qType. Sentinels become "add group" or "add question" buttons. Select and scores
 * questions get an editable title, a nested answers list and an add-answer button. Blank questions
 * get an editable title. Every tap and Done edit is passed to OnItemClickListener with group and
 * child positions. The adapter never changes dataSource, so the listener must update the list and
 * refresh.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateAnswerModel;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateGroupModel;
import com.eldetra.esense_android.Features.Tools.Models.WBCreateQuestionModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCreateQuestionAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;

    /**
     * These three ids pick the child layouts in getChildLayout and tell child kinds apart in
     * onBindChildViewHolder.
     */
    private int childSelectedType = 1001;
    private int childBlankType = 1002;
    private int childDefaultType = 1003;

    /**
     * This is the caller's list, held by reference. The code expects the last group to be the one
     * titled "createDefaultGroup": the child count is decided by position, while header and view
     * type are decided by title.
     */
    private ArrayList<WBCreateGroupModel> dataSource;
    private OnItemClickListener mlistener;

    public WBCreateQuestionAdapter(Context context, ArrayList<WBCreateGroupModel> dataSource, OnItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.dataSource = dataSource;
        this.mlistener = listener;
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The last group always has exactly one child, the add-group button, and its questions
        // list is never read here.
        if (groupPosition == dataSource.size() - 1) {
            return 1;
        } else {
            // All other groups must have a non-null questions list.
            return dataSource.get(groupPosition).questions.size();
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // A group titled "createDefaultGroup" gets no header, which leaves only its add-group
        // button showing.
        if (dataSource.get(groupPosition).groupTitle.equals("createDefaultGroup")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getChildLayout(int viewType) {
        if (viewType == childSelectedType) {
            return R.layout.layout_create_question_answer_item;
        } else if (viewType == childBlankType) {
            return R.layout.layout_create_blank_question_item;
        } else if (viewType == childDefaultType) {
            return R.layout.layout_create_question_item;
        }
        // View types not listed above get 0.
        return 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Every header uses the same layout, whatever the view type.
        return R.layout.layout_create_header_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // The group check comes first, and || stops there for the sentinel group. So its child 0
        // is typed without reading questions, which may be empty. In other groups, a question
        // titled "createDefaultQuestion" becomes an add-question button.
        if (dataSource.get(groupPosition).groupTitle.equals("createDefaultGroup") ||
                dataSource.get(groupPosition).questions.get(childPosition).qTitle.equals("createDefaultQuestion")) {
            return childDefaultType;
        }else if (dataSource.get(groupPosition).questions.get(childPosition).qType == WBCreateQuestionModel.WBCreateQuestionType.select
                || dataSource.get(groupPosition).questions.get(childPosition).qType == WBCreateQuestionModel.WBCreateQuestionType.scores) {
            return childSelectedType;
        } else if (dataSource.get(groupPosition).questions.get(childPosition).qType == WBCreateQuestionModel.WBCreateQuestionType.blank) {
            return childBlankType;
        }
        // Any other qType falls back to the base class's child type.
        return super.getChildViewType(groupPosition, childPosition);
    }



    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        EditText etv_header = holder.itemView.findViewById(R.id.etv_create_header_title);
        ImageButton button = holder.itemView.findViewById(R.id.btn_create_header_delete);
        etv_header.setText(dataSource.get(groupPosition).groupTitle);
        // The tag holds the group position from this bind. The Done handler reads it when it
        // fires, and each rebind overwrites both the tag and the handler.
        etv_header.setTag(groupPosition);
        etv_header.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text is reported only when Done is pressed, not when focus leaves the field.
                // Returning false lets the default editor action handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mlistener.editHeaderTitle((int) etv_header.getTag(), etv_header.getText().toString());
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's delete only reports the group position. Removing the group and
                // refreshing are up to the listener.
                mlistener.editHeaderDelete(groupPosition);
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Button rows are told apart by the view type that getChildViewType returned for this
        // position.
        if (holder.getItemViewType() == childDefaultType) {
            Button button = holder.itemView.findViewById(R.id.btn_create_question);
            // One button layout serves both roles. The group's title decides whether it adds a
            // group or a question to this group.
            if (dataSource.get(groupPosition).groupTitle.equals("createDefaultGroup")) {
                //添加问卷分组
                button.setText("添加分组");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mlistener.createGroupButtonAction();
                    }
                });
            } else {
                //添加问题
                button.setText("添加问题");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mlistener.createQuestionButtonAction(groupPosition);
                    }
                });
            }
        } else {
            if (holder.getItemViewType() == childBlankType) {//填空题
                EditText etv_blank = holder.itemView.findViewById(R.id.etv_create_blank_question_title);
                etv_blank.setText(dataSource.get(groupPosition).questions.get(childPosition).qTitle);
                // Like the header, the blank question stores its group position in a tag, and the
                // Done handler reads the tag back.
                etv_blank.setTag(groupPosition);
                etv_blank.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mlistener.longpressQuestion(groupPosition, childPosition);
                        // Returning true consumes the long press, so the EditText's own long-press
                        // handling does not start.
                        return true;
                    }
                });
                etv_blank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            mlistener.editBlankQuestion((int) etv_blank.getTag(), childPosition, etv_blank.getText().toString());
                        }
                        return false;
                    }
                });
            }
            // This is a separate if, not else-if. The two types differ, so at most one of these
            // branches runs for a row.
            if (holder.getItemViewType() == childSelectedType) {//选择题
                EditText etv_select_question_title = holder.itemView.findViewById(R.id.etv_create_question_title);
                RecyclerView view = holder.itemView.findViewById(R.id.recycler_view_question_select_answers);
                Button button = holder.itemView.findViewById(R.id.btn_create_addanswer);

                etv_select_question_title.setText(dataSource.get(groupPosition).questions.get(childPosition).qTitle);
                // For choice questions, the title field also keeps its group position in a tag,
                // read again when Done is pressed.
                etv_select_question_title.setTag(groupPosition);
                etv_select_question_title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mlistener.longpressQuestion(groupPosition, childPosition);
                        return true;
                    }
                });
                etv_select_question_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            mlistener.editSelectQuestionTitle((int) etv_select_question_title.getTag(), childPosition, etv_select_question_title.getText().toString());
                        }
                        return false;
                    }
                });

                // A new nested adapter is made on every bind, over the question's own answers
                // list, so answer changes show after this row rebinds.
                setupAnswersRecyclerView(view, dataSource.get(groupPosition).questions.get(childPosition).answers, groupPosition, childPosition);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加答案回调
                        mlistener.creatAnswerButtonAction(groupPosition, childPosition);
                    }
                });
            }
            //长按回调
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mlistener.longpressQuestion(groupPosition, childPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Turns a delete tap in the nested list into a full index. For example, the third answer of
     * the second question in the first group is reported as (0, 1, 2).
     */
    private void setupAnswersRecyclerView(RecyclerView recyclerView, ArrayList<WBCreateAnswerModel> dataSource, int groupid, int childid) {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new WBAnswersAdapter(mContext, dataSource, new WBAnswersAdapter.OnItemClickListener() {
            @Override
            public void answerDeleteButtonAction(int answerPosition) {
                mlistener.deleteAnswerButtonAction(groupid, childid, answerPosition);
            }
        }));
    }

    /**
     * Every structural change is requested through here. The implementer edits dataSource and must
     * refresh this adapter afterwards.
     */
    public interface OnItemClickListener {
        void createQuestionButtonAction(int groupPosition);

        void creatAnswerButtonAction(int groupPosition, int childPosition);

        void deleteAnswerButtonAction(int groupPosition, int childPosition, int answerPosition);

        void createGroupButtonAction();

        void editHeaderTitle(int groupPosition, String title);

        void editHeaderDelete(int groupPosition);

        void editSelectQuestionTitle(int groupPosition, int childPosition, String title);

        void editBlankQuestion(int groupPosition, int childPosition, String title);

        void longpressQuestion(int groupPosition, int childPosition);
    }


}
