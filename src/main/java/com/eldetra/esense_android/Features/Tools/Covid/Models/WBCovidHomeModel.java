/*
 * Holds a name string paired with an int color value.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Models;

public class WBCovidHomeModel {
    public String name;
    public int color;
}
