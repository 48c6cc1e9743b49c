/*
 * Drives the troubleshoot log-zip servlet, the log upload servlet and the licence check of the
 * embedded webapp over HTTP. It asserts on response headers and on the static maps
 * StandInAgentTroubleshoot.LOG_ZIPS and StandInLogUpload.UPLOADS. The first test depends on call
 * order: zips are counted per agent against totalzip=4, so early zips expect no stopsend header
 * and zip 4 expects stopsend true. Both maps are shared statics, and each test registers its own
 * agent key first, TS1 or LU1.
 */
package com.talrazo.plus;

import static com.talrazo.plus.DataReceiverTest.ppZip;
import static com.talrazo.plus.DataReceiverTest.zip;
import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInAgentTroubleshoot;
import com.talrazo.standin.plus.StandInLogUpload;
import com.talrazo.standin.plus.StandInValidator;
import com.talrazo.standin.plus.StandInWinAppsDataReceiver;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class TroubleshootAndLogUploadTest {

    /**
     * Every call posts as agent TS1 with action LOGS and totalzip=4, so query must supply both
     * filename and currentzip each time.
     */
    private static HttpResponse<byte[]> logs(String query, byte[] zip) throws Exception {
        return StandInWebapp.send("POST", "/AgentTroubleshootServlet?custID=TESTKEY&agentKey=TS1&action=LOGS&totalzip=4&" + query, zip,
            "Content-Type", "application/zip");
    }

    @Test
    void logZipsAreStoredPerAgentUntilTheCountIsPassed() throws Exception {
        StandInValidator.registerAgent("TS1");
        assertNull(header(logs("filename=l_1.zip&currentzip=1", zip("agent.log", "a", "err.log", "b")), "stopsend"));
        // Packed with the key "wrong"; the LOG_ZIPS assertion below shows this upload adds no
        // entry.
        logs("filename=Agentpp_l_2.zip&currentzip=2", ppZip("wrong", "agent.log", "c"));
        // Uses lowercase action logs, has no totalzip or currentzip and sends no content type; it
        // is not recorded either.
        StandInWebapp.send("POST", "/AgentTroubleshootServlet?custID=TESTKEY&agentKey=TS1&action=logs&filename=l_2.zip", zip("agent.log", "c"));
        // The same zip packed with the receiver's ZIP_KEY is the upload recorded as entry 2/4.
        assertNull(header(logs("filename=Agentpp_l_2.zip&currentzip=2", ppZip(StandInWinAppsDataReceiver.ZIP_KEY, "agent.log", "c")), "stopsend"));
        // Each entry reads currentzip/totalzip:names in zip order. For example, zip 1 holds
        // agent.log and err.log, so it gives 1/4:agent.log,err.log.
        assertEquals(List.of("1/4:agent.log,err.log", "2/4:agent.log"), StandInAgentTroubleshoot.LOG_ZIPS.get("TS1"));
        logs("filename=l_3.zip&currentzip=3", zip("agent.log", "d"));
        // Zip 4 reaches totalzip, and the reply carries stopsend true.
        assertEquals("true", header(logs("filename=l_4.zip&currentzip=4", zip("agent.log", "e")), "stopsend"));
        // Four zips were accepted, but only three entries remain, so zip 4 added none.
        assertEquals(3, StandInAgentTroubleshoot.LOG_ZIPS.get("TS1").size());
    }

    @Test
    void gzipUploadsReachTheHostAndTheLicenceCheckAlwaysRefuses() throws Exception {
        StandInValidator.registerAgent("LU1");
        // Closing the GZIP stream in try-with-resources writes the trailer before toByteArray is
        // read.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("{\"msg\":\"line1\"}\n{\"msg\":\"line2\"}\n".getBytes(StandardCharsets.UTF_8));
        }
        // Headers come in name, value pairs: index 1 is the apikey value and index 7 the log-size
        // value, and both are overwritten below.
        String[] headers = {"apikey", "TESTKEY", "agentuid", "LU1", "logtype", "syslog", "log-size", "32", "Content-Encoding", "gzip",
            "Content-Type", "application/octet-stream"};
        assertEquals(200, StandInWebapp.send("POST", "/site24x7postservlet?bno=3.1", gz.toByteArray(), headers).statusCode());
        // Uploads are keyed agentuid/logtype/log-size. The body is stored as one batch of
        // decompressed lines without their newlines.
        assertEquals(List.of(List.of("{\"msg\":\"line1\"}", "{\"msg\":\"line2\"}")), StandInLogUpload.UPLOADS.get("LU1/syslog/32"));
        // A wrong apikey together with a new log-size of 33 gives a fresh key, so the null lookup
        // shows the upload was refused rather than merged.
        headers[1] = "WRONG";
        headers[7] = "33";
        StandInWebapp.send("POST", "/site24x7postservlet?bno=3.1", gz.toByteArray(), headers);
        assertNull(StandInLogUpload.UPLOADS.get("LU1/syslog/33"));

        // As the test name says, the check refuses: the valid key gets 403, while a wrong key gets
        // 200.
        assertEquals(403, StandInWebapp.get("/loglicensecheck?bno=3.1", "apikey", "TESTKEY", "agentuid", "LU1").statusCode());
        assertEquals(200, StandInWebapp.get("/loglicensecheck?bno=3.1", "apikey", "WRONG", "agentuid", "LU1").statusCode());
    }
}
