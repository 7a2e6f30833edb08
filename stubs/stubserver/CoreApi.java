// Stands in for the core backend endpoints: version check, SMS codes, sign-in, sign-up, passwords,
// account info and the article list (findPage).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CoreApi {

    /** The fields besides title and authors that the article list's search looks in. */
    private static final String[] SEARCHED = {"keyWords", "keywords_zh", "abstract_en", "abstract_zh", "doi", "publishCompany"};
    private static final String PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";

    public static void register(StubServer s) {
        JSONObject version = s.data().getJSONObject("version");
        String apk = "esense_" + version.getString("version") + ".apk";
        // The served file is generated filler bytes, not an installable package. An update
        // downloaded here cannot be installed, unlike the real package an update server hands out.
        byte[] apkBytes = new byte[64 * 1024];
        for (int i = 0; i < apkBytes.length; i++) apkBytes[i] = (byte) (i * 31 + i / 256);
        s.putFile(apk, apkBytes);

        s.register("/appdowland/checkversion", req -> {
            JSONObject d = new JSONObject();
            d.put("type", "0".equals(req.param("client")) ? version.getIntValue("type") : 1);
            d.put("version", version.getString("version"));
            d.put("downloadurl", s.fileUrl(apk));
            d.put("updatemes", version.getString("updatemes"));
            return StubServer.Response.ok(d);
        });

        s.register("/user/getcaptcha", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return StubServer.Response.fail(400, "手机号格式错误");
            boolean known = s.user(phone) != null;
            if ("0".equals(req.param("Type")) && known) return StubServer.Response.fail(206, "手机号已注册, 请直接登录");
            if (!"0".equals(req.param("Type")) && !known) return StubServer.Response.fail(207, "手机号未注册");
            s.sendCode(phone);
            return StubServer.Response.ok(null).message("验证码已发送");
        });

        s.register("/user/checkcaptcha", req -> {
            String phone = req.param("phone");
            if (!s.useCode(phone, req.param("code"))) return StubServer.Response.fail(400, "验证码错误");
            return StubServer.Response.ok(s.issueToken(phone)).message("验证成功");
        });

        s.register("/login", req -> {
            String phone = req.param("userphone");
            String type = req.param("logintype");
            if ("3".equals(type)) return StubServer.Response.fail(403, "一键登录不可用, 请使用验证码登录");
            JSONObject user = s.user(phone);
            if (user == null) return StubServer.Response.fail(404, "该手机号未注册");
            boolean ok = "0".equals(type) ? user.getString("password").equals(req.param("password"))
                    : "1".equals(type) && s.useCode(phone, req.param("code"));
            if (!ok) return StubServer.Response.fail(400, "0".equals(type) ? "密码错误" : "验证码错误");
            return StubServer.Response.ok(null).message("登录成功")
                    .header("Authorization", s.issueToken(phone));
        });

        s.register("/user/register", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.equals(req.tokenPhone())) return StubServer.Response.fail(401, "验证已失效, 请重新获取验证码");
            if (s.user(phone) != null) return StubServer.Response.fail(201, "手机号已注册");
            String password = req.param("password");
            if (password == null || !password.matches(PASSWORD)) return StubServer.Response.fail(400, "密码必须由8~16位数字和字母组成");
            JSONObject user = new JSONObject();
            user.put("userId", s.nextId("users", "userId"));
            user.put("phone", phone);
            user.put("password", password);
            user.put("userName", req.param("userName"));
            user.put("headurl", req.param("headurl"));
            user.put("age", number(req.param("age")));
            user.put("identity", req.param("identity"));
            user.put("sex", number(req.param("sex")));
            user.put("station", req.param("station"));
            user.put("location", req.param("location"));
            s.list("users").add(user);
            JSONObject d = new JSONObject();
            d.put("token", s.issueToken(phone));
            d.put("accountInfoDto", account(s, user));
            return StubServer.Response.ok(d).message("注册成功");
        });

        s.register("/user/resetPassword", req -> {
            String phone = req.param("phone");
            JSONObject user = s.user(phone);
            if (phone == null || !phone.equals(req.tokenPhone())) return StubServer.Response.fail(401, "验证已失效, 请重新获取验证码");
            if (user == null) return StubServer.Response.fail(404, "该手机号未注册");
            return setPassword(user, req.param("newpassword"));
        });

        s.registerAuthed("/user_info/changepassword", req -> setPassword(req.user(), req.param("password")));

        s.registerAuthed("/user_info/getAccountInfo", req -> StubServer.Response.ok(account(s, req.user())));

        s.register("/article/findPage", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject pageInfo = body.getJSONObject("pageInfo") != null ? body.getJSONObject("pageInfo") : new JSONObject();
            int pageNum = Math.max(1, pageInfo.getIntValue("pageNum"));
            int pageSize = pageInfo.getIntValue("pageSize") > 0 ? pageInfo.getIntValue("pageSize") : 20;
            String type = body.getString("article_type");
            String value = body.getString("value") == null ? "" : body.getString("value").trim().toLowerCase();
            String[] terms = value.isEmpty() ? new String[0] : value.split("\\s+");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("articles")) {
                JSONObject a = (JSONObject) o;
                if (type != null && !type.isEmpty() && !type.equals(a.getString("article_type"))) continue;
                if (score(a, terms, SEARCHED) >= 0) found.add(a);
            }
            int order = body.getIntValue("order_type");
            if (order == 1) found.sort((a, b) -> Long.compare(b.getLongValue("publish_date"), a.getLongValue("publish_date")));
            if (order == 2) found.sort((a, b) -> Double.compare(b.getDoubleValue("impact_factor"), a.getDoubleValue("impact_factor")));
            if (order == 0) found.sort((a, b) -> score(b, terms, SEARCHED) - score(a, terms, SEARCHED));
            return StubServer.Response.ok(StubServer.slice(found, pageNum, pageSize))
                    .put("pageNum", pageNum).put("totalPage", StubServer.pages(found.size(), pageSize)).put("total", found.size());
        });

        s.register("/article/agreement", req -> page("用户协议", "本协议适用于 esense 应用的全部服务。"));
        s.register("/article/privacy", req -> page("隐私政策", "我们仅收集提供服务所必需的信息。"));
    }

    /** The user as getAccountInfo answers it: every stored field but the password, and whether it signed in today. */
    public static JSONObject account(StubServer s, JSONObject user) {
        JSONObject a = new JSONObject(new java.util.LinkedHashMap<>(user));
        a.remove("password");
        a.put("sign", MyApi.signedToday(s, user));
        return a;
    }

    private static StubServer.Response setPassword(JSONObject user, String password) {
        if (password == null || !password.matches(PASSWORD)) return StubServer.Response.fail(400, "密码必须由8~16位数字和字母组成");
        user.put("password", password);
        return StubServer.Response.ok(null).message("密码修改成功");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** -1 when some term is in none of the title and these fields of the article; else how many terms its title holds. */
    static int score(JSONObject a, String[] terms, String... fields) {
        String title = (a.getString("title") + " " + a.getString("title_zh")).toLowerCase();
        StringBuilder all = new StringBuilder(title);
        for (String k : fields) {
            all.append(' ').append(a.getString(k));
        }
        JSONArray authors = a.getJSONArray("authors");
        if (authors != null) {
            for (Object au : authors) all.append(' ').append(((JSONObject) au).getString("author"));
        }
        String hay = all.toString().toLowerCase();
        int n = 0;
        for (String t : terms) {
            if (!hay.contains(t)) return -1;
            if (title.contains(t)) n++;
        }
        return n;
    }

    private static StubServer.Response page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return StubServer.Response.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }
}
