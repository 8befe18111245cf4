package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the school's server (the mobile_app methods under Class_Global.BASE_URL and the academies'
 * URLs) and for the update server's checkAppVersion: answers each method from data.json and the request's
 * form fields, in the JSON shapes that com.galdeza.models read. Submissions are kept in the loaded data.
 */
class SchoolData {

    static final String[] MARK_PARTS = {"written", "practicle", "other", "exam", "obtext", "project", "activity", "exercise", "oral", "obser"};
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    final JsonObject root;

    SchoolData(JsonObject root) {
        this.root = root;
    }

    /** The answer to a method, or null when the server has no such method. */
    synchronized JsonElement answer(String method, Map<String, String> req) {
        JsonObject st = student(req);
        Map<String, String> ctx = context(st);
        switch (method) {
            case "parentLogin": return login(req);
            case "getCurrentStudentDetails": return currentStudent(st);
            case "updateMobileInfo": return text(st != null && st == byLogin(req) && store("mobileInfo", req) ? "success" : "failure");
            case "forgotPassword": return forgotPassword(req);
            case "changePassword": return changePassword(st, req);
            case "checkAppVersion": return checkAppVersion(req.get("packageName"));
            case "getCmsPages": return clean(where(list("cmsPages"), "fld_cms_page_id", req.get("cmsPageId")));
            case "getCommity": return committees();
            case "getGuestReviews": return guestReviews();
            case "getOrganisation": return organisations();
            case "getStandards": return clean(scoped("standards", keys("org", req.get("organisationId"), "branch", req.get("branchId"), "medium", req.get("medium"))));
            case "submitAddmissionEnquiry": return text(has(req, "studentName") && has(req, "mobileNo") && has(req, "standardId") && store("enquiries", req) ? "success" : "error");
            case "getStaffName": return clean(list("staff"));
            case "submitFeedback": return text(st != null && byId("staff", "fld_staff_id", req.get("staffId")) != null && has(req, "feedback") && store("feedback", req) ? "success" : "error");
            case "getAppreciation": return appreciations(ctx);
            case "getAttendanceList": return attendance(ctx, false);
            case "getAttendanceStatistics": return attendanceStatistics(ctx);
            case "getDiary": return diary(ctx, req.get("type"));
            case "getEvents": return clean(scoped("events", ctx));
            case "getHolidayList": return clean(scoped("holidays", ctx));
            case "getMessages": return clean(scoped("messages", ctx));
            case "getNotificationList": return clean(scoped("notifications", ctx));
            case "getIndiscipline": return clean(scoped("indiscipline", ctx));
            case "getHealthCard": return clean(scoped("healthCards", ctx));
            case "getChildGuideline": return clean(scoped("childGuidelines", ctx));
            case "getRemarkList": return remarks(ctx);
            case "getTimeTable": return timeTable(ctx);
            case "getExamTimeTable": return examTimeTable(st, ctx);
            case "getTestgroupDetails": return groupTotals(ctx, false);
            case "getExamStatistics": return groupTotals(ctx, true);
            case "getResult": return results(st, ctx, req.get("groupId"));
            case "getExamGroup": return clean(scoped("examGroups", keys("std", req.get("stdId"), "year", req.get("academicYearId"))));
            case "getAverageClassMarksReport": return averageClassMarks(st, ctx, req.get("examGroupId"));
            case "getFeeLedger": return feeLedger(ctx);
            case "getInstallments": return installments(ctx);
            case "getSubjects": return clean(scoped("subjects", ctx));
            case "getSchedulePlan": return schedulePlan(ctx, req.get("subjectId"));
            case "getBusRoute": return busRoute(ctx);
            case "getBusCurrentLocation": return busLocation(req.get("busId"), req.get("routeId"));
            case "getGalleryDetails": return gallery(scoped("gallery", ctx), null);
            case "getGallery": return galleryByType(scoped("gallery", ctx), req.get("type"));
            case "getPhotosDetails": return gallery(where(list("gallery"), "fld_news_id", req.get("newsId")), req.get("type"));
            default: return null;
        }
    }

    // ---- students and logins ----

