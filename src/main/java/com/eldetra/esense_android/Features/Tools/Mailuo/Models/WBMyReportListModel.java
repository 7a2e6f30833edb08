/*
 * One entry in a report list: id, date, type, author, organization and submit time as strings,
 * plus a source flag.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

public class WBMyReportListModel {
    public String logId;
    public String logDate;
    public String typeDesc;
    public String staffName;
    public String orgName;
    public String submitTime;

    /*是否来自我的下属成员*/
    public boolean isMyReportList = false;
}
