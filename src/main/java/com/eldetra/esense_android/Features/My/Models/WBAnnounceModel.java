package com.eldetra.esense_android.Features.My.Models;

/**
 * Announcement record. Its times are kept as strings, unlike the long times in other models.
 */
public class WBAnnounceModel {
    public String createTime;   //创建时间
    public String detail;
    public String endDate;  //结束时间
    public int id;  //id
    public String title;    //标题
    public String updateTime;   //更新时间
    public String url;  //链接
}
