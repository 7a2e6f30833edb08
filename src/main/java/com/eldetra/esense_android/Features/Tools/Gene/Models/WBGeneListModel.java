/*
 * Holds one search result row: its kind in type, name and id, plus extra fields used only by
 * tumour or point rows.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Models;

public class WBGeneListModel {
    public String type;
    public String name;
    public String id;

    //子级癌种id 和 父级癌种名称
    public String cancer_lid;
    public String parent_name;

    //type为point时显示的字段
    public String gene;
    public String cancer;


    public String  orginData;
}