    /** The student named by the request: userId, studentId, studId or feedback_from, else admissionId. */
    JsonObject student(Map<String, String> req) {
        for (String key : new String[]{"userId", "studentId", "studId", "feedback_from"}) {
            if (has(req, key)) return byId("students", "fld_Stud_Id", req.get(key));
        }
        for (String key : new String[]{"admissionId", "studentAdmissionId"}) {
            if (has(req, key)) return byId("students", "fld_Adm_Id", req.get(key));
        }
        return null;
    }

    /** The student whose userName and Base64 password the request carries, or null. */
    JsonObject byLogin(Map<String, String> req) {
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(value(req.get("password"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (JsonElement e : list("students")) {
            JsonObject st = e.getAsJsonObject();
            if (st.has("userName") && str(st, "userName").equals(req.get("userName")) && str(st, "password").equals(password)) return st;
        }
        return null;
    }

    Map<String, String> context(JsonObject st) {
        if (st == null) return new HashMap<>();
        return keys("stud", str(st, "fld_Stud_Id"), "adm", str(st, "fld_Adm_Id"), "org", str(st, "fld_org_id"), "branch", str(st, "fld_branch_id"),
                "std", str(st, "fld_std_Id"), "div", str(st, "fld_div_id"), "medium", str(st, "fld_medium"), "year", str(st, "fld_Acyear_Id"));
    }

    /** The student's fields as the app reads them, without the login and with the standard's and class teacher's names. */
    JsonObject studentJson(JsonObject st) {
        JsonObject o = st.deepCopy();
        o.remove("userName");
        o.remove("password");
        o.addProperty("fld_std_name", name("standards", "fld_std_id", str(st, "fld_std_Id"), "fld_std_name"));
        o.addProperty("fld_staff_name", staffName(str(st, "fld_class_teacher_id")));
        return o;
    }

    JsonObject login(Map<String, String> req) {
        JsonObject st = byLogin(req);
        JsonObject o = st == null ? new JsonObject() : studentJson(st);
        o.addProperty("status", st == null ? "failed" : "success");
        o.addProperty("message", st == null ? "Invalid user name or password" : "Welcome " + str(st, "fld_parent_name"));
        return o;
    }

    JsonObject currentStudent(JsonObject st) {
        JsonObject o = new JsonObject();
        o.addProperty("status", st != null);
        o.addProperty("message", st == null ? "Student not found" : "");
        if (st != null) o.add("result", studentJson(st));
        return o;
    }

    JsonElement forgotPassword(Map<String, String> req) {
        for (JsonElement e : list("students")) {
            JsonObject st = e.getAsJsonObject();
            boolean byMail = has(req, "email") && req.get("email").equalsIgnoreCase(str(st, "fld_Email"));
            boolean byMobile = has(req, "mobile") && (req.get("mobile").equals(str(st, "fld_Mobile_No")) || req.get("mobile").equals(str(st, "fld_mother_mobile")));
            if (st.has("userName") && (byMail || byMobile)) {
                store("passwordMails", keys("to", byMail ? req.get("email") : req.get("mobile"), "userName", str(st, "userName"), "password", str(st, "password")));
                return text("mail_send_successfully");
            }
        }
        return text("invalid_email");
    }

    JsonElement changePassword(JsonObject st, Map<String, String> req) {
        if (st == null || st != byLogin(req)) return text("failure");
        if (!str(st, "password").equals(req.get("oldPassword"))) return text("old_pass_not_match");
        if (value(req.get("newPassword")).equals(req.get("oldPassword"))) return text("old_password_same_new_password");
        st.addProperty("password", value(req.get("newPassword")));
        return text("success");
    }

    JsonElement checkAppVersion(String packageName) {
        JsonObject update = byId("appUpdates", "packageName", packageName);
        return text(update == null ? "" : str(update, "version") + "#" + str(update, "flag"));
    }

    // ---- school-wide lists ----

    /** The organisations, each branch with its organisation's id, and the areas. */
    JsonObject organisations() {
        JsonArray orgs = new JsonArray();
        for (JsonElement e : list("organisations")) {
            JsonObject org = e.getAsJsonObject().deepCopy();
            for (JsonElement b : org.getAsJsonArray("branch")) b.getAsJsonObject().addProperty("fld_org_id", str(org, "fld_id"));
            orgs.add(org);
        }
        JsonObject o = new JsonObject();
        o.add("organisationsDetails", orgs);
        o.add("areaDetails", clean(list("areas")));
        return o;
    }

    /** Adds the organisation's name and the branch's code to a copy of a row that names their ids. */
    JsonObject withOrganisation(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("fld_organaisation_name", name("organisations", "fld_id", str(row, "fld_org_id"), "fld_organaisation_name"));
        for (JsonElement org : list("organisations")) {
            JsonObject branch = find(org.getAsJsonObject().getAsJsonArray("branch"), "fld_branch_id", str(row, "fld_branch_id"));
            if (branch != null) o.addProperty("fld_branch_code", str(branch, "fld_branch_code"));
        }
        return o;
    }

    JsonArray committees() {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("committees")) {
            JsonObject o = withOrganisation(e.getAsJsonObject());
            JsonArray members = (JsonArray) o.remove("members");
            String[][] columns = {{"fld_type", "type"}, {"fld_member_name", "name"}, {"fld_designation", "designation"}, {"fld_img", "img"}};
            for (String[] column : columns) {
                JsonArray values = new JsonArray();
                for (JsonElement m : members) values.add(str(m.getAsJsonObject(), column[1]));
                o.add(column[0], values);
            }
            out.add(o);
        }
        return out;
    }

    JsonArray guestReviews() {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("guestReviews")) {
            JsonObject o = withOrganisation(e.getAsJsonObject());
            o.addProperty("fld_academic_year", name("academicYears", "id", str(o, "fld_academic_yr_id"), "name"));
            out.add(o);
        }
        return out;
    }

    // ---- the student's records ----

    JsonArray appreciations(Map<String, String> ctx) {
        JsonArray out = new JsonArray();
        for (JsonElement e : scoped("appreciations", ctx)) {
            JsonObject o = cleanRow(e.getAsJsonObject());
            o.addProperty("fld_Name", staffName(str(o, "staff")));
            out.add(o);
        }
        return out;
    }

    JsonArray remarks(Map<String, String> ctx) {
        JsonArray out = new JsonArray();
        for (JsonElement e : scoped("remarks", ctx)) {
            JsonObject o = cleanRow(e.getAsJsonObject());
            o.addProperty("fld_subject_name", subjectName(str(o, "sub")));
            out.add(o);
        }
        return out;
    }

    /** Days, present days (P, O) and absent days (A, S) of one month's record. */
    static int[] count(JsonObject days) {
        int[] c = new int[3];
        for (Map.Entry<String, JsonElement> d : days.entrySet()) {
            String s = d.getValue().getAsString();
            c[0]++;
            if (s.equals("P") || s.equals("O")) c[1]++;
            if (s.equals("A") || s.equals("S")) c[2]++;
        }
        return c;
    }

    JsonArray attendance(Map<String, String> ctx, boolean statistics) {
        JsonArray out = new JsonArray();
        int id = 0;
        for (JsonElement e : scoped("attendance", ctx)) {
            JsonObject row = e.getAsJsonObject();
            YearMonth month = YearMonth.parse(str(row, "month"));
            int[] c = count(row.getAsJsonObject("days"));
            JsonObject o = new JsonObject();
            o.addProperty("monthNo", String.valueOf(month.getMonthValue()));
            if (statistics) {
                JsonObject details = new JsonObject();
                details.addProperty("totalMonthDays", c[0]);
                details.addProperty("totalPresentDay", c[1]);
                details.addProperty("totalAbsentDay", c[2]);
                JsonArray list = new JsonArray();
                list.add(details);
                o.addProperty("monthName", month.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
                o.add("attendanceDetails", list);
            } else {
                o.addProperty("month", month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)));
                o.addProperty("totalMonthDays", String.valueOf(c[0]));
                o.addProperty("totalPresentDay", String.valueOf(c[1]));
                o.addProperty("totalAbsentDay", String.valueOf(c[2]));
                JsonArray daily = new JsonArray();
                for (Map.Entry<String, JsonElement> d : row.getAsJsonObject("days").entrySet()) {
                    JsonObject day = new JsonObject();
                    day.addProperty("fld_att_id", String.valueOf(++id));
                    day.addProperty("fld_AttDate", month.atDay(Integer.parseInt(d.getKey())).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                    day.addProperty("fld_PresentStatus", d.getValue().getAsString());
                    daily.add(day);
                }
                o.add("dailyAttendance", daily);
            }
            out.add(o);
        }
        return out;
    }

    JsonObject attendanceStatistics(Map<String, String> ctx) {
        JsonObject year = byId("academicYears", "id", ctx.get("year"));
        JsonObject o = new JsonObject();
        o.addProperty("fromYear", year == null ? "" : str(year, "from"));
        o.addProperty("toYear", year == null ? "" : str(year, "to"));
        o.add("attendanceStatistics", attendance(ctx, true));
        return o;
    }

    /** Posts of the type asked for ("All" for every type), grouped by date. */
    JsonArray diary(Map<String, String> ctx, String type) {
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonElement e : scoped("diary", ctx)) {
            JsonObject post = cleanRow(e.getAsJsonObject());
            if (type != null && !type.equals("All") && !type.equals(str(post, "fld_type"))) continue;
            if (!byDate.containsKey(str(post, "fld_post_date"))) byDate.put(str(post, "fld_post_date"), new JsonArray());
            byDate.get(str(post, "fld_post_date")).add(post);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> d : byDate.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", d.getKey());
            o.add("data", d.getValue());
            out.add(o);
        }
        return out;
    }

