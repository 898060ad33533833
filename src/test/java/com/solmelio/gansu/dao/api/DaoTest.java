/*
 * Drives MainDao and BoardDao against a MockWebServer, checking the request line and body each
 * call sends and the _success of what it returns. Every HTTPS exchange needs two queued responses,
 * one for the proxy CONNECT that switches the socket to TLS and one for the real reply, so answer
 * always queues both and take skips the CONNECT record. call chains the steps: queue a reply, run
 * the DAO method, then read the recorded request and compare it as one string. The fail-fast
 * dispatcher answers a request that has nothing queued with an error status instead of blocking.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.progress.ProgressHelper;
import com.solmelio.gansu.common.net.request.IServerConfig;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.model.response.ChannelListResult;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.*;
import okhttp3.tls.*;

/**
 * Proxy settings tunnel requests to https://app.example, the base URL too, to a MockWebServer,
 * with a CONNECT each (http.keepAlive is off).
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * The server presents this certificate and the client's default factory trusts it, so TLS
     * through the tunnel succeeds for the test host name.
     */
    private static final HeldCertificate CERT = new HeldCertificate.Builder()
            .addSubjectAlternativeName("app.example").build();

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final IServerConfig config = () -> "https://app.example/";
    private final MainDao main = new MainDao(RuntimeEnvironment.getApplication(), config);
    private final BoardDao board = new BoardDao(RuntimeEnvironment.getApplication(), config);
    private final List<String> progress = new ArrayList<>();
    /**
     * Records each call as read, "/", total and done run together; a three-byte body ends with
     * "3/3true".
     */
    private final ProgressHelper.Progress.Listener listener = (read, total, done) -> progress.add(read + "/" + total + done);

    @Before
    public void startServer() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        // With tunnelProxy true, the server first expects a CONNECT, as a proxy would, before the
        // TLS exchange.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), true);
        server.start();
        // Every HTTPS connection goes to the mock server as its proxy, so the test host name needs
        // no DNS entry of its own.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(CERT.certificate()).build().sslSocketFactory());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void versionCheck() throws Exception {
        // The absolute URL in the params replaces the base; with no map fields the body is empty,
        // hence the trailing space.
        call(() -> main.checkVersionUpdate(new VersionUpdateParams("https://app.example/v.json")), "GET /v.json ");
    }

    @Test
    public void channelList() throws Exception {
        // A null jsonPath means the config API, and the map's "v w" arrives form-encoded as v+w.
        ChannelListResult result = call("{\"list\":[{\"id\":\"2\"}]}", () -> main.queryChannelList(
                with(new ChannelListParams(null))), "POST /configapi/api/config/channel/getChannelList k=v+w");
        assertEquals("2", result.getList().get(0).getId());
    }

    @Test
    public void childChannelsMoveFromChildrenToList() throws Exception {
        // The children array must come back under list with children cleared; an empty jsonPath
        // acts like null.
        ChannelListResult result = call("{\"children\":[{\"id\":\"3\"}]}", () -> main.queryChildChannelList(
                with(new ChannelListParams(""))), "POST /configapi/api/config/channel/getChildChannelListByCode k=v+w");
        assertEquals("3", result.getList().get(0).getId());
        assertNull(result.getChildren());
    }

    @Test
    public void jsonPathChannelsAreGotWithoutParamsAndNeedAnId() throws Exception {
        // A jsonPath turns both queries into a GET of that path without the map.
        ChannelListParams path = with(new ChannelListParams("c.json"));
        call("{\"id\":\"1\"}", () -> main.queryChannelList(path), "GET /c.json ");
        call("{\"id\":\"1\"}", () -> main.queryChildChannelList(path), "GET /c.json ");
        // The path's reply needs a non-empty id: both "{}" and an empty id fail.
        answer("{}");
        assertFalse(main.queryChannelList(path)._success);
        answer("{\"id\":\"\"}");
        assertFalse(main.queryChildChannelList(path)._success);
    }

    @Test
    public void channelDetail() throws Exception {
        call(() -> main.queryChannelInfo(with(new ChannelInfoParams())), "POST /configapi/api/config/channel/getChannelById k=v+w");
    }

    @Test
    public void clientAppConfig() throws Exception {
        call(main::getClientAppConfig, "POST /configapi/api/config/appTpl/getClienttplData ");
    }

    @Test
    public void splashAd() throws Exception {
        call(() -> main.requestSplashAd(new RequestSplashADParam("https://app.example/ad.json")), "GET /ad.json ");
    }

    @Test
    public void downloads() throws Exception {
        // Both replies are queued up front: "abc" for the single file and "d" for the list.
        String dir = tmp.getRoot().getPath();
        answer("abc");
        answer("d");
        assertTrue(main.downloadFile(dir + "/a", "https://app.example/f/a/", listener));
        assertEquals("3/3true", progress.get(progress.size() - 1));
        // With a directory, each file is named after its URL's last segment, here d; the trailing
        // slash is dropped, as the /f/a request line shows.
        assertTrue(main.downloadFiles(dir, Arrays.asList("https://app.example/f/d/"), null));
        assertEquals("GET /f/a HTTP/1.1", take().getRequestLine());
        assertEquals("abc", read("a"));
        assertEquals("d", read("d"));
    }

    @Test
    public void downloadsSkipBadArgumentsAndExistingFilesAndStopAtAFailure() throws Exception {
        File old = tmp.newFile("old");
        String dir = tmp.getRoot().getPath();
        // A null path, a null URL and an empty list all give false without any request.
        assertFalse(main.downloadFile(null, "https://app.example/a", null));
        assertFalse(main.downloadFile(old.getPath(), null, null));
        assertFalse(main.downloadFiles(dir, Collections.emptyList(), null));
        // An existing file counts as done: the call returns true, makes one final progress call
        // and sends nothing.
        assertTrue(main.downloadFile(old.getPath(), "https://app.example/old", listener));
        assertEquals(Collections.singletonList("100/100true"), progress);
        assertEquals(0, server.getRequestCount());
        // The socket closes partway through a long chunked body, so the copy fails mid-stream.
        answer(new MockResponse().setChunkedBody(new String(new char[99999]), 999)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertFalse(main.downloadFiles(dir, Arrays.asList("https://app.example/cut", "https://app.example/next"), null));
        assertFalse(new File(dir, "cut").exists());
        // There are two records, the CONNECT and GET /cut; a request for next would add more, so
        // the list stops at its first failure.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void siteInfo() throws Exception {
        // false asks the config API; true reads the site JSON, whose reply must carry an id, as
        // the "{}" case shows.
        call(() -> main.requestSiteInfo(false), "GET /configapi/api/config/site/getSiteInfo ");
        call("{\"id\":\"9\"}", () -> main.requestSiteInfo(true), "GET /json/config/site.sitejson ");
        answer("{}");
        assertFalse(main.requestSiteInfo(true)._success);
    }

    @Test
    public void subscribe() throws Exception {
        call(() -> main.subscribe(with(new CommonParams())), "POST /memberapi/api/member/subscribe k=v+w");
    }

    @Test
    public void points() throws Exception {
        call(() -> main.queryIntegralDetail(with(new IntegralDetailParams())), "POST /integralapi/api/integral/detail/list k=v+w");
        call(() -> main.queryPersonalIntegral(with(new PersonalIntegralParams())), "POST /integralapi/api/integral/user/query k=v+w");
        call(() -> main.queryIntegralRule(with(new IntegralRuleParams())), "POST /integralapi/api/integral/rule/display k=v+w");
    }

    @Test
    public void openAppReport() throws Exception {
        // Unlike most calls here, the open-app report sends its map as a GET query.
        call(() -> main.reportOpenApp(with(new OpenAppParams())), "GET /operationapi/api/operation/statistics/openApp?k=v+w ");
    }

    @Test
    public void failuresGiveUnsuccessfulResultsNotNull() {
        // The 500 fails even with a body that would parse, so the status is checked before the
        // body.
        answer(new MockResponse().setResponseCode(500).setBody("{\"id\":\"1\"}"));
        assertFalse(main.queryChannelList(new ChannelListParams("c.json"))._success);
        answer("[");
        assertFalse(main.getClientAppConfig()._success);
        answer("[");
        assertFalse(main.checkVersionUpdate(new VersionUpdateParams("https://app.example/v.json"))._success);
        // Plain http skips the https proxy, so this goes straight to loopback port 1, where the
        // connection is expected to fail; the constructor takes a null Context.
        assertFalse(new MainDao(null, () -> "http://127.0.0.1:1/").subscribe(new CommonParams())._success);
    }

    @Test
    public void boardReferenceLists() throws Exception {
        // One params object serves all five; the domain goes by POST form and the four lists by
        // GET query.
        CommonParams params = with(new CommonParams());
        call(() -> board.getBoardDomain(params), "POST /govapi/api/getAppMessageBoradDomain k=v+w");
        call(() -> board.getBoardLeaderList(params), "GET /govapi/api/getAppMessageBoradLeaderList?k=v+w ");
        call(() -> board.getBoardStatistics(params), "GET /govapi/api/appMessageBoradStatistics?k=v+w ");
        call(() -> board.getBoardDeptList(params), "GET /govapi/api/getAppMessageBoradDeptList?k=v+w ");
        call(() -> board.getBoardTypes(params), "GET /govapi/api/getAppMessageBoardType?k=v+w ");
    }

    @Test
    public void boardListAndSearch() throws Exception {
        call(() -> board.getBoardList(with(new BoradListParams())), "GET /govapi/api/getAppMessageBoradList?k=v+w ");
        call(() -> board.searchBoard(with(new BoradSerchParams())), "POST /govapi/api/getAppMessageBoradSearchList k=v+w");
    }

    @Test
    public void boardDetail() throws Exception {
        // GovDetailParams put the id in the map, so the query is just id=12.
        call(() -> board.getBoardDetail(new GovDetailParams("12")), "GET /govapi/api/getAppMessageBoradContent?id=12 ");
    }

    @Test
    public void boardAddAndEdit() throws Exception {
        BoradEditParams params = with(new BoradEditParams());
        call(() -> board.addBoard(params), "POST /govapi/api/addAppMessageBorad k=v+w");
        call(() -> board.editBoard(params), "POST /govapi/api/editAppMessageBorad k=v+w");
    }

    @Test
    public void boardDeleteAppendsTheId() throws Exception {
        // The id goes into the path and, through the map, into the body as well.
        call(() -> board.deleteBoard(new GovDetailParams("12")), "POST /govapi/api/deleteAppMessageBorad/12 id=12");
    }

    @Test
    public void boardImageUploadIsMultipart() throws Exception {
        File image = tmp.newFile("a.png");
        Files.write(image.toPath(), "PNG".getBytes());
        answer("{}");
        assertTrue(board.uploadBoardImage(with(new BoradUpLoadParams(image)))._success);
        RecordedRequest request = take();
        assertEquals("/govapi/api/app/image/upload", request.getPath());
        // The random boundary rules out an exact match, so the body is checked by its two parts.
        String body = request.getBody().readUtf8();
        // The text field's space stays raw in multipart, unlike the + of a form.
        assertTrue(body, body.contains("name=\"k\"\r\n\r\nv w\r\n"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"a.png\"\r\nContent-Type: application/octet-stream\r\n\r\nPNG\r\n"));
    }

    private void answer(MockResponse response) {
        // This CONNECT reply then starts TLS on the socket; queuing only the response would answer
        // the CONNECT with it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(response);
    }

    private void answer(String json) {
        answer(new MockResponse().setBody(json));
    }

    /** Past the CONNECT. */
    private RecordedRequest take() throws Exception {
        server.takeRequest(5, TimeUnit.SECONDS);
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Sent is "METHOD /path?query body". */
    private <T extends CommonResponse> T call(String json, Callable<T> call, String sent) throws Exception {
        answer(json);
        T result = call.call();
        RecordedRequest request = take();
        // For example, "GET /c.json " for a bodiless GET, or "POST /p k=v+w" for a form.
        assertEquals(sent, request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        assertTrue(result._success);
        return result;
    }

    private <T extends CommonResponse> T call(Callable<T> call, String sent) throws Exception {
        return call("{}", call, sent);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
    }

    private static <T extends CommonParams> T with(T params) {
        // The space in the value shows the encoding: it becomes + in queries and forms.
        params.getMap().put("k", "v w");
        return params;
    }
}
