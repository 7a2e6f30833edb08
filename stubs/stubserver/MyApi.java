// Stands in for the backend endpoints of the My tab: daily sign-in, profile update, avatar upload, logout, collections,
// reading history (traces), points, feedback with its log upload, and announcements.
// Records kept: "collections" and "traces" {phone, type, num, createTime[, magazine]} (type 2 = magazine article,
// looked up in "magazineArticles", else the record's own magazine; other types in "articles"),
// "integral" {phone, integral, operation (-1 = spent), operationDes, time}, "feedbacks", "announcements".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the account handlers on a StubServer, keeping state in its named lists and editing the
 * logged-in user's JSONObject in place. Sign-in and points share the "integral" records:
 * signedToday looks for a 每日签到 record dated today in the system zone, addPoints appends one, and
 * getIntegral sorts them newest first and sums them with spent records negated. Collections and
 * traces pass through mine, which filters by phone, then resolved, which sorts by createTime and
 * drops records whose item is not found. Feedback add takes only no_feedbackfilepath or a fileUrl
 * naming a stored file, so logs are uploaded first.
 */
public class MyApi {

    static final int SIGN_POINTS = 5;

    public static void register(StubServer s) {
        for (Object o : s.list("announcements")) {
            JSONObject a = (JSONObject) o;
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + a.getString("title") + "</h3><p>" + a.getString("detail") + "</p></body></html>";
            s.putFile("notice-" + a.getIntValue("id") + ".html", html.getBytes(StandardCharsets.UTF_8));
        }

        s.registerAuthed("/user/sign", req -> {
            JSONObject user = req.user();
            if (signedToday(s, user)) return StubServer.Response.fail(400, "今日已签到");
            if (req.param("location") != null && !req.param("location").isEmpty()) user.put("location", req.param("location"));
            addPoints(s, user.getString("phone"), SIGN_POINTS, "每日签到");
            int days = 0;
            for (JSONObject r : mine(s, "integral", user)) {
                if ("每日签到".equals(r.getString("operationDes"))) days++;
            }
            JSONObject d = new JSONObject();
            d.put("intergraladd", SIGN_POINTS);
            d.put("days", days);
            return StubServer.Response.ok(d).message("签到成功");
        });

        s.registerAuthed("/user_info/updateAccountInfo", req -> {
            JSONObject user = req.user();
            if (!user.getString("userId").equals(req.param("userid"))) return StubServer.Response.fail(403, "用户信息不符");
            String age = req.param("age") == null ? "-1" : req.param("age").trim();
            if (!age.matches("-1|\\d{1,3}")) return StubServer.Response.fail(400, "年龄格式错误");
            String sex = req.param("sex");
            if (!"-1".equals(sex) && !"0".equals(sex) && !"1".equals(sex)) return StubServer.Response.fail(400, "性别格式错误");
            user.put("userName", req.param("userName"));
            user.put("age", Integer.parseInt(age));
            user.put("sex", Integer.parseInt(sex));
            user.put("identity", req.param("identity"));
            user.put("station", req.param("station"));
            if (req.param("location") != null && !req.param("location").isEmpty()) user.put("location", req.param("location"));
            return StubServer.Response.ok(CoreApi.account(s, user)).message("修改成功");
        });

        // The avatar is stored as a file and answered as a path below BASEURL. A signup token (phone checked, no
        // account yet) may upload too; the path then comes back with /user/register.
        s.register("/user_info/headupload", req -> {
            if (req.tokenPhone() == null) return StubServer.Response.fail(401, "登录失效, 请重新登录");
            StubServer.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) return StubServer.Response.fail(400, "图片为空");
            String name = "avatar-" + req.tokenPhone() + "-" + System.nanoTime() + ".png";
            s.putFile(name, file.bytes);
            if (req.user() != null) req.user().put("headurl", "/files/" + name);
            return StubServer.Response.ok("/files/" + name).message("上传成功");
        });

        s.registerAuthed("/user/logout", req -> {
            s.revokeToken(req.token());
            return StubServer.Response.ok(null).message("退出成功");
        });

        s.registerAuthed("/collection/list", req -> {
            int pageNum = Math.max(1, number(req.param("pageNum"), 1));
            int pageSize = Math.max(1, number(req.param("pageSize"), 20));
            List<JSONObject> items = resolved(s, "collections", req.user());
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("pageNum", pageNum);
            pageInfo.put("pageSize", pageSize);
            pageInfo.put("total", items.size());
            pageInfo.put("totalPage", StubServer.pages(items.size(), pageSize));
            JSONObject d = new JSONObject();
            d.put("pageInfo", pageInfo);
            d.put("collections", StubServer.slice(items, pageNum, pageSize));
            return StubServer.Response.ok(d);
        });

