/*
 * Plain data holder for one literature record, with public fields and no methods. It keeps paired
 * title and abstract text, identifiers such as doi, pmid and pmcid, an impact factor, authors and
 * a publish date. It also carries two screen flags, textHighlight and isRead, that start false.
 */
package com.eldetra.esense_android.Features.Home.Models;

import java.util.ArrayList;
import java.util.HashMap;

public class WBHomeModel {
        public String keywords_zh;
        public int id;
        public String reference_link;
        public String fulltextlink;
        public HashMap<String, String> company;
        public String abstract_en;
        public double impact_factor;
        public String doi;
        public int useful;
        public String key;
        /**
         * Each author is an untyped key-value map, so code reading it must know the keys and cast
         * the values.
         */
        public ArrayList<HashMap<String, Object>> authors;
        public String abstract_zh;
        public String pmcid;
        public String secondary_date;
        public String pmid;
        public String title_zh;
        public String title;
        public String publish_type;
        public boolean textHighlight = false; // 是否需要高亮？
        public long create_time;
        public long createTime;
        public long publish_date; //发表日期
        public boolean isRead = false;
        public String keyWords;
    // 杂志名字
    public String publishCompany;

}