    /** One row per period, with "subject:staff" ids of each day turned into names. */
    JsonArray timeTable(Map<String, String> ctx) {
        JsonArray out = new JsonArray();
        for (JsonElement e : scoped("timeTable", ctx)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("fld_time", str(row, "fld_time"));
            for (String day : DAYS) {
                String[] slot = row.has(day) ? str(row, day).split(":") : new String[]{"", ""};
                o.addProperty("fld_" + day + "_sub", subjectName(slot[0]));
                o.addProperty("fld_" + day + "_tea", staffName(slot[1]));
            }
            out.add(o);
        }
        return out;
    }

    JsonArray examTimeTable(JsonObject st, Map<String, String> ctx) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : scoped("examTimeTable", ctx)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject group = groups.get(str(row, "group"));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("fld_group_name", groupName(str(row, "group")));
                group.addProperty("currDate", str(row, "fld_att_date"));
                group.addProperty("fld_curr_date", str(row, "fld_att_date"));
                group.add("examTimeTableDetails", new JsonArray());
                groups.put(str(row, "group"), group);
            }
            JsonObject paper = cleanRow(row);
            paper.addProperty("fld_sub_id", str(row, "sub"));
            paper.addProperty("fld_subject_name", subjectName(str(row, "sub")));
            paper.addProperty("fld_std_name", name("standards", "fld_std_id", str(st, "fld_std_Id"), "fld_std_name"));
            paper.addProperty("fld_medium", str(st, "fld_medium"));
            group.getAsJsonArray("examTimeTableDetails").add(paper);
        }
        JsonArray out = new JsonArray();
        for (JsonObject group : groups.values()) out.add(group);
        return out;
    }

    /** Marks scored, out of, passing, and 1 if every part reached its passing marks, of one result row. */
    static int[] totals(JsonObject row) {
        int[] t = {0, 0, 0, 1};
        for (String part : MARK_PARTS) {
            JsonArray m = row.getAsJsonArray(part);
            if (m == null) continue;
            t[0] += m.get(0).getAsInt();
            t[1] += m.get(1).getAsInt();
            t[2] += m.get(2).getAsInt();
            if (m.get(0).getAsInt() < m.get(2).getAsInt()) t[3] = 0;
        }
        return t;
    }

    static String percent(int scored, int outOf) {
        return String.format(Locale.US, "%.2f", outOf == 0 ? 0.0 : scored * 100.0 / outOf);
    }

    JsonArray results(JsonObject st, Map<String, String> ctx, String groupId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : where(scoped("results", ctx), "group", groupId)) {
            JsonObject row = e.getAsJsonObject();
            int[] t = totals(row);
            JsonObject o = new JsonObject();
            for (String part : MARK_PARTS) {
                JsonArray m = row.getAsJsonArray(part);
                o.addProperty("fld_" + part + "_marks", m == null ? "" : m.get(0).getAsString());
                o.addProperty("fld_" + part + "_outof", m == null ? "" : m.get(1).getAsString());
                o.addProperty("fld_" + part + "_passing", m == null ? "" : m.get(2).getAsString());
            }
            o.addProperty("scoredMarks", String.valueOf(t[0]));
            o.addProperty("totalOutOfMarks", String.valueOf(t[1]));
            o.addProperty("fld_result", t[3] == 1 ? "Pass" : "Fail");
            o.addProperty("fld_percentage", percent(t[0], t[1]));
            o.addProperty("fld_group_id", str(row, "group"));
            o.addProperty("fld_group_name", groupName(str(row, "group")));
            o.addProperty("fld_sub_id", str(row, "sub"));
            o.addProperty("fld_Name", subjectName(str(row, "sub")));
            o.addProperty("fld_exam_date", str(row, "date"));
            o.addProperty("stud_name", str(st, "fld_stud_name"));
            o.addProperty("fld_Roll_No", str(st, "fld_Roll_No"));
            o.addProperty("fld_std_Id", str(st, "fld_std_Id"));
            o.addProperty("fld_std_name", name("standards", "fld_std_id", str(st, "fld_std_Id"), "fld_std_name"));
            o.addProperty("fld_div_id", str(st, "fld_div_id"));
            o.addProperty("fld_division", str(st, "fld_division"));
            o.addProperty("fld_medium", str(st, "fld_medium"));
            o.addProperty("fld_Acyear_Id", str(st, "fld_Acyear_Id"));
            out.add(o);
        }
        return out;
    }

    /** The exam groups of the student's results with their totals (Result rows), or their percentages (ResultStatistics). */
    JsonArray groupTotals(Map<String, String> ctx, boolean statistics) {
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (JsonElement e : scoped("results", ctx)) {
            String group = str(e.getAsJsonObject(), "group");
            if (!sums.containsKey(group)) sums.put(group, new int[2]);
            int[] t = totals(e.getAsJsonObject());
            sums.get(group)[0] += t[0];
            sums.get(group)[1] += t[1];
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> g : sums.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("fld_group_id", g.getKey());
            o.addProperty("fld_group_name", groupName(g.getKey()));
            if (statistics) {
                o.addProperty("fld_percentage", Float.parseFloat(percent(g.getValue()[0], g.getValue()[1])));
            } else {
                o.addProperty("scoredMarks", String.valueOf(g.getValue()[0]));
                o.addProperty("totalOutOfMarks", String.valueOf(g.getValue()[1]));
                o.addProperty("fld_percentage", percent(g.getValue()[0], g.getValue()[1]));
            }
            out.add(o);
        }
        return out;
    }

    /** Per subject of the exam group: the student's marks and the average of the students of the same class. */
    JsonObject averageClassMarks(JsonObject st, Map<String, String> ctx, String groupId) {
        JsonArray subjects = new JsonArray();
        for (JsonElement e : where(scoped("results", ctx), "group", groupId)) {
            JsonObject row = e.getAsJsonObject();
            int[] t = totals(row);
            int sum = 0, n = 0;
            for (JsonElement other : where(where(list("results"), "group", groupId), "sub", str(row, "sub"))) {
                JsonObject mate = byId("students", "fld_Stud_Id", str(other.getAsJsonObject(), "_stud"));
                if (mate != null && str(mate, "fld_branch_id").equals(ctx.get("branch")) && str(mate, "fld_std_Id").equals(ctx.get("std"))
                        && str(mate, "fld_div_id").equals(ctx.get("div"))) {
                    sum += totals(other.getAsJsonObject())[0];
                    n++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("subject_name", subjectName(str(row, "sub")));
            o.addProperty("out_of_marks", t[1]);
            o.addProperty("passing_marks", t[2]);
            o.addProperty("avg_class_marks", Math.round(sum * 100.0 / n) / 100.0);
            o.addProperty("stud_marks", t[0]);
            subjects.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("TestName", groupName(groupId));
        o.add("Test", subjects);
        return o;
    }

    /** Ledger rows with the running balance: it grows by each debit and shrinks by each credit and discount. */
    JsonArray feeLedger(Map<String, String> ctx) {
        JsonArray out = new JsonArray();
        int balance = 0, id = 0;
        for (JsonElement e : scoped("fees", ctx)) {
            JsonObject row = e.getAsJsonObject();
            int debit = num(row, "debit"), credit = num(row, "credit"), discount = num(row, "discount"), penalty = num(row, "penalty");
            balance += debit - credit - discount;
            JsonObject o = new JsonObject();
            o.addProperty("fld_id", String.valueOf(++id));
            o.addProperty("fld_type", row.has("receipt") ? "Receipt" : "Fees");
            o.addProperty("fld_date", str(row, "date"));
            o.addProperty("date", str(row, "date"));
            o.addProperty("fld_receipt_no", row.has("receipt") ? str(row, "receipt") : "");
            o.addProperty("fld_narration", row.has("narration") ? str(row, "narration") : "Fees received");
            o.addProperty("fld_debit", String.valueOf(debit));
            o.addProperty("fld_credit", String.valueOf(credit));
            o.addProperty("fld_discount", String.valueOf(discount));
            o.addProperty("fld_penalty", String.valueOf(penalty));
            o.addProperty("fld_grand_total", String.valueOf(credit + penalty));
            o.addProperty("fld_balance", String.valueOf(balance));
            o.addProperty("fld_Stud_Id", ctx.get("stud"));
            o.addProperty("fld_Adm_Id", ctx.get("adm"));
            out.add(o);
        }
        for (JsonElement o : out) o.getAsJsonObject().addProperty("totalBalance", (double) balance);
        return out;
    }

    JsonObject installments(Map<String, String> ctx) {
        int defined = 0, paid = 0, discount = 0;
        JsonArray receipts = new JsonArray();
        for (JsonElement e : scoped("fees", ctx)) {
            JsonObject row = e.getAsJsonObject();
            defined += num(row, "debit");
            paid += num(row, "credit");
            discount += num(row, "discount");
            if (!row.has("receipt")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fld_receipt_no", str(row, "receipt"));
            o.addProperty("fld_receipt_date", str(row, "date"));
            o.addProperty("fld_received_total", String.valueOf(num(row, "credit") + num(row, "penalty")));
            o.addProperty("fld_penalty_total", String.valueOf(num(row, "penalty")));
            o.addProperty("fld_discount_total", String.valueOf(num(row, "discount")));
            o.addProperty("fld_payment_mode", str(row, "mode"));
            receipts.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("definedFees", String.valueOf(defined));
        o.addProperty("paidFees", String.valueOf(paid));
        o.addProperty("balance", String.valueOf(defined - paid - discount));
        o.add("feeInstallment", receipts);
        return o;
    }

    JsonArray schedulePlan(Map<String, String> ctx, String subjectId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : where(scoped("schedulePlans", ctx), "sub", subjectId)) {
            JsonObject o = cleanRow(e.getAsJsonObject());
            o.addProperty("fld_subject_name", subjectName(str(o, "sub")));
            o.addProperty("fld_assign_to", staffName(str(o, "assign")));
            o.addProperty("fld_completed_by", staffName(str(o, "by")));
            out.add(o);
        }
        return out;
    }

    JsonObject busRoute(Map<String, String> ctx) {
        JsonArray routes = scoped("busRoutes", ctx);
        if (routes.size() > 0) return cleanRow(routes.get(0).getAsJsonObject());
        JsonObject none = new JsonObject();
        none.addProperty("fld_route_id", "0");
        return none;
    }

    JsonObject busLocation(String busId, String routeId) {
        JsonObject bus = byId("buses", "fld_bus_id", busId);
        return bus == null || !str(bus, "fld_route_id").equals(routeId) ? new JsonObject() : bus.deepCopy();
    }

    synchronized void setBusPosition(String busId, double latitude, double longitude) {
        JsonObject bus = byId("buses", "fld_bus_id", busId);
        bus.addProperty("fld_latitude", latitude);
        bus.addProperty("fld_longitude", longitude);
        bus.addProperty("fld_track_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
    }

    /** Gallery groups with their item count; with a type, only that type's items (as Gallery rows). */
    JsonArray gallery(JsonArray groups, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject o = cleanRow(e.getAsJsonObject());
            if (type != null) {
                for (JsonElement item : where(o.getAsJsonArray("news"), "fld_type", type)) out.add(item);
                continue;
            }
            o.addProperty("cnt", String.valueOf(o.getAsJsonArray("news").size()));
            out.add(o);
        }
        return out;
    }

    /** The groups that hold items of the type, each with those items and the first one's file (GalleryPhotos). */
    JsonArray galleryByType(JsonArray groups, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : groups) {
            JsonArray items = where(e.getAsJsonObject().getAsJsonArray("news"), "fld_type", type);
            if (items.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fld_news_id", str(e.getAsJsonObject(), "fld_news_id"));
            o.addProperty("fld_title", str(e.getAsJsonObject(), "fld_title"));
            o.addProperty("fld_type", type);
            o.addProperty("cnt", String.valueOf(items.size()));
            o.add("fld_file", items.get(0).getAsJsonObject().get("fld_file"));
            o.add("fld_video_thumb", items.get(0).getAsJsonObject().get("fld_video_thumb"));
            o.add("news", items);
            out.add(o);
        }
        return out;
    }

    // ---- helpers ----

    JsonArray list(String name) {
        JsonArray a = root.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** Rows of a list whose every _key matches the context's key (a list value matches any of its entries). */
    JsonArray scoped(String name, Map<String, String> ctx) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (matches(e.getAsJsonObject(), ctx)) out.add(e);
        }
        return out;
    }

    static boolean matches(JsonObject row, Map<String, String> ctx) {
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!field.getKey().startsWith("_")) continue;
            String want = ctx.get(field.getKey().substring(1));
            JsonElement v = field.getValue();
            if (want == null || (v.isJsonArray() ? !v.getAsJsonArray().contains(new JsonPrimitive(want)) : !v.getAsString().equals(want))) return false;
        }
        return true;
    }

    /** Rows whose field equals the value; all rows when the value is null. */
    static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (value == null || value.equals(str(e.getAsJsonObject(), field))) out.add(e);
        }
        return out;
    }

    static JsonObject find(JsonArray rows, String field, String value) {
        JsonArray found = where(rows, field, value == null ? "" : value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    JsonObject byId(String list, String field, String value) {
        return find(list(list), field, value);
    }

    String name(String list, String idField, String id, String nameField) {
        JsonObject row = byId(list, idField, id);
        return row == null ? "" : str(row, nameField);
    }

    String staffName(String id) {
        return name("staff", "fld_staff_id", id, "fld_Name");
    }

    String subjectName(String id) {
        return name("subjects", "fld_sub_id", id, "fld_Name");
    }

    String groupName(String id) {
        return name("examGroups", "fld_group_id", id, "fld_group_name");
    }

    /** A copy of the row without its _scope keys. */
    static JsonObject cleanRow(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!field.getKey().startsWith("_")) o.add(field.getKey(), field.getValue().deepCopy());
        }
        return o;
    }

    static JsonArray clean(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) out.add(cleanRow(e.getAsJsonObject()));
        return out;
    }

    boolean store(String list, Map<String, String> fields) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> f : fields.entrySet()) o.addProperty(f.getKey(), f.getValue());
        if (!root.has(list)) root.add(list, new JsonArray());
        root.getAsJsonArray(list).add(o);
        return true;
    }

    static Map<String, String> keys(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null && pairs[i + 1].length() > 0) map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static boolean has(Map<String, String> req, String key) {
        return req.get(key) != null && req.get(key).trim().length() > 0;
    }

    static String value(String s) {
        return s == null ? "" : s;
    }

    static String str(JsonObject o, String field) {
        return o == null || o.get(field) == null || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static int num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
