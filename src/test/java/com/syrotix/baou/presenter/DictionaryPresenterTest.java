/*
 * Starts a local JDK HttpServer on a free port and points the baou.server property at it. The
 * server records each request's method and URI and answers every path with one fixed dictionary
 * list in JSON. A TestView fragment is attached to a Robolectric activity. Each test calls
 * DictionaryPresenter.loadDictionaryItems, pumps the main looper until the view holds either
 * dictionaries or a message, and then checks what arrived. tearDown stops the server and clears
 * the property, so no later test inherits the port.
 */
package com.syrotix.baou.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.contract.DictionaryContract;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The record screens load their dictionaries through DictionaryPresenter: the request goes to the
 * server named by the baou.server setting and its ApiResponse comes back to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPresenterTest {

    private HttpServer server;
    /**
     * Method plus URI of the last request the server handled, written on the server's handler
     * thread; it stays null if nothing reached the server.
     */
    private String requested;
    private TestView view;

    /**
     * Keeps what the presenter hands it in plain fields that the tests poll; the other View2
     * callbacks do nothing.
     */
    public static class TestView extends RxFragment implements DictionaryContract.View2 {
        ApiResponse<DictionaryListResponse> dictionaries;
        String type;
        String message;

        @Override
        public void showDictionaries(ApiResponse<DictionaryListResponse> response, String type) {
            this.dictionaries = response;
            this.type = type;
        }

        @Override
        public void showMessage(String msg) {
            message = msg;
        }

        @Override
        public void showResult(ApiResponse response) {
        }

        @Override
        public void setPresenter(DictionaryContract.Presenter presenter) {
        }

        @Override
        public void showError(MultipleStatusLayout.OnRetryListener retryListener) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort();
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so a wrong path still gets an answer and shows up
        // in requested instead of failing with a 404.
        server.createContext("/", exchange -> {
            requested = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"rows\":[{\"dictId\":135001,\"parentId\":135,\"name\":\"熬夜\",\"sort\":1}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which exceeds the character count
            // because the name is multibyte.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("baou.server", "http://127.0.0.1:" + server.getAddress().getPort());

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        view = new TestView();
        // commitNow attaches the fragment at once, so the view already has a lifecycle when a test
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(view, "view").commitNow();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("baou.server");
    }

    @Test
    public void dictionaryItemsReachTheView() throws Exception {
        new DictionaryPresenter(view).loadDictionaryItems("135");
        awaitMainLooper(() -> view.dictionaries != null);

        // The dictionary type is expected as the parent_id query parameter of a GET, and the same
        // string is expected back as the view's type.
        assertEquals("GET /api/unify/common/dictionary?parent_id=135", requested);
        assertEquals("135", view.type);
        assertEquals(200, view.dictionaries.getCode());
        assertEquals("熬夜", view.dictionaries.getData().getRows().get(0).getName());
    }

    @Test
    public void unreachableServerGivesAMessage() throws Exception {
        // With the server stopped, the port refuses connections, so the presenter's failure path
        // must reach showMessage and showDictionaries must never be called.
        server.stop(0);
        new DictionaryPresenter(view).loadDictionaryItems("135");
        awaitMainLooper(() -> view.message != null);

        assertNull(view.dictionaries);
        assertTrue(view.message.contains("网络"));
    }

    /**
     * Polls up to 100 times with 50 ms sleeps (about 5 s), running queued main-looper tasks after
     * each sleep so that results posted back to the main thread get delivered. If the condition
     * already holds, it returns at once; on timeout it returns quietly and the assertions fail.
     */
    private static void awaitMainLooper(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
