// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The earnings paths: the user's commission figures and entries, what the withdrawal form needs,
 * withdrawing to a bank card, weixin or alipay, and the real-name verification withdrawing needs.
 */
class Earnings {

    /** The earnings state, as seeded under "earnings". */
    public static class Data {
        /** The smallest amount one may withdraw, in yuan. */
        public String minPrice;
        /** The banks a withdrawal can go to. */
        public List<String> banks = new ArrayList<>();
        public List<Verification> verifications = new ArrayList<>();
        public List<Entry> entries = new ArrayList<>();
    }

    /** A user's real-name verification. */
    public static class Verification {
        public int uid;
        public String realName;
        public String idCard;
        public String bankCode;
        public String mobile;
        /** The URLs of the uploaded pictures of the ID card's two sides. */
        public String front;
        public String reverse;
    }

    /** One earnings entry of a user. */
    public static class Entry {
        public int uid;
        public String title;
        public String addTime;
        /** 1 income, 0 expense. */
        public int pm;
        /** The amount in yuan. */
        public String number;
        /** 1 while the amount is expected but not settled yet (the order isn't done). */
        public int frozen;
        /** "commission" (income), "refund" (commission taken back) or "extract" (withdrawal). */
        public String kind;
    }

    private static final String EXTRACT = "extract";
    /** The withdrawal account types and their codes in the settings' extractTypes. */
    private static final String BANK = "bank";
    private static final String WEIXIN = "weixin";
    private static final String ALIPAY = "alipay";

    private final Server server;
    private final Store store;

    Earnings(Server server, Store store) {
        this.server = server;
        this.store = store;
        server.get("api/commission", true, this::figures);
        server.get("api/commission/list", true, this::entries);
        server.get("api/extract/bank", true, this::bankInformation);
        server.post("api/extract/cash", true, this::withdraw);
        server.post("api/user/real_name", true, this::verify);
    }

    /** EarningApi: what can be withdrawn, the settled total, the expected total and what was withdrawn. */
    private Reply figures(Request request) {
        int uid = request.user.uid;
        return Reply.ok(Reply.map(
                "uid", uid,
                "commissionCount", withdrawable(uid).doubleValue(),
                "commissionSum", sum(uid, 1, 0, null).doubleValue(),
                "frozenSum", frozen(uid).doubleValue(),
                "extractCount", sum(uid, 0, 0, EXTRACT).doubleValue()));
    }

