// Stand-in for the app's web service, office events (a test-only replacement, not the real one): create,
// update, delete, list, search, like, comment, invite (mails to the outbox), photo/video uploads,
// live streams.
package com.gardevan.offermania.standin;

import static com.gardevan.offermania.standin.WebServiceStandIn.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EventApi {

    private final WebServiceStandIn s;

    EventApi(WebServiceStandIn s) {
        this.s = s;
        s.on("CreateEvent", c -> {
            JSONObject b = c.body, me = s.me(b.optString("authToken"));
            LocalDate date = parseDate(b.optString("vcrEventDate"));
            if (date == null || b.optString("vcrEventDesc").trim().isEmpty()) {
                return quote("Failed");
            }
            JSONObject event = s.add("events", obj("employer", me.getInt("employer"), "creator", me.getInt("id"),
                    "desc", b.optString("vcrEventDesc").trim(), "date", date.toString(), "time", b.optString("vcrEventTime"),
                    "address", b.optString("vcrEventAddress"), "notes", b.optString("vcrNotes"),
                    "invitees", people(me, b.optString("vcrEventParticipants"), b.optString("vcrEventParticipantEmails")),
                    "media", new JSONArray(), "likes", new JSONArray(), "comments", new JSONArray(), "views", 0));
            for (int id : ints(event.getJSONArray("invitees"))) {
                s.mail(s.byId("employees", id).getString("email"), "Invitation: " + event.getString("desc"),
                        shown(me) + " invites you to " + event.getString("desc") + " on " + date.format(DAY) + " at "
                                + event.getString("time") + ", " + event.getString("address") + ".");
            }
            return quote("Success");
        });
        s.on("UpdateEvent", c -> {
            JSONObject b = c.body, me = s.me(b.optString("authToken"));
            JSONObject event = event(me, b.opt("intEventId"));
            LocalDate date = parseDate(b.optString("vcrEventDate"));
            if (event == null || event.getInt("creator") != me.getInt("id") || date == null) {
                return quote("Failed");
            }
            event.put("desc", b.optString("vcrEventDesc").trim()).put("date", date.toString()).put("time", b.optString("vcrEventTime"))
                    .put("address", b.optString("vcrEventAddress")).put("notes", b.optString("vcrNotes"));
            JSONArray invitees = people(me, b.optString("vcrEventParticipants"), b.optString("vcrEventParticipantEmails"));
            if (invitees.length() > 0) {
                event.put("invitees", invitees);
            }
            return quote("Success");
        });
        s.on("DeleteEvent", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            if (event == null || event.getInt("creator") != me.getInt("id")) {
                return quote("Failed");
            }
            s.remove("events", event);
            return quote("Success");
        });
        s.on("GetOneEvent", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            return event == null ? new JSONArray() : new JSONArray().put(json(event, me));
        });
        s.on("GetComingEvents", c -> events(c, true));
        s.on("GetCompletedEvents", c -> events(c, false));
        s.on("GetEventsList", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONArray out = new JSONArray();
            for (JSONObject event : s.rows("events")) {
                if (event.getInt("employer") == me.getInt("employer")
                        && (event.getInt("creator") == me.getInt("id") || contains(event.getJSONArray("invitees"), me.getInt("id")))) {
                    JSONObject creator = s.byId("employees", event.getInt("creator"));
                    out.put(obj("intEventId", event.getInt("id"), "createrName", name(creator), "createrEmail", creator.getString("email"),
                            "eventDesc", event.getString("desc"), "eventDate", LocalDate.parse(event.getString("date")).format(DAY)));
                }
            }
            return out;
        });
        s.on("GetGenericEventSearchResult", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            String text = c.body.optString("SearchText").trim();
            JSONArray out = new JSONArray();
            for (JSONObject event : s.rows("events")) {
                JSONObject creator = s.byId("employees", event.getInt("creator"));
                String invitees = "";
                for (int id : ints(event.getJSONArray("invitees"))) {
                    invitees += shown(s.byId("employees", id)) + " " + s.byId("employees", id).getString("email") + " ";
                }
                if (event.getInt("employer") == me.getInt("employer") && !text.isEmpty() && (hasText(event.getString("desc"), text)
                        || hasText(event.optString("address"), text) || hasText(event.optString("notes"), text) || hasText(shown(creator), text)
                        || hasText(invitees, text) || hasText(LocalDate.parse(event.getString("date")).format(DAY), text))) {
                    out.put(obj("intEventId", event.getInt("id"), "vcrEventDesc", event.getString("desc"),
                            "dtEventDate", LocalDate.parse(event.getString("date")).format(DAY), "vcrUserName", shown(creator)));
                }
            }
            return out;
        });
        s.on("GetActiveUsers", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            String text = c.body.optString("searchText").trim();
            JSONArray out = new JSONArray();
            for (JSONObject e : s.rows("employees")) {
                if (e != me && e.has("password") && e.getInt("employer") == me.getInt("employer")
                        && (hasText(name(e), text) || hasText(e.getString("email"), text))) {
                    out.put(obj("intUserId", e.getInt("id"), "nvcrEmailId", e.getString("email"),
                            "nvcrFirstName", e.optString("firstName").isEmpty() ? null : e.getString("firstName")));
                }
            }
            return out;
        });
        s.on("GetEventComments", c -> {
            JSONObject me = s.me(c.arg(0));
            JSONObject event = event(me, c.arg(1));
            JSONArray out = new JSONArray();
            JSONArray comments = event == null ? new JSONArray() : event.getJSONArray("comments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                JSONObject comment = comments.getJSONObject(i);
                out.put(obj("vcrComment", comment.getString("text"), "CommentedBy", shown(s.byId("employees", comment.getInt("employee"))),
                        "CommentDate", LocalDateTime.parse(comment.getString("date"), ISO).format(STAMP)));
            }
            return out;
        });
        s.on("PostEventComment", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            String text = c.body.optString("vcrComment").trim();
            if (event == null || text.isEmpty()) {
                return quote("error");
            }
            event.getJSONArray("comments").put(obj("employee", me.getInt("id"), "text", text, "date", now()));
            return quote("Success");
        });
        s.on("PostEventLike", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            if (event == null || contains(event.getJSONArray("likes"), me.getInt("id"))) {
                return quote("Already liked");
            }
            event.getJSONArray("likes").put(me.getInt("id"));
            return quote("Success");
        });
        s.on("SendEventInvitationMail", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            if (event == null) {
                return quote("Failed");
            }
            Set<Integer> people = new LinkedHashSet<>(ints(event.getJSONArray("invitees")));
            people.add(event.getInt("creator"));
            people.remove(me.getInt("id"));
            for (int id : people) {
                s.mail(s.byId("employees", id).getString("email"), "Photos and videos of " + event.getString("desc"),
                        shown(me) + " shared the photos and videos of " + event.getString("desc") + ": "
                                + String.join(", ", strings(event.getJSONArray("media"))));
            }
            return quote("Success");
        });
        Handler upload = c -> {
            JSONObject me = s.me(c.query.get("authToken"));
            JSONObject event = event(me, c.query.get("intEventId"));
            String name = c.query.getOrDefault("fileName", "");
            byte[] bytes = c.raw;
            if (c.contentType.startsWith("multipart/")) {
                String text = new String(c.raw, StandardCharsets.ISO_8859_1);
                String boundary = "--" + c.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                bytes = new byte[0];
                for (String part : text.split(Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                    if (file.find()) {
                        name = name.isEmpty() ? file.group(1) : name;
                        String content = part.substring(head + 4);
                        bytes = content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                                .getBytes(StandardCharsets.ISO_8859_1);
                        break;
                    }
                }
            }
            if (event == null || bytes.length == 0) {
                return "Failed";
            }
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            JSONObject row = s.add("uploads", obj("event", event.getInt("id"), "employee", me.getInt("id"), "name", name,
                    "size", bytes.length, "method", c.method, "date", now()));
            String path = "/EventUploads/" + event.getInt("id") + "/" + row.getInt("id") + "_" + name;
            row.put("url", HOST + path);
            s.storeFile(path, bytes);
            event.getJSONArray("media").put(HOST + path);
            return "Success";
        };
        s.on("UploadEventFile", upload);
        s.on("UploadEventImage", upload);
        s.on("StartLiveStreaming", c -> {
            JSONObject me = s.me(c.body.optString("authToken"));
            JSONObject event = event(me, c.body.opt("intEventId"));
            if (event == null) {
                return quote("Failed");
            }
            event.put("streaming", true).put("streamName", c.body.optString("vcrStreamName"));
            return quote("Success");
        });
    }

    /** Coming (today on, soonest first) or completed (latest first, with those streaming live) events of my employer, paged. */
    private JSONArray events(Call c, boolean coming) throws JSONException {
        JSONObject me = s.me(c.body.optString("authToken"));
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : s.rows("events")) {
            if (event.optInt("employer") == me.getInt("employer")
                    && (LocalDate.parse(event.optString("date")).isBefore(LocalDate.now()) || event.optBoolean("streaming")) != coming) {
                events.add(event);
            }
        }
        Comparator<JSONObject> byDate = Comparator.comparing(e -> e.optString("date"));
        events.sort(coming ? byDate : byDate.reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject event : events) {
            rows.add(json(event, me));
        }
        return page(rows, toInt(c.body.opt("startRange")), toInt(c.body.opt("endRange")));
    }

    /** An event of my employer by id, else null. */
    private JSONObject event(JSONObject me, Object id) {
        JSONObject event = s.byId("events", toInt(id));
        return event != null && event.optInt("employer") == me.optInt("employer") ? event : null;
    }

    private JSONObject json(JSONObject event, JSONObject me) throws JSONException {
        JSONObject creator = s.byId("employees", event.getInt("creator"));
        List<String> emails = new ArrayList<>(), ids = new ArrayList<>();
        for (int id : ints(event.getJSONArray("invitees"))) {
            emails.add(s.byId("employees", id).getString("email"));
            ids.add(String.valueOf(id));
        }
        return obj("intEventId", event.getInt("id"), "vcrEventDesc", event.getString("desc"),
                "dtEventDate", LocalDate.parse(event.getString("date")).format(DAY), "vcrEventTime", event.optString("time"),
                "vcrEventAddress", event.optString("address"), "vcrNotes", event.optString("notes"),
                "vcrInvitees", String.join(",", emails), "vcrInviteesId", String.join(",", ids),
                "nvcrEmailId", creator.getString("email"), "vcrCreatedBy", name(creator).isEmpty() ? null : name(creator),
                "vcrUserName", shown(creator), "vcrPicVideoURLs", String.join(",", strings(event.getJSONArray("media"))),
                "intLikeCount", event.getJSONArray("likes").length(), "intCommentCount", event.getJSONArray("comments").length(),
                "viewcount", event.optInt("views"), "bitStreaming", event.optBoolean("streaming") ? 1 : 0,
                "hasLiked", contains(event.getJSONArray("likes"), me.getInt("id")) ? 1 : 0);
    }

    /** Colleagues named by ids ("12,34") or by e-mails or names ("a@x, b@y"). */
    private JSONArray people(JSONObject me, String ids, String emailsOrNames) {
        Set<Integer> people = new LinkedHashSet<>();
        for (JSONObject e : s.rows("employees")) {
            if (e.optInt("employer") != me.optInt("employer")) {
                continue;
            }
            if (ids(ids).contains(e.optInt("id"))) {
                people.add(e.optInt("id"));
            }
            for (String part : emailsOrNames.split(",")) {
                String who = part.trim();
                if (!who.isEmpty() && (who.equalsIgnoreCase(e.optString("email")) || who.equalsIgnoreCase(shown(e))
                        || who.equalsIgnoreCase(e.optString("firstName")))) {
                    people.add(e.optInt("id"));
                }
            }
        }
        return new JSONArray(people);
    }

    /** An event date as the screens send it: "7-Mar-2030", "07 Mar 2030", "7-March-2030", "7-3-2030" or "2030-03-07". */
    static LocalDate parseDate(String text) {
        for (String pattern : new String[]{"d-MMM-yyyy", "d-MMMM-yyyy", "d-M-yyyy", "yyyy-M-d"}) {
            try {
                return LocalDate.parse(text.trim().replace(' ', '-'),
                        new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.ENGLISH));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
