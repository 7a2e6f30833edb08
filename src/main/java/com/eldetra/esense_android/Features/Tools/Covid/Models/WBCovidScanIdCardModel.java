/*
 * Holds the person fields from one scan as strings: name, age, ID number and its type, sex, and
 * phone.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidScanIdCardModel {
    public String name;
    public String age;
    public String idCard;
    public String idCardType;
    public String sex;
    public String phone;

    /**
     * Copies each of the six arguments into the field of the same name on a new instance.
     * Arguments are stored exactly as passed, null included.
     */
    public static WBCovidScanIdCardModel createModel(String name, String age, String idCard, String idCardType, String sex, String phone) {
        WBCovidScanIdCardModel model = new WBCovidScanIdCardModel();
        model.name = name;
        model.age = age;
        model.idCard = idCard;
        model.idCardType = idCardType;
        model.sex = sex;
        model.phone = phone;
        return model;
    }
}