        s.registerAuthed("/collection/del", req -> {
            for (JSONObject r : mine(s, "collections", req.user())) {
                if (r.getString("num").equals(req.param("num")) && r.getString("type").equals(req.param("type"))) {
                    s.list("collections").remove(r);
                    return StubServer.Response.ok(true).message("取消收藏成功");
                }
            }
            return StubServer.Response.ok(false).message("该文章未收藏");
        });

        s.registerAuthed("/trace/list", req -> StubServer.Response.ok(new JSONArray(new ArrayList<>(resolved(s, "traces", req.user())))));

        s.registerAuthed("/user_info/getIntegral", req -> {
            List<JSONObject> records = mine(s, "integral", req.user());
            records.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            int total = 0;
            JSONArray data = new JSONArray();
            for (JSONObject r : records) {
                total += r.getIntValue("operation") == -1 ? -r.getIntValue("integral") : r.getIntValue("integral");
                JSONObject item = new JSONObject(new java.util.LinkedHashMap<>(r));
                item.remove("phone");
                data.add(item);
            }
            return StubServer.Response.ok(data).put("integral", total);
        });

        s.registerAuthed("/feedback/uploadfile", req -> {
            StubServer.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) return StubServer.Response.fail(400, "日志文件为空");
            String name = "feedback-" + (s.list("feedbacks").size() + 1) + "-" + System.nanoTime() + "-" + file.filename;
            s.putFile(name, file.bytes);
            return StubServer.Response.ok(s.fileUrl(name)).message("上传成功");
        });

        s.registerAuthed("/feedback/add", req -> {
            String title = req.param("title"), description = req.param("description"), log = req.param("logfileurl");
            if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty()) {
                return StubServer.Response.fail(400, "请填写问题场景和描述");
            }
            String prefix = s.fileUrl("");
            if (!"no_feedbackfilepath".equals(log) && (log == null || !log.startsWith(prefix) || s.file(log.substring(prefix.length())) == null)) {
                return StubServer.Response.fail(400, "日志文件不存在");
            }
            JSONObject f = new JSONObject();
            f.put("id", s.nextId("feedbacks", "id"));
            f.put("phone", req.user().getString("phone"));
            f.put("title", title);
            f.put("description", description);
            f.put("contact", req.param("contact"));
            f.put("logfileurl", log);
            f.put("createTime", System.currentTimeMillis());
            s.list("feedbacks").add(f);
            return StubServer.Response.ok(null).message("反馈成功");
        });

        s.registerAuthed("/knowledge/notifyList", req -> {
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            JSONArray data = new JSONArray();
            for (Object o : s.list("announcements")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("endDate") != null && a.getString("endDate").compareTo(today) < 0) continue;
                JSONObject item = new JSONObject(new java.util.LinkedHashMap<>(a));
                item.put("url", s.fileUrl("notice-" + a.getIntValue("id") + ".html"));
                data.add(item);
            }
            return StubServer.Response.ok(data);
        });
    }

    /** Adds a points record for the phone (operation 1 = earned, -1 = spent). */
    public static void addPoints(StubServer s, String phone, int points, String des) {
        JSONObject r = new JSONObject();
        r.put("phone", phone);
        r.put("integral", Math.abs(points));
        r.put("operation", points < 0 ? -1 : 1);
        r.put("operationDes", des);
        r.put("time", System.currentTimeMillis());
        s.list("integral").add(r);
    }

    /** The account's "sign": true while the user has a 每日签到 points record dated today. */
    static boolean signedToday(StubServer s, JSONObject user) {
        for (JSONObject r : mine(s, "integral", user)) {
            if ("每日签到".equals(r.getString("operationDes"))
                    && Instant.ofEpochMilli(r.getLongValue("time")).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) return true;
        }
        return false;
    }

    private static List<JSONObject> mine(StubServer s, String key, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list(key)) {
            if (user.getString("phone").equals(((JSONObject) o).getString("phone"))) out.add((JSONObject) o);
        }
        return out;
    }

    /** The user's records newest first, each as {type, createTime, article | magazine}; records whose item is gone are left out. */
    private static List<JSONObject> resolved(StubServer s, String key, JSONObject user) {
        List<JSONObject> records = mine(s, key, user);
        records.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            JSONObject item = new JSONObject();
            item.put("type", r.getIntValue("type"));
            item.put("createTime", r.getLongValue("createTime"));
            if (r.getIntValue("type") == 2) {
                JSONObject m = s.find("magazineArticles", "id", r.getString("num"));
                item.put("magazine", m != null ? m : r.getJSONObject("magazine"));
            } else {
                item.put("article", s.find("articles", "id", r.getString("num")));
            }
            if (item.get("magazine") != null || item.get("article") != null) out.add(item);
        }
        return out;
    }

    private static int number(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
