/*
 * One top-level comment on a log, with its own text and author, and the replies to it kept in
 * commentReplyList.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

import java.util.ArrayList;

public class WBLookLogCommentListModel {
    public String logId;
    public String logCommentId;
    public String fromStaffId;
    public String fromCommentDesc;
    public String fromStaffName;
    public String createTime;

    /**
     * Null until assigned, since no default list is created.
     */
    public ArrayList<WBLookLogReplayListModel> commentReplyList;
}
