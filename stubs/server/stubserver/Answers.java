/*
 * Stands in for the logic of the app's servers behind StubServer: each endpoint computes its answer
 * from the request fields and the data files /data/catalogue.json and /data/config.json (columns,
 * albums and their videos, hot words, recommend page, join records, common config, update record,
 * video policies, web pages). Images are generated PNGs, media and APK files come from /data/.
 * Absolute URLs in answers (media, images, APKs, pages) point at this server itself, so players,
 * downloads and image loads reach it without the app's api.host setting.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.babybus.android.main.util.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Keeps the two parsed data files and the feedback list for as long as the instance lives; answer
 * routes a request by its path either to a JSON handler, whose result ok wraps in a success
 * envelope, or to a handler that builds a file reply, and the rejections made here are thrown as
 * Fail.
 */
final class Answers {

    /**
     * Base URLs written into answers: MEDIA prefixes image, media and APK links, WEB the join
     * landing link and API the update button's link; they are static and not final, so whatever
     * value is set before a request is the one that request's answer carries.
     */
    static String MEDIA = "http://media.example";
    static String WEB = "http://web.example";
    static String API = "http://api-base.vendor.example";

    /**
     * Feedback posts in arrival order, one map of request fields per post with its trimmed content
     * and its id; the list is visible to the package, and its copy-on-write type lets it be read
     * while feedback appends.
     */
    final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /**
     * Both data files are parsed once, while the instance is built; load throws
     * IllegalStateException for a missing file, so a missing file makes construction fail rather
     * than a later request.
     */
    private final JsonObject cat = load("/data/catalogue.json").getAsJsonObject();
    private final JsonObject cfg = load("/data/config.json").getAsJsonObject();

    /** An error answer: the envelope code and message, and the HTTP status. */
    static final class Fail extends RuntimeException {
        /**
         * code goes into the error envelope and status is the HTTP status; the two-argument
         * constructor keeps status 200, so a bad or unknown parameter is answered with HTTP 200
         * and a nonzero code, while unknown paths and files use 404 for both.
         */
        final int code;
        final int status;

        Fail(int code, String message) {
            this(code, message, 200);
        }

