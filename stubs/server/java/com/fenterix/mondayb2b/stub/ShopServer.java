// Stand-in for the shop's backend (stubs/server), written for this project from the app's calls.
package com.fenterix.mondayb2b.stub;

import com.fenterix.mondayb2b.stub.ShopData.Address;
import com.fenterix.mondayb2b.stub.ShopData.AreaFeed;
import com.fenterix.mondayb2b.stub.ShopData.CartRow;
import com.fenterix.mondayb2b.stub.ShopData.Channel;
import com.fenterix.mondayb2b.stub.ShopData.Coupon;
import com.fenterix.mondayb2b.stub.ShopData.Goods;
import com.fenterix.mondayb2b.stub.ShopData.Hot;
import com.fenterix.mondayb2b.stub.ShopData.Member;
import com.fenterix.mondayb2b.stub.ShopData.Merchant;
import com.fenterix.mondayb2b.stub.ShopData.Message;
import com.fenterix.mondayb2b.stub.ShopData.MessageCategory;
import com.fenterix.mondayb2b.stub.ShopData.OpenArea;
import com.fenterix.mondayb2b.stub.ShopData.Order;
import com.fenterix.mondayb2b.stub.ShopData.OrderGoods;
import com.fenterix.mondayb2b.stub.ShopData.Region;
import com.fenterix.mondayb2b.stub.ShopData.SecurityCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's backend (stubs/server): a small HTTP server on 127.0.0.1 that answers every path the
 * app calls, by path alone (whatever the host), from the catalogue in stubs/server/seed.json (read relative to
 * the working directory) and in-memory state. It also stands in for WeChat's /sns/oauth2/access_token and
 * /sns/userinfo and for QQ's /user/get_user_info. Parameters come from the query string and from a form body.
 * SMS codes are "sent" by printing "SMS to <mobile>: <code>" on stdout.
 *
 * For tests and the start (all methods are thread-safe):
 *   ShopServer s = ShopServer.start(0)   binds 127.0.0.1 on a free port (0) or the given one; s.port(); s.stop()
 *   s.data                               the catalogue and the state (ShopData: members, goods, merchants, ...)
 *   s.user(mobile)                       the member with that mobile: its addresses, cart, coupons, favourite_goods,
 *                                        favourite_merchants, read_messages, orders (ShopData.Member), or null
 *   s.tokenOf(mobile)                    the last access token issued to that member, or null
 *   s.smsCode(mobile)                    the last SMS code sent to that mobile (any purpose), or null
 *   s.addCartRow(mobile, goodsId, qty)   puts goods into the member's cart (the web pages do this); returns the row id
 *   s.addCoupon(mobile, money)           gives the member a coupon; returns its id
 *   s.addFavourite(mobile, type, id)     type 1: goods id, type 2: merchant id
 *   s.addMessage(categoryId, mobile, title, content)  mobile null = to every member; returns the message id
 *   s.order(id)                          an order (ShopData.Order), or null
 *   s.setOrderStatus(id, status)         the back office moves an order (e.g. 2 reviewed -> 3, 3 -> 4; unpaid 1 only to -1/-2)
 *   s.setLogistics(id, driverName, driverLicence, driverMobile)  the back office records the delivery
 *   s.wechatAuthCode(nickname)           WeChat side: registers (or reuses) that WeChat account, returns a one-time code
 *   s.qqAccount(nickname)                QQ side: registers (or reuses) that QQ account, signs it in and returns
 *                                        {openid, access_token, expires_in} as the QQ sign-in hands them to the app
 */
public class ShopServer {

    public final ShopData data;
    private HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<Member, String> lastToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final List<Social> wechat = new ArrayList<>();
    private final List<Social> qq = new ArrayList<>();
    private final Map<String, Social> wechatCodes = new HashMap<>();

    private static final int NO = Integer.MIN_VALUE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A WeChat or QQ account on the provider's side. */
    private static class Social { String openid, unionid, token, nickname, avatar, gender; }

