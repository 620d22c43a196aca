// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The address paths: the address book with its default address, the region tree, and the
 * 宝贝驿站 areas a user chooses (each district takes a limited number of choices).
 */
class Addresses {

    private final Store store;

    Addresses(Server server, Store store) {
        this.store = store;
        server.get("api/address/list", true, this::list);
        server.get("api/address/detail", true, this::detail);
        server.post("api/address/edit", true, this::save);
        server.post("api/address/default/set", true, this::setDefault);
        server.get("api/address/default", true, this::defaultAddress);
        server.get("api/city_list", false, this::regions);
        server.get("api/area_order/list", true, this::areaOrders);
        server.get("api/area_order/count", true, this::remaining);
        server.post("api/area_order/check", true, this::chooseArea);
    }

    /** AddressApi: page and limit of the user's addresses, the default one first, then the newest. */
    private Reply list(Request request) {
        List<Address> mine = new ArrayList<>();
        for (Address address : store.addresses) {
            if (address.uid == request.user.uid) {
                mine.add(address);
            }
        }
        mine.sort(Comparator.comparingInt((Address address) -> -address.isDefault)
                .thenComparingInt(address -> -address.id));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Address address : Paging.page(mine, request.integer("page"), request.integer("limit"))) {
            answer.add(answer(address));
        }
        return Reply.ok(answer);
    }

    /** AddressEditApi: one of the user's addresses, with its city id, for editing. */
    private Reply detail(Request request) {
        Address address = address(store, request.user, request.integer("addressId"));
        if (address == null) {
            return Reply.fail(400, "地址不存在");
        }
        Map<String, Object> answer = answer(address);
        answer.put("city_id", address.cityId);
        return Reply.ok(answer);
    }

    /**
     * AddressSaveApi: a JSON body {detail, id (0 for a new address), default, phone, real_name,
     * address {province, city, district, city_id}}. A user's first address becomes the default.
     */
    private Reply save(Request request) {
        String realName = request.string("real_name");
        String phone = request.string("phone");
        String detail = request.string("detail");
        JsonElement region = request.params.get("address");
        JsonObject regionObject = region != null && region.isJsonObject() ? region.getAsJsonObject() : new JsonObject();
        String province = text(regionObject, "province");
        String city = text(regionObject, "city");
        String district = text(regionObject, "district");
        if (realName == null || realName.trim().isEmpty()) {
            return Reply.fail(400, "请填写收货人姓名");
        }
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号码");
        }
        if (province == null || city == null || district == null) {
            return Reply.fail(400, "请选择所在地区");
        }
        if (detail == null || detail.trim().isEmpty()) {
            return Reply.fail(400, "请填写详细地址");
        }
        int id = request.integer("id");
        Address address;
        if (id == 0) {
            address = new Address();
            address.id = nextId();
            address.uid = request.user.uid;
            store.addresses.add(address);
        } else {
            address = address(store, request.user, id);
            if (address == null) {
                return Reply.fail(400, "地址不存在");
            }
        }
        address.realName = realName.trim();
        address.phone = phone.trim();
        address.province = province;
        address.city = city;
        address.district = district;
        JsonElement cityId = regionObject.get("city_id");
        address.cityId = cityId != null && cityId.isJsonPrimitive() ? cityId.getAsInt() : 0;
        address.detail = detail.trim();
        if (request.integer("default") == 1 || defaultOf(store, request.user) == null) {
            makeDefault(address);
        } else {
            address.isDefault = 0;
        }
        return Reply.ok(id == 0 ? "添加成功" : "修改成功", answer(address));
    }

    /** SetDefaultApi: id of the address that becomes the default. */
    private Reply setDefault(Request request) {
        Address address = address(store, request.user, request.integer("id"));
        if (address == null) {
            return Reply.fail(400, "地址不存在");
        }
        makeDefault(address);
        return Reply.ok("设置成功", null);
    }

    /** DefaultAddApi: the default address, or null data when the user has none. */
    private Reply defaultAddress(Request request) {
        Address address = defaultOf(store, request.user);
        return Reply.ok(address == null ? null : answer(address));
    }

    /** NewAddressApi: the region tree, each region as {id, name, children}. */
    private Reply regions(Request request) {
        return Reply.ok(tree(store.regions));
    }

    /** BabyPostApi: the 宝贝驿站 areas the user has chosen, in the order they were chosen. */
    private Reply areaOrders(Request request) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (AreaOrder order : store.areaOrders) {
            if (order.uid == request.user.uid) {
                answer.add(Reply.map("province", order.province, "city", order.city, "area", order.area));
            }
        }
        return Reply.ok(answer);
    }

    /** HowManyApi: areaId; how many more choices the district takes. */
    private Reply remaining(Request request) {
        Region[] path = districtPath(request.integer("areaId"));
        if (path == null) {
            return Reply.fail(400, "请选择区域");
        }
        return Reply.ok(Reply.map("count", path[2].remaining));
    }

    /**
     * SelectAreaApi: the chosen province, city and area (names and ids), real_name and mobile.
     * Takes one of the district's remaining choices.
     */
    private Reply chooseArea(Request request) {
        Region[] path = districtPath(request.integer("area_id"));
        if (path == null || path[0].id != request.integer("province_id") || path[1].id != request.integer("city_id")) {
            return Reply.fail(400, "请选择区域");
        }
        String realName = request.string("real_name");
        String mobile = request.string("mobile");
        if (realName == null || realName.trim().isEmpty()) {
            return Reply.fail(400, "请输入姓名");
        }
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        for (AreaOrder order : store.areaOrders) {
            if (order.uid == request.user.uid && order.areaId == path[2].id) {
                return Reply.fail(400, "您已选择过该区域");
            }
        }
        if (path[2].remaining <= 0) {
            return Reply.fail(400, "该区域剩余次数不足");
        }
        path[2].remaining--;
        AreaOrder order = new AreaOrder();
        order.uid = request.user.uid;
        order.provinceId = path[0].id;
        order.province = path[0].name;
        order.cityId = path[1].id;
        order.city = path[1].name;
        order.areaId = path[2].id;
        order.area = path[2].name;
        order.realName = realName.trim();
        order.mobile = mobile.trim();
        store.areaOrders.add(order);
        return Reply.ok("提交成功", null);
    }

    /** The user's default address, or null. */
    static Address defaultOf(Store store, User user) {
        for (Address address : store.addresses) {
            if (address.uid == user.uid && address.isDefault == 1) {
                return address;
            }
        }
        return null;
    }

    /** The user's address with the id, or null. */
    static Address address(Store store, User user, int id) {
        for (Address address : store.addresses) {
            if (address.uid == user.uid && address.id == id) {
                return address;
            }
        }
        return null;
    }

    /** The answer form of an address (AddressApi, DefaultAddApi and ConfirmApi's addressInfo). */
    static Map<String, Object> answer(Address address) {
        return Reply.map(
                "id", address.id,
                "real_name", address.realName,
                "phone", address.phone,
                "province", address.province,
                "city", address.city,
                "district", address.district,
                "detail", address.detail,
                "is_default", address.isDefault);
    }

    private void makeDefault(Address chosen) {
        for (Address address : store.addresses) {
            if (address.uid == chosen.uid) {
                address.isDefault = address == chosen ? 1 : 0;
            }
        }
    }

    private int nextId() {
        int max = 0;
        for (Address address : store.addresses) {
            max = Math.max(max, address.id);
        }
        return max + 1;
    }

    /** The province, city and district of the district with the id, or null if there is none. */
    private Region[] districtPath(int areaId) {
        for (Region province : store.regions) {
            for (Region city : province.children) {
                for (Region district : city.children) {
                    if (district.id == areaId) {
                        return new Region[] {province, city, district};
                    }
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> tree(List<Region> regions) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Region region : regions) {
            answer.add(Reply.map("id", region.id, "name", region.name, "children", tree(region.children)));
        }
        return answer;
    }

    /** The text member of the object, or null when it is missing or blank. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
            return null;
        }
        return value.getAsString().trim();
    }
}
