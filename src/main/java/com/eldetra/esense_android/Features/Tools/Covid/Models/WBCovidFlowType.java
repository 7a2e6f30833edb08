/*
 * Lists the four type values that a WBCovidFlowModel can carry in its type field.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public enum WBCovidFlowType {
    WBCovidFlowTypePlain,
    WBCovidFlowTypeSelect,
    WBCovidFlowTypeRadio,
    WBCovidFlowTypeCheck
}