    /**
     * ReturnDetailApi: the user's entries (isFrozen 1: the expected ones only), newest first (the
     * later made first at the same time), paged.
     */
    private Reply entries(Request request) {
        boolean frozenOnly = request.integer("isFrozen") == 1;
        List<Entry> found = new ArrayList<>();
        for (Entry entry : store.earnings.entries) {
            if (entry.uid == request.user.uid && (!frozenOnly || entry.frozen == 1)) {
                found.add(0, entry);
            }
        }
        found.sort(Comparator.comparing((Entry entry) -> entry.addTime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entry entry : Paging.page(found, request.integer("page"), request.integer("limit"))) {
            list.add(Reply.map("title", entry.title, "add_time", entry.addTime, "pm", entry.pm, "number", entry.number));
        }
        return Reply.ok(Reply.map("list", list));
    }

    /** BankInformationApi: the verified holder and card, the minimum, the amounts and the banks. */
    private Reply bankInformation(Request request) {
        Verification verification = verification(request.user.uid);
        if (verification == null) {
            return Reply.fail(400, "请先完成实名认证");
        }
        int uid = request.user.uid;
        return Reply.ok(Reply.map(
                "area_verify", Reply.map("real_name", verification.realName, "bank_code", verification.bankCode),
                "minPrice", store.earnings.minPrice,
                "commissionCount", withdrawable(uid).toPlainString(),
                "broken_commission", frozen(uid).toPlainString(),
                "extractBank", store.earnings.banks));
    }

    /**
     * WithdrawalBankApi, WithdrawalAlipayApi and WithdrawalWechatApi: withdraws money (at least the
     * minimum, at most what can be withdrawn) to the account, which lowers what can be withdrawn.
     */
    private Reply withdraw(Request request) {
        User user = request.user;
        if (user.verified == 0 || verification(user.uid) == null) {
            return Reply.fail(400, "请先完成实名认证");
        }
        String type = request.string("extract_type");
        String code = BANK.equals(type) ? "0" : WEIXIN.equals(type) ? "1" : ALIPAY.equals(type) ? "2" : null;
        if (code == null || !store.settings.extractTypes.contains(code)) {
            return Reply.fail(400, "不支持该提现方式");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(request.string("money").trim()).setScale(2, RoundingMode.DOWN);
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.fail(400, "请输入正确的提现金额");
        }
        if (money.compareTo(new BigDecimal(store.earnings.minPrice)) < 0) {
            return Reply.fail(400, "最低提现金额" + store.earnings.minPrice + "元");
        }
        if (money.compareTo(withdrawable(user.uid)) > 0) {
            return Reply.fail(400, "可提现金额不足");
        }
        String title;
        if (BANK.equals(type)) {
            String card = request.string("cardnum") == null ? "" : request.string("cardnum").trim();
            if (isBlank(request.string("name"))) {
                return Reply.fail(400, "请输入持卡人姓名");
            }
            if (!card.matches("\\d{12,19}")) {
                return Reply.fail(400, "请输入正确的银行卡号");
            }
            if (!store.earnings.banks.contains(request.string("bankname"))) {
                return Reply.fail(400, "请选择银行");
            }
            title = "提现到" + request.string("bankname") + "(尾号" + card.substring(card.length() - 4) + ")";
        } else if (ALIPAY.equals(type)) {
            if (isBlank(request.string("name"))) {
                return Reply.fail(400, "请输入真实姓名");
            }
            if (isBlank(request.string("alipay_code"))) {
                return Reply.fail(400, "请输入支付宝账号");
            }
            title = "提现到支付宝(" + request.string("alipay_code").trim() + ")";
        } else {
            if (isBlank(request.string("weixin"))) {
                return Reply.fail(400, "请输入微信号");
            }
            title = "提现到微信(" + request.string("weixin").trim() + ")";
        }
        Entry entry = new Entry();
        entry.uid = user.uid;
        entry.title = title;
        entry.addTime = now();
        entry.pm = 0;
        entry.number = money.toPlainString();
        entry.kind = EXTRACT;
        store.earnings.entries.add(entry);
        BigDecimal fee = money.multiply(new BigDecimal(store.settings.extractFee)).movePointLeft(2)
                .setScale(2, RoundingMode.HALF_UP);
        return Reply.ok("提现申请已提交,手续费¥" + fee.toPlainString(), null);
    }

    /**
     * AuthenticationApi: verifies the user with the name, ID card number, bank card, mobile and the
     * two uploaded ID card pictures.
     */
    private Reply verify(Request request) {
        User user = request.user;
        if (user.verified == 1) {
            return Reply.fail(400, "您已完成实名认证");
        }
        String realName = request.string("real_name");
        String idCard = request.string("id_card") == null ? "" : request.string("id_card").trim();
        String bankCode = request.string("bank_code") == null ? "" : request.string("bank_code").trim();
        String mobile = request.string("mobile") == null ? "" : request.string("mobile").trim();
        if (isBlank(realName)) {
            return Reply.fail(400, "请输入真实姓名");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return Reply.fail(400, "请输入正确的身份证号");
        }
        if (!bankCode.matches("\\d{12,19}")) {
            return Reply.fail(400, "请输入正确的银行卡号");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if (!isUploaded(request.string("front"))) {
            return Reply.fail(400, "请上传身份证正面照");
        }
        if (!isUploaded(request.string("reverse"))) {
            return Reply.fail(400, "请上传身份证反面照");
        }
        Verification verification = new Verification();
        verification.uid = user.uid;
        verification.realName = realName.trim();
        verification.idCard = idCard.toUpperCase();
        verification.bankCode = bankCode;
        verification.mobile = mobile;
        verification.front = request.string("front");
        verification.reverse = request.string("reverse");
        store.earnings.verifications.add(verification);
        user.verified = 1;
        return Reply.ok("认证成功", null);
    }

    /** The settled income less everything taken out of it. */
    private BigDecimal withdrawable(int uid) {
        return sum(uid, 1, 0, null).subtract(sum(uid, 0, 0, null));
    }

    /** The expected income less what was taken back from it. */
    private BigDecimal frozen(int uid) {
        return sum(uid, 1, 1, null).subtract(sum(uid, 0, 1, null));
    }

    /** The total of the user's entries with that pm and frozen flag (and kind, unless null). */
    private BigDecimal sum(int uid, int pm, int frozen, String kind) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Entry entry : store.earnings.entries) {
            if (entry.uid == uid && entry.pm == pm && entry.frozen == frozen && (kind == null || kind.equals(entry.kind))) {
                sum = sum.add(new BigDecimal(entry.number));
            }
        }
        return sum;
    }

    private Verification verification(int uid) {
        for (Verification verification : store.earnings.verifications) {
            if (verification.uid == uid) {
                return verification;
            }
        }
        return null;
    }

    /** Whether the URL is one of a picture uploaded to this server. */
    private boolean isUploaded(String url) {
        String prefix = server.baseUrl() + "uploads/";
        return url != null && url.startsWith(prefix) && store.files.containsKey(url.substring(prefix.length()));
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
