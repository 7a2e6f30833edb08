/*
 * Pairs a title string and a value string with a WBCovidFlowType. createModel sets all three
 * fields in one call and returns the new instance.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidFlowModel {
    public String title;
    public String value;
    public WBCovidFlowType type;

    public static WBCovidFlowModel createModel(String title, String value, WBCovidFlowType type) {
        WBCovidFlowModel model = new WBCovidFlowModel();
        model.title = title;
        model.value = value;
        model.type = type;
        return model;
    }
}
