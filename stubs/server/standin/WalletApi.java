// Stand-in for the wallet part of the current API (user/v2/wallet_*, checkpaypass): balance, records, order
// details and withdrawals checked against the MD5 pay password the app stores through user/v2/update.
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Route;
import standin.World.Rec;
import standin.World.User;
import standin.World.Wallet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.world;
import static standin.World.first;
import static standin.World.fmt;
import static standin.World.m;
import static standin.World.money;
import static standin.World.now;
import static standin.World.page;

final class WalletApi {
    static void register(Map<String, Route> r) {
        r.put("/user/v2/wallet_info", q -> {
            User u = q.user();
            Wallet w = u.wallet;
            return m("frost", money(w.frost), "type", 0, "total", money(w.total), "balance", money(w.balance),
                    "isPayPass", u.paypass == null ? 0 : 1, "alipayAccount", w.alipayAccount, "wid", w.wid, "alipayName", w.alipayName);
        });
        r.put("/user/v2/wallet_record", q -> {
            User u = owner(q);
            List<Rec> recs = new ArrayList<>(u.records);
            recs.sort((a, b) -> Long.compare(b.at, a.at));
            List<Object> views = new ArrayList<>();
            for (Rec x : recs) {
                views.add(m("id", x.id, "status", String.valueOf(x.status), "title", x.title, "alipayUser", x.alipayUser,
                        "total", money(x.total), "wid", u.wallet.wid, "create_time", fmt(x.at, "yyyy-MM-dd HH:mm"), "nid", x.nid));
            }
            return page(views, q.i("pageNum", 0), q.i("pageSize", 20), 0);
        });
        r.put("/user/v2/wallet_order_detail", q -> {
            User u = owner(q);
            Rec x = first(u.records, c -> c.id.equals(q.s("id")) || c.nid.equals(q.s("nid")));
            if (x == null) throw new Fail(1, "记录不存在");
            Map<String, Object> detail = x.status == -1
                    ? m("remark", x.title, "total", money(x.total), "create_time", String.valueOf(x.at), "nid", x.nid)
                    : m("alipayUser", x.alipayUser, "total", money(x.total), "create_time", String.valueOf(x.at), "nid", x.nid);
            return m("mode", m("error_code", 0, "data", m("status", String.valueOf(x.status), "detail", detail)));
        });
        r.put("/user/v2/checkpaypass", q -> { checkPayPass(q.user(), q.any("payPass", "paypass")); return null; });
        r.put("/user/v2/wallet_cash", WalletApi::cash);
    }

    /** The wallet's owner: by token, else by wallet id. */
    private static User owner(Req q) {
        User u = q.userOrNull();
        if (u == null && !q.s("wid").isEmpty()) u = first(world.users, x -> q.s("wid").equals(x.wallet.wid));
        if (u == null) throw new Fail(1001, "请先登录");
        return u;
    }

    private static void checkPayPass(User u, String md5) {
        if (u.paypass == null) throw new Fail(1, "请先设置支付密码");
        if (!u.paypass.equalsIgnoreCase(md5)) throw new Fail(1, "支付密码错误");
    }

    private static Object cash(Req q) {
        User u = owner(q);
        Wallet w = u.wallet;
        checkPayPass(u, q.any("payPass", "paypass"));
        double amount;
        try {
            amount = Double.parseDouble(q.s("amount"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "请输入提现金额");
        }
        if (amount <= 0) throw new Fail(1, "请输入提现金额");
        if (amount > w.balance + 1e-9) throw new Fail(1, "余额不足");
        if (!q.s("alipayAccount").isEmpty()) w.alipayAccount = q.s("alipayAccount");
        if (!q.s("alipayName").isEmpty()) w.alipayName = q.s("alipayName");
        if (w.alipayAccount == null || w.alipayAccount.isEmpty()) throw new Fail(1, "请先绑定支付宝账号");
        w.balance -= amount;
        w.frost += amount;
        Rec x = new Rec();
        x.id = "r" + (++world.seq); x.nid = "S" + fmt(now(), "yyyyMMddHHmmss") + world.seq; x.status = 3; x.total = amount;
        x.title = "提现"; x.alipayUser = w.alipayName + " " + w.alipayAccount; x.at = now();
        u.records.add(x);
        return m("alipayUser", x.alipayUser, "amount", money(amount), "oreder_id", x.nid);
    }
}
