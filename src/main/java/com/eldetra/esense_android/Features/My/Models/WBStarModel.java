/*
 * Holds one favourited entry: an article entity, a magazine entity, a numeric type and the time it
 * was saved.
 */
package com.eldetra.esense_android.Features.My.Models;

import com.eldetra.esense_android.Features.Home.Models.WBHomeModel;
import com.eldetra.esense_android.Features.News.Models.WBMagazineinfoPageModel;

public class WBStarModel {
    public WBHomeModel article; //文章实体
    public long createTime; //收藏时间
    public WBMagazineinfoPageModel magazine; //杂志实体
    public int type;
}
