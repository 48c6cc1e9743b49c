package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInApplicationDiscovery;
import com.talrazo.standin.plus.StandInChildDiscovery;
import com.talrazo.standin.plus.StandInValidator;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DiscoveryTest {

    /**
     * Copies the caller's name/value header pairs and appends Content-Type last, so headers must
     * come in pairs.
     */
    private static HttpResponse<byte[]> post(String pathAndQuery, String body, String... headers) throws Exception {
        String[] all = new String[headers.length + 2];
        System.arraycopy(headers, 0, all, 0, headers.length);
        all[headers.length] = "Content-Type";
        all[headers.length + 1] = "application/json";
        return StandInWebapp.send("POST", pathAndQuery, body.getBytes(StandardCharsets.UTF_16LE), all);
    }

    /**
     * totalpages is fixed at 2. n picks the page, and data is a raw JSON array placed under Data.
     */
    private static String page(int n, String data) {
        return "{\"request\":{\"AGENT_REQUEST_ID\":\"cd1\",\"CHILD_TYPE\":\"PROCESS\",\"MONITOR_TYPE\":\"GPU\",\"MONITOR_ID\":\"123\"},"
            + "\"totalpages\":2,\"pagenumber\":" + n + ",\"Data\":" + data + "}";
    }

    @Test
    void childDiscoveryPagesAreGatheredAndProcessListsKept() throws Exception {
        StandInValidator.registerAgent("CD1");
        String cds = "/ChildDiscoveryServlet?custID=TESTKEY&agentKey=CD1&action=CLIENT_CHILD_DISCOVERY";
        assertEquals("SUCCESS", header(post(cds, page(1, "[{\"name\":\"p1\"}]")), "status"));
        // Nothing is complete after page one. After page two, COMPLETE holds 3, the items of both
        // pages together.
        assertNull(StandInChildDiscovery.COMPLETE.get("cd1"));
        assertEquals("SUCCESS", header(post(cds, page(2, "[{\"name\":\"p2\"},{\"name\":\"p3\"}]")), "status"));
        assertEquals(3, StandInChildDiscovery.COMPLETE.get("cd1"));
        // A body that is not JSON gets no status header.
        assertNull(header(post(cds, "not json"), "status"));

        assertEquals("SUCCESS", header(post("/ChildDiscoveryServlet?custID=TESTKEY&agentKey=CD1&action=RA_DPS", "{\"process\":[]}"), "status"));
        // RA_DPS stores the posted body unchanged, keyed by agent.
        assertEquals("{\"process\":[]}", StandInChildDiscovery.PROCESS_LISTS.get("CD1"));
    }

    @Test
    void iisMonitorIsAddedOnceAndGpuGetsItsAppMonReply() throws Exception {
        StandInValidator.registerAgent("AD1");
        String legacy = "/ApplicationDiscoveryServlet?CUSTOMERID=TESTKEY&agentKey=AD1&iis=true&iisversion=10";
        // A legacy GET with iis=true sets INSTALL_APP_AGENT and returns the stored monitor's key
        // in iismonkey. A repeat GET returns the same key.
        HttpResponse<byte[]> first = StandInWebapp.get(legacy);
        assertEquals("true", header(first, "INSTALL_APP_AGENT"));
        assertEquals(StandInApplicationDiscovery.IIS_MONITORS.get("AD1").getMonitorKey(), header(first, "iismonkey"));
        assertEquals(header(first, "iismonkey"), header(StandInWebapp.get(legacy), "iismonkey"));
        // iis=no gets no INSTALL_APP_AGENT header.
        assertNull(header(StandInWebapp.get(legacy.replace("iis=true", "iis=no")), "INSTALL_APP_AGENT"));

        String v2 = "/ApplicationDiscoveryServlet?CUSTOMERID=TESTKEY&agentKey=AD1";
        // The request sends the API-VERSION 2 header. The gpu monitor is stored under agent/gid,
        // here AD1/0, and the reply is decoded as UTF-8 even though the request was UTF-16LE.
        HttpResponse<byte[]> gpu = post(v2, "{\"gpu\":{\"gid\":\"0\",\"uuid\":\"GPU-1\",\"vendor\":\"nvidia\"}}", "API-VERSION", "2");
        assertEquals("true", header(gpu, "monitorcode"));
        JSONObject reply = new JSONObject(new String(gpu.body(), StandardCharsets.UTF_8)).getJSONObject("AppMon").getJSONObject("gpu");
        assertEquals(StandInApplicationDiscovery.GPU_MONITORS.get("AD1/0").getMonitorKey(), reply.getString("monkey"));
        assertEquals("300", reply.getString("poll"));
        assertEquals("120", reply.getString("timeout"));
        // A tpu object, or API-VERSION 1, gets no monitorcode.
        assertNull(header(post(v2, "{\"tpu\":{\"gid\":\"0\"}}", "API-VERSION", "2"), "monitorcode"));
        assertNull(header(post(v2, "{\"gpu\":{\"gid\":\"0\"}}", "API-VERSION", "1"), "monitorcode"));
    }

    @Test
    void anExistingIisMonitorIsReusedOnRediscovery() throws Exception {
        StandInValidator.registerAgent("AD2");
        String legacy = "/ApplicationDiscoveryServlet?CUSTOMERID=TESTKEY&agentKey=AD2&iis=true&iisversion=10";
        String first = header(StandInWebapp.get(legacy), "iismonkey");
        assertEquals(first, header(StandInWebapp.get(legacy), "iismonkey"));
        assertEquals(first, StandInApplicationDiscovery.IIS_MONITORS.get("AD2").getMonitorKey());
    }

    @Test
    void aProcessListOverTheSizeLimitIsRefusedNotCut() throws Exception {
        StandInValidator.registerAgent("CD2");
        // The 600,000 p characters push the list over the size limit. The whole body is refused:
        // no status header, and nothing stored for CD2.
        String list = "{\"process\":[\"" + "p".repeat(600_000) + "\"]}";
        assertNull(header(post("/ChildDiscoveryServlet?custID=TESTKEY&agentKey=CD2&action=RA_DPS", list), "status"));
        assertNull(StandInChildDiscovery.PROCESS_LISTS.get("CD2"));
    }

    /** The records the stand-in host's logger gets while the request runs. */
    static List<LogRecord> hostLogOf(Callable<?> request) throws Exception {
        // baseUrl is called before the logger is fetched from RequestServiceFactory, so whatever
        // it sets up for the host is in place first.
        StandInWebapp.baseUrl();
        // A CopyOnWriteArrayList lets the handler add records while the test later streams over
        // them.
        List<LogRecord> records = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger logger = RequestServiceFactory.getServiceFactory().getLogger();
        // The handler is removed in finally, even if the request throws, so later tests do not
        // keep feeding this list.
        logger.addHandler(handler);
        try {
            request.call();
        } finally {
            logger.removeHandler(handler);
        }
        return records;
    }

    @Test
    void aFailedChildDiscoveryIsLogged() throws Exception {
        StandInValidator.registerAgent("CD3");
        // A malformed page makes child discovery fail. The test requires a record at WARNING or
        // above that has a throwable.
        List<LogRecord> log = hostLogOf(() -> post("/ChildDiscoveryServlet?custID=TESTKEY&agentKey=CD3&action=CLIENT_CHILD_DISCOVERY", "not json"));
        assertTrue(log.stream().anyMatch(r -> r.getLevel().intValue() >= Level.WARNING.intValue() && r.getThrown() != null));
    }
}
