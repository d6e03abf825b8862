/*
 * Checks TransactionQManager's queues for RoR requests and downloads, using only loopback sockets.
 * Each request carries a listener that drops the finished MTransaction into a one-slot blocking
 * queue. The test thread waits up to ten seconds for it, then checks the decoded response, the
 * request type and the extra info. The download test runs a hand-written HTTP responder on its own
 * thread and uses a latch to cancel while a read is blocked.
 */
package com.ms.engage.handler

import com.ms.engage.Cache.MFile
import com.ms.engage.communication.HttpResponseHandler
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.Transaction
import com.sun.net.httpserver.HttpServer
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MTransaction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * A request queued on the RoR queue is sent with its method and session cookie, and its reply,
 * decoded by HttpResponseHandler (the server's ms_response read as "data"), reaches the caller's
 * cache listener; a failed connection reaches it as the no-network error.
 */
@RunWith(RobolectricTestRunner::class)
class TransactionQManagerTest {
    /**
     * Capacity one: each test expects a single callback. A second add while the first is still
     * queued would throw, since ArrayBlockingQueue.add fails when full.
     */
    private val replies = ArrayBlockingQueue<MTransaction>(1)
    /**
     * Records the finished transaction and returns that transaction's own response as the
     * listener's result.
     */
    private val listener = ICacheModifiedListener { transaction -> replies.add(transaction); transaction.mResponse }
    private var server: HttpServer? = null

    @After
    fun stopServer() { server?.stop(0) }

    @Test
    fun decodedReplyReachesTheListener() {
        // Port 0 lets the system pick a free loopback port, read back below for the URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { server = it }
        // Data comes back with 200 only for a GET with exactly this cookie. Anything else gets 401
        // with an error body, so a wrong method or cookie fails the isError check.
        server.createContext("/api/users/following.json") { exchange ->
            val signedIn = exchange.requestMethod == "GET" && exchange.requestHeaders.getFirst("Cookie") == "_felix_session_id=s1"
            val body = (if (signedIn) """{"ms_response":{"users":[{"id":"7","name":"Ann"}],"count":1}}"""
                else """{"ms_errors":{"error":{"code":"INVALID_FELIX_USER","message":"Sign in"}}}""").toByteArray()
            exchange.sendResponseHeaders(if (signedIn) 200 else 401, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        val url = "http://localhost:${server.address.port}/api/users/following.json"

        // Request type 14 and the extra info "page1" must come back unchanged on the reply.
        TransactionQManager.getInstance().addRoRToQueue(
            Transaction(1, "GET", url, "_felix_session_id=s1", 14, arrayOf(), HttpResponseHandler(), listener, "page1", 1))

        val reply = replies.poll(10, TimeUnit.SECONDS)
        assertNotNull(reply)
        // The error string serves as the assertion message, so a failure shows the server's error.
        assertFalse(reply.mResponse.errorString, reply.mResponse.isError)
        assertEquals(14, reply.requestType)
        assertEquals("page1", reply.extraInfo)
        val data = reply.mResponse.response["data"] as HashMap<*, *>
        // The count is parsed as an Int, and users as a list of maps.
        assertEquals(1, data["count"])
        assertEquals("Ann", ((data["users"] as ArrayList<*>)[0] as HashMap<*, *>)["name"])
    }

    @Test
    fun refusedConnectionReachesTheListenerAsNoNetwork() {
        // Binds a socket to a free port and closes it at once, leaving a port where nothing
        // listens, so the connection is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

        TransactionQManager.getInstance().addRoRToQueue(
            Transaction(1, "GET", "http://localhost:$closedPort/api/feeds.json", "_felix_session_id=s1", 46, arrayOf(),
                HttpResponseHandler(), listener, null, 1))

        val reply = replies.poll(10, TimeUnit.SECONDS)
        assertNotNull(reply)
        // The refusal reaches the listener as an error response with the code and text below, not
        // as an exception.
        assertTrue(reply.mResponse.isError)
        assertEquals("1003", reply.mResponse.code)
        assertEquals("No data network available", reply.mResponse.errorString)
    }

    @Test
    fun aDownloadCancelledWhileItsReadWaitsDropsThePartialFileAndIsNoLongerDownloading() {
        val files = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val cancelling = CountDownLatch(1)
        // The responder skips the request headers up to the blank line. It announces 1000 bytes
        // but sends only 100, then blocks until the test starts cancelling.
        thread {
            files.use { it.accept().use { socket ->
                val request = socket.getInputStream().bufferedReader()
                while (!request.readLine().isNullOrEmpty()) {}
                socket.getOutputStream().apply { write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".toByteArray()); write(ByteArray(100)); flush() }
                cancelling.await(10, TimeUnit.SECONDS)
                Thread.sleep(300)
                // Waits 300 ms after the latch, then closes with linger 0, which resets the
                // connection while the client is still waiting for the rest.
                socket.setSoLinger(true, 0) // the connection then drops while the read waits for the rest
            } }
        }
        val folder = Files.createTempDirectory("downloads").toFile()
        val file = MFile("f1", "report.pdf").apply { documentUrl = "http://localhost:${files.localPort}/report.pdf" }
        val transaction = DownloadTransaction(1, arrayOf(folder.path, folder.path), null, file, null)
        // The executor is started before queueing, so the download runs on a worker thread and the
        // test thread can cancel it.
        TransactionQManager.getInstance().startThreadExecutor()
        TransactionQManager.getInstance().addDownloadAttToQueue(transaction, file)
        val part = File(folder, "report.pdf.part")
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until the first 100 bytes have reached the .part file. Both waiting loops share
        // one 10 second deadline.
        while (part.length() < 100 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        cancelling.countDown()
        // Cancels only after the latch is released, so the removal overlaps the blocked read that
        // the reset then breaks.
        TransactionQManager.getInstance().removeDownloadTransaction(transaction)
        while (TransactionQManager.downloadAttQueue.isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        // After cancelling, the partial file must be gone and the file's status must be the value
        // the test checks for a file not downloading.
        assertFalse(part.exists())
        assertEquals(-1, file.fileDownloadStatus)
    }
}
