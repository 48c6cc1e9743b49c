package com.talrazo.plus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInValidator;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RegisterAgentTest {

    static HttpResponse<byte[]> register(String agentKey, String extra) throws Exception {
        // extra is appended as is, so a non-empty value must start with &.
        return StandInWebapp.get("/RegisterAgent?custID=TESTKEY&AGENTKEY=" + agentKey + "&monagentDNS=host1&osName=Linux" + extra);
    }

    static String header(HttpResponse<?> response, String name) {
        // Returns null rather than throwing when the header is absent; the assertNull checks rely
        // on this.
        return response.headers().firstValue(name).orElse(null);
    }

    @Test
    void defaultKeyGetsANewKeyThatLaterRequestsPassWith() throws Exception {
        HttpResponse<byte[]> first = register("MEAGENT", "");
        // Registering MEAGENTNEW is expected to yield a different key from the MEAGENT
        // registration.
        HttpResponse<byte[]> second = register("MEAGENTNEW", "");
        assertEquals("SUCCESS", header(first, "status"));
        String key = header(first, "agentKey");
        assertNotNull(key);
        assertNotEquals("MEAGENT", key);
        assertNotEquals(key, header(second, "agentKey"));
        // Registering again with the issued key returns that same key.
        assertEquals(key, header(register(key, ""), "agentKey"));
        assertEquals("SUCCESS", header(StandInWebapp.get("/InventoryReceiver?custID=TESTKEY&AGENTKEY=" + key), "status"));
        // A wrong custID gets no status header.
        assertNull(header(StandInWebapp.get("/RegisterAgent?custID=WRONG&AGENTKEY=MEAGENT&monagentDNS=host1"), "status"));
    }

    @Test
    void errorCodesBecomeAgentControlHeaders() throws Exception {
        // agentVersion 9.9.0 is refused with DELETE_MONITORING and DISABLE_AGENT_SERVICE headers
        // instead of a status.
        HttpResponse<byte[]> old = register("MEAGENT", "&agentVersion=9.9.0");
        assertNull(header(old, "status"));
        assertEquals("TRUE", header(old, "DELETE_MONITORING"));
        assertEquals("TRUE", header(old, "DISABLE_AGENT_SERVICE"));
        assertNull(header(old, "STOP_MONITORING"));

        // New agents up to the stand-in's monitor limit, then SERVER_ADDITION_PAUSED.
        List<String> added = new ArrayList<>();
        HttpResponse<byte[]> response = register("MEAGENT", "");
        // The loop is capped at 40 rounds and stops at the first reply without an agentKey. That
        // reply is expected to be the SERVER_ADDITION_PAUSED one checked next.
        for (int i = 0; i < 40 && header(response, "agentKey") != null; i++) {
            added.add(header(response, "agentKey"));
            response = register("MEAGENT", "");
        }
        assertEquals("TRUE", header(response, "STOP_MONITORING"));
        assertNull(header(response, "status"));
        assertNull(header(response, "DELETE_MONITORING"));
        // Each added agent is uninstalled through a status update, so the limit does not block
        // registrations in other tests.
        for (String key : added) {
            StandInWebapp.get("/StatusUpdateServlet?CUSTOMERID=TESTKEY&agentKey=" + key + "&agentStatus=UNINSTALL");
        }
        // The uninstalled agents left room for one more.
        String again = header(register("MEAGENT", ""), "agentKey");
        assertNotNull(again);
        StandInWebapp.get("/StatusUpdateServlet?CUSTOMERID=TESTKEY&agentKey=" + again + "&agentStatus=UNINSTALL");
    }

    @Test
    void aSuspendedMonitorIsNotToldItRegistered() throws Exception {
        String key = header(register("MEAGENT", ""), "agentKey");
        // The flag is reset in finally so the key does not stay suspended for later tests.
        StandInValidator.setSuspended(key, true);
        try {
            // timeStamp carries the current time. The reply brings errorCode SUSPENDED_MONITOR and
            // a timeDiff header instead of a status.
            HttpResponse<byte[]> suspended = register(key, "&timeStamp=" + System.currentTimeMillis());
            assertNull(header(suspended, "status"));
            assertEquals("SUSPENDED_MONITOR", header(suspended, "errorCode"));
            assertNotNull(header(suspended, "timeDiff"));
        } finally {
            StandInValidator.setSuspended(key, false);
            StandInWebapp.get("/StatusUpdateServlet?CUSTOMERID=TESTKEY&agentKey=" + key + "&agentStatus=UNINSTALL");
        }
    }
}