        Fail(int code, String message, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    /** Either a JSON envelope (data) or a file (bytes). */
    static final class Reply {
        /**
         * json sets only status and data, file only contentType and bytes, leaving status at 200.
         */
        int status = 200;
        JsonElement data;
        byte[] bytes;
        String contentType;

        static Reply json(int status, JsonElement envelope) {
            Reply r = new Reply();
            r.status = status;
            r.data = envelope;
            return r;
        }

        static Reply file(String type, byte[] bytes) {
            Reply r = new Reply();
            r.contentType = type;
            r.bytes = bytes;
            return r;
        }
    }

    /**
     * Matching uses a lowercased copy of the path, so API paths are case-insensitive, while the
     * substrings handed to the file handlers come from the original path and keep their case; 5,
     * 7, 5 and 22 are the lengths of the prefixes removed.
     */
    Reply answer(StubServer.Request r) throws Exception {
        String p = r.path.toLowerCase(Locale.ROOT);
        if (p.startsWith("/img/")) return image(r.path.substring(5));
        if (p.startsWith("/media/")) return media(r.path.substring(7));
        if (p.startsWith("/apk/")) return apk(r.path.substring(5));
        // A topic id given as a path segment, as in /Index/GetTopicDetail/42, is written into
        // params as topicID, replacing a topicID query field, and the switch below maps every such
        // path to the same case as the plain path.
        if (p.startsWith("/index/gettopicdetail/")) r.params.put("topicID", r.path.substring(22));
        switch (p.startsWith("/index/gettopicdetail/") ? "/index/gettopicdetail" : p) {
            case "/product/getcommonconfig": return ok(commonConfig(r));
            case "/index/getcolumnlist": return ok(columnList(r));
            case "/index/getcolumndetail": return ok(columnDetail(r));
            case "/index/getrecommendpage": return ok(recommendPage(r));
            case "/index/gettopicdetail": return ok(topicDetail(r));
            case "/index/getsearchwordinfo": return ok(searchWords(r));
            case "/index/search": return ok(search(r));
            case "/index/cdnurl": return ok(cdnUrl(r));
            case "/video/getvideopolicy": return ok(videoPolicy(r));
            case "/video/getdownloadpolicy": return ok(downloadPolicy(r));
            case "/index/feedback": return ok(feedback(r));
            case "/product/getsoftupdate": return ok(softUpdate(r));
            case "/join/getjoininfo": return ok(joinInfo(r));
            case "/index/copyright": return page(pageOf("CopyRight"));
            case "/index/aboutus": return page(pageOf("Aboutus"));
            case "/join/landing": return page(landing(r));
            // Any other path fails with envelope code 404 and HTTP 404.
            default: throw new Fail(404, "no such path: " + r.path, 404);
        }
    }

    /**
     * Every JSON handler's result goes out in an envelope with code 0 and message success.
     */
    private static Reply ok(JsonElement data) {
        return Reply.json(200, StubServer.envelope(0, "success", data));
    }

    // ---- catalogue endpoints ----

    private JsonElement columnList(StubServer.Request r) {
        // AppID is required here and must equal the catalogue's AppID; the column list is returned
        // as stored.
        checkApp(r, true);
        return cat.getAsJsonArray("Columns");
    }

    /** The column's albums, page pageIndex (0-based) of pageSize. */
    private JsonElement columnDetail(StubServer.Request r) {
        checkApp(r, true);
        int columnId = intParam(r, "columnID");
        int index = intParam(r, "pageIndex");
        int size = intParam(r, "pageSize");
        // Checks run in order: both numbers present (4000), then their range (4000), then the
        // column (4004).
        if (index < 0 || size <= 0) throw new Fail(4000, "pageIndex must be >= 0 and pageSize > 0");
        if (column(columnId) == null) throw new Fail(4004, "unknown columnID " + columnId);
        JsonArray page = new JsonArray();
        List<JsonObject> albums = albumsOf(columnId);
        // A page covers albums index*size up to (index+1)*size-1, capped by the album count: with
        // 12 albums, pageIndex 2 and pageSize 5 give albums 10 and 11; a page past the end gives
        // an empty array.
        for (int i = index * size; i < Math.min(albums.size(), (index + 1) * size); i++) {
            page.add(albumJson(albums.get(i)));
        }
        return page;
    }

    private JsonElement recommendPage(StubServer.Request r) {
        checkApp(r, true);
        JsonObject rec = cat.getAsJsonObject("Recommend");
        JsonObject out = new JsonObject();
        JsonObject recent = new JsonObject();
        // RecentTopic's id is used for the album image without checking that such an album exists.
        recent.addProperty("TopicID", rec.get("RecentTopic").getAsInt());
        recent.addProperty("Img", img("album", rec.get("RecentTopic").getAsInt()));
        recent.addProperty("ImgType", 1);
        out.add("RecentlyPlay", recent);
        JsonArray banners = new JsonArray();
        // Each banner id serves both as the TopicID it opens and as the number of its banner
        // image.
        for (JsonElement id : rec.getAsJsonArray("Banners")) {
            JsonObject b = new JsonObject();
            b.addProperty("Img", img("banner", id.getAsInt()));
            b.addProperty("TopicID", id.getAsInt());
            b.addProperty("ImgType", 1);
            banners.add(b);
        }
        out.add("RecommendList", banners);
        JsonArray subjects = new JsonArray();
        int n = 0;
        for (JsonElement e : rec.getAsJsonArray("Subjects")) {
            // The subject is copied before Img and ImgType are added, so the catalogue object is
            // not changed and repeat calls don't build on an earlier answer; images are numbered
            // 1, 2, 3 by position in Subjects.
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("Img", img("subject", ++n));
            s.addProperty("ImgType", 1);
            subjects.add(s);
        }
        out.add("SubjectList", subjects);
        // One elite section per ordinary column: its first EliteSize albums, HasMore when it has more.
        int eliteSize = rec.get("EliteSize").getAsInt();
        JsonArray elite = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("Columns")) {
            JsonObject col = e.getAsJsonObject();
            // Columns flagged IsRecommend 1 get no elite section.
            if (col.get("IsRecommend").getAsInt() == 1) continue;
            List<JsonObject> albums = albumsOf(col.get("ID").getAsInt());
            JsonObject section = new JsonObject();
            section.addProperty("Name", col.get("Name").getAsString());
            section.addProperty("Img", img("column", col.get("ID").getAsInt()));
            // With EliteSize 4, a column of 6 albums lists 4 with HasMore 1, and one of 3 lists 3
            // with HasMore 0; the min keeps subList in range.
            section.addProperty("HasMore", albums.size() > eliteSize ? 1 : 0);
            section.addProperty("ImgType", 1);
            section.addProperty("ColumnID", col.get("ID").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject a : albums.subList(0, Math.min(eliteSize, albums.size()))) {
                JsonObject item = albumJson(a);
                item.addProperty("No", 1);
                // Each elite item opens episode 1 of its album, whose video id is the album ID
                // times 10 plus 1, e.g. 121 for album 12.
                item.addProperty("MediaID", videoId(a, 1));
                list.add(item);
            }
            section.add("List", list);
            elite.add(section);
        }
        out.add("EliteList", elite);
        // The media section lists the videos of one album, each with its download policy.
        JsonObject topic = album(rec.get("MediaTopic").getAsInt());
        JsonObject media = new JsonObject();
        media.addProperty("TopicID", topic.get("ID").getAsInt());
        // The section shows the image of the topic's column, not an album image.
        media.addProperty("Img", img("column", topic.get("ColumnID").getAsInt()));
        media.addProperty("ImgType", 1);
        JsonArray items = new JsonArray();
        JsonObject dl = cfg.getAsJsonObject("DownloadPolicy");
        // The data must list DownloadPolicy's policyId among Policies, since the loop reads appKey
        // and appSecret from that entry; downloadPolicy gives the same values.
        JsonObject dlPolicy = policy(dl.get("policyId").getAsString());
        for (JsonObject v : videosOf(topic)) {
            JsonObject m = new JsonObject();
            m.addProperty("ID", v.get("videoId").getAsInt());
            m.addProperty("Name", v.get("videoName").getAsString());
            m.addProperty("Img", v.get("videoImg").getAsString());
            m.addProperty("MediaType", v.get("videoType").getAsInt());
            m.addProperty("No", v.get("videoNo").getAsInt());
            m.addProperty("Url", v.get("url").getAsString());
            m.addProperty("DownloadPolicyID", dl.get("policyId").getAsString());
            m.addProperty("DownloadDefinitionKey", dl.get("definitionKey").getAsString());
            m.addProperty("AppKey", dlPolicy.get("appKey").getAsString());
            m.addProperty("AppSecret", dlPolicy.get("appSecret").getAsString());
            items.add(m);
        }
        media.add("List", items);
        out.add("MediaRecommend", media);
        return out;
    }

