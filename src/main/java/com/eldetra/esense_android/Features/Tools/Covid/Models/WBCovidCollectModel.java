/*
 * A plain holder for one collected sample: the person's details, plus a bar code and the time it
 * was recorded.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidCollectModel {
    public String customerName;
    public String age;
    public String sex;
    public String tel;
    public String idCard;
    public String barCode;
    public String barCodeTime;
}
