// Stand-in for the old API under /web/home/ (the older screens' HttpUtil tasks): the same users, cities, schools,
// areas and jobs as the current API, plus "where to play" activities and their orders. Pages count from 1; a page
// past the end is refused, which the old lists take as "last page".
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.World.Area;
import standin.World.City;
import standin.World.Job;
import standin.World.Named;
import standin.World.Order;
import standin.World.Play;
import standin.World.School;
import standin.World.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.world;
import static standin.World.filter;
import static standin.World.first;
import static standin.World.fmt;
import static standin.World.m;
import static standin.World.now;

final class OldApi {
    private static final String P = "/web/home/";

    static void register(Map<String, Route> r) {
        r.put(P + "user/login", q -> {
            User u = UserApi.login(q.s("telephone"), q.s("password"));
            return m("token", UserApi.token(u), "id", String.valueOf(u.id));
        });
        r.put(P + "user/info", q -> {
            User u = q.user();
            return m("id", String.valueOf(u.id), "city", u.city, "school", u.school, "sex", u.sex, "year", u.year > 0 ? String.valueOf(u.year) : "",
                    "pass_phone", u.phone.substring(0, 3) + "****" + u.phone.substring(7), "telephone", u.phone);
        });
        r.put(P + "user/update", q -> {
            User u = q.user();
            if (!q.s("year").matches("\\d*")) throw new Fail(1, "年级格式错误");
            if (q.p.has("city")) u.city = q.s("city");
            if (q.p.has("school")) u.school = q.s("school");
            if (q.p.has("sex")) u.sex = q.i("sex", u.sex);
            if (!q.s("year").isEmpty()) u.year = Integer.parseInt(q.s("year"));
            return null;
        });
        r.put(P + "user/get_phone", q -> { UserApi.sendCode(q.s("telephone")); return null; });
        r.put(P + "user/register", q -> {
            User u = UserApi.newUser(q.s("telephone"), q.s("password"), q.s("code"));
            u.city = q.s("city"); u.school = q.s("school"); u.year = q.i("year", 0);
            return m("id", String.valueOf(u.id));
        });
        r.put(P + "user/forgot_pass", q -> { UserApi.resetPassword(q.s("telephone"), q.s("code"), q.s("password")); return null; });
        r.put(P + "user/change_password", q -> {
            User u = q.user();
            if (!u.phone.equals(q.s("telephone"))) throw new Fail(1, "手机号与当前账号不符");
            UserApi.resetPassword(q.s("telephone"), q.s("code"), q.s("password"));
            return null;
        });
        r.put(P + "user/change_phone", q -> {
            User u = q.user();
            if (!q.s("password").equals(u.password)) throw new Fail(1, "密码错误");
            UserApi.changePhone(u, q.s("newphone"), q.s("code"));
            return null;
        });
        r.put(P + "user/loginout", q -> { q.user(); world.tokens.remove(q.s("token")); return null; });
        Route complain = q -> {
            User u = q.user();
            if (q.s("content").isEmpty()) throw new Fail(1, "请输入您要投诉的内容");
            Map<String, Object> c = m("id", ++world.seq, "kind", q.path, "user", u.id, "type", q.any("plateId", "type"), "target", q.s("id"),
                    "content", q.s("content"), "time", now());
            world.complaints.add(c);
            return m("id", c.get("id"));
        };
        r.put(P + "base/tousu", complain);
        r.put(P + "user/tousu", complain);
        r.put(P + "base/get_city", q -> {
            City c = world.city(q.any("cityName", "city_name", "name", "city"));
            return c == null || c.plates == null ? null : m("id", c.id, "name", c.name, "plate_string", c.plates);
        });
        r.put(P + "base/init", q -> {
            List<Object> list = new ArrayList<>();
            for (City c : filter(world.cities, x -> x.plates != null)) {
                String[] f = c.plates.split(",");
                list.add(m("id", c.id, "name", c.name, "plate_string", c.plates, "zjz", Integer.parseInt(f[0]), "qnw", Integer.parseInt(f[1]),
                        "lhq", Integer.parseInt(f[2]), "tes", Integer.parseInt(f[3])));
            }
            return m("list", list);
        });
        r.put(P + "base/all_city", q -> {
            Map<String, List<Object>> byLetter = new TreeMap<>();
            for (City c : world.cities) byLetter.computeIfAbsent(c.firstName, k -> new ArrayList<>()).add(m("id", c.id, "name", c.name, "hot", c.hot));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) list.add(m("city_capital", e.getKey(), "city_data", e.getValue()));
            return m("list", list);
        });
        r.put(P + "base/search_city", q -> {
            String kw = Req.s(q.o("search"), "cityName");
            List<Object> list = new ArrayList<>();
            for (City c : world.cities) if (!kw.isEmpty() && (c.name.contains(kw) || c.firstName.equalsIgnoreCase(kw))) list.add(m("city_id", c.id, "city_name", c.name));
            return m("list", list);
        });
        r.put(P + "base/school", q -> {
            City c = world.city(q.any("cityId", "cityName"));
            String kw = Req.s(q.o("search"), "schoolName");
            List<Object> list = new ArrayList<>();
            for (School s : world.schools) if ((c == null || s.city.equals(c.id)) && s.name.contains(kw)) list.add(m("school_id", String.valueOf(s.id), "school_name", s.name));
            return m("list", list);
        });
        r.put(P + "base/years", q -> {
            List<Object> list = new ArrayList<>();
            for (int y = LocalDate.now(World.ZONE).getYear(), i = 0; i < 7; i++) list.add(m("year", String.valueOf(y - i)));
            return m("list", list);
        });
        r.put(P + "base/get_area", q -> {
            City c = world.city(q.any("cityId", "cityName"));
            int plate = q.i("plateId", 1);
            List<Object> list = new ArrayList<>();
            for (Area a : world.areas) {
                if (c == null || !a.city.equals(c.id)) continue;
                for (int p : a.plates) if (p == plate) list.add(m("area_id", String.valueOf(a.id), "area_name", a.name));
            }
            return m("list", list);
        });
        r.put(P + "Zjz/type_list", q -> {
            List<Object> list = new ArrayList<>();
            for (Named t : world.jobTypes) list.add(m("id", String.valueOf(t.id), "name", t.name, "color", t.color));
            return m("list", list);
        });
        r.put(P + "Zjz/parttime_list", q -> {
            City c = world.city(q.any("cityId", "cityName"));
            JsonObject search = q.o("search");
            int type = Req.i(search, "typeId", -1), area = Req.i(search, "areaId", -1);
            List<Job> jobs = filter(world.jobs, j -> c != null && j.city.equals(c.id) && (type == -1 || j.type == type) && (area == -1 || j.area == area));
            jobs.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> views = new ArrayList<>();
            for (Job j : jobs) views.add(jobView(j));
            return page(views, q);
        });
        r.put(P + "qnw/get_type", q -> {
            List<Object> list = new ArrayList<>();
            for (Named t : world.playTypes) list.add(m("type_id", String.valueOf(t.id), "type_name", t.name));
            return m("list", list);
        });
        r.put(P + "qnw/get_list", q -> {
            City c = world.city(q.any("cityId", "cityName"));
            JsonObject search = q.o("search");
            int type = Req.i(search, "typeId", -1), area = Req.i(search, "areaId", -1);
            List<Object> views = new ArrayList<>();
            for (Play p : world.plays) {
                if (c != null && p.city.equals(c.id) && (type == -1 || p.type == type) && (area == -1 || p.area == area)) views.add(playView(p));
            }
            return page(views, q);
        });
        r.put(P + "qnw/message", q -> playView(play(q.s("id"))));
        r.put(P + "order/submit", OldApi::submit);
        r.put(P + "order/get_list", q -> {
            User u = q.user();
            int status = Req.i(q.o("search"), "status", 0);
            List<Order> orders = filter(u.orders, o -> status == 0 || o.status == status);
            orders.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> views = new ArrayList<>();
            for (Order o : orders) views.add(orderView(o));
            return page(views, q);
        });
        r.put(P + "order/message", q -> orderView(order(q, q.s("id"))));
        r.put(P + "order/cancel", q -> {
            Order o = order(q, q.s("id"));
            if (o.status != 5) throw new Fail(1, "只有待支付的订单可以取消");
            o.status = 3;
            return orderView(o);
        });
        r.put(P + "order/get_phone", q -> {
            Order o = order(q, q.s("order_id"));
            if (o.status != 1) throw new Fail(1, "只有已付款未消费的订单可以退款");
            o.status = 4;
            Map<String, Object> v = orderView(o);
            v.put("order_id", o.id);
            v.put("phone", play(o.play).telephone);
            return v;
        });
    }

    /** One page counted from 1; a page past the end is refused. */
    private static Map<String, Object> page(List<Object> all, Req q) {
        int pageNum = Math.max(1, q.i("pageNum", 1)), size = Math.max(1, q.i("pageSize", 20));
        if (pageNum > 1 && (pageNum - 1) * size >= all.size()) throw new Fail(1, "没有更多数据");
        return World.page(all, pageNum, size, 1);
    }

    private static Map<String, Object> jobView(Job j) {
        Named t = world.jobType(j.type);
        World.Way w = j.way == null ? new World.Way() : j.way;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String start = j.dates.isEmpty() ? "" : f.format(j.dates.get(0)), end = j.dates.isEmpty() ? "" : f.format(j.dates.get(j.dates.size() - 1));
        return m("id", j.id, "title", j.title, "content", j.content, "time", world.worktime(j), "starttime", start, "endtime", end,
                "label", j.label, "status", j.status, "recommend", j.recommend, "poster_name", j.poster, "sex", j.sex,
                "area_name", world.areaName(j.area), "salary", (String) world.jobView(j, null, null).get("salary"), "payment", j.payment,
                "population", j.population, "requirement", j.requirement == null ? "" : j.requirement,
                "zjz_type", t == null ? m() : m("type_id", String.valueOf(t.id), "type_name", t.name, "type_color", t.color),
                "way_msg", m("contact", w.contact, "tell", w.tel, "smsphone", w.sms, "smsnote", w.smsnote));
    }

    private static Play play(String id) {
        Play p = world.play(id);
        if (p == null) throw new Fail(1, "活动不存在");
        return p;
    }

    private static Map<String, Object> playView(Play p) {
        return m("id", p.id, "title", p.title, "address", p.address, "content", p.content, "yuanjia", World.num(p.yuanjia), "price", p.price,
                "s_img", World.IMG + "/qnw/" + p.id + "_s.png", "b_img", World.IMG + "/qnw/" + p.id + "_b.png", "telephone", p.telephone,
                "has_card", p.hasCard, "over_time", fmt(now() + p.overDays * 86400L, "yyyy-MM-dd"),
                "longitude", String.valueOf(p.lng), "latitude", String.valueOf(p.lat));
    }

    private static Order order(Req q, String id) {
        Order o = first(q.user().orders, x -> x.id.equals(id) || x.num.equals(id));
        if (o == null) throw new Fail(1, "订单不存在");
        return o;
    }

    private static Map<String, Object> orderView(Order o) {
        Play p = world.play(o.play);
        Map<String, Object> playView = playView(p);
        return m("id", o.id, "order_num", o.num, "nums", String.valueOf(o.nums), "counts", o.counts > 0 ? o.counts : p.price * o.nums,
                "remark", o.remark, "status", o.status, "over_time", playView.get("over_time"), "name", o.name, "telephone", o.telephone,
                "qnw_obj", m("qnw_id", p.id, "title", p.title, "over_time", playView.get("over_time"), "s_img", playView.get("s_img")));
    }

    /** A booking: the total is the activity's price times the count; the first contact carries name, phone and ID card. */
    private static Object submit(Req q) {
        User u = q.user();
        Play p = play(q.s("qnw_id"));
        int nums = q.i("nums", 0);
        if (nums < 1) throw new Fail(1, "请选择数量");
        String name = q.s("name"), phone = q.s("telephone"), card = "";
        if (q.p.has("contact") && q.p.get("contact").isJsonArray()) {
            JsonArray contacts = q.p.getAsJsonArray("contact");
            if (contacts.size() > 0 && contacts.get(0).isJsonObject()) {
                JsonObject first = contacts.get(0).getAsJsonObject();
                name = Req.s(first, "name"); phone = Req.s(first, "telephone"); card = Req.s(first, "card");
            }
        }
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号码");
        Order o = new Order();
        o.id = String.valueOf(++world.seq); o.num = "QNW" + fmt(now(), "yyyyMMddHHmmss") + world.seq; o.play = p.id; o.nums = nums;
        o.counts = p.price * nums; o.status = 5; o.name = name; o.telephone = phone; o.card = card; o.at = now();
        o.remark = q.s("remark").isEmpty() ? "无" : q.s("remark");
        u.orders.add(o);
        return m("id", o.id, "order_num", o.num, "counts", o.counts);
    }
}
