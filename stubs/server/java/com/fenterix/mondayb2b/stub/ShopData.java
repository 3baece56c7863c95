// Stand-in for the shop's backend (stubs/server), written for this project from the app's calls.
package com.fenterix.mondayb2b.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the shop's backend (stubs/server): its catalogue, loaded from stubs/server/seed.json,
 * and its in-memory state. Field names are the JSON keys the app reads, so beans serialize as they are.
 */
public class ShopData {

    public static final String SEED = "stubs/server/seed.json";

    // ---- catalogue (seed.json) ----
    public static class Region { public int id, parent_id, level, open_status; public String name; public double latitude, longitude; }
    public static class OpenArea { public int id, county_id; public String name; public double latitude, longitude; }
    public static class Category { public int id; public String name, pic; public List<Category> child; }
    public static class Merchant {
        public int merchant_id, area_id, saled_count;
        public String name, thumb, shopkeeper, phone, address;
        public double latitude, longitude;
    }
    public static class Goods {
        public int goods_id, merchant_id, category_id, buy_limit;
        public String name, thumb, unit;
        public double sale_price, market_price;
    }
    public static class Banner { public String pic, url; }
    public static class Hot { public int goods_id, type; }
    public static class AreaFeed { public List<Banner> banners; public List<Integer> special_offer; public List<Hot> hot; public List<Integer> recommend; }
    public static class Keyword { public int id; public String keyword; }
    public static class Channel { public int payment_channel_id; public String name; }
    public static class SecurityCode { public String security_sn; public int goods_id, query_count; }
    public static class MessageCategory { public int message_category_id, type; public String name, pic; }
    public static class Message { public int message_id, category_id; public String mobile, title, pic, content, created_time; }

    public List<Region> regions;
    public List<OpenArea> open_areas;
    public List<Category> categories;
    public List<Merchant> merchants;
    public List<Goods> goods;
    public Map<String, AreaFeed> home;
    public List<Keyword> hot_keywords;
    public List<Channel> payment_channels;
    public List<SecurityCode> security_codes;
    public List<MessageCategory> message_categories;
    public Map<String, String> order_status_names;
    public Map<String, String> payment_accounts;
    public double area_radius_km;

    // ---- state ----
    public static class Member {
        public int member_id, gender;
        public String mobile = "", password = "", nickname = "", avatar = "";
        public double balance, total_commission, total_loan;
        public String jpush_registration_id, invitation_code;
        public int oauth_platform;
        public String oauth_id, open_id;
        public List<Address> addresses = new ArrayList<>();
        public List<CartRow> cart = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        public List<Integer> favourite_goods = new ArrayList<>();
        public List<Integer> favourite_merchants = new ArrayList<>();
        public Set<Integer> read_messages = new HashSet<>();
        public List<Order> orders = new ArrayList<>();
    }
    public static class Address {
        public int address_id, province_id, city_id, county_id, is_default;
        public String consignee, phone, province_name, city_name, county_name, street;
    }
    public static class CartRow { public int shopping_cart_id, goods_id, quantity; }
    public static class Coupon { public int coupon_id; public double money; public boolean used; }
    public static class OrderGoods {
        public int order_goods_id, goods_id, quantity, commented, stars;
        public String goods_name, goods_pic, content;
        public double price;
    }
    public static class Logistics { public String driver_name = "", driver_license = "", driver_mobile = ""; }
    public static class Order {
        public int id, status, payment_type, aotuCloseFlag, merchant_id, area_id, coupon_id, remind_count;
        public String order_sn, status_name, payment_type_name, created_time, remittance_pic, loan_end_date;
        public double total_money, coupon_free_money, pay_money;
        public Address address;
        public List<OrderGoods> order_goods = new ArrayList<>();
        public Logistics logistics = new Logistics();
    }

    public List<Member> members = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public int lastId = 1000;

    public int nextId() { return ++lastId; }

    static ShopData load() {
        File f = new File(SEED);
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            ShopData d = new Gson().fromJson(r, ShopData.class);
            for (Member m : d.members) m.member_id = d.nextId();
            for (Message m : d.messages) m.message_id = d.nextId();
            return d;
        } catch (IOException e) {
            throw new UncheckedIOException("seed data not found: " + f.getAbsolutePath(), e);
        }
    }

    // ---- lookups ----
    public Member member(String mobile) {
        for (Member m : members) if (!m.mobile.isEmpty() && m.mobile.equals(mobile)) return m;
        return null;
    }
    public Goods goods(int id) { for (Goods g : goods) if (g.goods_id == id) return g; return null; }
    public Merchant merchant(int id) { for (Merchant m : merchants) if (m.merchant_id == id) return m; return null; }
    public Region region(int id) { for (Region r : regions) if (r.id == id) return r; return null; }
    public OpenArea area(int id) { for (OpenArea a : open_areas) if (a.id == id) return a; return null; }
    public Channel channel(int id) { for (Channel c : payment_channels) if (c.payment_channel_id == id) return c; return null; }
    public MessageCategory messageCategory(int id) {
        for (MessageCategory c : message_categories) if (c.message_category_id == id) return c;
        return null;
    }
    public Order order(int id) {
        for (Member m : members) for (Order o : m.orders) if (o.id == id) return o;
        return null;
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The open area nearest to the coordinates, within area_radius_km, or null. */
    public OpenArea nearestArea(double lat, double lng) {
        OpenArea best = null;
        for (OpenArea a : open_areas) {
            if (km(lat, lng, a.latitude, a.longitude) <= area_radius_km
                    && (best == null || km(lat, lng, a.latitude, a.longitude) < km(lat, lng, best.latitude, best.longitude))) best = a;
        }
        return best;
    }

    /** The county (level 3 region) nearest to the coordinates, within area_radius_km, or null. */
    public Region nearestCounty(double lat, double lng) {
        Region best = null;
        for (Region r : regions) {
            if (r.level == 3 && km(lat, lng, r.latitude, r.longitude) <= area_radius_km
                    && (best == null || km(lat, lng, r.latitude, r.longitude) < km(lat, lng, best.latitude, best.longitude))) best = r;
        }
        return best;
    }
}
