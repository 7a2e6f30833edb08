/*
 * Holds four text sections of an abstract as public fields that callers set directly after
 * construction.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBASCOAbstractModel {

    public WBASCOAbstractModel(){

    }

    public String backgroundZh;
    public String conclusionsZh;
    public String resultsZh;
    public String methodsZh;
}
