/*
 * Lets the user enter one text value and returns it to the screen that started this one. The
 * caller passes a "title" extra, which becomes both the top bar title and the input hint. Pressing
 * finish rejects blank or whitespace-only input with a dialog. Otherwise it returns the text,
 * untrimmed, under the "value" extra with result code 999, and closes.
 */
package com.eldetra.esense_android.Features.My.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;

public class WBUserinfoEditActivity extends BaseActivity
{

    @BindView(R.id.tv_userinfo_edit)
    EditText tvUserinfoEdit;
    @BindView(R.id.btn_userinfo_edit_finish)
    Button btnUserinfoEditFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding must come before setup, because setup sets the hint on tvUserinfoEdit, which
        // stays null until ButterKnife fills it.
        ButterKnife.bind(this);
        this.setup();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_w_b_userinfo_edit;
    }

    private void setup()
    {
        // 取出标题
        String title = this.getIntent().getStringExtra("title");
        // 配置标题
        topBar.setTitle(title);
        // 添加返回Button
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WBUserinfoEditActivity.this.finish();
            }
        });
        // 配置提示语
        this.tvUserinfoEdit.setHint(title);
    }

    @OnClick(R.id.btn_userinfo_edit_finish)
    public void onViewClicked()
    {
        // 检查内容是否为空
        XLog.d("点击保存");
        // Trimming only decides emptiness: "  ab " passes and is returned with its spaces, while "
        // " shows the prompt and keeps the screen open.
        if (this.tvUserinfoEdit.getText().toString().trim().isEmpty())
        {
            WBDialogManager.show(this, "请填写内容", 3, true);
            return;
        }
        // 传值给上一页
        Intent intent = new Intent();
        // 把返回数据存入Intent
        intent.putExtra("value", this.tvUserinfoEdit.getText().toString());
        //设置返回数据
        this.setResult(999, intent);
        //关闭Activity
        this.finish();
    }
}
