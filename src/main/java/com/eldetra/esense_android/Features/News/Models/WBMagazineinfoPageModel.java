/*
 * Holds an int id and five string fields, including doi, title, issue and cadrj_pdf, set by direct
 * assignment.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBMagazineinfoPageModel {


    public WBMagazineinfoPageModel() {
        super();
    }

    public int id;

    public String doi;

    public String title;

    public String issue;

    public String cadrj_pdf;

    public String description;


}
