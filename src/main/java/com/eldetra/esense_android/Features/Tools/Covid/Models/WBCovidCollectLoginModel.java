/*
 * Holds the form values for one collection login: name, phone, place code and place, a type
 * string, and one of three enum amounts.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidCollectLoginModel {
    public String name;
    public String phone;
    public WBCovidAmountType amount;
    public String placeCode;
    public String type;
    public String place;

    public enum WBCovidAmountType {
        WBCovidAmountType_One,
        WBCovidAmountType_Five,
        WBCovidAmountType_Ten
    }
}
