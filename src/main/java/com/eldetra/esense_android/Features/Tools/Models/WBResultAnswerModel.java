/*
 * Holds one question text and the answer given to it in a result.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBResultAnswerModel {
    public String question;
    public String answer;
}
