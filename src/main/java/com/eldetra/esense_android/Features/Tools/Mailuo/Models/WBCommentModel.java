/*
 * Plain holder of one comment record on a log: every field is a public String, with no logic of
 * its own.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

public class WBCommentModel  {
    public String logId;
    public String logDate;
    public String commentDesc;
    public String createTime;
    public String staffName;
    public String commentStaffName;
    public String typeDesc;
    public String requireStatus;
    public String requireFinish;
}
