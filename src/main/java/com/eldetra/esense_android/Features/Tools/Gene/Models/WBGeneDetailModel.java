/*
 * Holds one title and detail text pair shown by a gene detail row.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Models;

public class WBGeneDetailModel {
    public String title;
    public String detail;
}
