/*
 * Display state for one row of a log view: title, sign text, flags that start false, row height
 * and detail text.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

import java.util.ArrayList;

public class WBLookLogViewModel {
    public String title;
    public String titleSign;
    public boolean isSignRed = false;
    public boolean isLook = false;
    public int rowHeight;

    public String detail;

    /**
     * Same comment type the log model holds; null unless set.
     */
    public ArrayList<WBLookLogCommentListModel> dailyLogCommentList;
}