    /** A refused request: answered as {"err_code":code,"err_msg":message}. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private ShopServer(ShopData data) { this.data = data; }

    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(ShopData.load());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer on http://127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- for tests

    public synchronized Member user(String mobile) { return data.member(mobile); }

    public synchronized String tokenOf(String mobile) {
        Member m = data.member(mobile);
        return m == null ? null : lastToken.get(m);
    }

    public synchronized String smsCode(String mobile) { return lastCode.get(mobile); }

    public synchronized int addCartRow(String mobile, int goodsId, int quantity) {
        Member m = known(mobile);
        if (data.goods(goodsId) == null) throw new IllegalArgumentException("no goods " + goodsId);
        for (CartRow c : m.cart) {
            if (c.goods_id == goodsId) { c.quantity += quantity; return c.shopping_cart_id; }
        }
        CartRow c = new CartRow();
        c.shopping_cart_id = data.nextId();
        c.goods_id = goodsId;
        c.quantity = quantity;
        m.cart.add(c);
        return c.shopping_cart_id;
    }

    public synchronized int addCoupon(String mobile, double money) {
        Coupon c = new Coupon();
        c.coupon_id = data.nextId();
        c.money = money;
        known(mobile).coupons.add(c);
        return c.coupon_id;
    }

    public synchronized void addFavourite(String mobile, int type, int id) {
        Member m = known(mobile);
        if (type == 1 && data.goods(id) != null) m.favourite_goods.add(id);
        else if (type == 2 && data.merchant(id) != null) m.favourite_merchants.add(id);
        else throw new IllegalArgumentException("no favourite " + type + "/" + id);
    }

    public synchronized int addMessage(int categoryId, String mobile, String title, String content) {
        if (data.messageCategory(categoryId) == null) throw new IllegalArgumentException("no category " + categoryId);
        Message msg = new Message();
        msg.message_id = data.nextId();
        msg.category_id = categoryId;
        msg.mobile = mobile;
        msg.title = title;
        msg.content = content;
        msg.pic = "";
        msg.created_time = LocalDateTime.now().format(TIME);
        data.messages.add(msg);
        return msg.message_id;
    }

    public synchronized Order order(int id) { return data.order(id); }

    public synchronized void setOrderStatus(int id, int status) {
        Order o = knownOrder(id);
        if (o.status == 1 && status != -1 && status != -2) throw new IllegalStateException("unpaid order: only -1 or -2");
        setStatus(o, status);
    }

    public synchronized void setLogistics(int id, String driverName, String driverLicence, String driverMobile) {
        Order o = knownOrder(id);
        o.logistics.driver_name = driverName;
        o.logistics.driver_license = driverLicence;
        o.logistics.driver_mobile = driverMobile;
    }

    public synchronized String wechatAuthCode(String nickname) {
        Social s = social(wechat, nickname);
        if (s == null) {
            s = new Social();
            s.openid = "o" + hex(14);
            s.unionid = "u" + hex(14);
            s.nickname = nickname;
            s.avatar = "http://img.wechat.example/avatar/" + s.openid + ".png";
            wechat.add(s);
        }
        String code = hex(16);
        wechatCodes.put(code, s);
        return code;
    }

    public synchronized Map<String, String> qqAccount(String nickname) {
        Social s = social(qq, nickname);
        if (s == null) {
            s = new Social();
            s.openid = hex(16).toUpperCase(Locale.ROOT);
            s.nickname = nickname;
            s.gender = "男";
            s.avatar = "http://img.qq.example/avatar/" + s.openid + ".png";
            qq.add(s);
        }
        s.token = hex(16).toUpperCase(Locale.ROOT);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("openid", s.openid);
        r.put("access_token", s.token);
        r.put("expires_in", "7776000");
        return r;
    }

    private Member known(String mobile) {
        Member m = data.member(mobile);
        if (m == null) throw new IllegalArgumentException("no member " + mobile);
        return m;
    }

    private Order knownOrder(int id) {
        Order o = data.order(id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        return o;
    }

    private static Social social(List<Social> list, String nickname) {
        for (Social s : list) if (s.nickname.equals(nickname)) return s;
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
            byte[] in = buf.toByteArray();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parse(new String(in, StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            int status = 200;
            JsonElement out;
            try {
                synchronized (this) { out = answer(path, p); }
                if (out == null) { status = 404; out = envelope(404, "no such path: " + path); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                out = envelope(500, e.toString());
            }
            byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a query string or form body; values are URL-decoded ('+' is a space). */
    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sns/oauth2/access_token": return wechatToken(p);
            case "/sns/userinfo": return wechatUser(p);
            case "/user/get_user_info": return qqUser(p);
            default:
                try {
                    return backend(path, p);
                } catch (Fail f) {
                    return envelope(f.code, f.getMessage());
                }
        }
    }

    /** The shop's own API; null for an unknown path. */
    private JsonObject backend(String path, Map<String, String> p) {
        switch (path) {
            // catalogue: no login needed
            case "/goods/category": return with(ok("ok"), "categories", gson.toJsonTree(data.categories));
            case "/search/hot/keywords": return with(ok("ok"), "keywords", gson.toJsonTree(data.hot_keywords));
            case "/goods": return searchGoods(p);
            case "/goods/unique/sn": return securityCheck(p);
            case "/merchants/nearby": return nearbyMerchants(p);
            case "/member/index": return homeFeed(p);
            case "/areas": return areas(p);
            case "/regions": return regions(p);
            case "/area": return locate(p);
            // account
            case "/sms/register": return sms(p, "register", null);
            case "/register": return register(p);
            case "/sms/forgot/password": return sms(p, "forgot", null);
            case "/password/forgot": return resetPassword(p);
            case "/login/password": return loginPassword(p);
            case "/login/oauth": return loginOauth(p);
            case "/ucenter": return ucenter(login(p));
            case "/sms/bind/mobile": return sms(p, "bind", login(p));
            case "/member/mobile": return bindMobile(login(p), p);
            case "/password": return changePassword(login(p), p);
            case "/member/nickname": return nickname(login(p), p);
            case "/member/gender": return gender(login(p), p);
            case "/member/token/jpush": return jpush(login(p), p);
            // addresses
            case "/member/nonghu/addresses": return addresses(login(p), p);
            case "/member/nonghu/address": return saveAddress(login(p), p);
            // cart, checkout
            case "/shopping/carts": return cart(login(p), p);
            case "/payment/channels": return with(ok("ok"), "payment_channels", gson.toJsonTree(data.payment_channels));
            case "/order/member/calculate": { Member m = login(p); return calculation(m, lines(cartRows(m, p)), p); }
            case "/order/member/quick/calculate": return calculation(login(p), quickLines(p), p);
            case "/order/member": return cartOrder(login(p), p);
            case "/order/member/quick": return createOrders(login(p), quickLines(p), p);
            // orders, favourites, messages
            case "/orders": return orders(login(p), p);
            case "/nonghu/logistics": return logistics(login(p), p);
            case "/collects": return collects(login(p), p);
            case "/message/nonghu/category": return messageCategories(login(p));
            case "/messages": return messages(login(p), p);
            default: break;
        }
        int id;
        if ((id = match(path, "/member/nonghu/address/#")) != NO) return addressDetail(login(p), id);
        if ((id = match(path, "/member/nonghu/address/#/default")) != NO) return defaultAddress(login(p), id);
        if ((id = match(path, "/member/nonghu/address/#/delete")) != NO) return deleteAddress(login(p), id);
        if ((id = match(path, "/shopping/cart/#/quantity")) != NO) return cartQuantity(login(p), id, p);
        if ((id = match(path, "/shopping/cart/#/delete")) != NO) return cartDelete(login(p), id);
        if ((id = match(path, "/orders/#")) != NO) return with(ok("ok"), "order", orderJson(own(login(p), id)));
        if ((id = match(path, "/orders/#/pay")) != NO) return pay(login(p), id);
        if ((id = match(path, "/orders/#/remind/delivery")) != NO) return remind(login(p), id);
        if ((id = match(path, "/orders/#/receipt")) != NO) return receipt(login(p), id);
        if ((id = match(path, "/orders/#/delete")) != NO) return deleteOrder(login(p), id);
        if ((id = match(path, "/orders/#/cancel")) != NO) return cancel(login(p), id);
        if ((id = match(path, "/orders/#/exten")) != NO) return extend(login(p), id);
        if ((id = match(path, "/order/goods/#/comment")) != NO) return comment(login(p), id, p);
        if ((id = match(path, "/goods/#/collect/remove")) != NO) return unfavour(login(p).favourite_goods, id, "未收藏该商品");
        if ((id = match(path, "/merchants/#/collect/remove")) != NO) return unfavour(login(p).favourite_merchants, id, "未收藏该店铺");
        if ((id = match(path, "/message/#/read")) != NO) return readMessage(login(p), id);
        return null;
    }

    private static int match(String path, String pattern) {
        Matcher m = Pattern.compile(pattern.replace("#", "(-?\\d+)")).matcher(path);
        return m.matches() ? Integer.parseInt(m.group(1)) : NO;
    }

    private Member login(Map<String, String> p) {
        Member m = tokens.get(str(p, "access_token"));
        if (m == null) throw new Fail(10002, "登录已失效，请重新登录");
        return m;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject searchGoods(Map<String, String> p) {
        int area = num(p, "area_id", 0);
        String keywords = str(p, "keywords");
        JsonArray a = new JsonArray();
        for (Goods g : data.goods) {
            if ((area <= 0 || data.merchant(g.merchant_id).area_id == area) && g.name.contains(keywords)) a.add(goodsJson(g));
        }
        return with(ok("ok"), "goods", a);
    }

    private JsonObject securityCheck(Map<String, String> p) {
        String sn = str(p, "security_sn");
        for (SecurityCode c : data.security_codes) {
            if (c.security_sn.equals(sn)) {
                c.query_count++;
                JsonObject r = gson.toJsonTree(c).getAsJsonObject();
                Goods g = data.goods(c.goods_id);
                r.addProperty("goods_name", g.name);
                r.addProperty("merchant_name", data.merchant(g.merchant_id).name);
                return with(ok("正品"), "result", r);
            }
        }
        throw new Fail(1, "该防伪码不存在，请谨防假冒");
    }

    private JsonObject nearbyMerchants(Map<String, String> p) {
        int area = num(p, "area_id", 0);
        String keywords = str(p, "keywords");
        List<Merchant> found = new ArrayList<>();
        for (Merchant m : data.merchants) {
            if ((area <= 0 || m.area_id == area) && (m.name.contains(keywords) || m.shopkeeper.contains(keywords))) found.add(m);
        }
        List<JsonElement> rows = new ArrayList<>();
        for (Merchant m : byDistance(found, p)) rows.add(merchantJson(m, p));
        return with(ok("ok"), "merchants", page(rows, p));
    }

    private JsonObject homeFeed(Map<String, String> p) {
        OpenArea area = data.area(num(p, "area_id", 0));
        if (area == null) area = data.nearestArea(dbl(p, "latitude"), dbl(p, "longitude"));
        AreaFeed feed = area == null ? null : data.home.get(String.valueOf(area.id));
        JsonArray banners = new JsonArray(), merchants = new JsonArray(), special = new JsonArray(), hot = new JsonArray(),
                recommend = new JsonArray();
        if (area != null) {
            List<Merchant> inArea = new ArrayList<>();
            for (Merchant m : data.merchants) if (m.area_id == area.id) inArea.add(m);
            for (Merchant m : byDistance(inArea, p)) merchants.add(merchantJson(m, p));
        }
        if (feed != null) {
            banners = gson.toJsonTree(feed.banners).getAsJsonArray();
            for (int id : feed.special_offer) special.add(goodsJson(data.goods(id)));
            for (Hot h : feed.hot) {
                JsonObject g = goodsJson(data.goods(h.goods_id));
                g.addProperty("type", h.type);
                hot.add(g);
            }
            for (int id : feed.recommend) recommend.add(goodsJson(data.goods(id)));
        }
        JsonObject r = ok("ok");
        r.add("area", area == null ? JsonNull.INSTANCE : gson.toJsonTree(area));
        r.add("banners", banners);
        r.add("merchants", merchants);
        r.add("special_offer", special);
        r.add("hot", hot);
        r.add("recommend", recommend);
        return r;
    }

    private JsonObject areas(Map<String, String> p) {
        if (p.containsKey("county_id")) {
            int county = num(p, "county_id", 0);
            JsonArray a = new JsonArray();
            for (OpenArea o : data.open_areas) if (o.county_id == county) a.add(gson.toJsonTree(o));
            return with(ok("ok"), "areas", a);
        }
        OpenArea near = data.nearestArea(dbl(p, "latitude"), dbl(p, "longitude"));
        return with(ok("ok"), "area", near == null ? JsonNull.INSTANCE : gson.toJsonTree(near));
    }

    private JsonObject regions(Map<String, String> p) {
        int parent = num(p, "parent_id", 0);
        boolean onlyOpen = num(p, "open_status", 0) == 1;
        JsonArray a = new JsonArray();
        for (Region r : data.regions) {
            if (r.parent_id == parent && (!onlyOpen || r.open_status == 1)) a.add(regionJson(r));
        }
        return with(ok("ok"), "regions", a);
    }

    private JsonObject locate(Map<String, String> p) {
        double lat = dbl(p, "latitude"), lng = dbl(p, "longitude");
        JsonObject r = ok("ok");
        Region county = data.nearestCounty(lat, lng);
        if (county == null) return r;
        Region city = data.region(county.parent_id), province = data.region(city.parent_id);
        OpenArea area = null;
        for (OpenArea o : data.open_areas) {
            if (o.county_id == county.id && (area == null
                    || ShopData.km(lat, lng, o.latitude, o.longitude) < ShopData.km(lat, lng, area.latitude, area.longitude))) area = o;
        }
        r.add("province", idName(province.id, province.name));
        r.add("city", idName(city.id, city.name));
        r.add("county", idName(county.id, county.name));
        r.add("area", area == null ? JsonNull.INSTANCE : idName(area.id, area.name));
        return r;
    }

    // ---------------------------------------------------------------- account

    private JsonObject sms(Map<String, String> p, String purpose, Member me) {
        String mobile = str(p, "mobile");
        need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        Member owner = data.member(mobile);
        if (purpose.equals("register")) need(owner == null, "该手机号已注册");
        if (purpose.equals("forgot")) need(owner != null, "该手机号未注册");
        if (purpose.equals("bind")) need(owner == null || owner == me, "该手机号已绑定其他账号");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + mobile, code);
        lastCode.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private void checkCode(String purpose, String mobile, String captcha) {
        need(!captcha.isEmpty() && captcha.equals(codes.get(purpose + "|" + mobile)), "验证码错误");
        codes.remove(purpose + "|" + mobile);
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = str(p, "mobile"), password = str(p, "password");
        need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        need(data.member(mobile) == null, "该手机号已注册");
        need(password.length() >= 6, "密码至少6位");
        need(password.equals(str(p, "verify")), "两次输入的密码不一致");
        checkCode("register", mobile, str(p, "captcha"));
        Member m = new Member();
        m.member_id = data.nextId();
        m.mobile = mobile;
        m.password = password;
        m.nickname = "农户" + mobile.substring(7);
        m.invitation_code = str(p, "invitation_code");
        data.members.add(m);
        return ok("注册成功");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String mobile = str(p, "mobile"), password = str(p, "password");
        Member m = data.member(mobile);
        need(m != null, "该手机号未注册");
        need(password.length() >= 6, "密码至少6位");
        need(password.equals(str(p, "verify")), "两次输入的密码不一致");
        checkCode("forgot", mobile, str(p, "captcha"));
        m.password = password;
        return ok("密码已重置，请重新登录");
    }

    private JsonObject loginPassword(Map<String, String> p) {
        Member m = data.member(str(p, "mobile"));
        need(m != null && m.password.equals(str(p, "password")), "手机号或密码错误");
        return authorization(m);
    }

    private JsonObject loginOauth(Map<String, String> p) {
        String oauthId = str(p, "oauth_id");
        int platform = num(p, "platform", 0);
        need(!oauthId.isEmpty() && (platform == 1 || platform == 2), "授权信息无效");
        for (Member m : data.members) {
            if (m.oauth_platform == platform && oauthId.equals(m.oauth_id)) return authorization(m);
        }
        Member m = new Member();
        m.member_id = data.nextId();
        m.oauth_platform = platform;
        m.oauth_id = oauthId;
        m.open_id = str(p, "open_id");
        m.nickname = str(p, "nickname");
        m.avatar = str(p, "avatar");
        data.members.add(m);
        return authorization(m);
    }

    private JsonObject authorization(Member m) {
        String token = hex(16);
        tokens.put(token, m);
        lastToken.put(m, token);
        JsonObject a = new JsonObject();
        a.addProperty("access_token", token);
        a.addProperty("refresh_token", hex(16));
        return with(ok("登录成功"), "authorization", a);
    }

    private JsonObject ucenter(Member m) {
        JsonObject member = new JsonObject();
        member.addProperty("member_id", m.member_id);
        member.addProperty("mobile", m.mobile);
        member.addProperty("nickname", m.nickname);
        member.addProperty("avatar", m.avatar);
        member.addProperty("gender", m.gender);
        member.addProperty("balance", m.balance);
        int coupons = 0;
        for (Coupon c : m.coupons) if (!c.used) coupons++;
        JsonObject r = with(ok("ok"), "member", member);
        r.addProperty("message_count", unread(m, 0));
        r.addProperty("coupon_count", coupons);
        r.addProperty("total_commission", m.total_commission);
        r.addProperty("total_loan", m.total_loan);
        return r;
    }

    private JsonObject bindMobile(Member m, Map<String, String> p) {
        String mobile = str(p, "mobile");
        need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        Member owner = data.member(mobile);
        need(owner == null || owner == m, "该手机号已绑定其他账号");
        checkCode("bind", mobile, str(p, "captcha"));
        m.mobile = mobile;
        if (!str(p, "invitation_code").isEmpty()) m.invitation_code = str(p, "invitation_code");
        return ok("绑定成功");
    }

    private JsonObject changePassword(Member m, Map<String, String> p) {
        String password = str(p, "password");
        need(m.password.equals(str(p, "origin")), "原密码错误");
        need(password.length() >= 6, "新密码至少6位");
        need(password.equals(str(p, "verify")), "两次输入的密码不一致");
        m.password = password;
        tokens.values().removeIf(x -> x == m);
        lastToken.remove(m);
        return ok("密码修改成功，请重新登录");
    }

    private JsonObject nickname(Member m, Map<String, String> p) {
        String nickname = str(p, "nickname");
        need(!nickname.isEmpty(), "昵称不能为空");
        m.nickname = nickname;
        return ok("昵称修改成功");
    }

    private JsonObject gender(Member m, Map<String, String> p) {
        int gender = num(p, "gender", 0);
        need(gender == 1 || gender == 2, "性别无效");
        m.gender = gender;
        return ok("性别修改成功");
    }

    private JsonObject jpush(Member m, Map<String, String> p) {
        need(!str(p, "registration_id").isEmpty(), "registration_id 不能为空");
        m.jpush_registration_id = str(p, "registration_id");
        return ok("ok");
    }

    // ---------------------------------------------------------------- addresses

    private JsonObject addresses(Member m, Map<String, String> p) {
        List<JsonElement> rows = new ArrayList<>();
        for (Address a : m.addresses) rows.add(gson.toJsonTree(a));
        return with(ok("ok"), "addresses", page(rows, p));
    }

    private Address address(Member m, int id) {
        for (Address a : m.addresses) if (a.address_id == id) return a;
        throw new Fail(1, "收货地址不存在");
    }

    private JsonObject addressDetail(Member m, int id) { return with(ok("ok"), "address", gson.toJsonTree(address(m, id))); }

    private JsonObject saveAddress(Member m, Map<String, String> p) {
        int id = num(p, "id", -1);
        Region province = data.region(num(p, "province_id", 0)), city = data.region(num(p, "city_id", 0)),
                county = data.region(num(p, "county_id", 0));
        need(!str(p, "consignee").isEmpty(), "请填写收货人");
        need(str(p, "phone").matches("\\d{11}"), "请填写正确的手机号");
        need(province != null && city != null && county != null && province.level == 1
                && city.parent_id == province.id && county.parent_id == city.id, "请选择所在地区");
        need(!str(p, "street").isEmpty(), "请填写详细地址");
        Address a;
        if (id == -1) {
            a = new Address();
            a.address_id = data.nextId();
            m.addresses.add(a);
        } else {
            a = address(m, id);
        }
        a.consignee = str(p, "consignee");
        a.phone = str(p, "phone");
        a.province_id = province.id;
        a.province_name = province.name;
        a.city_id = city.id;
        a.city_name = city.name;
        a.county_id = county.id;
        a.county_name = county.name;
        a.street = str(p, "street");
        if (num(p, "is_default", 0) == 1) {
            for (Address x : m.addresses) x.is_default = x == a ? 1 : 0;
        } else {
            a.is_default = 0;
        }
        oneDefault(m, a);
        return ok(id == -1 ? "地址添加成功" : "地址修改成功");
    }

    /** Keeps exactly one default address: the first default found, else the first address other than avoid. */
    private static void oneDefault(Member m, Address avoid) {
        Address d = null;
        for (Address x : m.addresses) {
            if (x.is_default == 1) {
                if (d == null) d = x; else x.is_default = 0;
            }
        }
        if (d != null || m.addresses.isEmpty()) return;
        for (Address x : m.addresses) if (x != avoid) { x.is_default = 1; return; }
        m.addresses.get(0).is_default = 1;
    }

    private JsonObject defaultAddress(Member m, int id) {
        Address a = address(m, id);
        for (Address x : m.addresses) x.is_default = x == a ? 1 : 0;
        return ok("已设为默认地址");
    }

    private JsonObject deleteAddress(Member m, int id) {
        m.addresses.remove(address(m, id));
        oneDefault(m, null);
        return ok("地址已删除");
    }

    private static Address defaultOf(Member m) {
        for (Address a : m.addresses) if (a.is_default == 1) return a;
        return null;
    }

    // ---------------------------------------------------------------- cart and checkout

    private JsonObject cart(Member m, Map<String, String> p) {
        int area = num(p, "area_id", 0);
        Map<Integer, JsonArray> groups = new LinkedHashMap<>();
        for (CartRow c : m.cart) {
            Goods g = data.goods(c.goods_id);
            if (area > 0 && data.merchant(g.merchant_id).area_id != area) continue;
            JsonObject row = new JsonObject();
            row.addProperty("shopping_cart_id", c.shopping_cart_id);
            row.addProperty("goods_id", c.goods_id);
            row.addProperty("quantity", c.quantity);
            row.addProperty("buy_limit", g.buy_limit);
            row.add("goods", goodsJson(g));
            groups.computeIfAbsent(g.merchant_id, k -> new JsonArray()).add(row);
        }
        JsonArray merchants = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : groups.entrySet()) {
            Merchant mc = data.merchant(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("merchant_id", mc.merchant_id);
            o.addProperty("name", mc.name);
            o.addProperty("thumb", mc.thumb);
            o.add("shopping_carts", e.getValue());
            merchants.add(o);
        }
        return with(ok("ok"), "merchants", merchants);
    }

    private CartRow cartRow(Member m, int id) {
        for (CartRow c : m.cart) if (c.shopping_cart_id == id) return c;
        throw new Fail(1, "购物车中没有该商品");
    }

    private JsonObject cartQuantity(Member m, int id, Map<String, String> p) {
        CartRow c = cartRow(m, id);
        int quantity = num(p, "quantity", 0);
        need(quantity >= 1, "购买数量至少为1");
        c.quantity = quantity;
        return ok("数量已修改");
    }

    private JsonObject cartDelete(Member m, int id) {
        m.cart.remove(cartRow(m, id));
        return ok("删除成功");
    }

    /** The cart rows named by shopping_cart_ids ("3,5," - empty parts are skipped). */
    private List<CartRow> cartRows(Member m, Map<String, String> p) {
        List<CartRow> rows = new ArrayList<>();
        for (String s : str(p, "shopping_cart_ids").split(",")) {
            if (s.trim().isEmpty()) continue;
            int id = NO;
            try { id = Integer.parseInt(s.trim()); } catch (NumberFormatException e) { need(false, "购物车中没有该商品"); }
            CartRow c = cartRow(m, id);
            if (!rows.contains(c)) rows.add(c);
        }
        need(!rows.isEmpty(), "请选择商品");
        return rows;
    }

    private List<OrderGoods> lines(List<CartRow> rows) {
        List<OrderGoods> lines = new ArrayList<>();
        for (CartRow c : rows) lines.add(line(data.goods(c.goods_id), c.quantity));
        return lines;
    }

    private List<OrderGoods> quickLines(Map<String, String> p) {
        Goods g = data.goods(num(p, "goods_id", 0));
        need(g != null, "商品不存在");
        need(g.merchant_id == num(p, "merchant_id", 0), "该店铺没有此商品");
        int quantity = num(p, "quantity", 0);
        need(quantity >= 1, "购买数量至少为1");
        List<OrderGoods> lines = new ArrayList<>();
        lines.add(line(g, quantity));
        return lines;
    }

    private static OrderGoods line(Goods g, int quantity) {
        OrderGoods l = new OrderGoods();
        l.goods_id = g.goods_id;
        l.goods_name = g.name;
        l.goods_pic = g.thumb;
        l.price = g.sale_price;
        l.quantity = quantity;
        return l;
    }

    private Coupon coupon(Member m, int id) {
        if (id == 0) return null;
        for (Coupon c : m.coupons) if (c.coupon_id == id && !c.used) return c;
        throw new Fail(1, "优惠券不可用");
    }

    private Address orderAddress(Member m, Map<String, String> p) {
        String id = str(p, "address_id");
        if (id.isEmpty()) return defaultOf(m);
        return address(m, num(p, "address_id", NO));
    }

    private JsonObject calculation(Member m, List<OrderGoods> lines, Map<String, String> p) {
        Coupon c = coupon(m, num(p, "coupon_id", 0));
        Address a = orderAddress(m, p);
        double total = 0;
        Set<String> shops = new LinkedHashSet<>();
        for (OrderGoods l : lines) {
            total += l.price * l.quantity;
            shops.add(data.merchant(data.goods(l.goods_id).merchant_id).name);
        }
        double free = c == null ? 0 : Math.min(c.money, total);
        JsonObject res = new JsonObject();
        res.addProperty("total_money", money(total));
        res.addProperty("coupon_free_money", money(free));
        res.addProperty("pay_money", money(total - free));
        res.add("address", a == null ? JsonNull.INSTANCE : gson.toJsonTree(a));
        res.addProperty("invoice_desc", "发票由" + String.join("、", shops) + "开具，金额￥"
                + String.format(Locale.ROOT, "%.2f", money(total - free)));
        return with(ok("ok"), "calculate_result", res);
    }

    private JsonObject cartOrder(Member m, Map<String, String> p) {
        List<CartRow> rows = cartRows(m, p);
        JsonObject r = createOrders(m, lines(rows), p);
        m.cart.removeAll(rows);
        return r;
    }

    /** One order per merchant of the lines; answers the payment payload of channels 1-3. */
    private JsonObject createOrders(Member m, List<OrderGoods> lines, Map<String, String> p) {
        Address a = orderAddress(m, p);
        need(a != null, "请选择收货地址");
        Coupon c = coupon(m, num(p, "coupon_id", 0));
        int channel = num(p, "payment_channel_id", 0);
        Channel ch = data.channel(channel);
        need(ch != null, "请选择支付方式");
        String pic = str(p, "remittance_pic"), end = str(p, "loan_end_date");
        if (channel == 5) need(!pic.isEmpty(), "请上传汇款凭证");
        if (channel == 6) need(isDate(end), "请选择还款日期");
        Map<Integer, List<OrderGoods>> byMerchant = new LinkedHashMap<>();
        for (OrderGoods l : lines) {
            Goods g = data.goods(l.goods_id);
            need(l.quantity >= g.buy_limit, g.name + " " + g.buy_limit + g.unit + "起订");
            byMerchant.computeIfAbsent(g.merchant_id, k -> new ArrayList<>()).add(l);
        }
        double discount = c == null ? 0 : c.money;
        List<Order> made = new ArrayList<>();
        for (Map.Entry<Integer, List<OrderGoods>> e : byMerchant.entrySet()) {
            Order o = new Order();
            o.id = data.nextId();
            LocalDateTime now = LocalDateTime.now();
            o.order_sn = now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format(Locale.ROOT, "%06d", o.id);
            o.created_time = now.format(TIME);
            o.merchant_id = e.getKey();
            o.area_id = data.merchant(e.getKey()).area_id;
            o.address = gson.fromJson(gson.toJson(a), Address.class);
            double total = 0;
            for (OrderGoods l : e.getValue()) {
                l.order_goods_id = data.nextId();
                total += l.price * l.quantity;
                o.order_goods.add(l);
            }
            double free = Math.min(discount, total);
            discount -= free;
            o.total_money = money(total);
            o.coupon_free_money = money(free);
            o.pay_money = money(total - free);
            o.coupon_id = free > 0 ? c.coupon_id : 0;
            o.payment_type = channel;
            o.payment_type_name = ch.name;
            if (channel == 5) o.remittance_pic = pic;
            if (channel == 6) o.loan_end_date = end;
            setStatus(o, channel <= 3 ? 1 : 2);
            m.orders.add(o);
            made.add(o);
        }
        if (c != null) c.used = true;
        JsonObject r = ok(channel <= 3 ? "订单已生成，请支付" : "订单已提交，等待审核");
        payment(r, channel, made);
        return r;
    }

    private static boolean isDate(String s) {
        try {
            LocalDate.parse(s);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** Adds the channel's payment payload (alipay order string, wechat request, unionpay tn) for these orders. */
    private void payment(JsonObject r, int channel, List<Order> orders) {
        StringBuilder sn = new StringBuilder();
        double amount = 0;
        for (Order o : orders) {
            sn.append(sn.length() > 0 ? "_" : "").append(o.order_sn);
            amount += o.pay_money;
        }
        String total = String.format(Locale.ROOT, "%.2f", money(amount));
        Map<String, String> account = data.payment_accounts;
        if (channel == 1) {
            // The Alipay payload is app_id, the joined order numbers and the amount, signed with
            // an unkeyed SHA-256 of that text. An Alipay app-pay order string instead carries
            // method, charset, sign_type, timestamp, version and biz_content, and is signed with
            // the merchant's RSA key.
            String order = "app_id=" + account.get("alipay_app_id") + "&order_sn=" + sn + "&amount=" + total;
            r.addProperty("alipay", order + "&sign=" + digest("SHA-256", order));
        } else if (channel == 2) {
            // The WeChat request here has no package field, and its sign is an unkeyed SHA-256
            // over prepayid, noncestr, timestamp and the amount. A WeChat app-pay request needs
            // package set to Sign=WXPay and a sign computed over the sorted fields with the
            // merchant key.
            JsonObject w = new JsonObject();
            w.addProperty("appid", account.get("wechat_app_id"));
            w.addProperty("partnerid", account.get("wechat_partner_id"));
            w.addProperty("prepayid", "wx" + sn);
            w.addProperty("noncestr", hex(16));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("sign", digest("SHA-256", w.get("prepayid").getAsString() + w.get("noncestr").getAsString()
                    + w.get("timestamp").getAsString() + total));
            r.add("wechat", w);
        } else if (channel == 3) {
            // The tn is built here from the first order's number and the amount in hundredths,
            // zero-padded to ten digits. A real UnionPay tn is issued by UnionPay for the
            // transaction.
            r.addProperty("unionpay", orders.get(0).order_sn + String.format(Locale.ROOT, "%010d", Math.round(amount * 100)));
        }
    }

    // ---------------------------------------------------------------- orders

    private void setStatus(Order o, int status) {
        o.status = status;
        o.status_name = data.order_status_names.getOrDefault(String.valueOf(status), "");
    }

    private Order own(Member m, int id) {
        for (Order o : m.orders) if (o.id == id) return o;
        throw new Fail(1, "订单不存在");
    }

    private JsonObject orders(Member m, Map<String, String> p) {
        int status = num(p, "status", 0);
        List<Order> list = new ArrayList<>();
        for (Order o : m.orders) if (status == 0 || o.status == status) list.add(o);
        list.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (Order o : list) rows.add(orderJson(o));
        return with(ok("ok"), "orders", page(rows, p));
    }

    private JsonObject orderJson(Order o) {
        Member m = null;
        for (Member x : data.members) if (x.orders.contains(o)) m = x;
        String name = m == null ? "" : m.nickname.isEmpty() ? m.mobile : m.nickname;
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        Merchant mc = data.merchant(o.merchant_id);
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchant_id", mc.merchant_id);
        merchant.addProperty("name", mc.name);
        merchant.addProperty("thumb", mc.thumb);
        merchant.addProperty("phone", mc.phone);
        j.add("merchant", merchant);
        int count = 0;
        for (OrderGoods l : o.order_goods) count += l.quantity;
        j.addProperty("goods_count", count);
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", o.order_sn);
        order.addProperty("goods_count", count);
        if (o.payment_type == 5) {
            JsonObject rem = new JsonObject();
            rem.addProperty("pic", o.remittance_pic);
            rem.add("order", order);
            rem.add("agent", username(name));
            j.add("remittance", rem);
        }
        if (o.payment_type == 6) {
            JsonObject loan = new JsonObject();
            loan.add("order", order);
            loan.add("borrower", username(name));
            loan.addProperty("start_date", o.created_time.substring(0, 10));
            loan.addProperty("end_date", o.loan_end_date);
            loan.addProperty("amount", o.pay_money);
            j.add("loan", loan);
        }
        return j;
    }

    private static JsonObject username(String name) {
        JsonObject u = new JsonObject();
        u.addProperty("username", name);
        return u;
    }

    private JsonObject pay(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 1, "该订单当前不能付款");
        need(o.payment_type >= 1 && o.payment_type <= 3, "该订单不支持在线支付");
        List<Order> one = new ArrayList<>();
        one.add(o);
        JsonObject r = ok("ok");
        payment(r, o.payment_type, one);
        return r;
    }

    private JsonObject remind(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 3, "该订单当前不能提醒发货");
        o.remind_count++;
        return ok("已提醒商家尽快发货");
    }

    private JsonObject receipt(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 4, "该订单当前不能确认收货");
        setStatus(o, 5);
        return ok("确认收货成功");
    }

    private JsonObject deleteOrder(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 6 || o.status < 0, "该订单当前不能删除");
        m.orders.remove(o);
        return ok("订单已删除");
    }

    private JsonObject cancel(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 1, "该订单当前不能取消");
        setStatus(o, -2);
        for (Coupon c : m.coupons) if (c.coupon_id == o.coupon_id) c.used = false;
        return ok("订单已取消");
    }

    private JsonObject extend(Member m, int id) {
        Order o = own(m, id);
        need(o.status == 4 && o.aotuCloseFlag == 0, "该订单不能延长收货");
        o.aotuCloseFlag = 1;
        return ok("已延长收货时间");
    }

    private JsonObject logistics(Member m, Map<String, String> p) {
        Order o = own(m, num(p, "order_id", 0));
        return with(ok(o.logistics.driver_name.isEmpty() ? "暂无物流信息" : "ok"), "logistics", gson.toJsonTree(o.logistics));
    }

    private JsonObject comment(Member m, int id, Map<String, String> p) {
        for (Order o : m.orders) {
            for (OrderGoods l : o.order_goods) {
                if (l.order_goods_id != id) continue;
                need(o.status == 5, "该订单当前不能评价");
                need(l.commented == 0, "该商品已评价");
                int stars = num(p, "stars", 0);
                need(stars >= 1 && stars <= 5, "请选择评分");
                l.stars = stars;
                l.content = str(p, "content");
                l.commented = 1;
                boolean all = true;
                for (OrderGoods x : o.order_goods) all &= x.commented == 1;
                if (all) setStatus(o, 6);
                return ok("评价成功");
            }
        }
        throw new Fail(1, "订单商品不存在");
    }

    // ---------------------------------------------------------------- favourites and messages

    private JsonObject collects(Member m, Map<String, String> p) {
        int type = num(p, "type", 0);
        need(type == 1 || type == 2, "收藏类型无效");
        List<JsonElement> rows = new ArrayList<>();
        for (int id : type == 1 ? m.favourite_goods : m.favourite_merchants) {
            JsonObject row = new JsonObject();
            if (type == 1) {
                row.addProperty("goods_id", id);
                row.add("goods", goodsJson(data.goods(id)));
            } else {
                row.addProperty("merchant_id", id);
                row.add("merchant", merchantJson(data.merchant(id), p));
            }
            rows.add(row);
        }
        return with(ok("ok"), "collect", page(rows, p));
    }

    private static JsonObject unfavour(List<Integer> ids, int id, String missing) {
        need(ids.remove(Integer.valueOf(id)), missing);
        return ok("已取消收藏");
    }

    private static boolean visible(Member m, Message msg) {
        return msg.mobile == null || msg.mobile.equals(m.mobile);
    }

    private int unread(Member m, int category) {
        int n = 0;
        for (Message msg : data.messages) {
            if ((category == 0 || msg.category_id == category) && visible(m, msg) && !m.read_messages.contains(msg.message_id)) n++;
        }
        return n;
    }

    private JsonObject messageCategories(Member m) {
        JsonArray a = new JsonArray();
        for (MessageCategory c : data.message_categories) {
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            o.addProperty("unread_count", unread(m, c.message_category_id));
            a.add(o);
        }
        return with(ok("ok"), "category", a);
    }

    private JsonObject messages(Member m, Map<String, String> p) {
        int category = num(p, "category_id", 0);
        need(data.messageCategory(category) != null, "消息分类不存在");
        List<Message> list = new ArrayList<>();
        for (Message msg : data.messages) if (msg.category_id == category && visible(m, msg)) list.add(msg);
        list.sort(Comparator.comparingInt((Message x) -> x.message_id).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (Message msg : list) {
            JsonObject o = gson.toJsonTree(msg).getAsJsonObject();
            o.remove("mobile");
            o.addProperty("is_read", m.read_messages.contains(msg.message_id) ? 1 : 0);
            rows.add(o);
        }
        return with(ok("ok"), "messages", page(rows, p));
    }

    private JsonObject readMessage(Member m, int id) {
        for (Message msg : data.messages) {
            if (msg.message_id == id && visible(m, msg)) {
                m.read_messages.add(id);
                return ok("ok");
            }
        }
        throw new Fail(1, "消息不存在");
    }

    // ---------------------------------------------------------------- WeChat and QQ sides

    private JsonObject wechatToken(Map<String, String> p) {
        // Only the code parameter is read, and a code counts only once and only if wechatAuthCode
        // issued it; anything else gives errcode 1. WeChat's own token endpoint also takes appid,
        // secret and grant_type, which this stub ignores. Its reply also has expires_in,
        // refresh_token and scope, while this one has only access_token and openid.
        Social s = wechatCodes.remove(str(p, "code"));
        if (s == null) return wechatError(1, "授权码无效");
        s.token = hex(16);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", s.token);
        r.addProperty("openid", s.openid);
        return r;
    }

    private JsonObject wechatUser(Map<String, String> p) {
        // The match is on access_token and openid together, and the reply has only openid,
        // nickname, headimgurl and unionid. WeChat's userinfo also returns sex, province, city,
        // country and privilege, which this stub leaves out.
        for (Social s : wechat) {
            if (str(p, "access_token").equals(s.token) && str(p, "openid").equals(s.openid)) {
                JsonObject r = new JsonObject();
                r.addProperty("openid", s.openid);
                r.addProperty("nickname", s.nickname);
                r.addProperty("headimgurl", s.avatar);
                r.addProperty("unionid", s.unionid);
                return r;
            }
        }
        return wechatError(2, "微信登录已失效");
    }

    private static JsonObject wechatError(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    private JsonObject qqUser(Map<String, String> p) {
        // Only access_token and openid are checked here. QQ's get_user_info also requires
        // oauth_consumer_key, which this stub ignores. QQ returns several figureurl sizes, while
        // this reply has a single figureurl.
        JsonObject r = new JsonObject();
        for (Social s : qq) {
            if (str(p, "access_token").equals(s.token) && str(p, "openid").equals(s.openid)) {
                r.addProperty("ret", 0);
                r.addProperty("msg", "");
                r.addProperty("nickname", s.nickname);
                r.addProperty("gender", s.gender);
                r.addProperty("figureurl", s.avatar);
                return r;
            }
        }
        r.addProperty("ret", 1);
        r.addProperty("msg", "QQ 登录已失效");
        return r;
    }

    // ---------------------------------------------------------------- JSON and helpers

    private JsonObject goodsJson(Goods g) {
        JsonObject o = gson.toJsonTree(g).getAsJsonObject();
        o.addProperty("price", g.sale_price);
        return o;
    }

    private JsonObject merchantJson(Merchant m, Map<String, String> p) {
        JsonObject o = gson.toJsonTree(m).getAsJsonObject();
        o.addProperty("distance", distance(p, m.latitude, m.longitude));
        return o;
    }

    private JsonObject regionJson(Region r) {
        JsonObject o = gson.toJsonTree(r).getAsJsonObject();
        if (r.level != 3) { o.remove("latitude"); o.remove("longitude"); }
        return o;
    }

    /** The caller's distance to a point, "850m" or "1.2km"; "" when the caller sent no coordinates. */
    private static String distance(Map<String, String> p, double lat, double lng) {
        if (dbl(p, "latitude") == 0 && dbl(p, "longitude") == 0) return "";
        double km = ShopData.km(dbl(p, "latitude"), dbl(p, "longitude"), lat, lng);
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    private static List<Merchant> byDistance(List<Merchant> list, Map<String, String> p) {
        double lat = dbl(p, "latitude"), lng = dbl(p, "longitude");
        list.sort(Comparator.comparingDouble((Merchant m) -> ShopData.km(lat, lng, m.latitude, m.longitude)));
        return list;
    }

    private static JsonObject idName(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject page(List<JsonElement> rows, Map<String, String> p) {
        int size = num(p, "page_size", 10);
        if (size <= 0) size = 10;
        int page = Math.max(1, num(p, "page", 1));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * size), to = Math.min(rows.size(), from + size);
        JsonArray data = new JsonArray();
        for (JsonElement e : rows.subList(from, to)) data.add(e);
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("per_page", size);
        o.addProperty("total", rows.size());
        o.addProperty("last_page", Math.max(1, (rows.size() + size - 1) / size));
        o.add("data", data);
        return o;
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("err_msg", msg);
        return o;
    }

    private static JsonObject ok(String msg) { return envelope(0, msg); }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static void need(boolean condition, String msg) {
        if (!condition) throw new Fail(1, msg);
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double money(double v) { return Math.round(v * 100) / 100.0; }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format(Locale.ROOT, "%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