    /** The album (topic) with all its videos; columnID, screenHeight and screenWidth are accepted and not needed. */
    private JsonElement topicDetail(StubServer.Request r) {
        // topicID may come from the path, set in answer; there is no AppID check here.
        int topicId = intParam(r, "topicID");
        JsonObject a = album(topicId);
        if (a == null) throw new Fail(4004, "unknown topicID " + topicId);
        JsonObject out = albumJson(a);
        out.addProperty("AlbumName", a.get("Name").getAsString());
        JsonArray list = new JsonArray();
        for (JsonObject v : videosOf(a)) list.add(v);
        out.add("List", list);
        return out;
    }

    private JsonElement searchWords(StubServer.Request r) {
        checkApp(r, true);
        JsonObject out = new JsonObject();
        out.add("DefaultWord", cat.get("DefaultWord"));
        // Only hot words that find something are offered.
        JsonArray hot = new JsonArray();
        for (JsonElement w : cat.getAsJsonArray("HotWords")) {
            // Each hot word runs a full search over all albums and videos and is kept only when it
            // finds at least one album or video, in the order HotWords lists them.
            JsonObject hits = search(w.getAsString());
            if (hits.getAsJsonArray("TopicList").size() + hits.getAsJsonArray("MediaList").size() > 0) hot.add(w);
        }
        out.add("HotList", hot);
        return out;
    }

    private JsonElement search(StubServer.Request r) {
        checkApp(r, true);
        // A missing name counts as empty, as does one of only spaces; the trimmed word is what is
        // searched.
        String word = r.params.getOrDefault("name", "").trim();
        if (word.isEmpty()) throw new Fail(4000, "name is empty");
        return search(word);
    }

