/*
 * Holds one article record in public fields. With no declared constructor, the default one leaves
 * the strings null and id and stopFlag at zero.
 */
package com.eldetra.esense_android.Features.News.Models;

public class WBPublicArticleModel {
    public int id;
    public String title;
    public String wechatUrl;
    public String imgUrl;
    public String articleUrl;
    public String articleType;
    public String publicTime;
    public String updateTime;
    public String createTime;
    public int stopFlag;
}
