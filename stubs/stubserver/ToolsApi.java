// Stands in for the tools tab's backend endpoints: meeting list and sign-in, report search and report PDFs,
// the gene knowledge base (and its tumour pages under GENEBASEURL = /gene/), OCR with translation,
// questionnaires (create, result list, result detail) and the covid-collection staff check of the tools list.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolsApi {

    private static final long HOUR = 3600_000L;
    private static final String[] GENE_LIST_FIELDS = {"type", "id", "name", "cancer_lid", "parent_name", "gene", "cancer"};

    public static void register(StubServer s) {
        long now = System.currentTimeMillis();
        // Meetings are kept relative to the server's start: startInHours/hours become start and end times.
        for (Object o : s.list("signMeetings")) {
            JSONObject m = (JSONObject) o;
            m.put("meetingTime", now + (long) (m.getDoubleValue("startInHours") * HOUR));
            m.put("endTime", m.getLongValue("meetingTime") + (long) (m.getDoubleValue("hours") * HOUR));
        }
        for (Object o : s.list("reports")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("file") != null) s.putFile(r.getString("file"), StubServer.pdf("Report " + r.getString("sampleCode"), r.getString("userName")));
        }
        for (Object o : s.list("exams")) qrcode(s, (JSONObject) o);

        // COVIDBASEURL endpoint, served here because only the tools list calls it: is this phone on the staff of a
        // collection site (covidSites of CovidApi)?
        s.register("/covid/crvApi/checkSiteStaffTel", req -> {
            boolean staff = false;
            for (Object site : s.list("covidSites")) {
                JSONArray tels = ((JSONObject) site).getJSONArray("staffTels");
                staff |= tels != null && tels.contains(req.param("tel"));
            }
            JSONObject result = new JSONObject();
            result.put("status", staff ? 200 : 404);
            result.put("msg", staff ? "ok" : "非采集点工作人员");
            JSONObject j = new JSONObject();
            j.put("result", result);
            return StubServer.Response.json(j);
        });

        s.registerAuthed("/meetingsign/list", req -> {
            JSONArray out = new JSONArray();
            for (Object o : s.list("signMeetings")) {
                JSONObject m = (JSONObject) o;
                JSONObject row = new JSONObject(new LinkedHashMap<>(m));
                row.put("status", status(m));
                row.put("sign_status", signOf(s, m.getIntValue("id"), req.user().getString("phone")) != null ? 1 : 0);
                out.add(row);
            }
            return StubServer.Response.ok(out);
        });

        s.registerAuthed("/meetingsign/meeting_sign", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject m = s.find("signMeetings", "id", body.getIntValue("meeting_id"));
            if (m == null) return StubServer.Response.fail(404, "会议不存在");
            String[][] fields = {{"name", "姓名"}, {"unit", "单位"}, {"department", "科室"}};
            for (String[] f : fields) {
                if (body.getString(f[0]) == null || body.getString(f[0]).trim().isEmpty()) return StubServer.Response.fail(400, "请填写" + f[1]);
            }
            if (status(m) != 0) return StubServer.Response.fail(423, "不在签到时间范围内");
            String[] at = m.getString("location").split(",");
            double d = distance(body.getDoubleValue("latitude"), body.getDoubleValue("longitude"), Double.parseDouble(at[1]), Double.parseDouble(at[0]));
            if (d > m.getDoubleValue("range")) return StubServer.Response.fail(422, "不在签到范围内");
            String phone = req.user().getString("phone");
            if (signOf(s, m.getIntValue("id"), phone) != null) return StubServer.Response.fail(409, "已签到");
            JSONObject sign = new JSONObject();
            sign.put("meeting_id", m.getIntValue("id"));
            sign.put("phone", phone);
            for (String k : new String[]{"name", "unit", "department", "latitude", "longitude"}) sign.put(k, body.get(k));
            sign.put("time", System.currentTimeMillis());
            s.list("meetingSigns").add(sign);
            return StubServer.Response.ok(null).message("签到成功");
        });

        s.registerAuthed("/report/search", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject pageInfo = body.getJSONObject("pageInfo") != null ? body.getJSONObject("pageInfo") : new JSONObject();
            int pageNum = Math.max(1, pageInfo.getIntValue("pageNum"));
            int pageSize = pageInfo.getIntValue("pageSize") > 0 ? pageInfo.getIntValue("pageSize") : 20;
            String doctor = String.valueOf(body.getString("doctor_code")).trim();
            String code = body.getString("sample_code") == null ? "" : body.getString("sample_code").trim().toLowerCase();
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : s.list("reports")) {
                if (doctor.equals(((JSONObject) o).getString("doctor_code"))) mine.add((JSONObject) o);
            }
            if (mine.isEmpty()) return StubServer.Response.fail(404, "编号不存在, 请核对后重试");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : mine) {
                if (!r.getString("sampleCode").toLowerCase().contains(code)) continue;
                JSONObject row = new JSONObject(new LinkedHashMap<>(r));
                row.remove("file");
                row.remove("doctor_code");
                if (r.getString("file") != null) row.put("accessFilePath", s.fileUrl(r.getString("file")));
                found.add(row);
            }
            JSONObject d = new JSONObject();
            d.put("pageNum", pageNum);
            d.put("totalPage", StubServer.pages(found.size(), pageSize));
            d.put("data", StubServer.slice(found, pageNum, pageSize));
            return StubServer.Response.ok(d);
        });

        s.registerAuthed("/knowledge/list", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject pageInfo = body.getJSONObject("pageInfo") != null ? body.getJSONObject("pageInfo") : new JSONObject();
            int pageNum = Math.max(1, pageInfo.getIntValue("pageNum"));
            int pageSize = pageInfo.getIntValue("pageSize") > 0 ? pageInfo.getIntValue("pageSize") : 20;
            String value = body.getString("value") == null ? "" : body.getString("value").trim().toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("geneKnowledge")) {
                JSONObject g = (JSONObject) o;
                String hay = g.values().toString().toLowerCase();
                boolean all = !value.isEmpty();
                for (String t : value.split("\\s+")) all &= hay.contains(t);
                if (!all) continue;
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                for (String k : GENE_LIST_FIELDS) if (g.containsKey(k)) row.put(k, g.get(k));
                found.add(row);
            }
            JSONObject page = new JSONObject();
            page.put("pageNum", pageNum);
            page.put("totalPage", StubServer.pages(found.size(), pageSize));
            page.put("total", found.size());
            return StubServer.Response.ok(StubServer.slice(found, pageNum, pageSize)).put("pageInfo", page);
        });

        s.registerAuthed("/knowledge/infor", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            JSONObject g = null;
            for (Object o : s.list("geneKnowledge")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("id").equals(body.getString("id")) && e.getString("type").equals(body.getString("type"))) g = e;
            }
            if (g == null) return StubServer.Response.fail(404, "未找到该条目");
            if ("TUMOUR".equals(g.getString("type"))) return StubServer.Response.ok("tumour-" + g.getString("id"));
            JSONObject d = new JSONObject(new LinkedHashMap<>(g));
            d.remove("type");
            d.remove("id");
            return StubServer.Response.ok(d);
        });

        // GENEBASEURL pages: /gene/tumour-<id> shows that tumour's entry.
        s.register("/gene/", req -> {
            JSONObject g = req.path.startsWith("/gene/tumour-") ? s.find("geneKnowledge", "id", req.path.substring(13)) : null;
            String html = g == null || !"TUMOUR".equals(g.getString("type")) ? "<html><body><p>页面不存在</p></body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + g.getString("name") + "</title></head><body><h3>" + g.getString("name")
                    + "</h3><p>父级癌种: " + g.getString("parent_name") + "</p><p>" + g.getString("intro") + "</p></body></html>";
            return StubServer.Response.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });

        s.registerAuthed("/translate/ocr", req -> {
            StubServer.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) return StubServer.Response.fail(400, "请上传图片");
            String text = StubServer.ocr(file.bytes);
            if (text.isEmpty()) return StubServer.Response.fail(404, "no text found");
            JSONObject d = new JSONObject();
            d.put("ocr", text);
            d.put("translate", translate(s.data().getJSONObject("ocrTranslations"), text));
            return StubServer.Response.ok(d);
        });

        s.registerAuthed("/question/addexam", req -> {
            JSONObject body = req.json != null ? req.json : new JSONObject();
            String title = body.getString("title") == null ? "" : body.getString("title").trim();
            JSONArray questions = body.getJSONArray("questions");
            if (title.isEmpty()) return StubServer.Response.fail(400, "问卷名称不能为空");
            if (body.getIntValue("userid") != req.user().getIntValue("userId")) return StubServer.Response.fail(403, "用户不匹配");
            if (questions == null || questions.isEmpty()) return StubServer.Response.fail(400, "问卷至少需要一道题目");
            for (Object o : s.list("exams")) {
                JSONObject e = (JSONObject) o;
                if (e.getIntValue("userid") == body.getIntValue("userid") && title.equals(e.getString("title"))) return StubServer.Response.fail(409, "问卷名称已存在");
            }
            for (Object o : questions) {
                JSONObject q = (JSONObject) o;
                if (!"Radio".equals(q.getString("answerType")) && !"Text".equals(q.getString("answerType"))) return StubServer.Response.fail(400, "题目类型错误");
                if (q.getJSONArray("answer") == null || q.getJSONArray("answer").isEmpty()) return StubServer.Response.fail(400, "缺少选项: " + q.getString("question"));
            }
            JSONObject exam = new JSONObject(new LinkedHashMap<>());
            exam.put("id", s.nextId("exams", "id"));
            exam.put("userid", body.getIntValue("userid"));
            exam.put("title", title);
            exam.put("description", body.getString("description"));
            exam.put("end_time", body.getLongValue("end_time"));
            exam.put("time", System.currentTimeMillis());
            exam.put("questions", questions);
            s.list("exams").add(exam);
            qrcode(s, exam);
            return StubServer.Response.ok(exam.getIntValue("id")).message("发布成功");
        });

        s.registerAuthed("/question/result/list", req -> {
            JSONObject exam = ownExam(s, req);
            if (exam == null) return StubServer.Response.fail(404, "问卷不存在");
            JSONArray out = new JSONArray();
            for (Object o : s.list("examResults")) {
                JSONObject r = (JSONObject) o;
                if (r.getIntValue("examid") != exam.getIntValue("id")) continue;
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                row.put("uuid", r.getString("uuid"));
                row.put("name", r.getString("name"));
                row.put("time", r.getLongValue("time"));
                out.add(row);
            }
            return StubServer.Response.ok(out);
        });

        s.registerAuthed("/question/result/Detail", req -> {
            JSONObject exam = ownExam(s, req);
            String patient = String.valueOf(req.param("patient"));
            JSONObject result = null;
            for (Object o : s.list("examResults")) {
                JSONObject r = (JSONObject) o;
                if (exam != null && r.getIntValue("examid") == exam.getIntValue("id") && patient.equals(r.getString("name") + "," + r.getString("uuid"))) result = r;
            }
            if (result == null) return StubServer.Response.fail(404, "未找到该份问卷");
            // Groups in the order of the exam's questions; a score group sums the numbers answered.
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            JSONObject answers = result.getJSONObject("answers");
            for (Object o : exam.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject g = groups.computeIfAbsent(q.getString("que_group"), k -> {
                    JSONObject n = new JSONObject(new LinkedHashMap<>());
                    n.put("group", k);
                    n.put("score", 0);
                    n.put("answers", new JSONArray());
                    return n;
                });
                String answer = answers.getString(q.getString("question"));
                if ("1".equals(q.getString("score")) && answer != null && answer.matches("-?\\d+")) g.put("score", g.getIntValue("score") + Integer.parseInt(answer));
                JSONObject a = new JSONObject(new LinkedHashMap<>());
                a.put("question", q.getString("question"));
                a.put("answer", answer == null ? "" : answer);
                g.getJSONArray("answers").add(a);
            }
            JSONObject d = new JSONObject(new LinkedHashMap<>());
            d.put("title", exam.getString("title"));
            d.put("description", exam.getString("description"));
            d.put("fill_time", result.getLongValue("time"));
            d.put("questionbygroup", new JSONArray(new ArrayList<>(groups.values())));
            return StubServer.Response.ok(d);
        });
    }

    /** 0 ongoing, 1 upcoming, 2 ended, from the meeting's times and now. */
    private static int status(JSONObject m) {
        long now = System.currentTimeMillis();
        return now < m.getLongValue("meetingTime") ? 1 : now > m.getLongValue("endTime") ? 2 : 0;
    }

    private static JSONObject signOf(StubServer s, int meetingId, String phone) {
        for (Object o : s.list("meetingSigns")) {
            JSONObject sign = (JSONObject) o;
            if (sign.getIntValue("meeting_id") == meetingId && phone.equals(sign.getString("phone"))) return sign;
        }
        return null;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The exam named by the examid parameter when it belongs to the signed-in user; else null. */
    private static JSONObject ownExam(StubServer s, StubServer.Request req) {
        JSONObject exam = s.find("exams", "id", req.param("examid"));
        return exam != null && exam.getIntValue("userid") == req.user().getIntValue("userId") ? exam : null;
    }

    /** Serves the exam's share image at /files/exam_<id>_qrcode.png and records its path as "qrcode". */
    private static void qrcode(StubServer s, JSONObject exam) {
        String name = "exam_" + exam.getIntValue("id") + "_qrcode.png";
        s.putFile(name, StubServer.qrPng(String.valueOf(exam.getIntValue("id"))));
        exam.put("qrcode", "/files/" + name);
    }

    /** Replaces every dictionary entry found in the text, longest entries first, ignoring case. */
    private static String translate(JSONObject dictionary, String text) {
        List<String> keys = new ArrayList<>(dictionary.keySet());
        keys.sort((a, b) -> b.length() - a.length());
        String out = text;
        for (String k : keys) out = out.replaceAll("(?i)\\b" + java.util.regex.Pattern.quote(k) + "\\b", java.util.regex.Matcher.quoteReplacement(dictionary.getString(k)));
        return out;
    }
}
