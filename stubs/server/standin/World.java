// Stand-in server state: the entities of the app's API world, loaded from seed.json, and the JSON views the
// app's models read (field names = JSON keys of com.ixvitia.app.model.*).
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Holds an in-memory world built by load() from the seed JSON file through Gson, which skips the
 * transient fields, so load() rebuilds them itself: it resets the session maps and sequence
 * counter and derives each record's epoch-second time backwards from the current clock using its
 * day offset and id. The lookup methods scan the lists linearly with first() and return null when
 * nothing matches. The view methods turn records into ordered maps with the m() helper, which
 * drops every null value, so absent entities simply vanish from the output. page() slices a list
 * using a configurable first page number and counts total pages by ceiling division.
 */
final class World {
    static final String SEED = "stubs/server/standin/seed.json";
    static final String IMG = "http://image.campusjobs.example";
    static final ZoneId ZONE = ZoneId.systemDefault();

    static class City { String id, name, firstName, plates; int hot; double lng, lat; }
    static class Area { int id; String city, name; int[] plates; }
    static class School { int id; String city, name; }
    static class Named { int id; String name, color; }
    static class Way { String tel, contact, sms, smsnote, other; }
    static class Job {
        String id, city, title, unit, payment, sex, hours, place, content, poster, label, worktime, requirement;
        int area, type, population, status, recommend, posted; double salary, lat, lng; int[] days; Way way;
        transient long at; transient List<LocalDate> dates = new ArrayList<>();
    }
    static class Group { int id; String name; List<Group> classes, jobs; }
    static class Company { String cpid, name, scale, site, addr, intro; }
    static class Practice {
        String id, city, company, title, unit, place, content, population;
        int area, job, days, end, posted, tuijian; double salary; transient long at;
    }
    static class Banner { int id, type; String city, link, url, title; }
    static class Question { int id, user, posted, browse; String title, content; transient long at; }
    static class Answer { int id, question, user, posted; String content; Set<Integer> agreedBy = new HashSet<>(); transient long at; }
    static class Play { String id, city, title, address, content, telephone; int area, type, hasCard, overDays; double price, yuanjia, lat, lng; }
    static class Exp { int id, type; String name, content; long start, end, time; }
    static class Fav { int id, type; String link; long at; }
    static class Apply { int type, status; String link; long at; }
    static class Rec { String id, title, alipayUser, nid; double total; int status, daysAgo; long at; }
    static class Msg { int id; String title, content; boolean read; }
    static class Order { String id, num, play, name, telephone, remark, card; int nums, status; double counts; long at; }
    static class Wallet { double balance, frost, total; String alipayAccount, alipayName, wid; }
    static class User {
        int id; String phone, password, name, school, major, headImg, city, paypass; int sex, year, degrees, height, weight,
        zmxyStatus, zmxyScore; long birthday; Wallet wallet = new Wallet();
        List<Exp> exps = new ArrayList<>(); List<Fav> favs = new ArrayList<>(); List<Apply> applies = new ArrayList<>();
        List<Rec> records = new ArrayList<>(); List<Msg> msgs = new ArrayList<>(); List<Order> orders = new ArrayList<>();
    }
    static class App { String version, url, description; }

    String cityVersion; App app;
    List<City> cities; List<Area> areas; List<School> schools; List<Named> jobTypes, sorts, playTypes;
    List<Job> jobs; List<Group> practiceTypes; List<Company> companies; List<Practice> internships; List<Banner> banners;
    List<Question> questions; List<Answer> answers; List<Play> plays; List<User> users;
    transient Map<String, User> tokens = new HashMap<>();
    transient Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    transient Map<String, byte[]> images = new HashMap<>();
    transient List<Map<String, Object>> complaints = new ArrayList<>();
    transient int seq = 1000;

