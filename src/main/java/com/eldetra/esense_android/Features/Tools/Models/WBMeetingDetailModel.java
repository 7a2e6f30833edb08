/*
 * Holds a meeting's title and its detail content as one string.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBMeetingDetailModel {

    /*存放html代码*/
    public String meetingDetail;
    public String meetingTitle;
}
