package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.babybus.android.main.util.EncryptUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each endpoint family: two requests with two computed answers, and an error answer. */
public class StubServerTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void columnsAndPages() throws Exception {
        JsonArray columns = data(req("/Index/GetColumnList", "AppID=1")).getAsJsonArray();
        assertEquals(3, columns.size());
        assertEquals(1, columns.get(0).getAsJsonObject().get("IsRecommend").getAsInt());
        assertEquals(4004, code("/Index/GetColumnList", "AppID=9"));

        JsonArray first = data(req("/Index/GetColumnDetail", "columnID=2&AppID=1&pageIndex=0&pageSize=10")).getAsJsonArray();
        JsonArray second = data(req("/Index/GetColumnDetail", "columnID=2&AppID=1&pageIndex=1&pageSize=10")).getAsJsonArray();
        assertEquals(10, first.size());
        assertEquals(2, second.size());
        assertNotEquals(first.get(0).getAsJsonObject().get("ID"), second.get(0).getAsJsonObject().get("ID"));
        assertEquals(4004, code("/Index/GetColumnDetail", "columnID=77&AppID=1&pageIndex=0&pageSize=10"));
        assertEquals(4000, code("/Index/GetColumnDetail", "columnID=2&AppID=1&pageIndex=0&pageSize=0"));
    }

    @Test
    public void recommendPageAndTopicDetail() throws Exception {
        JsonObject page = obj("/Index/GetRecommendPage", "AppID=1");
        assertEquals(3, page.getAsJsonArray("RecommendList").size());
        assertEquals(2, page.getAsJsonArray("EliteList").size());
        assertEquals(4, page.getAsJsonObject("MediaRecommend").getAsJsonArray("List").size());
        assertEquals(4000, code("/Index/GetRecommendPage", ""));

        JsonObject songs = obj("/Index/GetTopicDetail", "columnID=2&topicID=21&screenHeight=1920&screenWidth=1080");
        JsonObject bear = obj("/Index/GetTopicDetail", "columnID=3&topicID=42&screenHeight=1920&screenWidth=1080");
        assertEquals("ABC字母歌", songs.get("AlbumName").getAsString());
        assertEquals(3, songs.getAsJsonArray("List").size());
        assertEquals(4, bear.getAsJsonArray("List").size());
        JsonObject video = bear.getAsJsonArray("List").get(0).getAsJsonObject();
        assertEquals(421, video.get("videoId").getAsInt());
        assertEquals(2, video.getAsJsonArray("videoPolicy").size());
        assertEquals(4004, code("/Index/GetTopicDetail", "columnID=2&topicID=999"));
    }

    @Test
    public void searchWordsAndSearch() throws Exception {
        JsonObject words = obj("/Index/GetSearchWordInfo/", "AppID=1");
        assertEquals("字母歌", words.get("DefaultWord").getAsString());
        assertTrue(words.getAsJsonArray("HotList").size() > 0);

        JsonObject letters = obj("/Index/Search", "name=字母&AppID=1");
        JsonObject bus = obj("/Index/Search", "name=bus&AppID=1");
        assertEquals(2, letters.getAsJsonArray("TopicList").size());
        assertEquals(2, bus.getAsJsonArray("TopicList").size());
        assertNotEquals(letters.getAsJsonArray("MediaList"), bus.getAsJsonArray("MediaList"));
        JsonObject none = obj("/Index/Search", "name=zzz&AppID=1");
        assertEquals(0, none.getAsJsonArray("TopicList").size() + none.getAsJsonArray("MediaList").size());
        assertEquals(4000, code("/Index/Search", "name=%20&AppID=1"));
    }

    @Test
    public void cdnUrlAndPolicies() throws Exception {
        String a = data(req("/Index/CdnUrl", "videoID=211&policyID=1&definitionKey=2")).getAsString();
        String b = data(req("/Index/CdnUrl", "videoID=422&policyID=1&definitionKey=1")).getAsString();
        assertEquals("http://" + server.hostPort() + "/media/video_211_2.mp4", a);
        assertNotEquals(a, b);
        assertTrue(fetch(a).length > 0);
        assertEquals(4004, code("/Index/CdnUrl", "videoID=999&policyID=1&definitionKey=2"));
        assertEquals(4000, code("/Index/CdnUrl", "videoID=211&policyID=7&definitionKey=2"));

        JsonObject policy = obj("/Video/GetVideoPolicy", "AppID=1");
        assertEquals("1", policy.get("IsAppCommentAfterEyeProtectModel").getAsString());
        JsonObject dl = obj("/Video/GetDownloadPolicy", "videoID=232");
        assertEquals(232, dl.get("videoId").getAsInt());
        assertEquals(4004, code("/Video/GetDownloadPolicy", "videoID=5"));
    }

    @Test
    public void feedbackIsStored() throws Exception {
        assertEquals(1, obj("/Index/Feedback", "content=太好看了&contact=qq123&type=2").get("FeedbackID").getAsInt());
        assertEquals(2, obj("/Index/Feedback", "content=声音太小&contact=&type=2").get("FeedbackID").getAsInt());
        assertEquals(4000, code("/Index/Feedback", "content=%20&type=2"));
        assertEquals(2, server.feedback().size());
        assertEquals("qq123", server.feedback().get(0).get("contact"));
        assertEquals("声音太小", server.feedback().get(1).get("content"));
    }

    @Test
    public void commonConfigAndSoftUpdate() throws Exception {
        // The client header AesHeader sends: "1" + the encrypted header JSON.
        String header = "1" + EncryptUtils.encrypt("{\"VerCode\":100,\"DeviceModel\":\"Redmi%20Note\"}".getBytes(UTF_8));
        JsonObject old = data(req("/Product/GetCommonConfig", "", "ClientHeaderInfo", header)).getAsJsonObject();
        JsonObject current = obj("/Product/GetCommonConfig?VerCode=300", "");
        assertTrue(old.get("AlertConfig").isJsonObject());
        assertTrue(current.get("AlertConfig").isJsonNull());
        assertEquals(1, old.getAsJsonObject("PushConfig").get("PushType").getAsInt());
        assertEquals(0, current.getAsJsonObject("PushConfig").get("PushType").getAsInt());
        assertEquals(3, current.getAsJsonObject("SoftCommentConfig").getAsJsonArray("ButtonList").size());
        assertEquals(2, current.getAsJsonObject("ResourceConfig").getAsJsonArray("LaunchAdvertBgImage_1440").size());

        String apk = obj("/Product/GetSoftUpdate?VerCode=100", "").get("DownLoUrl").getAsString();
        assertEquals("", obj("/Product/GetSoftUpdate?VerCode=300", "").get("DownLoUrl").getAsString());
        assertEquals('P', fetch(apk)[0]);
        assertEquals(4000, code("/Product/GetSoftUpdate", ""));
    }

    @Test
    public void encryptedAnswer() throws Exception {
        HttpURLConnection c = open("/Index/GetColumnList?AppID=1");
        c.setRequestProperty("encrypt", "1");
        String body = new String(read(c), UTF_8);
        assertFalse(body.startsWith("{"));
        assertEquals(3, JsonParser.parseString(EncryptUtils.decrypt(body)).getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void joinInfoPagesAndFiles() throws Exception {
        JsonObject join = obj("/join/GetJoinInfo?JoinID=YOUR_JOIN_ID&key=YOUR_KEY&ver=1", null);
        JsonObject other = obj("/join/GetJoinInfo?JoinID=2&key=k&ver=1", null);
        assertNotEquals(join.get("Title"), other.get("Title"));
        assertTrue(new String(fetch(join.get("TargetUrl").getAsString()), UTF_8).contains(join.get("Title").getAsString()));
        assertEquals(4004, code("/join/GetJoinInfo?JoinID=nope", null));

        String copyright = new String(fetch("http://web.example/Index/CopyRight"), UTF_8);
        assertTrue(copyright.contains("版权声明"));
        assertFalse(new String(fetch("http://web.example/Index/Aboutus"), UTF_8).contains("版权声明"));
        byte[] png1 = fetch("http://media.example/img/album_21.png");
        byte[] png2 = fetch("http://media.example/img/album_22.png");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png1, 4));
        assertFalse(Arrays.equals(png1, png2));
        assertEquals(404, open("/img/nothing.gif").getResponseCode());
        assertEquals(404, open("/media/video_999_1.mp4").getResponseCode());
    }

    // ---- helpers ----

    /** form == null: GET; otherwise a form-encoded POST. Extra args: header name, value pairs. */
    private JsonObject req(String path, String form, String... headers) throws IOException {
        HttpURLConnection c = open(path);
        for (int i = 0; i + 1 < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(UTF_8));
            }
        }
        return JsonParser.parseString(new String(read(c), UTF_8)).getAsJsonObject();
    }

    private int code(String path, String form) throws IOException {
        return req(path, form).get("code").getAsInt();
    }

    private JsonObject obj(String path, String form) throws IOException {
        return data(req(path, form)).getAsJsonObject();
    }

    private static JsonElement data(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.get("data");
    }

    /** Fetches a URL's path and query from this server. */
    private byte[] fetch(String url) throws IOException {
        URL u = new URL(url);
        HttpURLConnection c = open(u.getFile());
        assertEquals(200, c.getResponseCode());
        return read(c);
    }

    private HttpURLConnection open(String pathAndQuery) throws IOException {
        return (HttpURLConnection) new URL("http://" + server.hostPort() + pathAndQuery).openConnection();
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return StubServer.readAll(in);
        }
    }
}
