/*
 * Holds a magazine's int id, two name strings and an image string.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBMagazineModel {


    public WBMagazineModel() {
        super();
    }

    public int id;

    public String name;

    public String nameEN;

    public String magazin_img;

}
