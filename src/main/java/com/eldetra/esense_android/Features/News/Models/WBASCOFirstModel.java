/*
 * Pairs a WBASCOListActivity.WBASCOListType value with two title strings in public fields, which
 * stay null until a caller sets them.
 */
package com.eldetra.esense_android.Features.News.Models;

import com.eldetra.esense_android.Features.News.Activities.WBASCOListActivity;

public class WBASCOFirstModel {

    public WBASCOFirstModel(){

    }

    public WBASCOListActivity.WBASCOListType listType;

    public String titleZH;
    public String titleEN;
}
