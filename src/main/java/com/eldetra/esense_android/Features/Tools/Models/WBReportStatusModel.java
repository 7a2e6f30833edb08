/*
 * One progress step of a report, with its staff, machine times and organization. It is
 * Serializable, so it can pass through Java serialization.
 */
package com.eldetra.esense_android.Features.Tools.Models;

import java.io.Serializable;

public class WBReportStatusModel implements Serializable{
    public int step;//报告位置
    public String stepName;//进度状态名称
    public String firstStaff;//主筛人
    public String upMachineTime;//上机时间
    public String orgName;//当前进度所处医院
    public String downMachineTime;//下机时间
    public String secondStaff;//复筛人


}
