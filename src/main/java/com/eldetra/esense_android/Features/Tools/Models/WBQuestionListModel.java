/*
 * Plain holder for one questionnaire list entry: title, image url, count, exam id and time.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBQuestionListModel {

    public String title;
    public String imgurl;
    public int count;
    public int examid;
    public long time;

}
