// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The refueling paths: gas stations near a place with their discount prices, and the page for
 * refueling at one station. The discount prices are shown only to a mobile number registered with
 * the refueling service.
 */
class Refueling {

    /** The refueling state, as seeded under "refueling". */
    public static class Data {
        /** The mobile numbers registered with the refueling service. */
        public List<String> mobiles = new ArrayList<>();
        public List<Station> stations = new ArrayList<>();
    }

    /** One gas station. */
    public static class Station {
        public String storeId;
        public String storeName;
        /** 中国石油, 中国石化, 壳牌, ... */
        public String brand;
        public String address;
        public String lon;
        public String lat;
        /** The offers shown as chips. */
        public List<String> labels = new ArrayList<>();
        /** The discount price in fen of each fuel it sells ("92#", "95#", "CNG天然气"). */
        public Map<String, Integer> prices = new LinkedHashMap<>();
    }

    /** How far away a station may be to be listed. */
    private static final double NEARBY_KM = 20;
    /** The service lists at most this many pages. */
    private static final int MAX_PAGES = 5;
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final Server server;
    private final Store store;

    Refueling(Server server, Store store) {
        this.server = server;
        this.store = store;
        server.post("api/refueling/list", false, this::list);
        server.post("api/refueling/detail", false, this::detail);
        server.get("refueling/station/", false, this::stationPage);
    }

    /**
     * RefuelingListApi: the stations of the brand ("" for all) selling the fuel within NEARBY_KM
     * of lon/lat, nearest first, one page of pageSize; the price only for a registered mobile.
     */
    private Reply list(Request request) {
        double[] place = place(request);
        if (place == null) {
            return Reply.fail(400, "定位失败,请重新定位");
        }
        String brand = request.string("brandName") == null ? "" : request.string("brandName");
        String itemName = request.string("itemName") == null ? "" : request.string("itemName");
        boolean registered = store.refueling.mobiles.contains(request.string("mobile"));
        final Map<Station, Double> distances = new LinkedHashMap<>();
        for (Station station : store.refueling.stations) {
            double distance = distanceKm(place[0], place[1], Double.parseDouble(station.lon), Double.parseDouble(station.lat));
            if ((brand.isEmpty() || brand.equals(station.brand))
                    && (itemName.isEmpty() || station.prices.containsKey(itemName))
                    && distance <= NEARBY_KM) {
                distances.put(station, distance);
            }
        }
        List<Station> found = new ArrayList<>(distances.keySet());
        found.sort(Comparator.comparing(distances::get));
        int page = request.integer("page");
        List<Map<String, Object>> list = new ArrayList<>();
        if (page <= MAX_PAGES) {
            for (Station station : Paging.page(found, page, request.integer("pageSize"))) {
                Integer price = station.prices.get(itemName);
                list.add(Reply.map(
                        "storeId", station.storeId,
                        "storeName", station.storeName,
                        "address", station.address,
                        "distance", String.format(Locale.ROOT, "%.2f", distances.get(station)),
                        "lon", station.lon,
                        "lat", station.lat,
                        "huiLabels", station.labels,
                        "queryStorePrice", registered && price != null
                                ? Reply.map("vipPrice", price, "itemName", itemName) : null));
            }
        }
        return Reply.ok(Reply.map("data", list));
    }

    /** RefuelingDetailApi: the link of the page for refueling at the station with that fuel. */
    private Reply detail(Request request) {
        String mobile = request.string("mobile");
        if (!store.refueling.mobiles.contains(mobile)) {
            return Reply.fail(400, "请填写已注册的手机号");
        }
        Station station = station(request.string("storeId"));
        if (station == null) {
            return Reply.fail(400, "加油站不存在");
        }
        String itemName = request.string("itemName");
        if (!station.prices.containsKey(itemName)) {
            return Reply.fail(400, "该油站暂无此油品");
        }
        String link = server.baseUrl() + "refueling/station/" + station.storeId
                + "?itemName=" + encode(itemName) + "&mobile=" + encode(mobile);
        return Reply.ok(Reply.map("data", Reply.map("link", link)));
    }

    /** The page a detail link opens: the station, the fuel and its discount price. */
    private Reply stationPage(Request request) {
        Station station = station(request.pathParam);
        String itemName = request.string("itemName");
        if (station == null || !station.prices.containsKey(itemName)
                || !store.refueling.mobiles.contains(request.string("mobile"))) {
            return Reply.fail(404, "页面不存在");
        }
        BigDecimal price = new BigDecimal(station.prices.get(itemName)).movePointLeft(2);
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + station.storeName
                + "</title></head><body><h1>" + station.storeName + "</h1>"
                + "<p>" + station.address + "</p>"
                + "<p>" + itemName + " 优惠价格: ¥" + price + (itemName.startsWith("CNG") ? "/m³" : "/L") + "</p>"
                + "<p>" + String.join(" ", station.labels) + "</p></body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /** The lon and lat the request sends, or null if they aren't numbers. */
    private static double[] place(Request request) {
        try {
            return new double[] {Double.parseDouble(request.string("lon")), Double.parseDouble(request.string("lat"))};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** The great-circle distance between two places. */
    private static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private Station station(String storeId) {
        for (Station station : store.refueling.stations) {
            if (station.storeId.equals(storeId)) {
                return station;
            }
        }
        return null;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