    static World load() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed not found: " + Paths.get(SEED).toAbsolutePath(), e);
        }
        World w = new Gson().fromJson(text, World.class);
        w.tokens = new HashMap<>(); w.codes = new HashMap<>(); w.sent = new HashMap<>(); w.images = new HashMap<>(); w.complaints = new ArrayList<>();
        w.seq = 1000;
        long now = now();
        LocalDate today = LocalDate.now(ZONE);
        for (Job j : w.jobs) {
            j.at = now - j.posted * 86400L - Integer.parseInt(j.id) * 60L;
            j.dates = new ArrayList<>();
            for (int d : j.days) j.dates.add(today.plusDays(d));
        }
        for (Practice p : w.internships) p.at = now - p.posted * 86400L - Integer.parseInt(p.id) * 60L;
        for (Question q : w.questions) q.at = now - q.posted * 86400L - q.id * 60L;
        for (Answer a : w.answers) a.at = now - a.posted * 86400L - a.id * 60L;
        for (User u : w.users) {
            for (Fav f : u.favs) f.at = now - f.id * 3600L;
            for (Apply a : u.applies) a.at = now - 86400L * (3 + a.status);
            for (Rec r : u.records) r.at = now - r.daysAgo * 86400L;
            for (Order o : u.orders) o.at = now - 86400L;
        }
        return w;
    }

    static long now() { return System.currentTimeMillis() / 1000; }
    static String fmt(long sec, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(sec).atZone(ZONE)); }
    static String money(double v) { return String.format("%.2f", v); }
    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** One page of a list; new API pages count from 0, old ones from 1 (first = the first page's number). */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize, int first) {
        int size = pageSize > 0 ? pageSize : 20, from = Math.max(0, (pageNum - first) * size);
        List<?> part = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        int total = (all.size() + size - 1) / size;
        return m("list", new ArrayList<>(part), "pageInfo", m("totalPage", total, "currentPage", pageNum, "pageSize", size));
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> r = new ArrayList<>();
        for (T t : list) if (p.test(t)) r.add(t);
        return r;
    }

    static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    City city(String idOrName) { return first(cities, c -> c.id.equals(idOrName) || c.name.equals(idOrName) || (c.name + "市").equals(idOrName)); }
    Area area(int id) { return first(areas, a -> a.id == id); }
    Named jobType(int id) { return first(jobTypes, t -> t.id == id); }
    Job job(String id) { return first(jobs, j -> j.id.equals(id)); }
    Practice practice(String id) { return first(internships, p -> p.id.equals(id)); }
    Company company(String cpid) { return first(companies, c -> c.cpid.equals(cpid)); }
    User user(int id) { return first(users, u -> u.id == id); }
    User userByPhone(String phone) { return first(users, u -> phone.equals(u.phone)); }
    Question question(int id) { return first(questions, q -> q.id == id); }
    Answer answer(int id) { return first(answers, a -> a.id == id); }
    Play play(String id) { return first(plays, p -> p.id.equals(id)); }

    /** The practice category path [group, class, job] of a job id. */
    int[] practicePath(int jobId) {
        for (Group g : practiceTypes) for (Group c : g.classes) for (Group j : c.jobs) if (j.id == jobId) return new int[] {g.id, c.id, j.id};
        return new int[0];
    }

    String practiceJobName(int jobId) {
        for (Group g : practiceTypes) for (Group c : g.classes) for (Group j : c.jobs) if (j.id == jobId) return j.name;
        return "";
    }

    String areaName(int id) { Area a = area(id); return a == null ? "" : a.name; }

    Map<String, Object> typeView(Named t) {
        return t == null ? null : m("id", t.id, "name", t.name, "list_icon", IMG + "/type/" + t.id + ".png", "detail_icon", IMG + "/type/" + t.id + "_big.png");
    }

    String worktime(Job j) {
        if (j.worktime != null) return j.worktime;
        if (j.dates.isEmpty()) return j.hours;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
        String d = f.format(j.dates.get(0)) + (j.dates.size() > 1 ? "-" + f.format(j.dates.get(j.dates.size() - 1)) : "");
        return d + " " + j.hours;
    }

    /** PartTimeModel; dis (metres) only when the caller sent a location. */
    Map<String, Object> jobView(Job j, Double lat, Double lng) {
        Map<String, Object> r = m("id", j.id, "status", j.status, "title", j.title, "area_name", areaName(j.area),
                "salary", j.salary > 0 ? num(j.salary) + j.unit : j.unit, "salary_num", j.salary > 0 ? num(j.salary) : "", "salary_text", j.unit, "payment", j.payment,
                "zjz_type", typeView(jobType(j.type)), "worktime", worktime(j), "recommend", j.recommend, "content", j.content,
                "workplace", j.place, "population", j.population, "time", fmt(j.at, "yyyy-MM-dd"), "sex", j.sex,
                "label", j.label, "poster_name", j.poster);
        if (lat != null && lng != null) r.put("dis", (float) distance(lat, lng, j.lat, j.lng));
        return r;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Map<String, Object> companyView(Company c) {
        return c == null ? null : m("cpid", c.cpid, "name", c.name, "logo", IMG + "/logo/" + c.cpid + ".png", "firm_scale", c.scale,
                "web_site", c.site, "addr", c.addr, "introduction", c.intro);
    }

    /** PracticeModel. */
    Map<String, Object> practiceView(Practice p) {
        City c = city(p.city);
        return m("id", p.id, "title", p.title, "area_name", areaName(p.area), "img", IMG + "/logo/" + p.company + ".png",
                "salary", num(p.salary) + p.unit, "salary_num", num(p.salary), "salary_text", p.unit, "work_place", p.place,
                "con", p.content, "population", p.population, "end_time", fmt(p.at + p.end * 86400L, "yyyy-MM-dd"),
                "type_name", practiceJobName(p.job), "city_name", c == null ? "" : c.name, "work_per_week", String.valueOf(p.days),
                "post_time", fmt(p.at, "yyyy-MM-dd"), "company", companyView(company(p.company)), "tuijian", p.tuijian);
    }

    /** SelfInfo. */
    Map<String, Object> selfInfo(User u) {
        int agrees = 0;
        for (Answer a : answers) if (a.user == u.id) agrees += a.agreedBy.size();
        return m("user_id", u.id, "name", u.name, "birthday", u.birthday, "sex", u.sex, "school", u.school, "degrees", u.degrees,
                "major", u.major, "telephone", u.phone, "height", u.height, "weight", u.weight, "zmxy_status", u.zmxyStatus,
                "zmxy_score", u.zmxyScore, "head_img", u.headImg, "year", u.year, "agree_num", agrees);
    }

    /** QaUser. */
    Map<String, Object> qaUser(User u) {
        return u == null ? null : m("user_id", u.id, "name", u.name, "head_img", u.headImg, "year", u.year, "sex", u.sex,
                "city", u.city, "telephone", u.phone, "school", u.school);
    }

    static String summary(String s) {
        String t = s == null ? "" : s.replaceAll("<[^>]*>", "");
        return t.length() > 60 ? t.substring(0, 60) + "…" : t;
    }

    List<Answer> answersOf(Question q) {
        List<Answer> r = filter(answers, a -> a.question == q.id);
        r.sort((a, b) -> Long.compare(b.at, a.at));
        return r;
    }

    /** QuestionModel. */
    Map<String, Object> questionView(Question q) {
        List<Answer> as = answersOf(q);
        int agrees = 0;
        for (Answer a : as) agrees += a.agreedBy.size();
        return m("id", q.id, "title", q.title, "content", q.content, "summary", summary(q.content), "answer_num", as.size(),
                "agree_num", agrees, "browse_num", q.browse, "created_date", fmt(q.at, "yyyy-MM-dd HH:mm"));
    }

    /** AnswerModel. */
    Map<String, Object> answerView(Answer a) {
        return m("id", a.id, "agree_num", a.agreedBy.size(), "user", qaUser(user(a.user)), "summary", summary(a.content),
                "content", a.content, "created_date", a.at);
    }

    /** QuestionListResponse.QuestionItem: the question with its most agreed answer. */
    Map<String, Object> questionItem(Question q) {
        Answer top = null;
        for (Answer a : answersOf(q)) if (top == null || a.agreedBy.size() > top.agreedBy.size()) top = a;
        return m("question", questionView(q), "answer", top == null ? null : answerView(top));
    }

    /** MyCollection. */
    Map<String, Object> favView(Fav f) {
        String title = f.type == 1 ? (job(f.link) == null ? "" : job(f.link).title) : (practice(f.link) == null ? "" : practice(f.link).title);
        return m("id", f.id, "title", title, "type", f.type, "linkid", f.link, "create_time", f.at);
    }
}
