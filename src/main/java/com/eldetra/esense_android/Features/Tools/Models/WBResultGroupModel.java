/*
 * One result group: its name, an integer score and its question and answer pairs.
 */
package com.eldetra.esense_android.Features.Tools.Models;

import java.util.ArrayList;

public class WBResultGroupModel {
    public int score;
    public String group;
    public ArrayList<WBResultAnswerModel> answers;
}
