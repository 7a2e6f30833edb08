/*
 * Plain holder for one item's uuid, name and long time value.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBQuestionListDetailModel {

    public String uuid;
    public String name;
    public long time;

}
