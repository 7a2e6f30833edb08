/*
 * Holds one report row: booking day, report id and name, the person's details, check time, bar
 * code and file URL, plus an int status and a string result.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidReportListModel {
    public String bookingDay;
    public String reportId;
    public String customerName;
    public int reportStatus;
    public String reportFileUrl;
    public String sex;
    public String tel;
    public String reportResult;
    public String idCard;
    public int age;
    public String checkTime;
    public String reportName;
    public String barCode;
}
