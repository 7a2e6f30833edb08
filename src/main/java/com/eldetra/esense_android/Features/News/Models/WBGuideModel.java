/*
 * Record of one guide entry in public fields. isdownload is a boxed Boolean, so it starts null
 * rather than false, while id and score start at zero.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBGuideModel {

    public WBGuideModel(){

    }

    public int id;

    public Boolean isdownload;

    public String title;

    public String titleZh;

    public int score;

    public String type;

    public String summary;

    public String publishedTime;

    public String version;

    /**
     * 医学缩写
     */
    public String simName;
}
