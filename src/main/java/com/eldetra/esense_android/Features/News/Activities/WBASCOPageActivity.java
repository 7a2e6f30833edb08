/*
 * Builds one styled, clickable text block for a single ASCO abstract from intent extras and shows
 * it in one TextView. onCreate must call setup first, because setupNav and setupData read the
 * fields it fills. setupData appends each present section in a fixed order: title, abstract parts,
 * authors, meeting, topic, date and source link. Each handler styles the text it appended using
 * lastIndex, the builder length after the previous section. Absent extras are skipped, and the
 * link section opens its URL through an ACTION_VIEW intent when tapped.
 */
package com.eldetra.esense_android.Features.News.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvishew.xlog.XLog;
import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WBASCOPageActivity extends BaseActivity {
    @BindView(R.id.tv_asco_page)
    TextView textView;

    //data
    private String titleZh;
    private String backgroundZh;
    private String methodsZh;
    private String resultsZh;
    private String conclusionsZh;
    private String authors;
    private String name;
    private String topic;
    /**
     * Milliseconds since the epoch; 0 means absent and hides the date line.
     */
    private long meetingTime;
    private String url;
    //delta end index
    private int lastIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_a_s_c_o_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setup();
        setupNav();
        setupData();
    }


    private void setup() {
        Intent intent = getIntent();
        this.titleZh = intent.getStringExtra("titleZh");
        this.backgroundZh = intent.getStringExtra("backgroundZh");
        this.methodsZh = intent.getStringExtra("methodsZh");
        this.resultsZh = intent.getStringExtra("resultsZh");
        this.conclusionsZh = intent.getStringExtra("conclusionsZh");
        this.authors = intent.getStringExtra("authors");
        this.name = intent.getStringExtra("name");
        this.topic = intent.getStringExtra("topic");
        this.meetingTime = intent.getLongExtra("meetingTime", 0);
        this.url = intent.getStringExtra("url");
    }

    private void setupNav() {
        topBar.setTitle(titleZh);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBASCOPageActivity.this.finish();
            }
        });
    }

    private void setupData() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");

        if (this.titleZh != null) {
            handleTitle(stringBuilder, this.titleZh);
        }

        if (this.backgroundZh != null) {
            handleAbstract(stringBuilder, "Background", this.backgroundZh, true);
        }

        if (this.methodsZh != null) {
            handleAbstract(stringBuilder, "Methods", this.methodsZh, false);
        }

        if (this.resultsZh != null) {
            handleAbstract(stringBuilder, "Results", this.resultsZh, false);
        }

        if (this.conclusionsZh != null) {
            handleAbstract(stringBuilder, "Conclusions", this.conclusionsZh, false);
        }

        if (this.authors != null) {
            // Strips brackets and quotes and spaces the commas, so ["A","B"] becomes A, B.
            String authors = this.authors.replace("[", "")
                    .replace("]", "")
                    .replace("\"", "")
                    .replace(",", ", ");
            handleOthersText(stringBuilder, "Authors: ", authors, true);
        }

        if (this.name != null) {
            handleOthersText(stringBuilder, "Meeting: ", this.name, false);
        }

        if (this.topic != null) {
            handleOthersText(stringBuilder, "Topic: ", this.topic, false);
        }

        if (this.meetingTime != 0) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = simpleDateFormat.format(new Date(meetingTime));
            handleOthersText(stringBuilder, "Time: ", dateString, false);
        }

        if (this.url != null) {
            String urlTitle = "原文链接";
            stringBuilder.append("\n" + urlTitle);
            //lastIndex direct greater than index and equal index of right append string
            int start = this.lastIndex + 1;
            // The span covers only the four characters of the label, after its newline.
            int end = start + urlTitle.length();
            stringBuilder.setSpan(new AbsoluteSizeSpan(50), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Taps reach this span only because LinkMovementMethod is set on the TextView below.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    XLog.d("点击原文链接");
                    Uri uri = Uri.parse(WBASCOPageActivity.this.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Replaces the default link look without calling it, so this span adds no
                    // underline and no link colour.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.lastIndex = end;

        }

        // Two trailing newlines leave space below the last section.
        stringBuilder.append("\n\n");

        textView.setText(stringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Must run first, on an empty builder, because the title starts at fixed offset 1 just after
     * its leading newline. For example, a 10-character title spans 1 to 11 and leaves lastIndex at
     * 11.
     */
    private void handleTitle(SpannableStringBuilder stringBuilder, String text) {
        stringBuilder.append("\n" + text);
        int start = 1;
        int end = 1 + text.length();
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(60), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.lastIndex = end;
    }

    /**
     * Appends two newlines, the heading, a newline and the body, with the heading starting two
     * past lastIndex. For the first section the bold heading span also covers the newline after
     * it; otherwise that newline is skipped after styling. Either way the body starts one past the
     * heading. Example: lastIndex 11 and heading Methods (7 chars) give a heading from 13 to 20, a
     * body from 21, and a 100-character body ends at 121.
     */
    private void handleAbstract(SpannableStringBuilder stringBuilder, String title, String text, boolean first) {
        String head = "\n" + "\n" + title + "\n";
        stringBuilder.append(head + text);
        int start = this.lastIndex + 2;
        int end = start + title.length();
        if (first) {
            end = end + 1;
        }
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(53), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!first) {
            //跳过标题后的换行
            end = end + 1;
        }
        int textEnd = end + text.length();
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qmui_config_color_gray_3)), end, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(48), end, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.lastIndex = textEnd;
    }

    /**
     * Styles label and value together, leaving out the leading newlines. compareTo(true) is 0 when
     * autoBreak is true and -1 when it is false, which makes up for the shorter one-newline
     * prefix. With lastIndex 121, Authors: (9 chars) and a 30-character value, start is 123 and
     * end is 123 + 11 - 0 - 2 + 30 = 162, the new length.
     */
    private void handleOthersText(SpannableStringBuilder stringBuilder, String title, String text, Boolean autoBreak) {
        title = autoBreak ? "\n" + "\n" + title : "\n" + title;
        stringBuilder.append(title + text);
        int start = autoBreak ? (this.lastIndex + 2) : (this.lastIndex + 1);
        int end = start + title.length() - autoBreak.compareTo(true) - 2 + text.length();
        stringBuilder.setSpan(new AbsoluteSizeSpan(48), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.lastIndex = end;
    }
}
