/*
 * A group of questions being built, tagged with a group type; each question in turn holds its
 * answer options.
 */
package com.eldetra.esense_android.Features.Tools.Models;

import java.util.ArrayList;

public class WBCreateGroupModel {

    public enum WBCreateGroupType{
        defaultType,
        /*多个量表分数*/
        scoreType
    }

    /**
     * Null until set, because no default type is given.
     */
    public WBCreateGroupType groupType;
    public String groupTitle;
    /*每个组的所有问题*/
    public ArrayList<WBCreateQuestionModel> questions;

}
