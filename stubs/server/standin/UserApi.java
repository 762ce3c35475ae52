// Stand-in for the account side of the current API (user/v2/*, basic/v2/email and push, the image upload) and
// the Zhima credit connector (zmxy/*): accounts, SMS codes, tokens, profile, experiences, favourites,
// applications, messages and complaints.
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Raw;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.World.Apply;
import standin.World.Exp;
import standin.World.Fav;
import standin.World.Msg;
import standin.World.User;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.world;
import static standin.World.filter;
import static standin.World.first;
import static standin.World.fmt;
import static standin.World.m;
import static standin.World.now;
import static standin.World.page;

final class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Route> r) {
        r.put("/user/v2/send", q -> { sendCode(q.s("telephone")); return null; });
        r.put("/user/v2/register", q -> { newUser(q.s("telephone"), q.s("password"), q.s("code")); return null; });
        r.put("/user/v2/login", q -> {
            User u = login(q.s("telephone"), q.s("password"));
            return m("token", token(u), "user_id", u.id);
        });
        r.put("/user/v2/loginout", q -> { q.user(); world.tokens.remove(q.s("token")); return null; });
        r.put("/user/v2/info", q -> world.selfInfo(q.user()));
        r.put("/user/v2/update", UserApi::update);
        r.put("/user/v2/resetphone", q -> { changePhone(q.user(), q.s("newphone"), q.s("code")); return null; });
        r.put("/user/v2/forgetpass", q -> { resetPassword(q.s("telephone"), q.s("code"), q.s("password")); return null; });
        r.put("/user/v2/changepass", q -> {
            User u = q.user();
            if (!u.phone.equals(q.s("telephone"))) throw new Fail(1, "手机号与当前账号不符");
            resetPassword(q.s("telephone"), q.s("code"), q.s("password"));
            return null;
        });
        r.put("/user/v2/live", q -> {
            List<Exp> list = filter(q.user().exps, e -> e.type == q.i("type", 0));
            List<Object> views = new ArrayList<>();
            for (Exp e : list) views.add(expView(e));
            return page(views, 0, Math.max(1, views.size()), 0);
        });
        r.put("/user/v2/liveadd", UserApi::addExp);
        r.put("/user/v2/livedel", q -> {
            User u = q.user();
            if (!u.exps.removeIf(e -> e.id == q.i("id", -1))) throw new Fail(1, "经历不存在");
            return null;
        });
        r.put("/user/v2/collect", q -> {
            List<Fav> favs = new ArrayList<>(q.user().favs);
            favs.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> views = new ArrayList<>();
            for (Fav f : favs) views.add(world.favView(f));
            return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
        });
        r.put("/user/v2/collectadd", q -> {
            User u = q.user();
            int type = q.i("type", 0);
            String id = q.s("id");
            if (type == 1 ? world.job(id) == null : type != 2 || world.practice(id) == null) throw new Fail(1, "收藏的内容不存在");
            Fav f = first(u.favs, x -> x.type == type && x.link.equals(id));
            if (f == null) {
                f = new Fav();
                f.id = ++world.seq; f.type = type; f.link = id; f.at = now();
                u.favs.add(f);
            }
            return world.favView(f);
        });
        r.put("/user/v2/collectdel", q -> {
            User u = q.user();
            Fav f = first(u.favs, x -> x.type == q.i("type", 0) && x.link.equals(q.s("id")));
            if (f == null) throw new Fail(1, "未收藏该内容");
            u.favs.remove(f);
            return world.favView(f);
        });
        r.put("/user/v2/way", UserApi::ways);
        r.put("/basic/v2/email", UserApi::apply);
        r.put("/user/v2/apply", q -> {
            User u = q.user();
            int type = q.i("type", 1);
            List<Apply> list = filter(u.applies, a -> a.type == type);
            list.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> views = new ArrayList<>();
            for (Apply a : list) views.add(type == 1 ? world.jobView(world.job(a.link), null, null) : world.practiceView(world.practice(a.link)));
            return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
        });
        r.put("/user/v2/apply_cancel", q -> {
            User u = q.user();
            int type = q.i("type", 1);
            if (!u.applies.removeIf(a -> a.type == type && a.link.equals(q.s("id")))) throw new Fail(1, "未找到该报名");
            return null;
        });
        r.put("/user/v2/applysta", q -> {
            User u = q.user();
            Apply a = first(u.applies, x -> x.type == q.i("type", 1) && x.link.equals(q.s("id")));
            if (a == null) throw new Fail(1, "未找到该报名");
            String[] titles = {"报名成功", "企业已查看简历", "已录用，请按时到岗"};
            List<Object> steps = new ArrayList<>();
            for (int i = 0; i <= a.status && i < titles.length; i++) {
                steps.add(m("date", fmt(a.at + i * 86400L, "yyyy-MM-dd HH:mm"), "icon", World.IMG + "/step/" + (i + 1) + ".png", "title", titles[i]));
            }
            return m("list", steps);
        });
        r.put("/user/v2/message", q -> {
            User u = q.user();
            List<Msg> msgs = new ArrayList<>(u.msgs);
            msgs.sort((a, b) -> b.id - a.id);
            Map<String, Object> pg = page(msgs, q.i("pageNum", 0), q.i("pageSize", 20), 0);
            List<Object> views = new ArrayList<>();
            for (Object o : (List<?>) pg.get("list")) {
                Msg msg = (Msg) o;
                msg.read = true;
                views.add(m("id", msg.id, "title", msg.title, "content", msg.content, "logo", World.IMG + "/msg/" + msg.id + ".png"));
            }
            pg.put("list", views);
            return pg;
        });
        r.put("/user/v2/msgnew", q -> m("status", first(q.user().msgs, x -> !x.read) == null ? 0 : 1));
        r.put("/user/v2/tousu", q -> complain(q, "user/v2/tousu"));
        r.put("/user/v2/systousu", q -> complain(q, "user/v2/systousu"));
        r.put("/user/v2/agnum", q -> m("num", world.selfInfo(q.user()).get("agree_num")));
        r.put("/basic/v2/push", q -> { q.user(); return null; });
        r.put("/upload", StandInServer::upload);
        r.put("/zmxy/auth", q -> { q.user(); return m("url", StandInServer.base() + "/zmxy/page?token=" + q.s("token")); });
        r.put("/zmxy/page", UserApi::zmxyPage);
        r.put("/zmxy/grant", UserApi::zmxyGrant);
        r.put("/auth/whatszhima.htm", q -> html("什么是芝麻信用", "<p>芝麻信用分是依据个人信用信息评出的分数，范围350-950，分数越高信用越好。</p>"));
    }

    /**
     * Unlike a real SMS endpoint, which delivers the code to the phone, this stub sends no
     * message: the six-digit code is only stored in world.codes and world.sent and printed to
     * standard output, and lastCode reads it back from world.sent.
     */
    static void sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号码格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        world.codes.put(phone, code);
        world.sent.put(phone, code);
        System.out.println("[standin] SMS code for " + phone + ": " + code);
    }

    static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(world.codes.get(phone))) throw new Fail(1, "验证码错误");
        world.codes.remove(phone);
    }

    static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 30) throw new Fail(1, "密码长度要在6-30位之间");
    }

    static User newUser(String phone, String password, String code) {
        if (world.userByPhone(phone) != null) throw new Fail(2, "该手机号已注册");
        checkPassword(password);
        checkCode(phone, code);
        User u = new User();
        u.id = ++world.seq; u.phone = phone; u.password = password; u.name = ""; u.school = ""; u.major = ""; u.headImg = ""; u.city = "";
        u.wallet.wid = "W" + u.id; u.wallet.alipayAccount = ""; u.wallet.alipayName = "";
        world.users.add(u);
        return u;
    }

    static User login(String phone, String password) {
        User u = world.userByPhone(phone);
        if (u == null || u.password == null) throw new Fail(1, "该手机号未注册");
        if (!u.password.equals(password)) throw new Fail(1, "密码错误");
        return u;
    }

    static String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        world.tokens.put(t, u);
        return t;
    }

    static void resetPassword(String phone, String code, String password) {
        User u = world.userByPhone(phone);
        if (u == null) throw new Fail(1, "该手机号未注册");
        checkPassword(password);
        checkCode(phone, code);
        u.password = password;
    }

    static void changePhone(User u, String newPhone, String code) {
        if (!newPhone.matches("1\\d{10}")) throw new Fail(1, "手机号码格式不正确");
        if (world.userByPhone(newPhone) != null) throw new Fail(2, "该手机号已注册");
        checkCode(newPhone, code);
        u.phone = newPhone;
    }

    /** Profile fields that are sent are stored; the phone changes only through resetphone. */
    private static Object update(Req q) {
        User u = q.user();
        if (q.p.has("name")) u.name = q.s("name");
        if (q.p.has("head_img")) u.headImg = q.s("head_img");
        if (q.p.has("school")) u.school = q.s("school");
        if (q.p.has("major")) u.major = q.s("major");
        if (q.p.has("sex")) u.sex = q.i("sex", u.sex);
        if (q.p.has("height")) u.height = q.i("height", u.height);
        if (q.p.has("weight")) u.weight = q.i("weight", u.weight);
        if (q.p.has("degrees")) u.degrees = q.i("degrees", u.degrees);
        if (q.p.has("year")) u.year = q.i("year", u.year);
        if (q.p.has("birthday")) {
            long b = (long) Double.parseDouble(q.s("birthday"));
            if (b > now()) throw new Fail(1, "生日不能晚于今天");
            u.birthday = b;
        }
        if (q.p.has("paypass")) {
            if (!q.s("paypass").matches("(?i)[0-9a-f]{32}")) throw new Fail(1, "支付密码格式不正确");
            u.paypass = q.s("paypass");
        }
        return world.selfInfo(u);
    }

    private static Map<String, Object> expView(Exp e) {
        return m("id", e.id, "type", e.type, "name", e.name, "date", m("start", e.start, "end", e.end), "content", e.content, "time", e.time);
    }

    private static Object addExp(Req q) {
        User u = q.user();
        JsonObject date = q.o("date");
        Exp e = new Exp();
        e.type = q.i("type", 0); e.name = q.s("name"); e.content = q.s("content");
        e.start = Req.i(date, "start", 0); e.end = Req.i(date, "end", 0);
        if (e.type < 1 || e.type > 3) throw new Fail(1, "经历类型不正确");
        if (e.name.isEmpty()) throw new Fail(1, "名称不能为空");
        if (e.content.length() < 15 || e.content.length() > 300) throw new Fail(1, "工作描述字数需要在15-300之间");
        if (e.end < e.start) throw new Fail(1, "起始时间不能晚于结束时间");
        e.id = ++world.seq; e.time = now();
        u.exps.add(e);
        return expView(e);
    }

    /** The ways to sign up for a job (type 1) or an internship (type 2); email.status 1 = may apply, 0 = applied. */
    private static Object ways(Req q) {
        int type = q.i("type", 1);
        String id = q.s("id");
        User u = q.userOrNull();
        boolean applied = u != null && first(u.applies, a -> a.type == type && a.link.equals(id)) != null;
        Map<String, Object> email = m("status", applied ? 0 : 1);
        if (type == 2) {
            if (world.practice(id) == null) throw new Fail(1, "实习不存在");
            return m("email", email);
        }
        World.Job j = world.job(id);
        if (j == null) throw new Fail(1, "兼职不存在");
        World.Way w = j.way == null ? new World.Way() : j.way;
        return m("email", email, "tel", w.tel == null ? null : m("tell", w.tel, "contact", w.contact),
                "sms", w.sms == null ? null : m("smsphone", w.sms, "smsnote", w.smsnote),
                "other", w.other == null ? null : m("other", w.other));
    }

    private static Object apply(Req q) {
        User u = q.user();
        int type = q.i("type", 1);
        String id = q.s("id");
        if (type == 1) {
            World.Job j = world.job(id);
            if (j == null) throw new Fail(1, "兼职不存在");
            if (j.status == 0) throw new Fail(1, "招聘已满");
        } else if (world.practice(id) == null) throw new Fail(1, "实习不存在");
        if (first(u.applies, a -> a.type == type && a.link.equals(id)) != null) throw new Fail(1, "您已报名");
        Apply a = new Apply();
        a.type = type; a.link = id; a.at = now();
        u.applies.add(a);
        return ways(q);
    }

    private static Object complain(Req q, String kind) {
        User u = q.user();
        String content = q.s("content");
        if (content.length() < 15 || content.length() > 300) throw new Fail(1, "内容长度需要在15-300字之间");
        Map<String, Object> c = m("id", ++world.seq, "kind", kind, "user", u.id, "type", q.s("type"), "target", q.s("id"),
                "class", q.s("class"), "content", content, "time", now());
        world.complaints.add(c);
        return m("id", c.get("id"));
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Object zmxyPage(Req q) {
        User u = q.user();
        String masked = u.phone.substring(0, 3) + "****" + u.phone.substring(7);
        return html("芝麻信用授权", "<p>授权账号：" + masked + "</p><p>授权后，校园兼职可查看你的芝麻信用分。</p>"
                + "<p><a href=\"/zmxy/grant?token=" + q.s("token") + "\">同意授权</a></p>");
    }

    /** Authorises the user; the score follows how complete the profile and the experiences are. */
    private static Object zmxyGrant(Req q) {
        User u = q.user();
        // The score here comes from this app's own profile data, not from a credit record as with
        // Zhima credit. It starts at 550, adds 20 for each non-empty field among name, school,
        // major and head image, adds 20 more if a birthday is set, then adds 10 per experience,
        // with the total capped at 949. For example, a name and a school plus two experiences give
        // 550 + 40 + 20 = 610.
        int score = 550;
        for (String s : new String[] {u.name, u.school, u.major, u.headImg}) if (s != null && !s.isEmpty()) score += 20;
        if (u.birthday > 0) score += 20;
        score = Math.min(949, score + 10 * u.exps.size());
        u.zmxyStatus = 2;
        u.zmxyScore = score;
        return html("授权成功", "<p>你的芝麻信用分：" + score + "</p>");
    }
}
