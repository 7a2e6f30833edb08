// Stands in for the daily-log collaboration backend (MAILUOBASEURL = /mailuo): staff login, the
// organisation tree, log lists, the date a log may be written for, saving logs, log detail,
// comments and replies. Answers are {status, message, data}; a staff member is known by mySign.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class MailuoApi {

    private static final String P = "/mailuo";

    public static void register(StubServer s) {
        s.register(P + "/orgApi/checkMyLogin", req -> {
            JSONObject staff = s.find("mailuoStaff", "account", req.param("myAccount"));
            if (staff == null) return fail(404, "账号不存在");
            if (!staff.getString("password").equals(req.param("myPasswod"))) return fail(400, "密码错误");
            String tel = staff.getString("tel");
            if (tel != null && !tel.isEmpty() && !tel.equals(req.param("myTel"))) return fail(403, "该账号未绑定当前手机号");
            JSONObject org = s.find("mailuoOrgs", "id", staff.getString("orgCode"));
            JSONObject d = new JSONObject();
            d.put("logTemplate", staff.getString("logTemplate"));
            d.put("mySign", staff.getString("mySign"));
            d.put("orgGoalText", org.getString("orgGoalText"));
            d.put("orgName", org.getString("name"));
            d.put("staffName", staff.getString("staffName"));
            return ok(d).message("登录成功");
        });

        s.register(P + "/orgApi/getOrgZtreeList", req -> {
            JSONArray tree = new JSONArray();
            for (Object o : s.list("mailuoOrgs")) {
                JSONObject org = (JSONObject) o, node = new JSONObject();
                node.put("id", org.getString("id"));
                node.put("pId", org.getString("pId"));
                node.put("name", org.getString("name"));
                tree.add(node);
            }
            return ok(tree);
        });

        s.register(P + "/dailyLogApi/getMyDailyLogData", req -> signed(s, req, me ->
                logPage(s, req, log -> log.getString("staffId").equals(me.getString("staffId")))));

        s.register(P + "/dailyLogApi/getDailyRelatedData", req -> signed(s, req, me -> {
            String orgCode = req.param("orgCode");
            return logPage(s, req, log -> !log.getString("staffId").equals(me.getString("staffId"))
                    && (orgCode == null || orgCode.isEmpty() || under(s, staff(s, log).getString("orgCode"), orgCode)));
        }));

        s.register(P + "/dailyLogApi/getDailyCommentData", req -> signed(s, req, me -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.list("mailuoComments")) {
                JSONObject c = (JSONObject) o;
                JSONObject log = s.find("mailuoLogs", "logId", c.getString("logId"));
                JSONObject writer = staff(s, log);
                String mine = me.getString("staffId");
                if (!mine.equals(writer.getString("staffId")) && !mine.equals(c.getString("fromStaffId"))) continue;
                if (!matches(req, log, writer)) continue;
                JSONObject row = new JSONObject();
                row.put("logId", log.getString("logId"));
                row.put("logDate", log.getString("logDate"));
                row.put("typeDesc", typeDesc(log.getString("type")));
                row.put("staffName", writer.getString("staffName"));
                row.put("commentStaffName", s.find("mailuoStaff", "staffId", c.getString("fromStaffId")).getString("staffName"));
                row.put("commentDesc", c.getString("fromCommentDesc"));
                row.put("createTime", c.getString("createTime"));
                row.put("requireStatus", c.getString("requireStatus"));
                row.put("requireFinish", c.getString("requireFinish"));
                rows.add(row);
            }
            rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
            return page(req, rows);
        }));

        s.register(P + "/dailyLogApi/getDailyLogDay", req -> signed(s, req, me -> {
            if (pendingReply(s, me)) return fail(-2, "您有上级评论尚未回复, 请先回复");
            String type = req.param("type");
            if (typeDesc(type) == null) return fail(400, "日志类型错误");
            String date = dateFor(type);
            if (written(s, me, type, date)) return fail(201, "本期" + typeDesc(type) + "已提交");
            return ok(date);
        }));

        s.register(P + "/dailyLogApi/saveMyDailyLog", req -> signed(s, req, me -> {
            if (pendingReply(s, me)) return fail(-2, "您有上级评论尚未回复, 请先回复");
            String type = req.param("type");
            if (typeDesc(type) == null) return fail(400, "日志类型错误");
            if (!dateFor(type).equals(req.param("logDate"))) return fail(400, "日志日期已变更, 请重新填写");
            if (written(s, me, type, req.param("logDate"))) return fail(201, "本期" + typeDesc(type) + "已提交");
            if (blank(req.param("sumupText"))) return fail(400, "请填写总结及汇报");
            if (!type.equals("day") && blank(req.param("goalText"))) return fail(400, "请填写目标及计划");
            JSONObject log = new JSONObject();
            log.put("logId", String.valueOf(s.nextId("mailuoLogs", "logId")));
            log.put("staffId", me.getString("staffId"));
            log.put("type", type);
            log.put("logDate", req.param("logDate"));
            log.put("submitTime", now());
            for (String k : new String[]{"sumupText", "improveText", "goalText", "questionText", "studyText", "logTemplate"}) {
                log.put(k, req.param(k) == null ? "" : req.param(k));
            }
            log.put("orgGoalText", s.find("mailuoOrgs", "id", me.getString("orgCode")).getString("orgGoalText"));
            s.list("mailuoLogs").add(log);
            return ok(log.getString("logId")).message("保存成功");
        }));

        s.register(P + "/dailyLogApi/getDailyLogDetail", req -> signed(s, req, me -> {
            JSONObject log = s.find("mailuoLogs", "logId", req.param("logId"));
            if (log == null) return fail(404, "日志不存在");
            JSONObject d = new JSONObject(new java.util.LinkedHashMap<>(log));
            d.put("typeDesc", typeDesc(log.getString("type")));
            d.put("staffName", staff(s, log).getString("staffName"));
            JSONArray comments = new JSONArray();
            for (Object o : s.list("mailuoComments")) {
                JSONObject c = (JSONObject) o;
                if (!c.getString("logId").equals(log.getString("logId"))) continue;
                JSONObject cm = new JSONObject(new java.util.LinkedHashMap<>(c));
                cm.put("fromStaffName", name(s, c.getString("fromStaffId")));
                JSONArray replies = new JSONArray();
                for (Object r : s.list("mailuoReplies")) {
                    JSONObject reply = (JSONObject) r;
                    if (!reply.getString("parentCommentId").equals(c.getString("logCommentId"))) continue;
                    JSONObject rm = new JSONObject(new java.util.LinkedHashMap<>(reply));
                    rm.put("fromStaffName", name(s, reply.getString("fromStaffId")));
                    rm.put("toStaffName", name(s, reply.getString("toStaffId")));
                    replies.add(rm);
                }
                cm.put("commentReplyList", replies);
                comments.add(cm);
            }
            d.put("dailyLogCommentList", comments);
            return ok(d);
        }));

        s.register(P + "/dailyLogApi/saveDailyLogComment", req -> signed(s, req, me -> {
            JSONObject log = s.find("mailuoLogs", "logId", req.param("logId"));
            if (log == null) return fail(404, "日志不存在");
            if (blank(req.param("myComment"))) return fail(400, "请填写评论内容");
            String writerOrg = staff(s, log).getString("orgCode"), myOrg = me.getString("orgCode");
            JSONObject c = new JSONObject();
            c.put("logCommentId", String.valueOf(s.nextId("mailuoComments", "logCommentId")));
            c.put("logId", log.getString("logId"));
            c.put("fromStaffId", me.getString("staffId"));
            c.put("fromCommentDesc", req.param("myComment"));
            c.put("createTime", now());
            // A comment from a department above the writer's must be answered by the writer.
            c.put("requireStatus", !writerOrg.equals(myOrg) && under(s, writerOrg, myOrg) ? "Y" : "N");
            c.put("requireFinish", "N");
            s.list("mailuoComments").add(c);
            return ok(null).message("评论成功");
        }));

        // commentId names the comment answered, or, for a reply to a reply, the staff member
        // answered: the reply then joins the thread of that member's latest reply on this log.
        s.register(P + "/dailyLogApi/saveDailyLogCommentReply", req -> signed(s, req, me -> {
            JSONObject log = s.find("mailuoLogs", "logId", req.param("logId"));
            if (log == null) return fail(404, "日志不存在");
            if (blank(req.param("myReply"))) return fail(400, "请填写回复内容");
            String id = req.param("commentId");
            JSONObject comment = null, answered = null;
            for (Object o : s.list("mailuoComments")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("logCommentId").equals(id) && c.getString("logId").equals(log.getString("logId"))) comment = c;
            }
            for (Object o : s.list("mailuoReplies")) {
                JSONObject r = (JSONObject) o;
                if (comment == null && r.getString("fromStaffId").equals(id) && r.getString("logId").equals(log.getString("logId"))) answered = r;
            }
            if (comment == null && answered == null) return fail(404, "评论不存在");
            if (comment == null) comment = s.find("mailuoComments", "logCommentId", answered.getString("parentCommentId"));
            JSONObject r = new JSONObject();
            r.put("replyId", String.valueOf(s.nextId("mailuoReplies", "replyId")));
            r.put("logId", log.getString("logId"));
            r.put("parentCommentId", comment.getString("logCommentId"));
            r.put("fromStaffId", me.getString("staffId"));
            r.put("toStaffId", answered == null ? comment.getString("fromStaffId") : id);
            r.put("toReplyId", answered == null ? "" : answered.getString("replyId"));
            r.put("fromCommentDesc", req.param("myReply"));
            r.put("createTime", now());
            s.list("mailuoReplies").add(r);
            if (me.getString("staffId").equals(log.getString("staffId"))) comment.put("requireFinish", "Y");
            return ok(null).message("回复成功");
        }));
    }

    private interface Signed {
        StubServer.Response handle(JSONObject me) throws Exception;
    }

    /** Runs the handler for the staff member the body's mySign names, or answers 401. */
    private static StubServer.Response signed(StubServer s, StubServer.Request req, Signed handler) throws Exception {
        String sign = req.param("mySign");
        JSONObject me = sign == null ? null : s.find("mailuoStaff", "mySign", sign);
        return me == null ? fail(401, "登录已失效, 请重新登录") : handler.handle(me);
    }

    private static StubServer.Response logPage(StubServer s, StubServer.Request req, Predicate<JSONObject> which) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.list("mailuoLogs")) {
            JSONObject log = (JSONObject) o;
            JSONObject writer = staff(s, log);
            if (!which.test(log) || !matches(req, log, writer)) continue;
            JSONObject row = new JSONObject();
            row.put("logId", log.getString("logId"));
            row.put("logDate", log.getString("logDate"));
            row.put("typeDesc", typeDesc(log.getString("type")));
            row.put("staffName", writer.getString("staffName"));
            row.put("orgName", s.find("mailuoOrgs", "id", writer.getString("orgCode")).getString("name"));
            row.put("submitTime", log.getString("submitTime"));
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("submitTime").compareTo(a.getString("submitTime")) != 0
                ? b.getString("submitTime").compareTo(a.getString("submitTime"))
                : b.getIntValue("logId") - a.getIntValue("logId"));
        return page(req, rows);
    }

    /** The type, logDate and staffName filters of a list request; empty values match all. */
    private static boolean matches(StubServer.Request req, JSONObject log, JSONObject writer) {
        String type = req.param("type"), day = req.param("logDate"), name = req.param("staffName");
        if (type != null && !type.isEmpty() && !type.equals(log.getString("type"))) return false;
        if (name != null && !name.isEmpty() && !writer.getString("staffName").contains(name)) return false;
        if (day == null || day.isEmpty()) return true;
        String d = log.getString("logDate");
        String[] range = d.split("~");
        return d.equals(day) || (range.length == 2 && day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0)
                || (d.length() == 7 && day.startsWith(d));
    }

    /** {pageNo, pageCount, list} of the page asked for by pageNo and pageLimit. */
    private static StubServer.Response page(StubServer.Request req, List<JSONObject> rows) {
        int pageNo = Math.max(1, number(req.param("pageNo"), 1));
        int limit = Math.max(1, number(req.param("pageLimit"), 20));
        JSONObject d = new JSONObject();
        d.put("pageNo", pageNo);
        d.put("pageCount", StubServer.pages(rows.size(), limit));
        d.put("list", StubServer.slice(rows, pageNo, limit));
        return ok(d);
    }

    /** True when a comment from above on one of the staff member's logs still waits for a reply. */
    private static boolean pendingReply(StubServer s, JSONObject me) {
        for (Object o : s.list("mailuoComments")) {
            JSONObject c = (JSONObject) o;
            JSONObject log = s.find("mailuoLogs", "logId", c.getString("logId"));
            if (log.getString("staffId").equals(me.getString("staffId")) && "Y".equals(c.getString("requireStatus"))
                    && !"Y".equals(c.getString("requireFinish"))) return true;
        }
        return false;
    }

    private static boolean written(StubServer s, JSONObject me, String type, String date) {
        for (Object o : s.list("mailuoLogs")) {
            JSONObject log = (JSONObject) o;
            if (log.getString("staffId").equals(me.getString("staffId")) && log.getString("type").equals(type)
                    && log.getString("logDate").equals(date)) return true;
        }
        return false;
    }

    /** The period a new log of the type is written for: the day, "monday~sunday" or "yyyy-MM". */
    static String dateFor(String type) {
        LocalDate today = LocalDate.now();
        if (type.equals("day")) return today.toString();
        if (type.equals("week")) {
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            return monday + "~" + monday.plusDays(6);
        }
        return today.toString().substring(0, 7);
    }

    /** True when org lies in the subtree of ancestor (or is it). */
    private static boolean under(StubServer s, String org, String ancestor) {
        for (JSONObject o = s.find("mailuoOrgs", "id", org); o != null; o = s.find("mailuoOrgs", "id", o.getString("pId"))) {
            if (o.getString("id").equals(ancestor)) return true;
        }
        return false;
    }

    private static String typeDesc(String type) {
        return "day".equals(type) ? "工作日报" : "week".equals(type) ? "工作周报" : "month".equals(type) ? "工作月报" : null;
    }

    private static JSONObject staff(StubServer s, JSONObject log) {
        return s.find("mailuoStaff", "staffId", log.getString("staffId"));
    }

    private static String name(StubServer s, String staffId) {
        return s.find("mailuoStaff", "staffId", staffId).getString("staffName");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.replace("<br>", "").trim().isEmpty();
    }

    private static int number(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static StubServer.Response ok(Object data) {
        JSONObject j = new JSONObject();
        j.put("status", 200);
        j.put("message", "ok");
        if (data != null) j.put("data", data);
        return StubServer.Response.json(j);
    }

    private static StubServer.Response fail(int status, String message) {
        JSONObject j = new JSONObject();
        j.put("status", status);
        j.put("message", message);
        return StubServer.Response.json(j);
    }
}
