/*
 * Holds the title text of one answer option for a question being built.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBCreateAnswerModel {
    public String answerTitle;
}
