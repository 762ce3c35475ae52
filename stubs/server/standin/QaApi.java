// Stand-in for the Q&A part of the current API (zhihu/v1, zhihu/v2 and user/v2/qslist): questions, answers,
// view counts and agrees (once per user).
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.World.Answer;
import standin.World.Question;
import standin.World.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.world;
import static standin.World.filter;
import static standin.World.first;
import static standin.World.m;
import static standin.World.now;
import static standin.World.page;

final class QaApi {
    static void register(Map<String, Route> r) {
        Route list = q -> {
            List<Question> qs = new ArrayList<>(world.questions);
            Comparator<Question> newest = QaApi::newest;
            if (q.i("type", 2) == 1) qs.sort(newest);
            else qs.sort(Comparator.comparingInt(QaApi::heat).reversed().thenComparing(newest));
            return items(qs, q);
        };
        r.put("/zhihu/v1/qslist", list);
        r.put("/zhihu/v2/qslist", list);
        r.put("/user/v2/qslist", q -> {
            User u = q.user();
            List<Question> qs = filter(world.questions, x -> x.user == u.id);
            qs.sort(QaApi::newest);
            return items(qs, q);
        });
        r.put("/zhihu/v2/question", q -> {
            User u = q.user();
            String title = q.s("title");
            if (title.isEmpty()) throw new Fail(1, "问题标题不能为空");
            Question x = new Question();
            x.id = ++world.seq; x.user = u.id; x.title = title; x.content = q.s("content"); x.at = now();
            world.questions.add(x);
            return m("id", x.id);
        });
        r.put("/zhihu/v2/qsdetail", q -> {
            Question x = question(q);
            x.browse++;
            return world.questionView(x);
        });
        r.put("/zhihu/v2/aslist", q -> {
            List<Object> views = new ArrayList<>();
            for (Answer a : world.answersOf(question(q))) views.add(world.answerView(a));
            return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
        });
        r.put("/zhihu/v2/answersta", q -> {
            Question x = question(q);
            User u = q.userOrNull();
            return m("status", u != null && first(world.answers, a -> a.question == x.id && a.user == u.id) != null ? 0 : 1);
        });
        r.put("/zhihu/v2/answer", q -> {
            User u = q.user();
            Question x = question(q);
            if (q.s("content").isEmpty()) throw new Fail(1, "请输入回答内容");
            if (first(world.answers, a -> a.question == x.id && a.user == u.id) != null) throw new Fail(1, "你已经回答过这个问题");
            Answer a = new Answer();
            a.id = ++world.seq; a.question = x.id; a.user = u.id; a.content = q.s("content"); a.at = now();
            world.answers.add(a);
            User owner = world.user(x.user);
            if (owner != null && owner != u) {
                World.Msg msg = new World.Msg();
                msg.id = ++world.seq; msg.title = "你的问题有了新回答"; msg.content = "“" + x.title + "”收到了一个新回答。";
                owner.msgs.add(msg);
            }
            return m("id", a.id);
        });
        r.put("/zhihu/v2/asdetail", q -> world.answerView(answer(q)));
        r.put("/zhihu/v2/agstatu", q -> m("agree_status", answer(q).agreedBy.contains(q.user().id) ? 1 : 0));
        r.put("/zhihu/v2/agree", q -> {
            User u = q.user();
            Answer a = answer(q);
            if (!a.agreedBy.add(u.id)) throw new Fail(1, "你已经赞过了");
            return m("num", a.agreedBy.size());
        });
    }

    private static int newest(Question a, Question b) {
        return a.at != b.at ? Long.compare(b.at, a.at) : Integer.compare(b.id, a.id);
    }

    private static int heat(Question x) {
        int h = x.browse;
        for (Answer a : world.answersOf(x)) h += 10 + a.agreedBy.size() * 5;
        return h;
    }

    private static Object items(List<Question> qs, Req q) {
        List<Object> views = new ArrayList<>();
        for (Question x : qs) views.add(world.questionItem(x));
        return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
    }

    private static Question question(Req q) {
        Question x = world.question(q.i("id", -1));
        if (x == null) throw new Fail(1, "问题不存在");
        return x;
    }

    private static Answer answer(Req q) {
        Answer a = world.answer(q.i("id", -1));
        if (a == null) throw new Fail(1, "回答不存在");
        return a;
    }
}
