// Stand-in for the app's web service, offers (a test-only replacement, not the real one): home page,
// filtered and paged offer lists, map, search, outlets, favourites, reviews, coupons, visit audits;
// also the web geocoder's reverse lookup that the app falls back on.
package com.gardevan.offermania.standin;

import static com.gardevan.offermania.standin.WebServiceStandIn.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class OfferApi {

    /** The most coupons one employee gets for one offer. */
    private static final int COUPON_LIMIT = 4;

    private final WebServiceStandIn s;

    /** An offer that passed the filter, with the outlet (and its distance) a near-by search found. */
    private record Hit(JSONObject offer, JSONObject outlet, double km) {
    }

    OfferApi(WebServiceStandIn s) {
        this.s = s;
        s.on("GetHomePageDetailsWithmenu", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray menu = new JSONArray();
            for (JSONObject category : s.rows("categories")) {
                menu.put(obj("intProductCategoryId", category.getInt("id"), "nvcrProductCategoryName", category.getString("name"),
                        "nvcrProductCategoryMenuImageUrl", image("categories/menu", category.getInt("id"))));
            }
            List<JSONObject> offers = visible(me);
            JSONArray best = new JSONArray();
            for (JSONObject o : offers) {
                if (o.optBoolean("banner")) {
                    best.put(offer(o, me, null, 0).put("intStatus", 2));
                }
            }
            offers.sort(Comparator.comparing((JSONObject o) -> o.optString("inserted")).reversed());
            for (JSONObject o : offers.subList(0, Math.min(5, offers.size()))) {
                best.put(offer(o, me, null, 0).put("intStatus", 1));
            }
            offers.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("availed")));
            for (JSONObject o : offers.subList(0, Math.min(5, offers.size()))) {
                best.put(offer(o, me, null, 0).put("intStatus", 0));
            }
            return obj("MenuList", menu, "BestOfferList", best);
        });
        s.on("GetOfferList", c -> {
            JSONObject b = c.body, me = s.me(b.optString("authToken"));
            Set<Integer> only = ids(b.opt("VcrOfferIds")), categories = ids(b.opt("ProductCategory"));
            Set<Integer> brands = ids(b.opt("Brands")), cities = ids(b.opt("Location"));
            boolean near = toInt(b.opt("IsNearBy")) == 1, favourites = toInt(b.opt("IsFavouriteOffer")) == 1;
            double lat = b.optDouble("FromLatitude", 0), lng = b.optDouble("FromLongitude", 0);
            int from = toInt(b.opt("StartRange")), to = toInt(b.opt("EndRange"));
            List<Hit> hits = new ArrayList<>();
            for (JSONObject o : filtered(me, only, categories, brands, cities)) {
                if (favourites && !isFavourite(me, o)) {
                    continue;
                }
                JSONObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JSONObject outlet : near ? outlets(merchant(o)) : List.<JSONObject>of()) {
                    double d = km(lat, lng, outlet.getDouble("lat"), outlet.getDouble("lng"));
                    if (d >= from && (to <= 0 || d <= to) && d < best) {
                        nearest = outlet;
                        best = d;
                    }
                }
                if (!near || nearest != null) {
                    hits.add(new Hit(o, nearest, near ? best : 0));
                }
            }
            hits.sort(order(toInt(b.opt("SortField")), near));
            List<JSONObject> rows = new ArrayList<>();
            for (Hit hit : hits) {
                rows.add(offer(hit.offer(), me, hit.outlet(), hit.km()));
            }
            return page(rows, toInt(b.opt("StartLimit")), toInt(b.opt("EndLimit")));
        });
        s.on("GetFavouriteOffers", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject o : visible(me)) {
                if (isFavourite(me, o)) {
                    out.put(offer(o, me, null, 0));
                }
            }
            return out;
        });
        s.on("AddRemoveFavourites", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject o = s.byId("offers", c.argInt(1));
            if (o == null) {
                return quote("error");
            }
            JSONObject row = favourite(me, o);
            if ("ADD".equalsIgnoreCase(c.arg(2)) && row == null) {
                s.add("favourites", obj("employee", me.getInt("id"), "offer", o.getInt("id")));
            } else if ("DEL".equalsIgnoreCase(c.arg(2)) && row != null) {
                s.remove("favourites", row);
            } else if (!"ADD".equalsIgnoreCase(c.arg(2)) && !"DEL".equalsIgnoreCase(c.arg(2))) {
                return quote("error");
            }
            return quote("success");
        });
        s.on("GetFilterValues", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            Set<Integer> cities = ids(c.body.opt("Location")), categories = ids(c.body.opt("ProductCategory"));
            Set<Integer> none = Set.of();
            JSONArray out = new JSONArray();
            List<JSONObject> all = filtered(me, none, none, none, none);
            for (JSONObject city : s.rows("cities")) {
                count(out, "City", city, all, o -> outlets(merchant(o)).stream().anyMatch(a -> a.optInt("city") == city.optInt("id")));
            }
            List<JSONObject> inCities = filtered(me, none, none, none, cities);
            for (JSONObject category : s.rows("categories")) {
                count(out, "Category", category, inCities, o -> merchant(o).optInt("category") == category.optInt("id"));
            }
            List<JSONObject> inCategories = filtered(me, none, categories, none, cities);
            for (JSONObject merchant : s.rows("merchants")) {
                count(out, "Merchant", merchant, inCategories, o -> o.optInt("merchant") == merchant.optInt("id"));
            }
            return out;
        });
        s.on("GetGenericSearchResult", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            String text = c.body.optString("SearchText").trim();
            JSONArray out = new JSONArray();
            for (JSONObject o : visible(me)) {
                JSONObject m = merchant(o);
                String category = s.byId("categories", m.getInt("category")).getString("name");
                if (!text.isEmpty() && (hasText(m.getString("name"), text) || hasText(o.getString("title"), text) || hasText(category, text))) {
                    out.put(obj("intOfferId", o.getInt("id"), "nvcrMerchantName", m.getString("name"), "vcrOffer", o.getString("title")));
                }
            }
            return out;
        });
        s.on("GetOfferListForMap", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            int city = toInt(c.body.opt("Location"));
            JSONArray out = new JSONArray();
            for (JSONObject o : filtered(me, Set.of(), ids(c.body.opt("ProductCategory")), ids(c.body.opt("Brands")), ids(city))) {
                for (JSONObject outlet : outlets(merchant(o))) {
                    if (outlet.getInt("city") == city) {
                        out.put(offer(o, me, outlet, 0));
                    }
                }
            }
            return out;
        });
        // The web reverse geocoder (.../geocode/json?latlng=lat,lng) that utils.PaymagixGeoCoder asks when the
        // device's Geocoder finds nothing: the city of the data nearest to the point, in that service's shape.
        s.on("ReverseGeocode", c -> {
            // A request without latlng falls back to the point 0,0 here and still gets an OK
            // answer, whereas the real geocoding web service this imitates rejects such a request
            // with INVALID_REQUEST. The status is always OK, with exactly one result naming the
            // data city nearest the point, however far away it is; the real service returns the
            // address actually found at the point, or ZERO_RESULTS where it finds none.
            String[] at = c.query.getOrDefault("latlng", "0,0").split(",");
            double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
            JSONObject city = s.rows("cities").stream()
                    .min(Comparator.comparingDouble(t -> km(lat, lng, t.optDouble("lat"), t.optDouble("lng")))).orElseThrow();
            JSONArray parts = new JSONArray().put(obj("long_name", city.getString("name"), "types", new JSONArray().put("locality")))
                    .put(obj("long_name", city.getString("country"), "types", new JSONArray().put("country")));
            return obj("status", "OK", "results", new JSONArray().put(
                    obj("formatted_address", city.getString("name") + ", " + city.getString("country"), "address_components", parts)));
        });
        s.on("GetActiveMerchantAddress", c -> {
            if (!c.arg(2).isEmpty()) {
                s.me(c.arg(2));
            }
            JSONArray out = new JSONArray();
            JSONObject merchant = s.byId("merchants", c.argInt(0));
            for (JSONObject outlet : merchant == null ? List.<JSONObject>of() : outlets(merchant)) {
                if (s.byId("cities", outlet.getInt("city")).getString("name").equalsIgnoreCase(c.arg(1).trim())) {
                    out.put(obj("intMerchantId", merchant.getInt("id"), "nvcrMerchantAddress", outlet.getString("address"),
                            "nvcrContactNumber", outlet.getString("phone"), "declatitude", outlet.getDouble("lat"),
                            "decLongitude", outlet.getDouble("lng")));
                }
            }
            return out;
        });
        s.on("GetOfferReviews", c -> {
            if (!c.arg(1).isEmpty()) {
                s.me(c.arg(1));
            }
            JSONArray out = new JSONArray();
            for (JSONObject r : reviews(c.argInt(0))) {
                out.put(obj("reviewId", r.getInt("id"), "OfferReviewText", r.getString("text"),
                        "ReviewerName", shown(s.byId("employees", r.getInt("employee"))),
                        "ReviewDate", day(r.getString("date")),
                        "ReviewDateFormatted", LocalDateTime.parse(r.getString("date"), ISO).format(STAMP)));
            }
            return AccountApi.reversed(out);
        });
        s.on("SaveOfferReview", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            String text = c.body.optString("OfferReview").trim();
            if (text.isEmpty() || s.byId("offers", c.body.optInt("OfferId")) == null) {
                return quote("error");
            }
            s.add("offerReviews", obj("offer", c.body.optInt("OfferId"), "employee", me.getInt("id"), "text", text, "date", now()));
            return quote(shown(me));
        });
        s.on("SaveOfferAvailedReason", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject o = s.byId("offers", c.argInt(2));
            int reason = c.argInt(1);
            if (o == null || reason < 1 || reason > 4) {
                return quote("error");
            }
            s.add("availedReasons", obj("employee", me.getInt("id"), "offer", o.getInt("id"), "reason", reason, "date", now()));
            if (reason == 1) {
                availed(o);
            }
            return quote("Success");
        });
        s.on("UpdateOfferVisitAudit", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            int offer = c.body.optInt("intOfferId");
            if (s.byId("offers", offer) == null) {
                return quote("error");
            }
            if (pendingVisit(me, offer) == null) {
                s.add("visits", obj("employee", me.getInt("id"), "offer", offer, "source", c.body.optString("vcrVisitSource"),
                        "date", now(), "answered", false));
            }
            return quote("Success");
        });
        s.on("GetVisitedOffersAudit", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject v : s.rows("visits")) {
                if (v.getInt("employee") == me.getInt("id") && !v.optBoolean("answered")) {
                    JSONObject o = s.byId("offers", v.getInt("offer"));
                    out.put(obj("intOfferId", o.getInt("id"), "nvcrMerchantName", merchant(o).getString("name"), "vcrOffer", o.getString("title")));
                }
            }
            return out;
        });
        s.on("UpdateOfferAvailedAudit", c -> {
            JSONObject me = s.me(c.arg(0));
            Set<Integer> availed = ids(c.arg(1));
            for (JSONObject v : s.rows("visits")) {
                if (v.getInt("employee") == me.getInt("id") && !v.optBoolean("answered")) {
                    v.put("answered", true).put("availed", availed.contains(v.getInt("offer")));
                }
            }
            for (int id : availed) {
                if (s.byId("offers", id) != null) {
                    availed(s.byId("offers", id));
                }
            }
            return quote("Success");
        });
        s.on("GetOfferCoupon", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject o = s.byId("offers", c.body.optInt("intOfferId"));
            if (o == null || !o.has("coupons")) {
                return "null";
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject coupon : s.rows("issuedCoupons")) {
                if (coupon.getInt("employee") == me.getInt("id") && coupon.getInt("offer") == o.getInt("id")) {
                    mine.add(coupon);
                }
            }
            boolean force = "Y".equalsIgnoreCase(c.body.optString("forceRequest"));
            if (!force && !mine.isEmpty()) {
                return coupon(mine.get(mine.size() - 1));
            }
            if (force && !mine.isEmpty() && toInt(c.body.opt("statusId")) == 1 && !mine.get(mine.size() - 1).optBoolean("used")) {
                mine.get(mine.size() - 1).put("used", true);
                availed(o);
            }
            if (mine.size() >= COUPON_LIMIT) {
                return quote("LIMIT_EXCEEDED");
            }
            JSONArray codes = o.getJSONArray("coupons");
            for (int i = 0; i < codes.length(); i++) {
                String code = codes.getString(i);
                if (s.rows("issuedCoupons").stream().noneMatch(issued -> code.equals(issued.optString("code")))) {
                    return coupon(s.add("issuedCoupons", obj("employee", me.getInt("id"), "offer", o.getInt("id"),
                            "code", code, "date", now(), "used", false)));
                }
            }
            return "null";
        });
        s.on("GetUserAvailedCoupons", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject coupon : s.rows("issuedCoupons")) {
                if (coupon.getInt("employee") == me.getInt("id")) {
                    JSONObject o = s.byId("offers", coupon.getInt("offer"));
                    JSONObject m = merchant(o);
                    rows.add(0, coupon(coupon).put("intOfferId", o.getInt("id")).put("nvcrMerchantName", m.getString("name"))
                            .put("vcrOffer", o.getString("title")).put("nvcrMerchantImageURL", image("merchants", m.getInt("id")))
                            .put("dtIssuedDate", day(coupon.getString("date"))));
                }
            }
            return page(rows, toInt(c.body.opt("varStart")), toInt(c.body.opt("varEnd")));
        });
    }

    /** Offers this employee may see today: not expired, and for the employee's employer when restricted. */
    private List<JSONObject> visible(JSONObject me) {
        List<JSONObject> offers = new ArrayList<>();
        for (JSONObject o : s.rows("offers")) {
            if (!date(o.optString("validTill")).isBefore(LocalDate.now())
                    && (!o.has("employers") || contains(o.optJSONArray("employers"), me.optInt("employer")))) {
                offers.add(o);
            }
        }
        return offers;
    }

    /** Visible offers narrowed by offer ids, categories, brands and cities (an empty set means any). */
    private List<JSONObject> filtered(JSONObject me, Set<Integer> only, Set<Integer> categories, Set<Integer> brands, Set<Integer> cities) {
        List<JSONObject> offers = new ArrayList<>();
        for (JSONObject o : visible(me)) {
            JSONObject m = merchant(o);
            if ((only.isEmpty() || only.contains(o.optInt("id"))) && (categories.isEmpty() || categories.contains(m.optInt("category")))
                    && (brands.isEmpty() || brands.contains(m.optInt("id")))
                    && (cities.isEmpty() || outlets(m).stream().anyMatch(a -> cities.contains(a.optInt("city"))))) {
                offers.add(o);
            }
        }
        return offers;
    }

    /** SortField: 1 most availed, 2 newest, 3 A to Z, 4 expiring soonest; else nearest first (near-by) or by id. */
    private Comparator<Hit> order(int sortField, boolean near) {
        Comparator<Hit> byId = Comparator.comparingInt(h -> h.offer().optInt("id"));
        switch (sortField) {
            case 1:
                return Comparator.comparingInt((Hit h) -> -h.offer().optInt("availed")).thenComparing(byId);
            case 2:
                return Comparator.comparing((Hit h) -> h.offer().optString("inserted")).reversed().thenComparing(byId);
            case 3:
                return Comparator.comparing((Hit h) -> (merchant(h.offer()).optString("name") + " " + h.offer().optString("title"))
                        .toLowerCase(Locale.ROOT)).thenComparing(byId);
            case 4:
                return Comparator.comparing((Hit h) -> h.offer().optString("validTill")).thenComparing(byId);
            default:
                return near ? Comparator.comparingDouble(Hit::km).thenComparing(byId) : byId;
        }
    }

    private void count(JSONArray out, String segregation, JSONObject item, List<JSONObject> offers, Predicate<JSONObject> test)
            throws JSONException {
        long count = offers.stream().filter(test).count();
        if (count > 0) {
            out.put(obj("segregation", segregation, "Id", item.getInt("id"), "Name", item.getString("name"), "TotalCount", count));
        }
    }

    /** One offer in the shape the lists, the map and the home page read. */
    private JSONObject offer(JSONObject o, JSONObject me, JSONObject outlet, double km) throws JSONException {
        JSONObject m = merchant(o);
        List<JSONObject> outlets = outlets(m);
        Set<String> cities = new LinkedHashSet<>();
        for (JSONObject a : outlets) {
            cities.add(s.byId("cities", a.getInt("city")).getString("name"));
        }
        JSONObject at = outlet != null ? outlet : outlets.isEmpty() ? null : outlets.get(0);
        String employer = s.byId("employers", me.getInt("employer")).getString("name");
        int id = o.getInt("id");
        return obj("intOfferId", id, "nvcrMerchantName", m.getString("name"), "dtvalidTill", day(o.getString("validTill")),
                "vcrOffer", o.getString("title"), "vcrOfferType", o.getString("type"), "intOfferTypeId", o.getInt("typeId"),
                "vcrLocation", cities.isEmpty() ? "Pan India" : String.join(", ", cities),
                "nvcrMerchantImageURL", image("merchants", m.getInt("id")), "nvcrOfferImageUrl", image("offers", id),
                "nvcrMerchantBannerImageUrl", image("banners", id), "vcrHowToAvail", o.getString("howToAvail"),
                "vcrTermsAndCondition", o.getString("terms"), "vcrOfferTypeAssociateColumn", employer, "vcrCorporateName", employer,
                "intMerchantId", m.getInt("id"), "intProductCategoryId", m.getInt("category"), "vcrOfferDetail", o.getString("detail"),
                "fltRating", o.optString("rating", "0"), "intAvailedCount", o.optInt("availed"), "vcrSourceURL", m.optString("website"),
                "intOfferReviewCount", reviews(id).size(), "vcrMerchantAddress", outlet == null ? null : outlet.getString("address"),
                "decDistance", Math.round(km * 10) / 10.0, "vcrContactNumber", at == null ? m.optString("phone") : at.getString("phone"),
                "decAddressLatitude", at == null ? 0.0 : at.getDouble("lat"), "decAddressLongitude", at == null ? 0.0 : at.getDouble("lng"),
                "intMerchantAddressId", at == null ? 0 : at.getInt("id"), "intOfferCouponID", o.has("coupons") ? id : 0,
                "intMyFavourite", isFavourite(me, o) ? 1 : 0, "vcrDocumnetPath", o.optString("document"),
                "dtInsertDate", o.getString("inserted") + "T00:00:00");
    }

    private JSONObject coupon(JSONObject issued) throws JSONException {
        return obj("vcrCouponCode", issued.getString("code"),
                "dtExpiryDate", day(s.byId("offers", issued.getInt("offer")).getString("validTill")));
    }

    private JSONObject merchant(JSONObject offer) {
        return s.byId("merchants", offer.optInt("merchant"));
    }

    private List<JSONObject> outlets(JSONObject merchant) {
        List<JSONObject> outlets = new ArrayList<>();
        for (JSONObject a : s.rows("outlets")) {
            if (a.optInt("merchant") == merchant.optInt("id")) {
                outlets.add(a);
            }
        }
        return outlets;
    }

    private List<JSONObject> reviews(int offer) {
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject r : s.rows("offerReviews")) {
            if (r.optInt("offer") == offer) {
                reviews.add(r);
            }
        }
        return reviews;
    }

    private JSONObject favourite(JSONObject me, JSONObject offer) {
        for (JSONObject f : s.rows("favourites")) {
            if (f.optInt("employee") == me.optInt("id") && f.optInt("offer") == offer.optInt("id")) {
                return f;
            }
        }
        return null;
    }

    private boolean isFavourite(JSONObject me, JSONObject offer) {
        return favourite(me, offer) != null;
    }

    private JSONObject pendingVisit(JSONObject me, int offer) {
        for (JSONObject v : s.rows("visits")) {
            if (v.optInt("employee") == me.optInt("id") && v.optInt("offer") == offer && !v.optBoolean("answered")) {
                return v;
            }
        }
        return null;
    }

    private static void availed(JSONObject offer) throws JSONException {
        offer.put("availed", offer.optInt("availed") + 1);
    }
}
