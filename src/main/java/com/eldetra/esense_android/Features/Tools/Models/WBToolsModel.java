/*
 * A tool entry: a title string and an int image value.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBToolsModel {

    public String mTitle;
    public int image;
}
