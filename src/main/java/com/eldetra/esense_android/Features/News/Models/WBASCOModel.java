/*
 * Flat record of one ASCO item with two int ids, text fields, a double score, a meeting time
 * stored as a long and a nested abstract object.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBASCOModel{

    public WBASCOModel(){

    }

    public int id;

    public int ascoId;

    public String name;

    public String role;

    public String insitution;

    public double score;

    public String topic;

    public long meetingTime;

    public String meetingType;

    public String title;

    public String titleZh;

    public String firstAuthor;

    public String authors;

    /**
     * Starts null, and the abstract's sections are kept in this separate object rather than in
     * this class's own fields.
     */
    public WBASCOAbstractModel ascoAbstract;

    public String url;
}
