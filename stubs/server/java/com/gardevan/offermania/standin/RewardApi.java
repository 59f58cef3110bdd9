// Stand-in for the app's web service, reward points (a test-only replacement, not the real one):
// balances, vouchers, likes and reviews, orders and Paytm credits, pushes to vendors, shares, history.
package com.gardevan.offermania.standin;

import static com.gardevan.offermania.standin.WebServiceStandIn.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.function.Predicate;

/**
 * Points: an employee is awarded "rewardPoints" (plus shares received) and spends them by pushing to a
 * vendor or sharing. Points pushed to the app's own vendor ("dealhub": true), plus "dealhubPoints", are
 * the app balance that vouchers and Paytm credits spend.
 */
final class RewardApi {

    private final WebServiceStandIn s;

    RewardApi(WebServiceStandIn s) {
        this.s = s;
        s.on("GetEmployeeIDFromInsight", c -> String.valueOf(s.me(c.arg(0)).getInt("insightId")));
        s.on("PointAvailability", c -> {
            JSONObject me = s.me(c.arg(0));
            return obj("BalancePoint", received(me) - redeemed(me), "RedeemedPoint", redeemed(me), "TotalReceivedPoint", received(me));
        });
        s.on("GetUserAuthTokenByEmailID", c -> {
            JSONObject employee = s.employeeByEmail(c.arg(0));
            if (employee == null || !employee.has("authToken")) {
                throw new InvalidToken();
            }
            if (!employee.has("pointToken")) {
                employee.put("pointToken", s.newToken());
            }
            return obj("Data", employee.getString("pointToken"));
        });
        s.on("GetAllUnAvailedCoupons", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject p : s.rows("voucherPartners")) {
                JSONArray denominations = new JSONArray();
                JSONArray all = p.getJSONArray("denominations");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject d = all.getJSONObject(i);
                    if (d.optInt("stock", 1) > 0) {
                        denominations.put(obj("CouponDenominationID", d.getInt("id"), "Denomination", d.getInt("value"),
                                "RedemptionPrice", d.getInt("price"), "CouponShortDesc", d.getString("short"),
                                "ReviewCount", count("voucherReviews", d), "LikeCount", count("voucherLikes", d),
                                "AvailCount", count("orders", d), "ValidTill", d.getString("validTill") + "T00:00:00",
                                "DenominationWithPrice", "Rs " + d.getInt("value") + " for " + d.getInt("price") + " points",
                                "IsLike", like(me, d.getInt("id")) != null));
                    }
                }
                if (denominations.length() > 0) {
                    out.put(obj("PartnerVendorID", p.getInt("id"), "PartnerName", p.getString("name"),
                            "PartnerImageUrl", image("partners", p.getInt("id")), "IsPaytmPartner", p.optBoolean("paytm"),
                            "lstCouponDenomination", denominations));
                }
            }
            return out;
        });
        s.on("GetCouponDetail", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject d = denomination(c.argInt(1)), p = partnerOf(c.argInt(1));
            if (d == null) {
                return quote("error");
            }
            return obj("Denomination", d.getInt("value"), "RedemptionPrice", d.getInt("price"), "PartnerVendorID", p.getInt("id"),
                    "PartnerName", p.getString("name"), "PartnerImageUrl", image("partners", p.getInt("id")),
                    "CouponLongDesc", d.getString("long"), "HowToAvail", p.getString("howToAvail") + "|",
                    "TermAndCondition", p.getString("terms") + "|", "Website", p.optString("website", "null"),
                    "Contact", p.optString("contact", "null"), "ValidTill", d.getString("validTill") + "T00:00:00",
                    "IsLike", like(me, d.getInt("id")) != null, "ReviewCount", count("voucherReviews", d),
                    "AvailCount", count("orders", d), "LikeCount", count("voucherLikes", d));
        });
        s.on("AddRemoveLike", c -> {
            JSONObject me = s.me(c.body.optString("AuthToken"));
            JSONObject d = denomination(c.body.optInt("CouponDenominationID"));
            if (d == null) {
                return quote("error");
            }
            JSONObject like = like(me, d.getInt("id"));
            if (c.body.optBoolean("IsLike") && like == null) {
                s.add("voucherLikes", obj("employee", me.getInt("id"), "denomination", d.getInt("id")));
            } else if (!c.body.optBoolean("IsLike") && like != null) {
                s.remove("voucherLikes", like);
            }
            return String.valueOf(count("voucherLikes", d));
        });
        s.on("GetReviews", c -> {
            s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject r : s.rows("voucherReviews")) {
                if (r.getInt("denomination") == c.argInt(1)) {
                    out.put(obj("Review", r.getString("text"), "UserName", shown(s.byId("employees", r.getInt("employee"))),
                            "CreatedOn", day(r.getString("date"))));
                }
            }
            return AccountApi.reversed(out);
        });
        s.on("AddReview", c -> {
            JSONObject me = s.me(c.body.optString("AuthToken"));
            String text = c.body.optString("Review").trim();
            if (text.isEmpty() || denomination(c.body.optInt("CouponDenominationID")) == null) {
                return quote("error");
            }
            s.add("voucherReviews", obj("employee", me.getInt("id"), "denomination", c.body.optInt("CouponDenominationID"),
                    "text", text, "date", now()));
            return quote("Success");
        });
        s.on("OrderSummary", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject d = denomination(c.argInt(2)), p = partnerOf(c.argInt(2));
            if (d == null) {
                return quote("error");
            }
            return obj("PartnerName", p.getString("name"), "PartnerImageUrl", image("partners", p.getInt("id")),
                    "ValidTill", d.getString("validTill") + "T00:00:00", "UserName", name(me), "EmailID", me.getString("email"),
                    "MobileNo", me.optString("phone"), "CouponShortDesc", d.getString("short"), "RedemptionPrice", d.getInt("price"),
                    "CouponDenominationID", d.getInt("id"), "Denomination", d.getInt("value"));
        });
        s.on("ComputePaytmCash", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject p = s.byId("voucherPartners", c.argInt(1));
            if (p == null || !p.optBoolean("paytm")) {
                return quote("error");
            }
            return paytm(p, c.argInt(3)).put("UserName", name(me)).put("MobileNo", me.optString("phone")).put("EmailID", me.getString("email"));
        });
        s.on("ConfirmOrder", c -> {
            JSONObject b = c.body, me = s.me(b.optString("AuthToken"));
            JSONObject d = denomination(b.optInt("CouponDenominationID")), p = partnerOf(b.optInt("CouponDenominationID"));
            if (d == null || p.optBoolean("paytm")) {
                return failed("No such voucher");
            }
            if (d.optInt("stock", 1) <= 0) {
                return failed("This voucher is out of stock");
            }
            if (received(me) - redeemed(me) < d.getInt("price")) {
                return failed("You do not have enough points for this voucher");
            }
            String email = details(me, b);
            String code = p.getString("name").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT).substring(0, 3)
                    + String.format(Locale.ROOT, "%08d", s.random.nextInt(100000000));
            if (d.has("stock")) {
                d.put("stock", d.getInt("stock") - 1);
            }
            s.add("orders", obj("employee", me.getInt("id"), "denomination", d.getInt("id"), "price", d.getInt("price"),
                    "code", code, "email", email, "date", now()));
            s.mail(email, "Your " + p.getString("name") + " voucher", "Voucher code " + code + " worth Rs " + d.getInt("value")
                    + ", valid till " + day(d.getString("validTill")) + ". " + p.getString("howToAvail").replace("|", ". "));
            return obj("Status", "success", "Message", "Your voucher code has been sent to " + email);
        });
        s.on("PaytmWalletCredit", c -> {
            JSONObject b = c.body, me = s.me(b.optString("AuthToken"));
            JSONObject p = s.byId("voucherPartners", toInt(b.opt("PartnerVendorID")));
            int points = toInt(b.opt("RedeemPoints"));
            if (p == null || !p.optBoolean("paytm") || points <= 0) {
                return failed("Please enter the points to credit");
            }
            if (received(me) - redeemed(me) < points) {
                return failed("You do not have enough points");
            }
            String email = details(me, b);
            double cash = paytm(p, points).getDouble("PaytmCash");
            String transaction = String.format(Locale.ROOT, "PTM%010d", s.random.nextInt(Integer.MAX_VALUE));
            s.add("paytmCredits", obj("employee", me.getInt("id"), "partner", p.getInt("id"), "points", points, "cash", cash,
                    "mobile", me.optString("phone"), "transaction", transaction, "date", now()));
            s.mail(email, "Paytm wallet credit", "Rs " + cash + " for " + points + " points was credited to the Paytm wallet of "
                    + me.optString("phone") + ", transaction " + transaction + ".");
            return obj("Status", "success", "Message", "Rs " + cash + " has been credited to your Paytm wallet");
        });
        s.on("RedeemedHistory", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray vouchers = new JSONArray(), paytm = new JSONArray();
            for (JSONObject o : s.rows("orders")) {
                if (o.getInt("employee") == me.getInt("id")) {
                    JSONObject d = denomination(o.getInt("denomination")), p = partnerOf(o.getInt("denomination"));
                    vouchers.put(obj("PartnerImageUrl", image("partners", p.getInt("id")), "PartnerName", p.getString("name"),
                            "AvailedOn", o.getString("date"), "Denomination", d.getInt("value"), "RedemptionPrice", o.getInt("price"),
                            "ValidTill", d.getString("validTill") + "T00:00:00", "CouponCode", o.getString("code")));
                }
            }
            for (JSONObject t : s.rows("paytmCredits")) {
                if (t.getInt("employee") == me.getInt("id")) {
                    paytm.put(obj("PaytmImageUrl", image("partners", t.getInt("partner")), "CreatedOn", t.getString("date"),
                            "PaytmCash", t.getDouble("cash"), "RedeemPoints", t.getInt("points"), "MobileNo", t.getString("mobile"),
                            "PaytmResponseWalletTransactionID", t.getString("transaction")));
                }
            }
            return obj("lstRedeemHistory", AccountApi.reversed(vouchers), "lstPaytmRedeemHistory", AccountApi.reversed(paytm));
        });
        s.on("GetEmpRewardPoints", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray pushed = new JSONArray();
            for (JSONObject v : s.rows("vendors")) {
                pushed.put(obj("Employee_id", me.getInt("insightId"), "VendorId", v.getInt("id"), "VendorName", v.getString("name"),
                        "Pushed_Point", sum("pushes", "employee", me, r -> r.optInt("vendor") == v.optInt("id"))));
            }
            pushed.put(obj("Employee_id", me.getInt("insightId"), "VendorId", 0, "VendorName", "Share",
                    "Pushed_Point", sum("shares", "from", me, r -> true)));
            return obj("Table1", new JSONArray().put(obj("Total_Points", awarded(me), "Utilized_Points", utilized(me),
                    "Available_Points", awarded(me) - utilized(me))), "Table2", pushed);
        });
        s.on("GetRnRVendor", c -> {
            s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject v : s.rows("vendors")) {
                out.put(obj("Vendor_id", v.getInt("id"), "VendorName", v.getString("name")));
            }
            return out;
        });
        s.on("GetGiftXOXOUrl", c -> {
            JSONObject me = s.me(c.arg(0));
            for (JSONObject v : s.rows("vendors")) {
                if (v.getString("name").contains("XOXO") && v.has("url")) {
                    // the app strips the quotes only, so the slashes go unescaped
                    return "\"" + v.getString("url") + "?employeeId=" + me.getInt("insightId") + "\"";
                }
            }
            return quote("error");
        });
        Handler push = c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject vendor = s.byId("vendors", c.body.optInt("VenderId"));
            int points = toInt(c.body.opt("Push_points"));
            if (vendor == null) {
                return quote("Please select a vendor");
            }
            if (points <= 0 || points > awarded(me) - utilized(me)) {
                return quote("You don't have enough balance points");
            }
            s.add("pushes", obj("employee", me.getInt("id"), "vendor", vendor.getInt("id"), "points", points,
                    "mode", c.body.optString("PushMode"), "date", now()));
            return quote("Success");
        };
        s.on("PushPointsToGiftXOXO", push);
        s.on("PushPointsToDealHub", push);
        s.on("GetEmployeeByNameOrCode", c -> {
            JSONObject from = s.employeeByInsight(toInt(c.body.opt("FromEmployeeID")));
            String text = c.body.optString("Search").trim();
            JSONArray out = new JSONArray();
            for (JSONObject e : s.rows("employees")) {
                if (from != null && e != from && e.getInt("employer") == from.getInt("employer") && !text.isEmpty()
                        && (hasText(name(e), text) || hasText(e.getString("email"), text) || hasText(e.optString("insightId"), text))) {
                    out.put(obj("EmployeeID", e.getInt("insightId"), "FormattedName", shown(e) + " (" + e.getString("email") + ")"));
                }
            }
            return out;
        });
        s.on("SharePointsToEmployee", c -> {
            JSONObject me = s.me(c.body.optString("AuthToken"));
            JSONObject to = s.employeeByInsight(toInt(c.body.opt("ShareToEmployee")));
            int points = toInt(c.body.opt("Share_Points"));
            if (to == null || to == me) {
                return quote("Please select an employee");
            }
            if (points <= 0 || points > awarded(me) - utilized(me)) {
                return quote("You don't have enough balance points");
            }
            s.add("shares", obj("from", me.getInt("id"), "to", to.getInt("id"), "points", points, "date", now()));
            s.mail(to.getString("email"), "Points shared with you", shown(me) + " shared " + points + " reward points with you.");
            return quote("Success");
        });
    }

    private int awarded(JSONObject me) {
        return me.optInt("rewardPoints") + sum("shares", "to", me, r -> true);
    }

    private int utilized(JSONObject me) {
        return sum("pushes", "employee", me, r -> true) + sum("shares", "from", me, r -> true);
    }

    private int received(JSONObject me) {
        return me.optInt("dealhubPoints") + sum("pushes", "employee", me,
                r -> s.byId("vendors", r.optInt("vendor")).optBoolean("dealhub"));
    }

    private int redeemed(JSONObject me) {
        return sum("orders", "employee", me, r -> true) + sum("paytmCredits", "employee", me, r -> true);
    }

    /** The points (or price) of the rows of that list whose `who` is this employee. */
    private int sum(String list, String who, JSONObject me, Predicate<JSONObject> test) {
        int sum = 0;
        for (JSONObject r : s.rows(list)) {
            if (r.optInt(who) == me.optInt("id") && test.test(r)) {
                sum += r.has("price") ? r.optInt("price") : r.optInt("points");
            }
        }
        return sum;
    }

    /** Rows of that list (likes, reviews, orders) about this denomination. */
    private int count(String list, JSONObject denomination) {
        return (int) s.rows(list).stream().filter(r -> r.optInt("denomination") == denomination.optInt("id")).count();
    }

    private JSONObject like(JSONObject me, int denomination) {
        for (JSONObject r : s.rows("voucherLikes")) {
            if (r.optInt("employee") == me.optInt("id") && r.optInt("denomination") == denomination) {
                return r;
            }
        }
        return null;
    }

    private JSONObject partnerOf(int denomination) {
        for (JSONObject p : s.rows("voucherPartners")) {
            JSONArray all = p.optJSONArray("denominations");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.optJSONObject(i).optInt("id") == denomination) {
                    return p;
                }
            }
        }
        return null;
    }

    private JSONObject denomination(int id) {
        JSONObject p = partnerOf(id);
        JSONArray all = p == null ? new JSONArray() : p.optJSONArray("denominations");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("id") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /** Paytm's charge on the points, GST on that charge, and the cash left (a point is a rupee). */
    private static JSONObject paytm(JSONObject partner, int points) throws JSONException {
        double rate = partner.optDouble("chargeRate", 0), gstRate = partner.optDouble("gstRate", 0);
        double charge = Math.round(points * rate) / 100.0, gst = Math.round(charge * gstRate) / 100.0;
        return obj("PaytmChargeRate", partner.optString("chargeRate") + "%", "PaytmCharge", charge,
                "GSTRate", partner.optString("gstRate") + "%", "GST", gst, "PaytmCash", Math.round((points - charge - gst) * 100) / 100.0);
    }

    /** Takes the name and mobile the order screen sent; returns the address to mail. */
    private static String details(JSONObject me, JSONObject body) throws JSONException {
        String name = body.optString("UserName").trim();
        if (body.optBoolean("IsUserNameNeedToUpdate") && !name.isEmpty()) {
            int space = name.indexOf(' ');
            me.put("firstName", space < 0 ? name : name.substring(0, space)).put("lastName", space < 0 ? "" : name.substring(space + 1));
        }
        if (!body.optString("MobileNo").trim().isEmpty()) {
            me.put("phone", body.optString("MobileNo").trim());
        }
        return body.optString("EmailID").trim().isEmpty() ? me.getString("email") : body.optString("EmailID").trim();
    }

    private static JSONObject failed(String message) throws JSONException {
        return obj("Status", "failed", "Message", message);
    }
}
