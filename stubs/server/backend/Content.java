// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content paths: the user's messages and their unread count, the agreement texts, the newest
 * app version, the third-party entries and the links of the partner services the home page opens.
 */
class Content {

    /** The content's seeded records (seed.json "content"). */
    static class Data {
        List<Message> messages = new ArrayList<>();
        String userAgreement;
        String privacyPolicy;
        Version version;
        List<ThirdParty> thirdParties = new ArrayList<>();
        /** The partner pages by service type (HomeOtherOrderApi). */
        Map<String, String> serviceLinks = new HashMap<>();
        /** The travel service pages by activity id (HomeTravelApi). */
        Map<Integer, String> travelLinks = new HashMap<>();
        /** The tour service's page; the user's phone is added to it (HomeSwimAroundApi). */
        String tourLink;
        /** The JD activity pages by type (HomeJdApi). */
        Map<Integer, JdLink> jdLinks = new HashMap<>();
    }

    /** A message to one user. */
    static class Message {
        int id;
        int uid;
        String title;
        String content;
        /** Unix time in seconds. */
        long sendTime;
        boolean read;
    }

    /** The newest app version. */
    static class Version {
        String version;
        /** 1 when the user must update. */
        int isForce;
        String info;
        String url;
    }

    static class ThirdParty {
        String icon;
        String link;
    }

    static class JdLink {
        String link;
        String linkContent;
    }

    private final Store store;

    Content(Server server, Store store) {
        this.store = store;
        server.get("api/message/count", true, this::unreadCount);
        server.get("api/message/list", true, this::messages);
        server.get("api/agreement/user", false, this::userAgreement);
        server.get("api/agreement/privacy", false, this::privacyPolicy);
        server.get("api/version", false, this::version);
        server.get("api/third_party", false, this::thirdParties);
        server.get("api/other/link", false, this::serviceLink);
        server.post("api/travel/link", false, this::travelLink);
        server.post("api/swim_around/link", false, this::tourLink);
        server.get("api/jd/pageActivity", false, this::jdLink);
    }

    /** HomeMessageCountApi: how many of the user's messages are unread. */
    private Reply unreadCount(Request request) {
        int count = 0;
        for (Message message : store.content.messages) {
            if (message.uid == request.user.uid && !message.read) {
                count++;
            }
        }
        return Reply.ok(Reply.map("count", count));
    }

    /** HomeMessageListApi: one page of the user's messages, the newest first; they count as read. */
    private Reply messages(Request request) {
        List<Message> mine = new ArrayList<>();
        for (Message message : store.content.messages) {
            if (message.uid == request.user.uid) {
                mine.add(message);
            }
        }
        mine.sort((first, second) -> Long.compare(second.sendTime, first.sendTime));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Message message : Paging.page(mine, request.integer("page"), request.integer("limit"))) {
            message.read = true;
            answer.add(Reply.map(
                    "id", message.id,
                    "title", message.title,
                    "content", message.content,
                    "send_time", message.sendTime));
        }
        return Reply.ok(answer);
    }

    /** UserAgreeApi: the user agreement (HTML). */
    private Reply userAgreement(Request request) {
        return Reply.ok(Reply.map("content", store.content.userAgreement));
    }

    /** PrivacyApi: the privacy policy (HTML). */
    private Reply privacyPolicy(Request request) {
        return Reply.ok(Reply.map("content", store.content.privacyPolicy));
    }

    /** UpdateApi: the newest version; the app compares it with its own. */
    private Reply version(Request request) {
        Version version = store.content.version;
        if (version == null) {
            return Reply.fail(400, "暂无版本信息");
        }
        return Reply.ok(Reply.map(
                "version", version.version,
                "is_force", version.isForce,
                "info", version.info,
                "url", version.url));
    }

    /** ThirdPartyApi: the third-party entries. */
    private Reply thirdParties(Request request) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (ThirdParty entry : store.content.thirdParties) {
            answer.add(Reply.map("icon", entry.icon, "link_url", entry.link));
        }
        return Reply.ok(answer);
    }

    /** HomeOtherOrderApi: the partner page of the service "type" (without what follows a "&"). */
    private Reply serviceLink(Request request) {
        String type = request.string("type");
        String link = type == null ? null : store.content.serviceLinks.get(type.split("&")[0]);
        if (link == null) {
            return Reply.fail(400, "该服务暂未开通");
        }
        return Reply.ok(Reply.map("data", Reply.map("long_h5", link)));
    }

    /** HomeTravelApi: the page of the travel service "actId". */
    private Reply travelLink(Request request) {
        String link = store.content.travelLinks.get(request.integer("actId"));
        if (link == null) {
            return Reply.fail(400, "该服务暂未开通");
        }
        return Reply.ok(Reply.map("data", Reply.map("long_h5", link)));
    }

    /** HomeSwimAroundApi: the tour service's page for the phone "mobile". */
    private Reply tourLink(Request request) {
        String mobile = request.string("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        if (store.content.tourLink == null) {
            return Reply.fail(400, "该服务暂未开通");
        }
        return Reply.ok(Reply.map("app_url", store.content.tourLink + "?mobile=" + mobile));
    }

    /** HomeJdApi: the JD activity page of "type". */
    private Reply jdLink(Request request) {
        JdLink link = store.content.jdLinks.get(request.integer("type"));
        if (link == null) {
            return Reply.fail(400, "该活动暂未开通");
        }
        return Reply.ok(Reply.map("link", link.link, "link_content", link.linkContent));
    }
}
