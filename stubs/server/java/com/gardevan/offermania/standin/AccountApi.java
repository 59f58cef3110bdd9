// Stand-in for the app's web service, accounts and profile (a test-only replacement, not the real one):
// employers, sign-up with an e-mailed code, log-in, passwords, profile, cities, categories, brands, feedback.
package com.gardevan.offermania.standin;

import static com.gardevan.offermania.standin.WebServiceStandIn.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Set;

final class AccountApi {

    private final WebServiceStandIn s;

    AccountApi(WebServiceStandIn s) {
        this.s = s;
        s.on("GetActiveCorporates", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : s.rows("employers")) {
                out.put(obj("vcrCorporateName", e.getString("name"), "vcrDomainNames", e.getString("domain"),
                        "vcrCorpLogoURL", image("corporates", e.getInt("id")), "intCorporateId", e.getInt("id")));
            }
            return out;
        });
        s.on("ValidateCorporateUser", c -> {
            String email = c.body.optString("EmailId").trim().toLowerCase(Locale.ROOT);
            JSONObject employee = s.employeeByEmail(email);
            if (employee != null && employee.has("password")) {
                return quote("SUCCESS");
            }
            if (employerOf(email) == null) {
                return quote("INVALID_DOMAIN");
            }
            sendCode(email);
            return quote("AUTH_CODE");
        });
        s.on("ReGenerateVerificationCode", c -> {
            String email = c.body.optString("EmailId").trim().toLowerCase(Locale.ROOT);
            if (verification(email) == null) {
                return quote("Failed");
            }
            sendCode(email);
            return quote("Success");
        });
        s.on("verifyCode", c -> {
            JSONObject pending = verification(c.body.optString("EmailId"));
            JSONObject employer = employerOf(c.body.optString("EmailId"));
            if (pending == null || employer == null || employer.getInt("id") != c.body.optInt("employer")
                    || !pending.getString("code").equals(c.body.optString("autoGenerateKey").trim())) {
                return quote("Failed");
            }
            pending.put("verified", true);
            return quote("Success");
        });
        s.on("SignUp", c -> {
            String email = c.body.optString("emailId").trim().toLowerCase(Locale.ROOT);
            JSONObject employee = s.employeeByEmail(email);
            if (employee != null && employee.has("password")) {
                return quote("Email ID Already exists");
            }
            JSONObject pending = verification(email);
            String password = c.body.optString("nvcrPassword");
            if (pending == null || !pending.optBoolean("verified") || password.length() < 6) {
                return quote("Failed");
            }
            if (employee == null) {
                int insight = 1000;
                for (JSONObject e : s.rows("employees")) {
                    insight = Math.max(insight, e.optInt("insightId"));
                }
                employee = s.add("employees", obj("employer", employerOf(email).getInt("id"), "email", email,
                        "insightId", insight + 1, "rewardPoints", 0, "dealhubPoints", 0));
            }
            s.remove("verifications", pending);
            employee.put("password", password).put("authToken", s.newToken())
                    .put("deviceToken", c.body.optString("vcrTokenId")).put("imei", c.body.optString("nvcrImei"));
            return quote("success:" + employee.getString("authToken"));
        });
        s.on("LogIn", c -> {
            JSONObject employee = s.employeeByEmail(c.body.optString("emailId"));
            if (employee == null || !c.body.optString("nvcrPassword").equals(employee.optString("password", null))) {
                return obj("intUserId", 0);
            }
            if (!employee.has("authToken")) {
                employee.put("authToken", s.newToken());
            }
            return obj("intUserId", employee.getInt("id"), "intIsSystemPwd", employee.optBoolean("systemPassword") ? 1 : 0,
                    "authToken", employee.getString("authToken"), "nvcrUserName", name(employee), "nvcrEmailId", employee.getString("email"),
                    "bitAllowRecording", employee.optBoolean("allowRecording"), "nvcrPhoneNumber", employee.optString("phone"));
        });
        s.on("ForgotPassword", c -> {
            JSONObject employee = s.employeeByEmail(c.body.optString("nvcrEmailId"));
            if (employee == null || !employee.has("password")) {
                return "2";
            }
            String key = s.newToken();
            employee.put("resetKey", key);
            s.mail(employee.getString("email"), "Reset your password",
                    "Open this link to set a new password: http://www.dealhub.example/Web/reset_password?key=" + key);
            return "1";
        });
        s.on("ChangePassword", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            if (!c.body.optString("oldPwd").equals(me.optString("password"))) {
                return quote("Current password is wrong");
            }
            me.put("password", c.body.optString("newPwd")).remove("authToken");
            me.remove("systemPassword");
            return quote("Success");
        });
        s.on("GetUserProfile", c -> {
            JSONObject me = s.me(c.arg(0));
            return obj("nvcrEmailId", me.getString("email"), "nvcrPhoneNumber", me.optString("phone"),
                    "nvcrFirstName", me.optString("firstName"), "nvcrLastName", me.optString("lastName"),
                    "dtmDateofBirth", me.optString("dateOfBirth", UNSET), "dtmAniversaryDate", me.optString("anniversary", UNSET),
                    "chrGender", me.optString("gender"), "intCity", me.optInt("city"));
        });
        s.on("UpdateUserProfileInfo", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject b = c.body;
            me.put("phone", b.optString("phoneNumber")).put("gender", b.optString("gender")).put("city", b.optInt("city"))
                    .put("firstName", b.optString("firstName")).put("lastName", b.optString("lastName"))
                    .put("categories", idsOf(b.optJSONArray("userCategory"), "intCategoryId"))
                    .put("brands", idsOf(b.optJSONArray("userProfileBrand"), "intMerchantId"));
            me.put("dateOfBirth", isoDate(b.optString("dateOfBirth"), me.optString("dateOfBirth", null)));
            me.put("anniversary", isoDate(b.optString("anniversaryDate"), me.optString("anniversary", null)));
            return quote("Success");
        });
        s.on("GetAllCitiesHavingAddress", c -> {
            s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject city : s.rows("cities")) {
                if (s.rows("outlets").stream().anyMatch(o -> o.optInt("city") == city.optInt("id"))) {
                    out.put(obj("intCityId", city.getInt("id"), "nvcrCityName", city.getString("name"),
                            "dcLatitude", city.getDouble("lat"), "dcLongitude", city.getDouble("lng")));
                }
            }
            return out;
        });
        s.on("GetActiveProductCategories", c -> categories(s.me(c.arg(0)), false));
        s.on("GetUserProductCategories", c -> categories(s.me(c.arg(0)), true));
        s.on("GetActiveMerchants", c -> merchants(s.me(c.arg(0)), null, false));
        s.on("GetActiveMerchantsCategoryWise", c -> merchants(s.me(c.arg(1)), ids(c.arg(0)), false));
        s.on("GetUserBrands", c -> merchants(s.me(c.arg(0)), ids(c.arg(1)), true));
        s.on("SaveAppFeedBack", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            if (c.body.optString("AppReview").trim().isEmpty()) {
                return quote("error");
            }
            s.add("feedback", obj("employee", me.getInt("id"), "text", c.body.optString("AppReview"),
                    "source", c.body.optString("feedbackSource"), "date", now()));
            return quote(shown(me));
        });
        s.on("GetAppFeedback", c -> {
            s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject f : s.rows("feedback")) {
                JSONObject by = s.byId("employees", f.getInt("employee"));
                out.put(obj("FeedbackId", f.getInt("id"), "FeedbackText", f.getString("text"),
                        "FeedbackProviderName", shown(by), "ReviewDateFormatted", day(f.getString("date"))));
            }
            return reversed(out);
        });
        s.on("SaveDeviceGCMId", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            me.put("fcmId", c.body.optString("vcrFcmId")).put("deviceToken", c.body.optString("vcrTokenId"))
                    .put("imei", c.body.optString("nvcrImei"));
            return quote("Success");
        });
        s.on("SaveUserSearch", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONArray searches = c.body.optJSONArray("lstUserSearch");
            for (int i = 0; searches != null && i < searches.length(); i++) {
                s.add("userSearches", searches.getJSONObject(i).put("employee", me.getInt("id")));
            }
            return quote("Success");
        });
    }

    /** The text the profile screen takes for a date never given. */
    private static final String UNSET = "0001-one-01T00:00:00";

    private JSONObject employerOf(String email) {
        String domain = email.substring(email.indexOf('@') + 1).trim();
        for (JSONObject employer : s.rows("employers")) {
            for (String d : employer.optString("domain").split(",")) {
                if (!domain.isEmpty() && d.trim().equalsIgnoreCase(domain)) {
                    return employer;
                }
            }
        }
        return null;
    }

    private JSONObject verification(String email) {
        for (JSONObject v : s.rows("verifications")) {
            if (v.optString("email").equalsIgnoreCase(email.trim())) {
                return v;
            }
        }
        return null;
    }

    private void sendCode(String email) throws Exception {
        String code = String.format(Locale.ROOT, "%06d", s.random.nextInt(1000000));
        JSONObject pending = verification(email);
        if (pending == null) {
            s.add("verifications", obj("email", email, "code", code, "verified", false));
        } else {
            pending.put("code", code).put("verified", false);
        }
        s.mail(email, "Your verification code", "Your verification code for " + email + " is " + code);
    }

    private JSONArray categories(JSONObject me, boolean mine) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.rows("categories")) {
            JSONObject row = obj("intProductCategoryId", c.getInt("id"), "nvcrProductCategoryName", c.getString("name"),
                    "nvcrProductCategoryImageURL", image("categories", c.getInt("id")));
            out.put(mine ? row.put("IsExist", contains(me.optJSONArray("categories"), c.getInt("id")) ? 1 : 0) : row);
        }
        return out;
    }

    private JSONArray merchants(JSONObject me, Set<Integer> categories, boolean mine) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : s.rows("merchants")) {
            if (categories == null || categories.contains(m.getInt("category"))) {
                JSONObject row = obj("intMerchantID", m.getInt("id"), "nvcrMerchantName", m.getString("name"),
                        "nvcrMerchantImageURL", image("merchants", m.getInt("id")));
                out.put(mine ? row.put("IsExist", contains(me.optJSONArray("brands"), m.getInt("id")) ? 1 : 0) : row);
            }
        }
        return out;
    }

    private static JSONArray idsOf(JSONArray rows, String key) {
        JSONArray ids = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            ids.put(rows.optJSONObject(i).optInt(key));
        }
        return ids;
    }

    /** "dd-MM-yyyy" as sent by the profile screens, kept as an ISO date-time; else the old value. */
    private static String isoDate(String text, String old) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("dd-MM-yyyy")).atStartOfDay().format(ISO);
        } catch (RuntimeException e) {
            return old;
        }
    }

    static JSONArray reversed(JSONArray list) {
        JSONArray out = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            out.put(list.opt(i));
        }
        return out;
    }
}