    /** Albums and videos whose names contain the word, ignoring case. */
    private JsonObject search(String word) {
        // Both sides are lowercased with Locale.ROOT, so matching does not depend on the device
        // locale; a word matches anywhere within a name.
        String w = word.toLowerCase(Locale.ROOT);
        JsonArray topics = new JsonArray();
        JsonArray media = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("Albums")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(w)) topics.add(albumJson(a));
            // Videos are tested on their own, so a video can appear in MediaList even when its
            // album's name does not match, and an album can match without any of its videos.
            for (JsonObject v : videosOf(a)) {
                if (!v.get("videoName").getAsString().toLowerCase(Locale.ROOT).contains(w)) continue;
                JsonObject m = new JsonObject();
                m.addProperty("TopicID", a.get("ID").getAsInt());
                m.addProperty("TopicName", a.get("Name").getAsString());
                m.addProperty("Img", v.get("videoImg").getAsString());
                m.addProperty("MediaID", v.get("videoId").getAsInt());
                m.addProperty("MediaType", v.get("videoType").getAsInt());
                m.addProperty("Name", v.get("videoName").getAsString());
                m.addProperty("No", v.get("videoNo").getAsInt());
                m.addProperty("ImgType", 1);
                media.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.add("TopicList", topics);
        out.add("MediaList", media);
        return out;
    }

    // ---- video endpoints ----

    /** The play URL of a video for a policy and definition. */
    private JsonElement cdnUrl(StubServer.Request r) {
        int videoId = intParam(r, "videoID");
        // policyID and definitionKey must be integers yet are compared as strings after a round
        // trip, so a value such as 02 becomes 2 and only matches data written without leading
        // zeros.
        String policyId = String.valueOf(intParam(r, "policyID"));
        String definition = String.valueOf(intParam(r, "definitionKey"));
        if (video(videoId) == null) throw new Fail(4004, "unknown videoID " + videoId);
        if (policy(policyId) == null) throw new Fail(4000, "unknown policyID " + policyId);
        if (!definitions().contains(definition)) throw new Fail(4000, "unknown definitionKey " + definition);
        // The URL names the video and definition, e.g. video 123 at definition 2 gives
        // MEDIA/media/video_123_2.mp4, which media accepts after the same video and definition
        // checks.
        return new com.google.gson.JsonPrimitive(MEDIA + "/media/video_" + videoId + "_" + definition + ".mp4");
    }

    private JsonElement videoPolicy(StubServer.Request r) {
        // AppID is optional here, but when given it must match.
        checkApp(r, false);
        // The eye-protection object is copied before the policy arrays are added to it, so cfg
        // itself is not changed.
        JsonObject out = cfg.getAsJsonObject("EyeProtectComment").deepCopy();
        out.add("VideoPolicy", cfg.getAsJsonArray("Policies"));
        out.add("Definitions", cfg.getAsJsonArray("Definitions"));
        return out;
    }

