// Stand-in for the job side of the current API: part-time jobs (zjz/v2/*), internships (zsx/v2/*) and the
// basic lists (basic/v2/city, area, banner, school, update_version).
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.World.Banner;
import standin.World.City;
import standin.World.Group;
import standin.World.Job;
import standin.World.Named;
import standin.World.Practice;
import standin.World.School;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.world;
import static standin.World.filter;
import static standin.World.m;
import static standin.World.now;
import static standin.World.page;

final class JobApi {
    static void register(Map<String, Route> r) {
        r.put("/zjz/v2/list", JobApi::jobs);
        r.put("/zjz/v2/type", q -> {
            List<Object> list = new ArrayList<>();
            for (Named t : world.jobTypes) list.add(world.typeView(t));
            return page(list, 0, list.size(), 0);
        });
        r.put("/zjz/v2/sort", q -> page(named(world.sorts), 0, world.sorts.size(), 0));
        r.put("/zjz/v2/detail", q -> {
            Job j = world.job(q.s("id"));
            if (j == null) throw new Fail(1, "兼职不存在");
            return world.jobView(j, null, null);
        });
        r.put("/zjz/v2/post", JobApi::post);
        r.put("/zsx/v2/list", JobApi::internships);
        r.put("/zsx/v2/type", q -> {
            List<Object> groups = new ArrayList<>();
            for (Group g : world.practiceTypes) {
                List<Object> classes = new ArrayList<>();
                for (Group c : g.classes) {
                    List<Object> jobs = new ArrayList<>();
                    for (Group j : c.jobs) jobs.add(m("job_id", j.id, "job_name", j.name));
                    classes.add(m("class_id", c.id, "class_name", c.name, "job", jobs));
                }
                groups.add(m("group_id", g.id, "group_name", g.name, "class", classes));
            }
            return m("list", groups);
        });
        r.put("/zsx/v2/detail", q -> {
            Practice p = world.practice(q.s("id"));
            if (p == null) throw new Fail(1, "实习不存在");
            return world.practiceView(p);
        });
        r.put("/basic/v2/city", q -> {
            List<Object> list = new ArrayList<>();
            for (City c : world.cities) list.add(m("id", c.id, "name", c.name, "longitude", c.lng, "latitude", c.lat, "firstName", c.firstName, "isHot", c.hot));
            return m("version", world.cityVersion, "list", list);
        });
        r.put("/basic/v2/area", q -> {
            City c = cityOf(q);
            List<Object> list = new ArrayList<>();
            for (World.Area a : world.areas) if (c != null && a.city.equals(c.id)) list.add(m("id", a.id, "name", a.name));
            return page(list, 0, Math.max(1, list.size()), 0);
        });
        r.put("/basic/v2/banner", q -> {
            City c = cityOf(q);
            List<Object> list = new ArrayList<>();
            for (Banner b : world.banners) {
                if (c == null || !b.city.equals(c.id)) continue;
                list.add(m("id", b.id, "url_type", b.type, "link_id", b.link, "url_path", b.url, "img_path", World.IMG + "/banner/" + b.id + ".png", "title", b.title));
            }
            return m("list", list);
        });
        r.put("/basic/v2/school", q -> {
            String kw = q.s("keyword");
            List<Object> list = new ArrayList<>();
            for (School s : world.schools) if (s.name.contains(kw)) list.add(m("id", s.id, "schoolname", s.name));
            return m("list", list);
        });
        r.put("/basic/v2/update_version", q -> m("from", q.s("from"), "version", world.app.version, "url", world.app.url, "description", world.app.description));
    }

    static List<Object> named(List<Named> list) {
        List<Object> r = new ArrayList<>();
        for (Named n : list) r.add(m("id", n.id, "name", n.name));
        return r;
    }

    static City cityOf(Req q) { return world.city(q.any("cityName", "cityId")); }

    static boolean matches(String keyword, String... texts) {
        if (keyword.isEmpty()) return true;
        for (String t : texts) if (t != null && t.toLowerCase().contains(keyword.toLowerCase())) return true;
        return false;
    }

