/*
 * Holds one issue's descriptive values as string fields, filled by direct assignment after the
 * no-argument constructor.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBMagazineInfoModel {


    public WBMagazineInfoModel() {
        super();
    }

    public String volume;
    public String issue;
    public String title;
    public String image;
    public String summary;
    public String published;

}
