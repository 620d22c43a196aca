// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's state. The seeded part (settings, users) comes from seed.json; the rest is made
 * while the server runs. The server lets one handler at a time work on it (it locks the store).
 */
public class Store {

    /** Values that are the same for every user. */
    public static class Settings {
        /** Withdrawal fee in percent. */
        public String extractFee;
        /** Withdrawal account types offered: "0" bank card, "1" weixin, "2" alipay. */
        public List<String> extractTypes = new ArrayList<>();
        /** The shop's Alipay app id, put into the order strings for the Alipay app. */
        public String alipayAppId;
        /** The WeChat mini program that takes WeChat payments. */
        public String miniProgramAppId;
    }

    /** An SMS code sent to a phone, for one purpose (the VerificationApi type). */
    public static class SmsCode {
        final String code;
        final String type;
        boolean used;

        SmsCode(String code, String type) {
            this.code = code;
            this.type = type;
        }
    }

    /** An uploaded file. */
    public static class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public Settings settings = new Settings();
    public List<User> users = new ArrayList<>();
    /** The shop's goods (Product.java). */
    public List<Product> products = new ArrayList<>();
    /** Categories, home page, topics and favourites (Catalogue.java). */
    public Catalogue.Data catalogue = new Catalogue.Data();
    /** Messages, agreements, version, third-party entries and partner links (Content.java). */
    public Content.Data content = new Content.Data();
    /** Each user's cart lines, by uid. */
    public Map<Integer, List<CartLine>> carts = new HashMap<>();
    /** Delivery addresses, the region tree, chosen 宝贝驿站 areas, orders and refunds. */
    public List<Address> addresses = new ArrayList<>();
    public List<Region> regions = new ArrayList<>();
    public List<AreaOrder> areaOrders = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Refund> refunds = new ArrayList<>();
    /** Phone and electricity top-ups (Recharge.java). */
    public Recharge.Data recharge = new Recharge.Data();
    /** Video and music memberships (Membership.java). */
    public Membership.Data membership = new Membership.Data();
    /** Gas stations and the mobiles registered for their prices (Refueling.java). */
    public Refueling.Data refueling = new Refueling.Data();
    /** The shopping platforms, their goods and rebate orders (Platforms.java). */
    public List<Platforms.Platform> platforms = new ArrayList<>();
    /** Commission entries, real-name verifications and withdrawal settings (Earnings.java). */
    public Earnings.Data earnings = new Earnings.Data();

    /** Session tokens and the uid each belongs to. */
    final transient Map<String, Integer> tokens = new HashMap<>();
    /** The last SMS code sent to each phone. */
    final transient Map<String, SmsCode> codes = new HashMap<>();
    /** The keys handed out for asking for SMS codes. */
    final transient Set<String> keys = new HashSet<>();
    /** Uploaded files by name. */
    final transient Map<String, StoredFile> files = new HashMap<>();

    private final transient SecureRandom random = new SecureRandom();

    static Store load(Path seedFile) {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed " + seedFile.toAbsolutePath(), e);
        }
    }

    User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User userByUid(int uid) {
        for (User user : users) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    /** The product with the id, or null. */
    Product product(int id) {
        for (Product product : products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    User userByToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? null : userByUid(uid);
    }

    int nextUid() {
        int max = 0;
        for (User user : users) {
            max = Math.max(max, user.uid);
        }
        return max + 1;
    }

    /** The user's cart lines (an empty list is kept for a user without any). */
    List<CartLine> cart(int uid) {
        List<CartLine> lines = carts.get(uid);
        if (lines == null) {
            lines = new ArrayList<>();
            carts.put(uid, lines);
        }
        return lines;
    }

    /** A cart line id no user's cart uses yet. */
    int nextCartId() {
        int max = 0;
        for (List<CartLine> lines : carts.values()) {
            for (CartLine line : lines) {
                max = Math.max(max, line.id);
            }
        }
        return max + 1;
    }

    /** A random text of the given number of hex digits, for tokens, keys and file names. */
    String randomHex(int digits) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            text.append(Character.forDigit(random.nextInt(16), 16));
        }
        return text.toString();
    }

    /** A random six-digit SMS code. */
    String randomCode() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
