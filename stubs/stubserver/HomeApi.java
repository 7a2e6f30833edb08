// Stands in for the Home backend endpoints: public articles (knowledge/findPage), advanced search, the reader's
// article and magazine-article pages, points for reading, collections and "useful" marks.
// Records: "publicArticles" (files named without a scheme are made at start, served under /files/). Shared with
// other areas: "articles", "magazineArticles" (type 2), "collections" and "traces" {phone, type, num, createTime,
// article|magazine}, "integral" {phone, integral, operation, operationDes, time; here also articleid, type}.
// Own: "usefuls" {phone, type, num}; the useful count lives on the article itself.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeApi {

    /** The fields besides title and authors that the advanced search looks in. */
    private static final String[] SEARCHED = {"keyWords", "abstract_en", "abstract_zh", "doi"};

    public static void register(StubServer s) {
        for (Object o : s.list("publicArticles")) {
            JSONObject a = (JSONObject) o;
            putFile(s, a.getString("imgUrl"), StubServer.png(120, 80, 0x0086D0));
            putFile(s, a.getString("articleUrl"), StubServer.pdf(a.getString("title")));
            putFile(s, a.getString("wechatUrl"), page(a.getString("title"), a.getString("title")));
        }

        s.register("/knowledge/findPage", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject vo = body.getJSONObject("articleVO") != null ? body.getJSONObject("articleVO") : new JSONObject();
            String type = vo.getString("articleType");
            String title = vo.getString("title");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("publicArticles")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("stopFlag") == 1) continue;
                if (type != null && !type.isEmpty() && !type.equals(a.getString("articleType"))) continue;
                if (title != null && !title.isEmpty() && !a.getString("title").contains(title)) continue;
                JSONObject item = new JSONObject(new java.util.LinkedHashMap<>(a));
                for (String k : new String[]{"imgUrl", "articleUrl", "wechatUrl"}) item.put(k, url(s, a.getString(k)));
                found.add(item);
            }
            found.sort((a, b) -> b.getString("publicTime").compareTo(a.getString("publicTime")));
            int[] page = page(body);
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("pageNum", page[0]);
            pageInfo.put("pageSize", page[1]);
            pageInfo.put("totalPage", StubServer.pages(found.size(), page[1]));
            pageInfo.put("total", found.size());
            return StubServer.Response.ok(StubServer.slice(found, page[0], page[1])).put("pageInfo", pageInfo);
        });

        s.register("/article/advanced", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject v = body.getJSONObject("value") != null ? body.getJSONObject("value") : new JSONObject();
            String keywords = v.getString("keywords") == null ? "" : v.getString("keywords").trim().toLowerCase();
            if (keywords.isEmpty()) return StubServer.Response.fail(400, "请填写关键词");
            String company = v.getString("publishCompany") == null ? "" : v.getString("publishCompany").trim().toLowerCase();
            JSONArray ifs = v.getJSONArray("ifecters");
            JSONArray time = v.getJSONArray("publish_time");
            double low = ifs != null && ifs.size() == 2 ? ifs.getDoubleValue(0) : 0;
            double high = ifs != null && ifs.size() == 2 ? ifs.getDoubleValue(1) : Double.MAX_VALUE;
            long from = time != null && time.size() == 2 ? time.getLongValue(0) : 0;
            long to = time != null && time.size() == 2 ? time.getLongValue(1) : Long.MAX_VALUE;
            String[] terms = keywords.split("\\s+");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("articles")) {
                JSONObject a = (JSONObject) o;
                if (!company.isEmpty() && !String.valueOf(a.getString("publishCompany")).toLowerCase().contains(company)) continue;
                double f = a.getDoubleValue("impact_factor");
                long d = a.getLongValue("publish_date");
                if (f < low || f > high || d < from || d > to || CoreApi.score(a, terms, SEARCHED) < 0) continue;
                found.add(a);
            }
            int order = body.getIntValue("order_type");
            if (order == 1) found.sort((a, b) -> Long.compare(b.getLongValue("publish_date"), a.getLongValue("publish_date")));
            if (order == 2) found.sort((a, b) -> Double.compare(b.getDoubleValue("impact_factor"), a.getDoubleValue("impact_factor")));
            if (order == 0) found.sort((a, b) -> CoreApi.score(b, terms, SEARCHED) - CoreApi.score(a, terms, SEARCHED));
            int[] page = page(body);
            return StubServer.Response.ok(StubServer.slice(found, page[0], page[1]))
                    .put("pageNum", page[0]).put("totalPage", StubServer.pages(found.size(), page[1])).put("total", found.size());
        });

        s.register("/article/newinfomes", req -> detail(s, req, 1, req.param("num")));
        s.register("/magazine/marticleDatil", req -> detail(s, req, 2, req.param("marticleID")));

        // The pages the reader's share link points at.
        s.register("/article/infomes", req -> share(s, 1, req.param("num")));
        s.register("/magazine/infomes", req -> share(s, 2, req.param("num")));

        s.registerAuthed("/Integral/addarticle", req -> {
            String phone = req.tokenPhone();
            int type = "2".equals(req.param("type")) ? 2 : 1;
            if (target(s, type, req.param("articleid")) == null) return StubServer.Response.fail(404, "文章不存在");
            for (Object o : s.list("integral")) {
                JSONObject r = (JSONObject) o;
                if (phone.equals(r.getString("phone")) && type == r.getIntValue("type")
                        && req.param("articleid").equals(r.getString("articleid"))) {
                    return StubServer.Response.fail(201, "该文章已获得过浏览积分");
                }
            }
            JSONObject r = new JSONObject();
            r.put("phone", phone);
            r.put("articleid", req.param("articleid"));
            r.put("type", type);
            r.put("integral", 2);
            r.put("operation", 1);
            r.put("operationDes", "浏览文章");
            r.put("time", System.currentTimeMillis());
            s.list("integral").add(r);
            return StubServer.Response.ok(2);
        });

        s.registerAuthed("/collection/save", req -> {
            int type = "2".equals(req.param("type")) ? 2 : 1;
            JSONObject t = target(s, type, req.param("num"));
            if (t == null) return StubServer.Response.fail(404, "文章不存在");
            if (mark(s, "collections", req.tokenPhone(), type, req.param("num"), false) != null) {
                return StubServer.Response.ok(false).message("已经收藏过了");
            }
            JSONObject c = record(req.tokenPhone(), type, req.param("num"));
            c.put(type == 2 ? "magazine" : "article", t);
            s.list("collections").add(c);
            return StubServer.Response.ok(true).message("收藏成功");
        });

        s.registerAuthed("/useful/add", req -> useful(s, req, 1));
        s.registerAuthed("/useful/subtract", req -> useful(s, req, -1));
    }

    private static StubServer.Response share(StubServer s, int type, String id) {
        JSONObject t = target(s, type, id);
        if (t == null) return StubServer.Response.bytes(page("esense", "文章不存在"), "text/html;charset=utf-8");
        return StubServer.Response.bytes(page(t.getString("title"), html(t)), "text/html;charset=utf-8");
    }

    /** The reader's page: html, collection and useful state of the signed-in user, the original link; records a trace. */
    private static StubServer.Response detail(StubServer s, StubServer.Request req, int type, String id) {
        JSONObject t = target(s, type, id);
        if (t == null) return StubServer.Response.fail(404, "文章不存在");
        String phone = req.user() != null ? req.tokenPhone() : null;
        JSONObject d = new JSONObject();
        d.put("html", html(t));
        d.put("collection", phone != null && mark(s, "collections", phone, type, id, false) != null);
        d.put("isuseful", phone != null && mark(s, "usefuls", phone, type, id, false) != null);
        d.put("useful", t.getIntValue("useful"));
        if (t.getString("doi") != null) {
            String name = "original_" + type + "_" + id + ".html";
            putFile(s, name, page(t.getString("title"), "doi: " + t.getString("doi")));
            d.put("mesurl", s.fileUrl(name));
        }
        d.put("notes", new JSONArray());
        if (phone != null) {
            mark(s, "traces", phone, type, id, true);
            JSONObject trace = record(phone, type, id);
            trace.put(type == 2 ? "magazine" : "article", t);
            s.list("traces").add(0, trace);
        }
        return StubServer.Response.ok(d);
    }

    /** The article's text as the reader shows it: title, authors, abstracts or description. */
    private static String html(JSONObject t) {
        StringBuilder html = new StringBuilder("<h3>").append(t.getString("title")).append("</h3>");
        JSONArray authors = t.getJSONArray("authors");
        if (authors != null) {
            List<String> names = new ArrayList<>();
            for (Object au : authors) names.add(((JSONObject) au).getString("author"));
            html.append("<p>").append(String.join(", ", names)).append("</p>");
        }
        for (String k : new String[]{"abstract_en", "abstract_zh", "description"}) {
            if (t.getString(k) != null) html.append("<p>").append(t.getString(k)).append("</p>");
        }
        return html.toString();
    }

    private static StubServer.Response useful(StubServer s, StubServer.Request req, int delta) {
        int type = "2".equals(req.param("type")) ? 2 : 1;
        JSONObject t = target(s, type, req.param("num"));
        if (t == null) return StubServer.Response.fail(404, "文章不存在");
        boolean marked = mark(s, "usefuls", req.tokenPhone(), type, req.param("num"), delta < 0) != null;
        if (delta > 0 && marked) return StubServer.Response.fail(400, "已经标记过有用");
        if (delta < 0 && !marked) return StubServer.Response.fail(400, "还没有标记过有用");
        if (delta > 0) s.list("usefuls").add(record(req.tokenPhone(), type, req.param("num")));
        t.put("useful", Math.max(0, t.getIntValue("useful") + delta));
        return StubServer.Response.ok(t.getIntValue("useful"));
    }

    /** The article (type 1) or magazine article (type 2) with that id, or null. */
    private static JSONObject target(StubServer s, int type, String id) {
        return id == null ? null : s.find(type == 2 ? "magazineArticles" : "articles", "id", id.trim());
    }

    /** The record of list key for that user, type and id (removed when remove is set), or null. */
    private static JSONObject mark(StubServer s, String key, String phone, int type, String num, boolean remove) {
        for (Iterator<Object> it = s.list(key).iterator(); it.hasNext(); ) {
            JSONObject r = (JSONObject) it.next();
            if (r.getString("phone").equals(phone) && r.getIntValue("type") == type && r.getString("num").equals(String.valueOf(num).trim())) {
                if (remove) it.remove();
                return r;
            }
        }
        return null;
    }

    private static JSONObject record(String phone, int type, String num) {
        JSONObject r = new JSONObject();
        r.put("phone", phone);
        r.put("type", type);
        r.put("num", num.trim());
        r.put("createTime", System.currentTimeMillis());
        return r;
    }

    /** {pageNum, pageSize} from the body's pageInfo (strings or numbers), 1 and 20 when absent. */
    private static int[] page(JSONObject body) {
        JSONObject p = body.getJSONObject("pageInfo") != null ? body.getJSONObject("pageInfo") : new JSONObject();
        return new int[]{Math.max(1, p.getIntValue("pageNum")), p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20};
    }

    private static void putFile(StubServer s, String name, byte[] bytes) {
        if (name != null && !name.isEmpty() && !name.startsWith("http")) s.putFile(name, bytes);
    }

    /** A stored file name as this server's URL; full URLs and empty values stay as they are. */
    private static String url(StubServer s, String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : s.fileUrl(name);
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
