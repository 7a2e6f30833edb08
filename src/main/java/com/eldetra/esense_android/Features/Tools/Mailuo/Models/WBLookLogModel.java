/*
 * One log's text sections and author, plus its comments, each of which nests its own replies,
 * giving a two-level thread.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

import java.util.ArrayList;

public class WBLookLogModel {
    public String logId;
    public String logDate;
    public String questionText;
    public String goalText;
    public String typeDesc;
    public String studyText;
    public String improveText;
    public String orgGoalText;
    public String sumupText;
    public String staffName;


    /**
     * Left null unless set; no empty list is created here.
     */
    public ArrayList<WBLookLogCommentListModel> dailyLogCommentList;
}
