// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.Iterator;
import java.util.Map;

/**
 * The account paths: the key for asking for SMS codes, sending a code, registering, logging in
 * with the password or a code, the profile, changing the password and deleting the account.
 */
class Accounts {

    /** The VerificationApi types: what a code may be used for. */
    private static final String REGISTER = "0";
    private static final String LOGIN = "login";
    private static final String RESET = "reset";
    private static final String CANCELLATION = "cancellation";

    private final Store store;

    Accounts(Server server, Store store) {
        this.store = store;
        server.get("api/verify_code", false, this::verifyKey);
        server.post("api/register/verify", false, this::sendCode);
        server.post("api/register", false, this::register);
        server.post("api/login", false, this::login);
        server.post("api/login/mobile", false, this::codeLogin);
        server.get("api/user", true, this::mine);
        server.post("api/user/edit", true, this::edit);
        server.post("api/user/password", false, this::changePassword);
        server.post("api/user/cancel", true, this::cancel);
    }

    /** VerifyCodeApi: a new key, which VerificationApi must bring along. */
    private Reply verifyKey(Request request) {
        String key = store.randomHex(16);
        store.keys.add(key);
        return Reply.ok(Reply.map("key", key));
    }

    /** VerificationApi: sends a new code to the phone, as a text message would. */
    private Reply sendCode(Request request) {
        String phone = request.string("phone");
        String type = request.string("type");
        if (!store.keys.contains(request.string("key"))) {
            return Reply.fail(400, "验证码key已失效,请重新进入页面");
        }
        if (!isPhone(phone)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        boolean registered = store.userByPhone(phone) != null;
        if (REGISTER.equals(type)) {
            if (registered) {
                return Reply.fail(400, "该手机号已注册");
            }
        } else if (LOGIN.equals(type) || RESET.equals(type) || CANCELLATION.equals(type)) {
            if (!registered) {
                return Reply.fail(400, "该手机号未注册");
            }
        } else {
            return Reply.fail(400, "验证码类型错误");
        }
        String code = store.randomCode();
        store.codes.put(phone, new Store.SmsCode(code, type));
        System.out.println("SMS code for " + phone + ": " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** RegisterApi: account (phone), captcha, password, spread (the referrer's uid, may be empty). */
    private Reply register(Request request) {
        String phone = request.string("account");
        String password = request.string("password");
        String spread = request.string("spread");
        if (!isPhone(phone)) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if (store.userByPhone(phone) != null) {
            return Reply.fail(400, "该手机号已注册");
        }
        if (!isPassword(password)) {
            return Reply.fail(400, "密码长度不能少于6位");
        }
        int spreadUid = 0;
        if (spread != null && !spread.trim().isEmpty()) {
            User referrer = spread.trim().matches("\\d{1,9}") ? store.userByUid(Integer.parseInt(spread.trim())) : null;
            if (referrer == null) {
                return Reply.fail(400, "推荐人不存在");
            }
            spreadUid = referrer.uid;
        }
        if (!takeCode(phone, REGISTER, request.string("captcha"))) {
            return Reply.fail(400, "验证码错误");
        }
        User user = new User();
        user.uid = store.nextUid();
        user.phone = phone;
        user.password = password;
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        user.spreadUid = spreadUid;
        store.users.add(user);
        return Reply.ok("注册成功", null);
    }

    /** LoginApi: account (phone) and password. */
    private Reply login(Request request) {
        User user = store.userByPhone(request.string("account"));
        if (user == null || !user.password.equals(request.string("password"))) {
            return Reply.fail(400, "账号或密码错误");
        }
        return session(user);
    }

    /** PhoneLoginApi: phone and captcha (a code of type "login"). */
    private Reply codeLogin(Request request) {
        String phone = request.string("phone");
        User user = store.userByPhone(phone);
        if (user == null) {
            return Reply.fail(400, "该手机号未注册");
        }
        if (!takeCode(phone, LOGIN, request.string("captcha"))) {
            return Reply.fail(400, "验证码错误");
        }
        return session(user);
    }

    /** MineApi: the logged-in user's profile. */
    private Reply mine(Request request) {
        User user = request.user;
        return Reply.ok(Reply.map(
                "uid", user.uid,
                "nickname", user.nickname,
                "avatar", user.avatar,
                "phone", user.phone,
                "spread_uid", user.spreadUid,
                "level", user.level,
                "is_income_show", user.incomeShow,
                "is_verify", user.verified,
                "extractFee", store.settings.extractFee,
                "extract_type", store.settings.extractTypes));
    }

    /** SaveApi: a new nickname and, if one was uploaded, a new avatar. The phone can't change. */
    private Reply edit(Request request) {
        String nickname = request.string("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return Reply.fail(400, "请输入昵称");
        }
        request.user.nickname = nickname.trim();
        String avatar = request.string("avatar");
        if (avatar != null) {
            request.user.avatar = avatar;
        }
        return Reply.ok("修改成功", null);
    }

    /** ConfirmEditPwdApi: account (phone), captcha (a code of type "reset") and the new password. */
    private Reply changePassword(Request request) {
        String phone = request.string("account");
        String password = request.string("password");
        User user = store.userByPhone(phone);
        if (user == null) {
            return Reply.fail(400, "该手机号未注册");
        }
        if (!isPassword(password)) {
            return Reply.fail(400, "密码长度不能少于6位");
        }
        if (!takeCode(phone, RESET, request.string("captcha"))) {
            return Reply.fail(400, "验证码错误");
        }
        user.password = password;
        return Reply.ok("密码修改成功", null);
    }

    /** CancellationApi: code (of type "cancellation") sent to the logged-in user's phone. */
    private Reply cancel(Request request) {
        User user = request.user;
        if (!takeCode(user.phone, CANCELLATION, request.string("code"))) {
            return Reply.fail(400, "验证码错误");
        }
        store.users.remove(user);
        Iterator<Map.Entry<String, Integer>> tokens = store.tokens.entrySet().iterator();
        while (tokens.hasNext()) {
            if (tokens.next().getValue() == user.uid) {
                tokens.remove();
            }
        }
        return Reply.ok("账号已注销", null);
    }

    /** Starts a session for the user: a new random token. */
    private Reply session(User user) {
        String token = store.randomHex(32);
        store.tokens.put(token, user.uid);
        return Reply.ok("登录成功", Reply.map(
                "token", token,
                "uid", String.valueOf(user.uid),
                "nickname", user.nickname));
    }

    /** Uses up the phone's code if it matches and was sent for that purpose. */
    private boolean takeCode(String phone, String type, String code) {
        Store.SmsCode sms = store.codes.get(phone);
        if (sms == null || sms.used || !sms.type.equals(type) || !sms.code.equals(code)) {
            return false;
        }
        sms.used = true;
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 6;
    }
}