    private JsonElement downloadPolicy(StubServer.Request r) {
        int videoId = intParam(r, "videoID");
        if (video(videoId) == null) throw new Fail(4004, "unknown videoID " + videoId);
        JsonObject dl = cfg.getAsJsonObject("DownloadPolicy");
        JsonObject p = policy(dl.get("policyId").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("videoId", videoId);
        out.addProperty("policyId", dl.get("policyId").getAsString());
        out.addProperty("definitionKey", dl.get("definitionKey").getAsString());
        out.addProperty("appKey", p.get("appKey").getAsString());
        out.addProperty("appSecret", p.get("appSecret").getAsString());
        return out;
    }

    // ---- config, update, feedback, join ----

    /**
     * The common config. The client is read from the request header AesHeader sends (or the fields
     * VerCode / DeviceModel): an older VerCode than the update record gets an update AlertConfig,
     * a Xiaomi device gets PushType 1 (MiPush), others 0 (JPush).
     */
    private JsonElement commonConfig(StubServer.Request r) {
        JsonObject client = client(r);
        JsonObject update = cfg.getAsJsonObject("Update");
        JsonObject out = new JsonObject();
        out.addProperty("ConfigID", cfg.get("ConfigID").getAsLong());
        // ver stays null when VerCode is absent or not a number, and then no update alert is sent.
        Integer ver = client.has("VerCode") ? toInt(client.get("VerCode").getAsString()) : null;
        if (ver != null && ver < update.get("VerCode").getAsInt()) {
            JsonObject alert = new JsonObject();
            alert.add("UpdateTitle", update.get("UpdateTitle"));
            alert.add("UpdateContent", update.get("UpdateContent"));
            alert.addProperty("CvRegionStart", 0);
            // The alert covers client versions 0 up to one below the update's VerCode, e.g. 0 to
            // 119 for an update at 120.
            alert.addProperty("CvRegionEnd", update.get("VerCode").getAsInt() - 1);
            JsonArray buttons = new JsonArray();
            // The update button's link carries the client's own VerCode, which softUpdate reads to
            // decide whether to give a download URL.
            buttons.add(button("立即更新", 1, "下载新版本", "SoftUpdate", API + "/Product/GetSoftUpdate?VerCode=" + ver,
                    update.get("Size").getAsString()));
            buttons.add(button("以后再说", 2, "关闭", "Close", "", ""));
            alert.add("ButtonList", buttons);
            out.add("AlertConfig", alert);
        } else {
            // AlertConfig is present as a JSON null rather than left out.
            out.add("AlertConfig", null);
        }
        JsonObject ads = new JsonObject();
        // The ad list is always empty.
        ads.add("AdList", new JsonArray());
        out.add("AdConfig", ads);
        JsonObject comment = cfg.getAsJsonObject("SoftCommentConfig").deepCopy();
        List<JsonElement> sorted = new ArrayList<>();
        comment.getAsJsonArray("ButtonList").forEach(sorted::add);
        // Buttons are sorted ascending by SortIndex on a deep copy, so config.json need not keep
        // them sorted and cfg is not changed; equal SortIndex values keep their file order since
        // List.sort is stable.
        sorted.sort((a, b) -> a.getAsJsonObject().get("SortIndex").getAsInt() - b.getAsJsonObject().get("SortIndex").getAsInt());
        JsonArray buttons = new JsonArray();
        sorted.forEach(buttons::add);
        comment.add("ButtonList", buttons);
        out.add("SoftCommentConfig", comment);
        // DeviceModel is URL-decoded; a value that cannot be decoded is used as it is.
        String model = client.has("DeviceModel") ? decode(client.get("DeviceModel").getAsString()) : "";
        int pushType = 0;
        for (JsonElement m : cfg.getAsJsonArray("XiaomiModels")) {
            // A space is appended to the model before the prefix test, so an entry ending in a
            // space matches a whole first word: an entry "abc " matches models "ABC" and "abc 9"
            // but not "abcd"; any matching entry sets PushType 1.
            if ((model + " ").toLowerCase(Locale.ROOT).startsWith(m.getAsString().toLowerCase(Locale.ROOT))) pushType = 1;
        }
        JsonObject push = new JsonObject();
        push.addProperty("PushType", pushType);
        out.add("PushConfig", push);
        JsonObject res = new JsonObject();
        JsonArray bgs = new JsonArray();
        JsonArray btns = new JsonArray();
        // LaunchImages gives the count n of background and button image pairs, numbered 1 to n; 0
        // gives two empty arrays.
        for (int i = 1; i <= cfg.get("LaunchImages").getAsInt(); i++) {
            JsonObject bg = new JsonObject();
            bg.addProperty("Url", img("launch_bg", i));
            bgs.add(bg);
            JsonObject btn = new JsonObject();
            btn.addProperty("Url", img("launch_btn", i));
            btns.add(btn);
        }
        res.add("LaunchAdvertBgImage_1440", bgs);
        res.add("LaunchAdvertButtonImage_2x", btns);
        out.add("ResourceConfig", res);
        return out;
    }

    /** The update record for a client VerCode: DownLoUrl is "" when the client is not older. */
    private JsonElement softUpdate(StubServer.Request r) {
        JsonObject client = client(r);
        // Unlike commonConfig, an absent or non-numeric VerCode is an error here (4000).
        Integer ver = client.has("VerCode") ? toInt(client.get("VerCode").getAsString()) : null;
        if (ver == null) throw new Fail(4000, "VerCode missing or not a number");
        JsonObject update = cfg.getAsJsonObject("Update");
        JsonObject out = new JsonObject();
        // newer means the update record's version is above the client's; an equal or higher client
        // version gets an empty DownLoUrl but still the record's fields.
        boolean newer = ver < update.get("VerCode").getAsInt();
        // This APK name is the one apk accepts besides join APKs.
        out.addProperty("DownLoUrl", newer ? MEDIA + "/apk/" + update.get("Apk").getAsString() : "");
        for (String k : new String[]{"VerCode", "VerName", "Size", "IsMandatoryUpdate", "UpdateContent"}) {
            out.add(k, update.get(k));
        }
        return out;
    }

    private JsonElement feedback(StubServer.Request r) {
        // Missing content counts as empty; a post of only spaces is rejected with 4000.
        String content = r.params.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new Fail(4000, "content is empty");
        // All request fields are stored, with content replaced by its trimmed form.
        Map<String, String> stored = new LinkedHashMap<>(r.params);
        stored.put("content", content);
        // Reading the size and adding under one lock keeps ids unique and consecutive when posts
        // arrive together; without it two posts could both read the same size.
        synchronized (feedback) {
            stored.put("id", String.valueOf(feedback.size() + 1));
            feedback.add(stored);
        }
        JsonObject out = new JsonObject();
        out.addProperty("FeedbackID", Integer.parseInt(stored.get("id")));
        return out;
    }

    private JsonElement joinInfo(StubServer.Request r) {
        String id = r.params.getOrDefault("JoinID", "");
        // JoinID names a key of Joins; an absent or unknown key gives 4004.
        JsonObject join = cat.getAsJsonObject("Joins").getAsJsonObject(id);
        if (join == null) throw new Fail(4004, "unknown JoinID " + id);
        // n is the key's 0-based position in Joins' order and numbers both the icon and the APK;
        // apk accepts join_n.apk only for n below the number of joins.
        int n = joinIndex(id);
        JsonObject out = new JsonObject();
        out.add("Title", join.get("Title"));
        out.addProperty("IcoUrl", img("join", n));
        // answer routes this link to landing; the id is URL-encoded.
        out.addProperty("TargetUrl", WEB + "/join/Landing?JoinID=" + encode(id));
        out.add("Memo", join.get("Memo"));
        out.addProperty("DownLoadUrl", MEDIA + "/apk/join_" + n + ".apk");
        out.add("Description", join.get("Description"));
        return out;
    }

    // ---- pages and files ----

    private JsonObject pageOf(String name) {
        return cfg.getAsJsonObject("Pages").getAsJsonObject(name);
    }

    private JsonObject landing(StubServer.Request r) {
        // An unknown JoinID here gives HTTP 404 with code 404, not 4004 as in joinInfo.
        JsonObject join = cat.getAsJsonObject("Joins").getAsJsonObject(r.params.getOrDefault("JoinID", ""));
        if (join == null) throw new Fail(404, "unknown JoinID", 404);
        JsonObject page = new JsonObject();
        page.add("Title", join.get("Title"));
        JsonArray body = new JsonArray();
        body.add(join.get("Description"));
        body.add(join.get("Memo"));
        page.add("Body", body);
        return page;
    }

    private static Reply page(JsonObject page) {
        // Title fills both the title tag and the heading, and each element of Body, which must be
        // a string, becomes one paragraph.
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page.get("Title").getAsString()).append("</title></head><body><h1>")
                .append(page.get("Title").getAsString()).append("</h1>");
        for (JsonElement p : page.getAsJsonArray("Body")) html.append("<p>").append(p.getAsString()).append("</p>");
        return Reply.file("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Image names are lowercase letters and underscores, then an underscore and a number: in
     * launch_bg_3.png the group takes launch_bg and the number is 3; img builds names of this
     * form.
     */
    private static final Pattern IMG = Pattern.compile("([a-z_]+)_(\\d+)\\.png");
    private static final Pattern MEDIA_FILE = Pattern.compile("video_(\\d+)_(\\d+)\\.mp4");

    /** A 16x16 PNG in a colour computed from its name, so each image differs. */
    private static Reply image(String name) throws IOException {
        if (!IMG.matcher(name).matches()) throw new Fail(404, "no such image", 404);
        // The colour is the name's String hash cut to its low 24 bits, used as 0xRRGGBB, so a name
        // always gets the same colour; any matching name is served, whether or not such an album,
        // column or other item exists.
        return Reply.file("image/png", png(16, 16, name.hashCode() & 0xffffff));
    }

    private Reply media(String name) throws IOException {
        Matcher m = MEDIA_FILE.matcher(name);
        // Only names that point at an existing video and a listed definition are served, and each
        // valid name gets the same sample file.
        if (!m.matches() || video(Integer.parseInt(m.group(1))) == null || !definitions().contains(m.group(2))) {
            throw new Fail(404, "no such media", 404);
        }
        return Reply.file("video/mp4", resource("/data/media/sample.mp4"));
    }

    private Reply apk(String name) throws IOException {
        Matcher m = Pattern.compile("join_(\\d+)\\.apk").matcher(name);
        // join_n.apk is accepted for n from 0 to the number of joins minus 1, matching joinInfo's
        // numbering; the other accepted name is Update's Apk, compared with case kept; both get
        // the same APK bytes.
        boolean join = m.matches() && Integer.parseInt(m.group(1)) < cat.getAsJsonObject("Joins").size();
        if (!join && !name.equals(cfg.getAsJsonObject("Update").get("Apk").getAsString())) {
            throw new Fail(404, "no such apk", 404);
        }
        return Reply.file("application/vnd.android.package-archive", resource("/data/apk/app-update.apk"));
    }

    // ---- helpers ----

    private void checkApp(StubServer.Request r, boolean required) {
        String app = r.params.get("AppID");
        // With required false an absent AppID passes; a given one, like any AppID when required,
        // must parse (else 4000) and equal the catalogue's (else 4004).
        if (app == null && !required) return;
        int id = intParam(r, "AppID");
        if (id != cat.get("AppID").getAsInt()) throw new Fail(4004, "unknown AppID " + id);
    }

    private static int intParam(StubServer.Request r, String name) {
        // Missing and non-integer fields both fail with 4000; surrounding spaces are allowed since
        // toInt trims.
        Integer v = toInt(r.params.get(name));
        if (v == null) throw new Fail(4000, name + " missing or not a number");
        return v;
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * What the client says of itself: the JSON of the first header whose value is "1" + an
     * EncryptUtils cipher text (HeaderUtils.getHeaderInfo), overlaid by the fields VerCode and DeviceModel.
     */
    private static JsonObject client(StubServer.Request r) {
        JsonObject out = new JsonObject();
        for (List<String> values : r.headers.values()) {
            for (String v : values) {
                // Once an object has been found later values are skipped, so the first value that
                // decrypts to a non-empty JSON object wins; values not starting with 1 are not
                // tried, and one that fails to decrypt or parse, or is not an object, leaves the
                // search going.
                if (out.size() > 0 || v == null || v.length() < 2 || v.charAt(0) != '1') continue;
                try {
                    // The leading 1 is dropped and the rest is decrypted with EncryptUtils, then
                    // parsed as JSON.
                    JsonElement e = JsonParser.parseString(EncryptUtils.decrypt(v.substring(1)));
                    if (e.isJsonObject()) out = e.getAsJsonObject();
                } catch (Throwable ignored) {
                    // not the client header
                }
            }
        }
        // Request fields override the header's values, e.g. a VerCode field of 100 replaces a
        // header VerCode of 120.
        for (String k : new String[]{"VerCode", "DeviceModel"}) {
            if (r.params.containsKey(k)) out.addProperty(k, r.params.get(k));
        }
        return out;
    }

    private JsonObject column(int id) {
        for (JsonElement e : cat.getAsJsonArray("Columns")) {
            // Column and album lookups walk the array and return the first entry with that ID, or
            // null.
            if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject album(int id) {
        for (JsonElement e : cat.getAsJsonArray("Albums")) {
            if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> albumsOf(int columnId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("Albums")) {
            if (e.getAsJsonObject().get("ColumnID").getAsInt() == columnId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Video ids are album ID * 10 + episode number (1-based). */
    private static int videoId(JsonObject album, int no) {
        // E.g. album 12, episode 3 gives 123; video reverses this with /10 and %10, so an id
        // round-trips only for episodes 1 to 9.
        return album.get("ID").getAsInt() * 10 + no;
    }

    private JsonObject video(int videoId) {
        JsonObject a = album(videoId / 10);
        int no = videoId % 10;
        // An unknown album, episode 0 or an episode past the album's video count gives null; a
        // negative id gives a negative remainder and so null.
        return a == null || no < 1 || no > a.getAsJsonArray("Videos").size() ? null : videosOf(a).get(no - 1);
    }

    private JsonObject albumJson(JsonObject a) {
        // The album's ColumnID must name an existing column, since that column's name goes into
        // Desc.
        int count = a.getAsJsonArray("Videos").size();
        boolean complete = a.get("IsComplete").getAsInt() == 1;
        JsonObject o = new JsonObject();
        o.add("ID", a.get("ID"));
        o.add("Name", a.get("Name"));
        o.addProperty("Img", img("album", a.get("ID").getAsInt()));
        o.addProperty("ImgType", 1);
        // E.g. a column named Songs with 8 videos gives the Desc Songs · 8集.
        o.addProperty("Desc", column(a.get("ColumnID").getAsInt()).get("Name").getAsString() + " · " + count + "集");
        o.addProperty("VideoCount", count);
        o.add("IsComplete", a.get("IsComplete"));
        o.add("Type", a.get("Type"));
        // Eight videos give 8集全 when IsComplete is 1, else 更新至8集.
        o.addProperty("SerialInfo", complete ? count + "集全" : "更新至" + count + "集");
        o.add("ColumnID", a.get("ColumnID"));
        return o;
    }

    /** The album's videos in the VideoDetailBean shape. */
    private List<JsonObject> videosOf(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        int no = 0;
        for (JsonElement name : a.getAsJsonArray("Videos")) {
            // Episodes are numbered from 1 in the order of the album's Videos array, which fixes
            // both videoNo and the id.
            int id = videoId(a, ++no);
            JsonObject v = new JsonObject();
            v.addProperty("videoId", id);
            v.addProperty("videoName", name.getAsString());
            v.addProperty("videoImg", img("video", id));
            v.addProperty("videoToken", "t" + id);
            v.addProperty("url", "bbvideo://t" + id);
            v.add("videoType", a.get("Type"));
            v.addProperty("videoNo", no);
            // The default definition is that of the first policy, so Policies must not be empty;
            // each video gets its own deep copy of the policy list.
            v.add("videoDefinition", cfg.getAsJsonArray("Policies").get(0).getAsJsonObject().get("definitionKey"));
            v.add("videoPolicy", cfg.getAsJsonArray("Policies").deepCopy());
            v.add("downloadPolicyId", cfg.getAsJsonObject("DownloadPolicy").get("policyId"));
            out.add(v);
        }
        return out;
    }

    private JsonObject policy(String id) {
        for (JsonElement e : cfg.getAsJsonArray("Policies")) {
            // Policy ids are compared as strings.
            if (e.getAsJsonObject().get("policyId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<String> definitions() {
        List<String> out = new ArrayList<>();
        // Definitions come back as strings in file order, built anew on each call.
        cfg.getAsJsonArray("Definitions").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /**
     * Position of a key in Joins' iteration order, or -1 when absent; joinInfo calls it only for a
     * key it has found.
     */
    private int joinIndex(String id) {
        int n = 0;
        for (String k : cat.getAsJsonObject("Joins").keySet()) {
            if (k.equals(id)) return n;
            n++;
        }
        return -1;
    }

    private static JsonObject button(String text, int sort, String des, String code, String arg1, String arg2) {
        JsonObject b = new JsonObject();
        b.addProperty("ButtonContent", text);
        b.addProperty("SortIndex", sort);
        b.addProperty("ActionDes", des);
        b.addProperty("ActionCode", code);
        b.addProperty("Arg1", arg1);
        b.addProperty("Arg2", arg2);
        return b;
    }

    static String img(String kind, int n) {
        return MEDIA + "/img/" + kind + "_" + n + ".png";
    }

    private static String encode(String s) {
        try {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            // A malformed escape makes decode throw, and the input is then returned as it is; a
            // plus sign becomes a space.
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonElement load(String name) {
        // Data files are classpath resources, read as UTF-8.
        try (InputStream in = Answers.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        // Unlike load, a missing file is an IOException, raised only when a request asks for the
        // file.
        try (InputStream in = Answers.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing data file " + name);
            return StubServer.readAll(in);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Closing the deflater in try-with-resources writes the end of the zlib stream before raw
        // is read below; the zlib form DeflaterOutputStream writes is the one PNG's IDAT requires.
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                // Each scanline starts with filter byte 0 (None), then w RGB triples: 16 by 16
                // gives 16 * 49 = 784 bytes before compression.
                z.write(0);
                for (int x = 0; x < w; x++) {
                    // write keeps only the low 8 bits, so the three shifts emit the red, green and
                    // blue of 0xRRGGBB.
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        // The fixed 8-byte PNG signature.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        // Bit depth 8, colour type 2 (RGB), then compression, filter and interlace methods 0.
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        // Chunks must follow in this order: IHDR first, IEND last.
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        // The length counts only the data, not the type or CRC.
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        // The CRC covers the type and data; the cast keeps its low 32 bits, which writeInt writes
        // big-endian as PNG needs.
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
