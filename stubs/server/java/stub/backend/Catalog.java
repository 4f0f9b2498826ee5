// Stand-in backend for the app's servers (and Taobao's/Weibo's pages) under test: the data of
// stubs/server/data.json, the product list queries, and the per-item pages made from an item's id.
package stub.backend;

import static stub.backend.StubServer.IMG;
import static stub.backend.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Products (in the contract's record shape, fixture order), home entries, news and articles; what
 * a product record lacks (gallery, description images, shop, reviews, properties, guarantees) is
 * made from its taobao_id, the same on every call.
 */
final class Catalog {
    private static final String[] TAGS = {"cid", "ba", "q", "activity_type", "tm_gold", "is_freight"};
    private static final String[] SHOPS = {"优选", "好物", "悦享", "品汇", "乐购", "星辰"};
    private static final String[] FEEDBACK = {"质量很好，和描述一致", "物流很快，包装完好", "性价比高，会回购", "颜色正，做工不错"};
    private final JsonObject data;
    private final List<JsonObject> products = new ArrayList<>();
    private final Map<String, JsonObject> byId = new HashMap<>();

    private Catalog(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            String id = text(r, "taobao_id");
            p.addProperty("taobao_id", id);
            p.addProperty("buss_name", text(r, "buss_name"));
            p.addProperty("pic", r.has("pic") ? text(r, "pic") : IMG + id + "_1.jpg");
            for (String key : new String[] {"shoujia", "juanhou", "quan_fee", "sales", "tmall"}) {
                p.addProperty(key, text(r, key));
            }
            p.addProperty("coupon_link", num(r, "quan_fee") > 0
                    ? "http://coupon.shop-backend.example/quan?activity_id=" + StubServer.md5("aid" + id).substring(0, 8) + "&item_id=" + id
                    : "http://h5.shop-backend.example/item?id=" + id);
            p.addProperty("video_url", text(r, "video_url"));
            p.addProperty("guid_content", text(r, "guid_content"));
            for (String key : TAGS) {
                p.addProperty(key, r.has(key) ? r.get(key).getAsInt() : 0);
            }
            p.addProperty("add_time", r.get("add_time").getAsLong());
            products.add(p);
            byId.put(id, p);
        }
    }

    static Catalog load(Path file) throws IOException {
        return new Catalog(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A top-level entry of the data file (notice, userinfo, app, banner, data1, data2, news). */
    JsonElement data(String key) {
        return data.get(key);
    }

    JsonObject find(String id) {
        return id == null ? null : byId.get(id);
    }

    /** /api/tkcms/product: filter, sort (stable, so ties keep fixture order) and page. */
    Map<String, Object> page(Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : products) {
            if (matches(p, q)) {
                rows.add(p);
            }
        }
        boolean firstTap = !"0".equals(q.get("desc"));
        Comparator<JsonObject> order;
        switch (q.getOrDefault("sort", "")) {
            case "0":
                order = Comparator.comparingDouble(p -> -num(p, "add_time"));
                break;
            case "1":
                order = ascending("juanhou", firstTap);
                break;
            case "2":
                order = ascending("quan_fee", !firstTap);
                break;
            case "3":
                order = ascending("sales", !firstTap);
                break;
            default:
                order = null;
        }
        if (order != null) {
            rows.sort(order);
        }
        int per = number(q.get("per"), 20);
        int page = Math.max(1, number(q.get("page"), 1));
        long from = (long) (page - 1) * per;
        List<JsonObject> rowsOfPage = from >= rows.size() ? List.of()
                : rows.subList((int) from, (int) Math.min(rows.size(), from + per));
        return obj("status", rowsOfPage.isEmpty() ? 400 : 200, "pro_list", obj("total", rows.size(), "data", rowsOfPage));
    }

    private static boolean matches(JsonObject p, Map<String, String> q) {
        for (String key : TAGS) {
            String value = q.getOrDefault(key, "").trim();
            boolean zeroIsAll = !"ba".equals(key) && !"q".equals(key);
            if (!value.isEmpty() && !(zeroIsAll && "0".equals(value))
                    && !value.equals(String.valueOf(p.get(key).getAsInt()))) {
                return false;
            }
        }
        if ("1".equals(q.get("video")) && text(p, "video_url").isEmpty()) {
            return false;
        }
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        return text(p, "buss_name").toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static Comparator<JsonObject> ascending(String key, boolean ascending) {
        Comparator<JsonObject> c = Comparator.comparingDouble(p -> num(p, key));
        return ascending ? c : c.reversed();
    }

    /** Up to 10 products by sales, highest first. */
    List<JsonObject> hot() {
        List<JsonObject> rows = new ArrayList<>(products);
        rows.sort(ascending("sales", false));
        return rows.subList(0, Math.min(10, rows.size()));
    }

    /** Up to 10 products with a video, in fixture order. */
    List<JsonObject> videos() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : products) {
            if (!text(p, "video_url").isEmpty() && rows.size() < 10) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** The item's gallery: its pic (made absolute) then 1 to 3 more; none for an unknown id. */
    List<String> smallImages(String id) {
        List<String> images = new ArrayList<>();
        JsonObject p = find(id);
        if (p != null) {
            String pic = text(p, "pic");
            images.add(pic.startsWith("//") ? "http:" + pic : pic);
            for (int i = 2, n = 2 + random(id).nextInt(3); i <= n; i++) {
                images.add(IMG + id + "_" + i + ".jpg");
            }
        }
        return images;
    }

    /** The item's description images, 3 to 5, one in three items also holding a GIF. */
    List<String> descImages(String id) {
        List<String> images = new ArrayList<>();
        if (find(id) != null) {
            Random r = random(id);
            r.nextInt(3);
            for (int i = 1, n = 3 + r.nextInt(3); i <= n; i++) {
                images.add(IMG + id + "_d" + i + ".jpg");
            }
            if (r.nextInt(3) == 0) {
                images.add(1, IMG + id + "_d0.gif");
            }
        }
        return images;
    }

    /** The Taobao item detail document, or its "not found" form. */
    Map<String, Object> wdetail(String id) {
        JsonObject p = find(id);
        if (p == null) {
            return obj("api", "wdetail", "v", "5.0", "ret", List.of("FAIL_BIZ_ITEM_NOT_FOUND::宝贝不存在"), "data", obj());
        }
        Random r = random(id + "/shop");
        boolean tmall = !"0".equals(text(p, "tmall"));
        String brand = SHOPS[r.nextInt(SHOPS.length)];
        List<Object> scores = new ArrayList<>();
        for (String name : new String[] {"描述相符", "服务态度", "物流服务"}) {
            scores.add(obj("name", name, "score", String.format(Locale.ROOT, "%.1f", 4.5 + r.nextInt(6) / 10.0)));
        }
        List<Object> guarantees = new ArrayList<>();
        for (String title : tmall ? new String[] {"正品保证", "极速退款", "七天无理由退换"} : new String[] {"七天无理由退换", "极速退款"}) {
            guarantees.add(obj("title", title));
        }
        Map<String, Object> rateInfo = null;
        if (num(p, "sales") > 0) {
            List<Object> rates = new ArrayList<>();
            for (int i = 0, n = 1 + r.nextInt(3); i < n; i++) {
                List<String> pics = new ArrayList<>();
                for (int j = 0, k = r.nextInt(5); j < k; j++) {
                    pics.add("//img.shop-backend.example/img/rate_" + id + "_" + i + j + ".jpg");
                }
                rates.add(obj("nick", "t***" + r.nextInt(10), "headPic", "//img.shop-backend.example/img/head_" + r.nextInt(8) + ".jpg",
                        "feedback", FEEDBACK[r.nextInt(FEEDBACK.length)], "ratePicList", pics));
            }
            rateInfo = obj("rateCounts", String.valueOf(rates.size() + r.nextInt(500)), "rateDetailList", rates);
        }
        String category = data.getAsJsonObject("categories").get(text(p, "cid")).getAsString();
        return obj("api", "wdetail", "v", "5.0", "ret", List.of("SUCCESS::调用成功"), "data", obj(
                "apiStack", List.of(obj("name", "esi", "value",
                        StubServer.GSON.toJson(obj("data", obj("guaranteeInfo", obj("afterGuarantees", guarantees)))))),
                "seller", obj("shopTitle", brand + (tmall ? "旗舰店" : "小店"),
                        "picUrl", "//img.shop-backend.example/img/shop_" + id + ".jpg", "evaluateInfo", scores),
                "rateInfo", rateInfo,
                "itemInfoModel", obj("picsPath", smallImages(id)),
                "props", List.of(obj("name", "品牌", "value", brand), obj("name", "类目", "value", category),
                        obj("name", "产地", "value", "中国"))));
    }

    /** The headline page of a newslist item: its title, then its info text. */
    String newsPage(String id) {
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return html(text(e.getAsJsonObject(), "title"), "<p>" + escape(text(e.getAsJsonObject(), "info")) + "</p>");
            }
        }
        return html("公告不存在", "<p>没有编号为 " + escape(String.valueOf(id)) + " 的公告。</p>");
    }

    /** One article, or without an id the list of all articles as links to their pages. */
    String articlePage(String id) {
        StringBuilder list = new StringBuilder("<ul>");
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "id").equals(id)) {
                return html(text(a, "title"), "<p>" + escape(text(a, "body")) + "</p>");
            }
            list.append("<li><a href=\"/api/appapi/article?cid=").append(text(a, "cid")).append("&amp;id=").append(text(a, "id"))
                    .append("\">").append(escape(text(a, "title"))).append("</a></li>");
        }
        if (id == null || id.isEmpty()) {
            return html("喵喵说", list.append("</ul>").toString());
        }
        return html("文章不存在", "<p>没有编号为 " + escape(id) + " 的文章。</p>");
    }

    /**
     * A page that the app's web screens open. A coupon, click or item page whose query names a known
     * item shows its title, price after coupon and coupon. Taobao's order and cart pages need a
     * Taobao sign-in, which is not rebuilt, and say so. Any other page names itself.
     */
    String webPage(String path, Map<String, String> q) {
        if (path.startsWith("/mlapp/")) {
            return html("淘宝", "<p>" + escape(path) + " 需要登录淘宝账号，这里没有淘宝的登录。</p>");
        }
        JsonObject p = item(q);
        if (p != null) {
            return html(text(p, "buss_name"), "<p>券后价 ¥" + escape(text(p, "juanhou")) + "</p><p>优惠券 "
                    + escape(text(p, "quan_fee")) + " 元</p>");
        }
        return html(path, "<p>页面 " + escape(path) + "</p>");
    }

    /** The known product that a link's query names by item_id, itemId or id (in that order), or null. */
    JsonObject item(Map<String, String> q) {
        for (String key : new String[] {"item_id", "itemId", "id"}) {
            JsonObject p = find(q.get(key));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Random random(String seed) {
        return new Random(Long.parseLong(StubServer.md5(seed).substring(0, 15), 16));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A positive integer parameter, or the default when it is missing, invalid or not positive. */
    private static int number(String value, int otherwise) {
        try {
            int n = Integer.parseInt(value == null ? "" : value.trim());
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
