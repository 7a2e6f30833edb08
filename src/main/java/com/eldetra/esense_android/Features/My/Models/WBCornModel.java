/*
 * Holds a points amount, an operation code, its description and a time.
 */
package com.eldetra.esense_android.Features.My.Models;

public class WBCornModel {
    public int integral;    //积分值
    public int operation;
    public String operationDes; //积分变化说明
    public long time;
}
