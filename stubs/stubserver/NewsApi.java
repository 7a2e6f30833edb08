// Stands in for the News backend endpoints: meeting abstracts (ASCO/CSCO), medical guides with their PDF and
// the points they cost, magazine issues and their articles.
// Records: "meetings", "guides", "magazines", "magazineIssues", "magazineArticles". A stored "file",
// "cadrj_pdf", "image" or "magazin_img" without a scheme names a file made at start and served under /files/.
// Points are the records of "integral" {phone, integral, operation (-1 = spent), operationDes, time}; a guide
// bought has one with its nccnid.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers the News handlers on a StubServer over its in-memory lists. At registration, each name
 * without a scheme in a record's file, cadrj_pdf, image or magazin_img field gets generated
 * content: a PDF titled by the record, a PNG, or an HTML page plus the PNG it links. The list
 * handlers then turn these names into addresses through withUrl and fileUrl, sort in descending
 * order where they sort, and hand the result to page. Buying a guide in nccnsub appends a spent
 * integral record carrying its nccnid, which bought later finds for listbypage and for repeat
 * purchases.
 */
public class NewsApi {

    public static void register(StubServer s) {
        for (String key : new String[]{"meetings", "guides", "magazines", "magazineIssues", "magazineArticles"}) {
            for (Object o : s.list(key)) {
                JSONObject r = (JSONObject) o;
                String title = r.getString("title") != null ? r.getString("title") : r.getString("issue");
                for (String field : new String[]{"file", "cadrj_pdf", "image", "magazin_img"}) {
                    String name = r.getString(field);
                    if (name == null || name.isEmpty() || name.contains("://")) continue;
                    s.putFile(name, name.endsWith(".pdf") ? StubServer.pdf(title)
                            : name.endsWith(".png") ? StubServer.png(60, 80, 0x3A7BD5)
                            : ("<html><body><h1>" + title + "</h1><img src=\"" + name + ".png\"></body></html>").getBytes(StandardCharsets.UTF_8));
                    if (name.endsWith(".html")) s.putFile(name + ".png", StubServer.png(40, 40, 0xD53A3A));
                }
            }
        }

        s.register("/meeting/list", req -> {
            String type = req.param("type");
            if (!"asco".equals(type) && !"csco".equals(type) && !"esmo".equals(type)) return StubServer.Response.fail(400, "会议类型错误");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("meetings")) {
                JSONObject m = (JSONObject) o;
                if (type.equals(m.getString("type"))) found.add(withUrl(s, m, "file", "url"));
            }
            found.sort((a, b) -> Long.compare(b.getLongValue("meetingTime"), a.getLongValue("meetingTime")));
            return page(req, found, "meetingList");
        });

        s.register("/medicalguide/listbypage", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("guides")) {
                JSONObject g = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                g.remove("file");
                g.put("isdownload", req.user() != null && bought(s, req.tokenPhone(), g.getIntValue("id")));
                found.add(g);
            }
            found.sort((a, b) -> b.getString("publishedTime").compareTo(a.getString("publishedTime")));
            return page(req, found, "medicalGuidelistinfos");
        });

        s.registerAuthed("/medicalguide/detail", req -> {
            JSONObject g = s.find("guides", "id", req.param("id"));
            if (g == null) return StubServer.Response.fail(404, "指南不存在");
            return StubServer.Response.ok(s.fileUrl(g.getString("file")));
        });

        s.registerAuthed("/Integral/nccnsub", req -> {
            JSONObject g = s.find("guides", "id", req.param("nccnid"));
            if (!"3".equals(req.param("type"))) return StubServer.Response.fail(400, "积分类型错误");
            if (g == null) return StubServer.Response.fail(404, "指南不存在");
            String phone = req.tokenPhone();
            if (bought(s, phone, g.getIntValue("id"))) return StubServer.Response.ok(null).message("已兑换过该指南");
            int balance = 0;
            for (Object o : s.list("integral")) {
                JSONObject r = (JSONObject) o;
                if (phone.equals(r.getString("phone"))) balance += r.getIntValue("operation") == -1 ? -r.getIntValue("integral") : r.getIntValue("integral");
            }
            if (balance < g.getIntValue("score")) return StubServer.Response.fail(402, "积分不足, 当前积分" + balance);
            JSONObject r = new JSONObject();
            r.put("phone", phone);
            r.put("integral", g.getIntValue("score"));
            r.put("operation", -1);
            r.put("operationDes", "下载指南: " + g.getString("titleZh"));
            r.put("time", System.currentTimeMillis());
            r.put("nccnid", g.getIntValue("id"));
            s.list("integral").add(r);
            return StubServer.Response.ok(null).message("兑换成功");
        });

        s.register("/magazine/magazinelist", req -> {
            if (s.find("magazines", "id", req.param("magaid")) == null) return StubServer.Response.fail(404, "期刊不存在");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("magazineIssues")) {
                JSONObject i = (JSONObject) o;
                if (req.param("magaid").equals(i.getString("magaid"))) found.add(withUrl(s, i, "image", "image"));
            }
            found.sort((a, b) -> b.getString("published").compareTo(a.getString("published")));
            return page(req, found, "collections");
        });

        s.register("/magazine/marticlelist", req -> {
            String issue = req.param("issue");
            if (s.find("magazineIssues", "issue", issue) == null) return StubServer.Response.fail(404, "期刊期次不存在");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("magazineArticles")) {
                JSONObject a = (JSONObject) o;
                if (issue.equals(a.getString("issue"))) found.add(withUrl(s, a, "cadrj_pdf", "cadrj_pdf"));
            }
            return page(req, found, "magazineArticles");
        });
    }

    /** A copy of the record with the file named by field from given, as an absolute address, under field to. */
    private static JSONObject withUrl(StubServer s, JSONObject r, String from, String to) {
        JSONObject c = new JSONObject(new LinkedHashMap<>(r));
        String name = (String) c.remove(from);
        if (name != null) c.put(to, name.isEmpty() || name.contains("://") ? name : s.fileUrl(name));
        return c;
    }

    private static boolean bought(StubServer s, String phone, int guideId) {
        for (Object o : s.list("integral")) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(phone).equals(r.getString("phone")) && r.getIntValue("nccnid") == guideId) return true;
        }
        return false;
    }

    /** {data: {pageInfo: {pageNum, pageSize, totalPage, total}, <listKey>: the page asked for}}. */
    private static StubServer.Response page(StubServer.Request req, List<JSONObject> all, String listKey) {
        int pageNum = Math.max(1, number(req.param("pageNum"), 1));
        int pageSize = Math.max(1, number(req.param("pageSize"), 20));
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("pageNum", pageNum);
        pageInfo.put("pageSize", pageSize);
        pageInfo.put("totalPage", StubServer.pages(all.size(), pageSize));
        pageInfo.put("total", all.size());
        JSONObject data = new JSONObject();
        data.put("pageInfo", pageInfo);
        data.put(listKey, StubServer.slice(all, pageNum, pageSize));
        return StubServer.Response.ok(data);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }
}
