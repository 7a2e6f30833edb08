// Stands in for the covid testing backend (COVIDBASEURL = /covid): family contacts with SMS-checked adds and edits,
// the survey, test reports with their PDFs, the collection sites, pooled samples and the ID-card OCR.
// Every answer is {result: {status, message, data}}; status 200 is success.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CovidApi {

    private static final String P = "/covid";

    public static void register(StubServer s) {
        for (Object o : s.list("covidContacts")) {
            qrImage(s, (JSONObject) o);
            ((JSONObject) o).putIfAbsent("age", ageOf(((JSONObject) o).getString("idCard")));
        }
        for (Object o : s.list("covidReports")) {
            JSONObject r = (JSONObject) o;
            LocalDate day = LocalDate.now().minusDays(r.getIntValue("daysAgo"));
            r.put("bookingDay", day.toString());
            if (r.getIntValue("reportStatus") == 3) {
                r.put("checkTime", day.plusDays(1) + " 10:00");
                s.putFile(r.getString("reportName"), StubServer.pdf("COVID-19 nucleic acid test report",
                        "Barcode " + r.getString("barCode") + ", result: " + ("阴性".equals(r.getString("reportResult")) ? "negative" : "positive")));
            }
        }

        s.register(P + "/relatedApi/getCustomerRelatedList", req -> ok(contacts(s, req.param("tel"))));

        s.register(P + "/relatedApi/deleteCustomerRelated", req -> {
            JSONObject c = s.find("covidContacts", "id", req.param("id"));
            if (c == null) return fail(404, "家人不存在");
            s.list("covidContacts").remove(c);
            return ok(null);
        });

        s.register(P + "/covidApi/sendSmsCode", req -> {
            String tel = req.param("tel");
            if (tel == null || !tel.matches("1\\d{10}")) return fail(400, "手机号格式错误");
            s.sendCode(tel);
            return ok(null);
        });

        s.register(P + "/relatedApi/saveCustomerRelated", req -> {
            String tel = req.param("tel"), name = req.param("customerName"), idType = req.param("idType");
            String idCard = req.param("idCard"), sex = req.param("sex"), age = req.param("age");
            if (name == null || name.isEmpty() || idCard == null || idCard.isEmpty()) return fail(400, "请填写姓名和证件号");
            if ("身份证".equals(idType)) {
                if (ageOf(idCard) == null) return fail(400, "证件号格式有误");
                sex = sexOf(idCard);
                age = ageOf(idCard);
            } else if (!"男".equals(sex) && !"女".equals(sex) || age == null || !age.matches("\\d{1,3}")) {
                return fail(400, "请填写性别和年龄");
            }
            List<JSONObject> mine = contacts(s, tel);
            // An id saves over that contact of this phone instead of adding one.
            JSONObject edited = req.param("id") == null ? null : s.find("covidContacts", "id", req.param("id"));
            if (req.param("id") != null && !mine.contains(edited)) return fail(404, "家人不存在");
            if (edited == null && mine.size() >= 5) return fail(400, "家人已满");
            if (!s.useCode(tel, req.param("smsCode"))) return fail(400, "验证码错误");
            for (JSONObject c : mine) {
                if (c != edited && idCard.equalsIgnoreCase(c.getString("idCard"))) return fail(400, "该家人已添加");
            }
            JSONObject c = edited != null ? edited : new JSONObject(true);
            if (edited == null) c.put("id", String.valueOf(s.nextId("covidContacts", "id")));
            c.put("tel", tel);
            c.put("customerName", name);
            c.put("sex", sex);
            c.put("age", age);
            c.put("idType", idType);
            c.put("idCard", idCard);
            c.put("qrCodeId", "KY-QR-" + c.getString("id") + "-" + Integer.toHexString(idCard.hashCode()));
            qrImage(s, c);
            if (edited == null) s.list("covidContacts").add(c);
            return ok(c);
        });

        s.register(P + "/covidApi/saveRecentTravel", req -> {
            String idCard = req.param("idCard");
            JSONObject contact = null;
            for (JSONObject c : contacts(s, req.param("tel"))) {
                if (c.getString("idCard").equals(idCard)) contact = c;
            }
            if (contact == null) return fail(404, "未找到该家人信息");
            if ("有".equals(req.param("riskHistory")) && !"是".equals(req.param("promiseTo"))) return fail(400, "请承诺向居住地社区报备");
            if (!"有".equals(req.param("riskHistory")) && !"无".equals(req.param("riskHistory"))) return fail(400, "请填写必选项");
            JSONObject t = new JSONObject(true);
            for (String k : new String[]{"typeId", "idCard", "customerName", "sex", "age", "tel", "healthCode", "travelCode", "riskHistory", "promiseTo"}) {
                t.put(k, req.param(k));
            }
            t.put("time", now());
            s.list("covidTravels").add(t);
            return ok(null);
        });

        s.register(P + "/covidApi/getCovidApplyProcess", req -> {
            LocalDate from = LocalDate.now().minusDays("2".equals(req.param("type")) ? 30 : 7);
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.list("covidReports")) {
                JSONObject r = (JSONObject) o;
                if (!r.getString("idCard").equals(req.param("idCard")) || !r.getString("customerName").equals(req.param("customerName"))) continue;
                if (LocalDate.parse(r.getString("bookingDay")).isBefore(from)) continue;
                JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(r));
                row.remove("daysAgo");
                if (r.getIntValue("reportStatus") == 3) row.put("reportFileUrl", s.fileUrl(r.getString("reportName")));
                found.add(row);
            }
            found.sort((a, b) -> b.getString("bookingDay").compareTo(a.getString("bookingDay")));
            return ok(found);
        });

        s.register(P + "/crvApi/checkGroup", req -> site(s, req) == null ? fail(400, "采样点或采样点编码错误") : ok(null));

        s.register(P + "/crvApi/getListByMixBarCode", req -> {
            String code = req.param("mixBarCode");
            if (code == null || !code.matches("[1-9]\\d{8}")) return fail(400, "条形码格式错误");
            return ok(samples(s, code));
        });

        s.register(P + "/crvApi/saveQrCodeApply", req -> {
            JSONObject c = s.find("covidContacts", "qrCodeId", req.param("qrCodeId"));
            if (c == null) return fail(404, "二维码无效");
            return addSample(s, req, c.getString("customerName"), c.getString("sex"), c.getString("age"), c.getString("idCard"), c.getString("tel"));
        });

        s.register(P + "/crvApi/saveQrIdCardApply", req -> {
            String name = req.param("customerName"), idCard = req.param("idCard"), tel = req.param("tel");
            if (name == null || name.isEmpty() || idCard == null || idCard.isEmpty()) return fail(400, "请填写姓名和证件号");
            if ("身份证".equals(req.param("idType")) && ageOf(idCard) == null) return fail(400, "证件号格式有误");
            if (tel == null || !tel.matches("1\\d{10}")) return fail(400, "手机号格式有误");
            return addSample(s, req, name, req.param("sex"), req.param("age"), idCard, tel);
        });

        s.register(P + "/ocrApi/getIdCardFile", req -> {
            StubServer.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) return fail(400, "请上传身份证照片");
            // tesseract sets spaces between Chinese characters and digits: they are dropped, line breaks kept.
            String text = StubServer.ocr(file.bytes).replaceAll("[ \\t]", "");
            Matcher idNum = Pattern.compile("\\d{17}[\\dX]").matcher(text.toUpperCase());
            if (!idNum.find()) return fail(400, "未识别到身份证信息, 请重新拍摄");
            Matcher name = Pattern.compile("姓名[:：]?([\\p{IsHan}·]+?)(?=性别|[^\\p{IsHan}·]|$)").matcher(text);
            Matcher sex = Pattern.compile("性别[:：]?([男女])").matcher(text);
            JSONObject d = new JSONObject(true);
            d.put("Name", name.find() ? name.group(1) : "");
            d.put("Sex", sex.find() ? sex.group(1) : sexOf(idNum.group()));
            d.put("IdNum", idNum.group());
            d.put("Age", ageOf(idNum.group()));
            return ok(d);
        });
    }

    private static StubServer.Response ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", 200);
        r.put("message", "操作成功");
        r.put("data", data);
        JSONObject j = new JSONObject();
        j.put("result", r);
        return StubServer.Response.json(j);
    }

    private static StubServer.Response fail(int status, String message) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("message", message);
        JSONObject j = new JSONObject();
        j.put("result", r);
        return StubServer.Response.json(j);
    }

    /** The contacts the phone added, each with the URL of its QR image. */
    private static List<JSONObject> contacts(StubServer s, String tel) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("covidContacts")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("tel").equals(tel)) {
                c.put("qrCodePath", s.fileUrl("covid_qr_" + c.getString("id") + ".png"));
                out.add(c);
            }
        }
        return out;
    }

    /** The contact's QR code: it encodes the qrCodeId that a collector's scan sends back. */
    private static void qrImage(StubServer s, JSONObject c) {
        s.putFile("covid_qr_" + c.getString("id") + ".png", StubServer.qrPng(c.getString("qrCodeId")));
    }

    private static JSONObject site(StubServer s, StubServer.Request req) {
        JSONObject site = s.find("covidSites", "groupCode", req.param("groupCode"));
        return site != null && site.getString("collectSite").equals(req.param("collectSite")) ? site : null;
    }

    /** Samples pooled under the barcode, newest first. */
    private static List<JSONObject> samples(StubServer s, String mixBarCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("covidSamples")) {
            if (mixBarCode.equals(((JSONObject) o).getString("barCode"))) out.add(0, (JSONObject) o);
        }
        return out;
    }

    private static StubServer.Response addSample(StubServer s, StubServer.Request req, String name, String sex, String age, String idCard, String tel) {
        if (site(s, req) == null) return fail(400, "采样点或采样点编码错误");
        String code = req.param("mixBarCode");
        if (code == null || !code.matches("[1-9]\\d{8}")) return fail(400, "条形码格式错误");
        if (!"男".equals(sex) && !"女".equals(sex)) return fail(400, "请选择性别");
        List<JSONObject> pooled = samples(s, code);
        if (!String.valueOf(pooled.size() + 1).equals(req.param("mixBarCodeNum"))) return fail(400, "样本序号有误, 请重新扫描条形码");
        for (JSONObject p : pooled) {
            if (idCard.equalsIgnoreCase(p.getString("idCard"))) return fail(400, "该人员已在此条形码下采集");
        }
        JSONObject sample = new JSONObject(true);
        sample.put("customerName", name);
        sample.put("sex", sex);
        sample.put("age", age);
        sample.put("idCard", idCard);
        sample.put("tel", tel);
        sample.put("barCode", code);
        sample.put("barCodeTime", now());
        for (String k : new String[]{"mixBarCodeNum", "collectSite", "groupCode", "collectStaff", "collectStaffTel", "mySampleType", "deviceSerial", "applyDesc"}) {
            sample.put(k, req.param(k));
        }
        s.list("covidSamples").add(sample);
        return ok(sample);
    }

    /** The 17th digit of a mainland ID number is odd for men. */
    private static String sexOf(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /** Whole years since the birth date in an 18-character ID number; null when it is no valid ID number. */
    private static String ageOf(String idCard) {
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return idCard.matches("\\d{17}[\\dXx]") && !birth.isAfter(LocalDate.now()) ? String.valueOf(Period.between(birth, LocalDate.now()).getYears()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
