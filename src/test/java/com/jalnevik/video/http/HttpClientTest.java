/*
 * Drives the HTTP layer end to end under Robolectric against one shared local ApiServer. Each test
 * sends a request through HttpClient or HttpRequest, waits with Await until the server records it
 * or a listener hears back, then checks the recorded body, headers and answer, the HR the listener
 * got, and the toasts ShadowToast saw. Heard captures one onSuccess or onFailure outcome. logIn
 * stores the issued token and user id in CatalystStorage, and the tests that call it depend on
 * later requests reading those stored values. The server outlives single tests, so a test that
 * reads the server's record notes the last one before sending and waits for a different one.
 */
package com.jalnevik.video.http;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevik.video.example.Await;
import com.jalnevik.video.apiserver.ApiServer;
import com.jalnevik.video.http.constants.RequestConfig;
import com.jalnevik.video.http.constants.RequestResult;
import com.jalnevik.video.http.constants.RequestURL;
import com.jalnevik.video.http.httpUtils.CommonJsonCallback;
import com.jalnevik.video.http.httpUtils.DisposeDataHandle;
import com.jalnevik.video.http.httpUtils.DisposeDataListener;
import com.jalnevik.video.http.model.ModuleConf;
import com.jalnevik.video.mobilink.CatalystStorage;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.mobilink.RNStoragePersists;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Set once for the whole class, so lastReceived can still hold a record left by an earlier
     * test.
     */
    private static ApiServer api;
    private Application app;

    /** What a DisposeDataListener heard. */
    private static final class Heard implements DisposeDataListener {
        /**
         * Written by the callbacks, which may run on another thread; await polls these until one
         * of them is set.
         */
        HR success;
        HR failure;
        /**
         * Stays null until onFailure runs, so a test can tell "no failure" apart from a failure
         * with isTip false.
         */
        Boolean isTip;

        @Override
        public void onSuccess(HR responseObj) {
            success = responseObj;
        }

        @Override
        public void onFailure(HR reasonObj, boolean isTip) {
            failure = reasonObj;
            this.isTip = isTip;
        }

        /**
         * Returns as soon as either outcome arrives without saying which. Callers then read the
         * field they expect, so the other outcome ends as a NullPointerException.
         */
        Heard await() {
            Await.until(() -> success != null || failure != null);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.shared();
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Compares by identity with the record taken before sending, so an earlier request to the same
     * path cannot satisfy the wait. It returns the first new record whose path matches.
     */
    private ApiServer.Received awaitRequest(ApiServer.Received before, String path) {
        Await.until(() -> api.lastReceived() != before && api.lastReceived().path().equals(path));
        return api.lastReceived();
    }

    /** Logs in as the JS side does and keeps the token and user id where the JS side keeps them. */
    private void logIn() {
        // The keys are the ones the server's login handler reads.
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", "demo_user");
        params.put("user_password", "YOUR_PASSWORD");
        Heard heard = new Heard();
        HttpRequest.postRequest(app, RequestURL.LOGIN, params, heard, HR.class);
        // The login answer's data is a JSON object carrying token and user_id.
        JSONObject data = (JSONObject) heard.await().success.getData();
        // Later requests take the Authorization header and the missing user_id from these keys, as
        // the like-type tests check.
        CatalystStorage.getInstance(app).setItem(RNStoragePersists.KEY_TOKEN, data.getString("token"));
        CatalystStorage.getInstance(app).setItem(RNStoragePersists.KEY_USER_ID, data.getString("user_id"));
    }

    @Test
    public void loginSendsASignedSortedBodyAndTheServerIssuesAToken() {
        // Taken before the request is sent, so awaitRequest skips anything the server recorded
        // earlier.
        ApiServer.Received before = api.lastReceived();

        HttpClient.singleton(app).login();

        ApiServer.Received received = awaitRequest(before, "/api/user/login");
        JSONObject answer = JSON.parseObject(received.answer());
        assertEquals(RequestResult.SUCCESS, answer.getLongValue("code"));
        // A successful login answer carries a 32-character token.
        assertEquals(32, answer.getJSONObject("data").getString("token").length());
        String body = received.body();
        // Key positions in the raw body show that the JSON is written in sorted key order:
        // network_name before user_name and adid before version.
        assertTrue(body.indexOf("\"network_name\"") < body.indexOf("\"user_name\""));
        assertTrue(body.indexOf("\"adid\"") < body.indexOf("\"version\""));
        // Checked with startsWith because the header may also carry a charset.
        assertTrue(received.headers().getFirst("Content-Type").startsWith(HttpRequest.CONTENT_TYPE_JSON));
        // Login goes out before any token exists, so no Authorization header is sent.
        assertNull(received.headers().getFirst("Authorization"));
    }

    @Test
    public void aClientDoesNotKeepItsContextAlive() {
        // The wrapper is held only weakly here. Once singleton returns, any remaining strong
        // reference could only be inside the client.
        WeakReference<Context> context = new WeakReference<>(new ContextWrapper(app));

        HttpClient.singleton(context.get());

        // Runs the collector until the wrapper is cleared. The test passes only if the client kept
        // no strong reference to the context.
        Await.until(() -> {
            System.gc();
            return context.get() == null;
        });
    }

    @Test
    public void getLoginEntrySignsItsNestedMap() {
        ApiServer.Received before = api.lastReceived();

        HttpClient.singleton(app).getLoginEntry();

        // getLoginEntry takes no arguments, so the test reads its effect from the server's
        // recorded answer.
        JSONObject answer = JSON.parseObject(awaitRequest(before, "/api/user/getLoginEntry").answer());
        assertEquals(RequestResult.SUCCESS, answer.getLongValue("code"));
        assertEquals("guest", answer.getJSONObject("data").getJSONArray("entries").getJSONObject(0).getString("type"));
    }

    @Test
    public void getModuleConfParsesTheAnswerIntoModuleConf() {
        // Filled by execute on the callback thread; the test polls until it is no longer empty.
        List<ModuleConf> got = new ArrayList<>();
        HttpClient.singleton(app).getModuleConf(new ModuleConf.Callbacks() {
            @Override
            public void execute(ModuleConf data) {
                got.add(data);
            }

            @Override
            public void fail(HR hr, boolean isTip) {
                throw new AssertionError(hr.toString());
            }
        });

        Await.until(() -> !got.isEmpty());
        // The module configuration answer is mapped into the fields of ModuleConf.
        assertEquals(3, got.get(0).version);
        assertEquals("home", got.get(0).modules.get(0).key);
        assertTrue(got.get(0).modules.get(0).enabled);
    }

    @Test
    public void addNewUserLikeTypeSendsTheTokenAndAddsTheStoredUserId() {
        // Puts a token and user id in storage for addNewUserLikeType to pick up.
        logIn();
        Map<String, Object> params = new HashMap<>();
        // Sent as a String array, which the server echoes back as a JSON array.
        params.put("like_types", new String[]{"comedy", "drama"});

        Heard heard = new Heard();
        HttpClient.singleton(app).addNewUserLikeType(params, heard);

        JSONObject data = (JSONObject) heard.await().success.getData();
        // The caller gave no user_id, so 10001 can only have come from storage.
        assertEquals(10001, data.getIntValue("user_id"));
        assertTrue(data.getJSONArray("like_types").containsAll(List.of("comedy", "drama")));
        // The stored id is written into the caller's own map, not into a copy.
        assertEquals(10001, params.get("user_id"));
        // The header carries the stored token exactly as stored, with no prefix.
        assertEquals(CatalystStorage.getInstance(app).getItem(RNStoragePersists.KEY_TOKEN), api.lastReceived().headers().getFirst("Authorization"));
    }

    @Test
    public void aUserIdTheCallerGaveIsKept() {
        logIn();
        Map<String, Object> params = new HashMap<>();
        // A user_id supplied by the caller is left in place rather than overwritten by the stored
        // one.
        params.put("user_id", 42);
        params.put("like_types", List.of("news"));

        Heard heard = new Heard();
        HttpClient.singleton(app).addNewUserLikeType(params, heard);

        assertEquals(42, params.get("user_id"));
        // With the caller's id kept, the server rejects the request with this message.
        assertEquals("please log in first", heard.await().failure.getMsg());
    }

    @Test
    public void aFailureCodeReachesOnFailureWithAToastOfItsMessage() {
        logIn();

        Heard heard = new Heard();
        // An empty map lacks like_types, so the server answers with its failure code.
        HttpClient.singleton(app).addNewUserLikeType(new HashMap<>(), heard);

        assertEquals(RequestResult.FAILURE, heard.await().failure.getCode());
        assertFalse(heard.isTip);
        // On a failure that is not a tip, the server's message becomes the toast text.
        assertEquals("like_types is required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fastRequestAndAttackDetectedAreTipsWithoutAToast() throws Exception {
        // The same default config is handed to both the raw callback and the form request below.
        RequestConfig config = new RequestConfig.Builder().setDefault().build();
        // This overload only builds the Call; execute sends it synchronously, and
        // try-with-resources closes the response.
        Call call = HttpRequest.postRequest(app, RequestURL.GET_MODULE_CONF);
        try (Response first = call.execute()) {
            assertEquals(RequestResult.SUCCESS, JSON.parseObject(first.body().string()).getLongValue("code"));
        }
        Heard repeated = new Heard();
        // clone resends the identical request, and the server answers the repeat with
        // FAST_REQUEST.
        call.clone().enqueue(new CommonJsonCallback(app, new DisposeDataHandle(repeated), config));

        Heard unsigned = new Heard();
        // Sent with the form content type instead of a JSON body, which the server answers with
        // ATTACK_DETECTED.
        HttpRequest.postRequest(app, RequestURL.GET_MODULE_CONF, new HashMap<>(), unsigned, config, HR.class, HttpRequest.CONTENT_TYPE_FORM);

        assertEquals(RequestResult.FAST_REQUEST, repeated.await().failure.getCode());
        assertTrue(repeated.isTip);
        assertEquals(RequestResult.ATTACK_DETECTED, unsigned.await().failure.getCode());
        assertTrue(unsigned.isTip);
        // Robolectric resets ShadowToast for each test, so zero means neither tip produced a
        // toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void non200AnswersToastOnlyWhenTheConfigEnablesIt() throws Exception {
        // Port 0 lets the system choose a free loopback port.
        HttpServer statusServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        statusServer.createContext("/", exchange -> {
            // Replies with the status code named by the path, for example "/500" gives 500. A
            // length of -1 sends no body.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), -1);
            exchange.close();
        });
        statusServer.start();
        String base = "http://localhost:" + statusServer.getAddress().getPort() + "/";
        try {
            // The real ApiServer has no handler at this path.
            String missing = RequestURL.BASE_URL + "/api/unknown";
            Map<String, String> toasts = new HashMap<>();
            // Maps each URL to the text expected both as the toast and as the failure message.
            toasts.put(missing, app.getString(R.string.not_found) + missing);
            toasts.put(base + "500", app.getString(R.string.system_error));
            toasts.put(base + "502", app.getString(R.string.not_found) + " " + base + "502");
            for (Map.Entry<String, String> expected : toasts.entrySet()) {
                int shown = ShadowToast.shownToastCount();
                Heard heard = new Heard();
                HttpRequest.postRequest(app, expected.getKey(), heard, HR.class);
                // Waits for a new toast rather than for the listener, so the latest toast text
                // belongs to this request.
                Await.until(() -> ShadowToast.shownToastCount() > shown);
                assertEquals(expected.getValue(), ShadowToast.getTextOfLatestToast());
                assertEquals(expected.getValue(), heard.await().failure.getMsg());
                assertNull(heard.success);
            }

            Heard quiet = new Heard();
            int shown = ShadowToast.shownToastCount();
            // This config is built without setDefault, and with it a not-found answer reaches the
            // listener without a toast.
            HttpRequest.postRequest(app, missing, new HashMap<>(), quiet,
                    new RequestConfig.Builder().setRequestHasUserId(true).build(), HR.class);
            assertEquals(CommonJsonCallback.NotFound, quiet.await().failure.getCode());
            assertFalse(quiet.isTip);
            assertEquals(shown, ShadowToast.shownToastCount());
        } finally {
            // Runs in finally so the port is freed even when an assertion fails.
            statusServer.stop(0);
        }
    }

    @Test
    public void aRefusedConnectionGivesNetworkError() throws Exception {
        int closedPort;
        // Binding and closing at once leaves a loopback port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }

        Heard heard = new Heard();
        HttpRequest.postRequest(app, "http://localhost:" + closedPort + "/api/user/login", heard, HR.class);

        // A refused connection is reported with CommonJsonCallback.NETWORK_ERROR and no tip.
        assertEquals(CommonJsonCallback.NETWORK_ERROR, heard.await().failure.getCode());
        assertFalse(heard.isTip);
    }

    @Test
    public void theCallFormsAreSignedAndLeaveTheUserIdOut() throws Exception {
        // A stored user id is present, so the assertion at the end shows that this form did not
        // add it.
        CatalystStorage.getInstance(app).setItem(RNStoragePersists.KEY_USER_ID, "10001");
        Map<String, Object> params = new HashMap<>();
        params.put("fdv_url", "abc");

        // The trailing int sets the call timeout in seconds: 7 here, which is 7,000,000,000 ns.
        Call withTimeout = HttpRequest.postRequest(app, RequestURL.LOGIN_GET_LOGIN_ENTRY, params, 7);

        assertEquals(TimeUnit.SECONDS.toNanos(7), withTimeout.timeout().timeoutNanos());
        try (Response response = withTimeout.execute()) {
            assertEquals(RequestResult.SUCCESS, JSON.parseObject(response.body().string()).getLongValue("code"));
        }
        assertFalse(params.containsKey("user_id"));
        // The form without params takes a timeout in the same way.
        assertEquals(TimeUnit.SECONDS.toNanos(3), HttpRequest.postRequest(app, RequestURL.GET_MODULE_CONF, 3).timeout().timeoutNanos());
    }
}
