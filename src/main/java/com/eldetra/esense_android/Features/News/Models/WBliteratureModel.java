/*
 * Holds the text sections of a literature item as public strings, which Gson fills by matching
 * JSON keys to field names.
 */
package com.eldetra.esense_android.Features.News.Models;

import com.google.gson.annotations.SerializedName;

public class WBliteratureModel {

    public WBliteratureModel(){

    }

    public String title;

    public String author;

    /**
     * The JSON key abstract is a Java keyword and cannot be a field name, so Gson maps it onto
     * newAbstract instead.
     */
    @SerializedName("abstract")
    public String newAbstract;

    public String introduction;

    public String composition;

    public String bioinformatics;

    public String acknowledgements;

    public String footnote;

    public String references;
}
