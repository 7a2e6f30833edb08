/*
 * Holds one contact row: identity fields, an SMS code and a QR code path. showQRImage starts as
 * false for each new instance.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidContactListModel {
    public String id;
    public String customerName;
    public String sex;
    public String age;
    public String idCard;
    public String smsCode;
    public String tel;
    public String idType;
    public String qrCodePath;
    public boolean showQRImage = false;
}
