/*
 * Plain note holder: description text, an untyped Gson tree map range, and an id.
 */
package com.eldetra.esense_android.Features.Home.Models;

import com.google.gson.internal.LinkedTreeMap;

public class WBNoteModel {

    public String desction;
    public LinkedTreeMap range;
    public int id;

}
