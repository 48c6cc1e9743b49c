/*
 * Posts one fixed zip body to the FileCollector servlet and checks the status and suspend headers,
 * then exercises the status-check and action-reply servlets. The suspend test re-initializes
 * RequestServiceFactory from a temporary copy of s247api.properties with two settings changed. Its
 * finally block restores stubs/webapp/WEB-INF so that later tests see the default configuration
 * again.
 */
package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.standin.StandInWebapp;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadsTest {

    /**
     * Every upload sends this same body; the tests vary only the query.
     */
    private static final byte[] ZIP = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static HttpResponse<byte[]> upload(String query) throws Exception {
        return StandInWebapp.send("POST", "/FileCollector?custID=TESTKEY&" + query, ZIP, "Content-Type", "application/zip");
    }

    @Test
    void dataFileIsTakenAndUnknownAgentOrNameIsNot() throws Exception {
        // An upload is accepted only for a known agent with a name shaped
        // SMData_millis_<time>.zip; AGENTX and data.zip get no status header.
        assertEquals("SUCCESS", header(upload("AGENTKEY=AGENT1&FILENAME=SMData_millis_1700000000000.zip"), "status"));
        assertNull(header(upload("AGENTKEY=AGENTX&FILENAME=SMData_millis_1700000000000.zip"), "status"));
        assertNull(header(upload("AGENTKEY=AGENT1&FILENAME=data.zip"), "status"));
    }

    @Test
    void zipsInBufferSuspendAboveTheLimitOrAlwaysWhenForced(@TempDir Path dir) throws Exception {
        String file = "AGENTKEY=AGENT1&FILENAME=SMData_millis_1700000000000.zip";
        // With default settings, five buffered zips pass and six set the flag with a 300-second
        // time, so the limit is five.
        assertNull(header(upload(file + "&ZIPS_IN_BUFFER=5"), "SUSPEND_UPLOAD_FLAG"));
        HttpResponse<byte[]> over = upload(file + "&ZIPS_IN_BUFFER=6");
        assertEquals("true", header(over, "SUSPEND_UPLOAD_FLAG"));
        assertEquals("300", header(over, "SUSPEND_UPLOAD_TIME"));

        // The path resolves against the working directory, so the test must run from the project
        // root.
        String props = Files.readString(Path.of("stubs/webapp/WEB-INF/s247api.properties"));
        // Turns forced delay on and lowers the interval from 300 to 120 seconds. If the default
        // lines differ in text, replace changes nothing and the assertions below fail.
        Files.writeString(dir.resolve("s247api.properties"), props.replace("ops.dc.push.force.delay=false", "ops.dc.push.force.delay=true")
            .replace("ops.dc.push.delay.interval.secs=300", "ops.dc.push.delay.interval.secs=120"));
        RequestServiceFactory.initialize(dir.toString());
        try {
            // Even zero zips in buffer get the configured 120, which shows that forced delay
            // ignores the count.
            assertEquals("120", header(upload(file + "&ZIPS_IN_BUFFER=0"), "SUSPEND_UPLOAD_TIME"));
            // With forced delay on, an upload with no ZIPS_IN_BUFFER at all is still suspended.
            assertEquals("true", header(upload(file), "SUSPEND_UPLOAD_FLAG"));
        } finally {
            RequestServiceFactory.initialize("stubs/webapp/WEB-INF");
        }
        // Back on the defaults, a missing count no longer suspends.
        assertNull(header(upload(file), "SUSPEND_UPLOAD_FLAG"));
    }

    @Test
    void statusChecksAndActionRepliesAreTaken() throws Exception {
        assertEquals("SUCCESS", header(StandInWebapp.get("/StatusActionCheckServlet?custID=TESTKEY&AGENTKEY=AGENT1"), "status"));
        assertNull(header(StandInWebapp.get("/StatusActionCheckServlet?custID=TESTKEY&AGENTKEY=AGENTX"), "status"));
        // The reply is JSON encoded as UTF-16LE; the next request sends non-JSON in the same
        // encoding and gets no status.
        byte[] reply = "{\"AGENT_REQUEST_ID\":\"77\",\"STATUS\":\"DONE\"}".getBytes(StandardCharsets.UTF_16LE);
        assertEquals("SUCCESS", header(StandInWebapp.send("POST", "/WMSResponseServlet?custID=TESTKEY&AGENTKEY=AGENT1", reply,
            "Content-Type", "application/json"), "status"));
        assertNull(header(StandInWebapp.send("POST", "/WMSResponseServlet?custID=TESTKEY&AGENTKEY=AGENT1", "not json".getBytes(StandardCharsets.UTF_16LE),
            "Content-Type", "application/json"), "status"));
        // An unknown agent on WMSResponseServlet gets no SUSPEND_MONITORING header.
        assertNull(header(StandInWebapp.get("/WMSResponseServlet?custID=TESTKEY&AGENTKEY=AGENTX"), "SUSPEND_MONITORING"));
    }
}
