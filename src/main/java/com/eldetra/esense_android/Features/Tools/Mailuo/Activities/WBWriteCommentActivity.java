/*
 * Lets the user write comment text and hands it back to the calling screen. onCreate reads the
 * "title", "logid" and "commentid" extras and shows the title. Save returns result code 1000 with
 * the text under "context", plus the two ids passed back unchanged. Cancel closes without setting
 * a result.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.eldetra.esense_android.Base.BaseNoNavActivity;
import com.eldetra.esense_android.Manager.WBDialogManager.WBDialogManager;
import com.eldetra.esense_android.R;

public class WBWriteCommentActivity extends BaseNoNavActivity {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_writecomment_title)
    TextView tvWritecommentTitle;
    @BindView(R.id.etv_writecomment)
    EditText etvWritecomment;

    /**
     * These start empty but are replaced in onCreate by getStringExtra, which returns null for any
     * extra the caller did not supply.
     */
    private String logid = "";
    private String title = "";// 标题
    private String commentid = "";// 日志评论ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind so the bound views can be found.
        setContentView(R.layout.activity_w_b_write_comment);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        title = getIntent().getStringExtra("title");
        logid = getIntent().getStringExtra("logid");
        commentid = getIntent().getStringExtra("commentid");
        tvWritecommentTitle.setText(title);
    }


    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                cancelAction();
                break;
            case R.id.tv_save:
                saveAction();
                break;
        }
    }

    private void saveAction() {
        // Only zero-length text is refused with a message; text of spaces alone is returned as
        // typed.
        if (etvWritecomment.getText().toString().isEmpty()) {
            WBDialogManager.show(this, "请填写内容", 4, true);
        } else {
            Intent intent = new Intent();
            intent.putExtra("context", etvWritecomment.getText().toString());
            intent.putExtra("logid", logid);
            intent.putExtra("commentid", commentid);
            // The caller tells this result apart by code 1000; cancel leaves the default result.
            setResult(1000, intent);
            finish();
        }
    }

    private void cancelAction() {
        finish();
    }

}
