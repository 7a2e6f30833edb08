/*
 * One report entry with owner data, file path, sample code and step list, plus download progress
 * and state.
 */
package com.eldetra.esense_android.Features.Tools.Models;

import java.util.ArrayList;

public class WBReportListModel {
    /*性别*/
    public String sex;
    public String expireTime;
    public String userName;

    public String accessFilePath;
    public String sampleCode;
    public ArrayList<WBReportStatusModel> stepList;//进度
    /**
     * Starts at 0, before any download.
     */
    public int progress = 0;
    public int isDownload = 0;//用于判断是否在下载;
    // 0代表正常未下载状态；1代表正在下载；2代表暂停下载;
}
