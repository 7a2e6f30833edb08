package com.eldetra.esense_android.Features.Home.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * title: "标题"
 * author: "作者"
 * abstract: "xxx"
 * footnote: "脚注"
 * composition: "作者, 通讯作者, 单位, 第一作者"
 * bioinformatics: "生物信息学分析"
 * references: []
 * introduction: "简介"
 * acknowledgements: "鸣谢"
 */
public class WBliteratureModel {

    /**
     * Field names follow the JSON keys in the class comment, and only newAbstract is renamed. A
     * key missing from the JSON leaves its field null.
     */
    public String title;
    // 作者
    public String author;
    // abstract 是 Java 关键字, 所以用 newAbstract 映射 JSON 里的 "abstract"
    @SerializedName("abstract")
    public String newAbstract;
    // 脚注
    public String footnote;
    // 作者, 通讯作者, 单位, 第一作者
    public String composition;
    // bioinformatics分析
    public String bioinformatics;
    // 介绍
    public String introduction;
    // 引用
    public ArrayList<String> references;
    // 鸣谢
    public String acknowledgements;


}
