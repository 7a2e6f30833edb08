/*
 * One question being built: its type, its title and its list of answer options.
 */
package com.eldetra.esense_android.Features.Tools.Models;

import java.util.ArrayList;

public class WBCreateQuestionModel {
    /*问题类型*/
    public enum WBCreateQuestionType{
        select,
        blank,
        /*量表分数*/
        scores
    }
    public WBCreateQuestionType qType;
    public String qTitle;
    /**
     * Null until assigned.
     */
    public ArrayList<WBCreateAnswerModel> answers;
}
