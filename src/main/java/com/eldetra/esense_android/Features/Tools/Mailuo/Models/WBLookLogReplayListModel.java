/*
 * One reply inside a comment thread: parentCommentId ties it to its comment, and the to* fields
 * name what it answers.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

public class WBLookLogReplayListModel {
    public String logId;
    public String parentCommentId;
    public String fromCommentDesc;
    public String fromStaffId;
    public String fromStaffName;
    public String toReplyId;
    public String toStaffId;
    public String toStaffName;
    public String createTime;
}
