package com.ms.engage.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ms.engage.communication.HttpResponseHandler;
import com.ms.engage.model.Transaction;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A request queued on the RoR queue is sent with its method and session cookie, and its reply,
// decoded by HttpResponseHandler, reaches the caller's cache listener; a failed connection reaches
// it as the no-network error.
@RunWith(RobolectricTestRunner.class)
public class TransactionQManagerTest {

    private final BlockingQueue<MTransaction> replies = new ArrayBlockingQueue<>(1);
    private final ICacheModifiedListener listener = transaction -> {
        replies.add(transaction);
        return transaction.mResponse;
    };
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void decodedReplyReachesTheListener() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/users/following.json", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            boolean signedIn = "GET".equals(exchange.getRequestMethod()) && "_felix_session_id=s1".equals(cookie);
            byte[] body = (signedIn
                    ? "{\"success\":true,\"data\":{\"users\":[{\"id\":\"7\",\"name\":\"Ann\"}],\"count\":1}}"
                    : "{\"error\":{\"message\":\"INVALID_FELIX_USER\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(signedIn ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/api/users/following.json";

        TransactionQManager.getInstance().addRoRToQueue(new Transaction(1, "GET", url, "_felix_session_id=s1", 14,
                new String[0], new HttpResponseHandler(), listener, "page1", 1));

        MTransaction reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        MResponse response = reply.mResponse;
        assertFalse(response.errorString, response.isError);
        assertEquals(14, reply.requestType);
        assertEquals("page1", reply.extraInfo);
        assertEquals(Boolean.TRUE, response.response.get("success"));
        HashMap data = (HashMap) response.response.get("data");
        assertEquals(1, data.get("count"));
        assertEquals("Ann", ((HashMap) ((ArrayList) data.get("users")).get(0)).get("name"));
    }

    @Test
    public void refusedConnectionReachesTheListenerAsNoNetwork() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }

        TransactionQManager.getInstance().addRoRToQueue(new Transaction(1, "GET",
                "http://localhost:" + closedPort + "/api/feeds.json", "_felix_session_id=s1", 46,
                new String[0], new HttpResponseHandler(), listener, null, 1));

        MTransaction reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertTrue(reply.mResponse.isError);
        assertEquals("1003", reply.mResponse.code);
        assertEquals("No data network available", reply.mResponse.errorString);
    }
}
