/*
 * Probes request validation through GET /InventoryReceiver and through the register call, checking
 * for the SUSPEND_MONITORING and status headers that a passed check adds.
 */
package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrazo.standin.StandInWebapp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ValidateRequestTest {

    private static HttpResponse<byte[]> inventory(String query, String... headers) throws Exception {
        return StandInWebapp.get("/InventoryReceiver?" + query, headers);
    }

    @Test
    void sessionKeyAloneDecides() throws Exception {
        // A valid AGENTCOMKEY header passes with no custID or AGENTKEY. A wrong one fails even
        // when the customer and agent are valid.
        HttpResponse<byte[]> ok = inventory("", "AGENTCOMKEY", "SESSION1");
        assertEquals("FALSE", header(ok, "SUSPEND_MONITORING"));
        assertEquals("SUCCESS", header(ok, "status"));
        HttpResponse<byte[]> wrong = inventory("custID=TESTKEY&AGENTKEY=AGENT1", "AGENTCOMKEY", "WRONG");
        assertNull(header(wrong, "SUSPEND_MONITORING"));
        assertNull(header(wrong, "status"));
    }

    @Test
    void userThenMonitor() throws Exception {
        assertEquals("SUCCESS", header(inventory("custID=TESTKEY&AGENTKEY=AGENT1"), "status"));
        // The customer key may come from a customer-id header instead of custID.
        assertEquals("SUCCESS", header(inventory("AGENTKEY=AGENT1", "customer-id", "TESTKEY"), "status"));
        assertNull(header(inventory("custID=WRONG&AGENTKEY=AGENT1"), "SUSPEND_MONITORING"));
        assertNull(header(inventory("custID=TESTKEY&AGENTKEY=AGENTX"), "SUSPEND_MONITORING"));
    }

    @Test
    void defaultAgentKeySkipsTheMonitorCheckOnlyAtRegisterAgent() throws Exception {
        // MEAGENTNEW registers under TESTKEY without an agent check. Another unknown key fails,
        // and MEAGENT fails on the inventory path.
        assertEquals("FALSE", header(RegisterAgentTest.register("MEAGENTNEW", ""), "SUSPEND_MONITORING"));
        assertNull(header(RegisterAgentTest.register("OTHERKEY", ""), "SUSPEND_MONITORING"));
        assertNull(header(inventory("custID=TESTKEY&AGENTKEY=MEAGENT"), "SUSPEND_MONITORING"));
    }
}
