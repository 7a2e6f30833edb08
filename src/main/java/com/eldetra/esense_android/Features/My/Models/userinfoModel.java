/*
 * Pairs an item title with its value as two plain strings.
 */
package com.eldetra.esense_android.Features.My.Models;

public class userinfoModel {
    public String itemTitle;
    public String itemValue;
}
