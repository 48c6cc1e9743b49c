/*
 * Tests heartbeats that a newly registered agent sends to StatusUpdateServlet. heartbeat always
 * sends a URL-encoded err map of two codes, {"101":1,"999":1}. The upper-case AVAILABLE status
 * returns the queued requests and the upgrade offer, and a repeat heartbeat gets neither.
 */
package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.plus.client.api.handler.StatusUpdateHandler.HeartbeatErrorCode;
import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInStatusUpdate;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StatusUpdateTest {

    private static HttpResponse<byte[]> heartbeat(String agentKey, String status) throws Exception {
        return StandInWebapp.get("/StatusUpdateServlet?CUSTOMERID=TESTKEY&agentKey=" + agentKey + "&agentStatus=" + status
            + "&err=%7B%22101%22%3A1%2C%22999%22%3A1%7D");
    }

    @Test
    void availableHeartbeatHandsBackQueuedRequestsAndUpgradeOnce() throws Exception {
        String key = header(RegisterAgentTest.register("MEAGENT", "&agentVersion=20.1.0"), "agentKey");
        // Lower-case "available" gets no CONSOLIDATED_REQUESTS.
        assertNull(header(heartbeat(key, "available"), "CONSOLIDATED_REQUESTS"));

        HttpResponse<byte[]> first = heartbeat(key, "AVAILABLE");
        assertEquals("true", header(first, "CONSOLIDATED_REQUESTS"));
        // The UTF-16LE body lists the queued requests, including UPDATE_CONFIG. Version 20.1.0 is
        // offered an upgrade whose up_params point at 21.0.0.
        assertTrue(new String(first.body(), StandardCharsets.UTF_16LE).contains("\"REQUEST_TYPE\":\"UPDATE_CONFIG\""));
        assertEquals("TRUE", header(first, "AGENT_UPGRADE"));
        assertTrue(header(first, "up_params").contains("/agent/21.0.0/"));
        // Of the two error codes sent, only one key is kept: DC_ERROR_DISK_AGENT_PARTITION_FULL.
        assertEquals(Set.of(HeartbeatErrorCode.DC_ERROR_DISK_AGENT_PARTITION_FULL), StandInStatusUpdate.ERROR_CODES.get(key).keySet());

        HttpResponse<byte[]> second = heartbeat(key, "AVAILABLE");
        // The second AVAILABLE heartbeat finds nothing queued and no upgrade, and its body is
        // empty.
        assertNull(header(second, "CONSOLIDATED_REQUESTS"));
        assertNull(header(second, "AGENT_UPGRADE"));
        assertEquals(0, second.body().length);
    }
}