    /** Part-time jobs of a city, filtered by search.typeId/areaId/dateArray and keyword, sorted by sort, paged from 0. */
    private static Object jobs(Req q) {
        City c = cityOf(q);
        JsonObject search = q.o("search");
        int type = Req.i(search, "typeId", -1), area = Req.i(search, "areaId", -1), sort = q.i("sort", -1);
        Set<LocalDate> dates = new HashSet<>();
        if (search.has("dateArray") && search.get("dateArray").isJsonArray()) {
            for (JsonElement e : search.getAsJsonArray("dateArray")) dates.add(Instant.ofEpochSecond(e.getAsLong()).atZone(World.ZONE).toLocalDate());
        }
        String kw = q.s("keyword");
        List<Job> list = filter(world.jobs, j -> c != null && j.city.equals(c.id) && (type == -1 || j.type == type)
                && (area == -1 || j.area == area) && (dates.isEmpty() || j.dates.stream().anyMatch(dates::contains))
                && matches(kw, j.title, j.content, j.place, j.label));
        Double lat = q.d("locationLat"), lng = q.d("locationLon");
        Comparator<Job> newest = (a, b) -> Long.compare(b.at, a.at);
        if (sort == 1 && lat != null && lng != null) list.sort(Comparator.comparingDouble(j -> World.distance(lat, lng, j.lat, j.lng)));
        else if (sort == 2) list.sort(Comparator.comparingDouble((Job j) -> -j.salary).thenComparing(newest));
        else if (sort == 3) list.sort(Comparator.comparingInt((Job j) -> -j.recommend).thenComparing(newest));
        else list.sort(newest);
        List<Object> views = new ArrayList<>();
        for (Job j : list) views.add(world.jobView(j, lat, lng));
        return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
    }

    /** Internships of a city, filtered by search.typeId (a group, class or job id), areaId, cpid and keyword, paged from 0. */
    private static Object internships(Req q) {
        City c = cityOf(q);
        JsonObject search = q.o("search");
        int type = Req.i(search, "typeId", -1), area = Req.i(search, "areaId", -1);
        String cpid = Req.s(search, "cpid"), kw = q.s("keyword");
        List<Practice> list = filter(world.internships, p -> (c == null ? !cpid.isEmpty() : p.city.equals(c.id))
                && (type == -1 || contains(world.practicePath(p.job), type)) && (area == -1 || p.area == area)
                && (cpid.isEmpty() || p.company.equals(cpid))
                && matches(kw, p.title, p.content, world.company(p.company).name, world.practiceJobName(p.job)));
        list.sort((a, b) -> Long.compare(b.at, a.at));
        List<Object> views = new ArrayList<>();
        for (Practice p : list) views.add(world.practiceView(p));
        return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) if (i == id) return true;
        return false;
    }

    /** A job posted by the user: added to the city's list (the current city sent, else the user's, else the first). */
    private static Object post(Req q) {
        World.User u = q.user();
        String title = q.s("title");
        if (title.isEmpty()) throw new Fail(1, "请填写兼职标题");
        City c = cityOf(q);
        if (c == null) c = world.city(u.city == null ? "" : u.city);
        if (c == null) c = world.cities.get(0);
        Job j = new Job();
        j.id = String.valueOf(++world.seq); j.city = c.id; j.title = title; j.content = q.s("content");
        j.place = q.s("workplace"); j.worktime = q.s("worktime"); j.hours = j.worktime;
        Matcher s = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*(.*)$").matcher(q.s("salary"));
        if (s.matches()) { j.salary = Double.parseDouble(s.group(1)); j.unit = s.group(2); } else { j.unit = q.s("salary"); }
        j.type = q.i("typeId", 0); j.area = q.i("areaId", 0); j.population = q.i("population", 1);
        j.payment = q.any("payment"); j.sex = q.any("sex").isEmpty() ? "不限" : q.s("sex"); j.label = q.s("label");
        j.poster = u.name == null || u.name.isEmpty() ? u.phone : u.name;
        j.status = 1; j.at = now(); j.days = new int[0];
        j.lat = c.lat; j.lng = c.lng;
        world.jobs.add(j);
        return world.jobView(j, null, null);
    }
}
