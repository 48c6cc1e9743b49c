package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.standin.StandInWebapp;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    /**
     * Holds one disk, one service and two apps, IIS first and SQL second. Each expected
     * configuration value below is traced from these entries.
     */
    static final String INVENTORY = "{\"disks\":[{\"name\":\"C:\"}],"
        + "\"services\":[{\"sn\":\"W3SVC\",\"dn\":\"Web\",\"pn\":\"svchost.exe\",\"pth\":\"C:\\\\Windows\",\"args\":\"-k\",\"st\":1}],"
        + "\"apps\":[{\"type\":\"IIS\",\"name\":\"iis1\",\"Sites\":{\"Default\":\"1\"}},{\"type\":\"SQL\",\"name\":\"sql1\",\"DATABASES\":{\"master\":\"ONLINE\"}}]}";

    /** A new agent whose inventory has been received. */
    static String agentWithInventory() throws Exception {
        // Registering with the default key MEAGENT returns a new key in the agentKey header. The
        // inventory post must use that key.
        String key = header(RegisterAgentTest.register("MEAGENT", ""), "agentKey");
        HttpResponse<byte[]> r = StandInWebapp.send("POST", "/InventoryReceiver?custID=TESTKEY&AGENTKEY=" + key,
            INVENTORY.getBytes(StandardCharsets.UTF_16LE), "Content-Type", "application/json");
        assertEquals("SUCCESS", header(r, "status"));
        return key;
    }

    @Test
    void configurationIsBuiltFromTheReceivedInventory() throws Exception {
        String key = agentWithInventory();
        HttpResponse<byte[]> r = StandInWebapp.get("/ConfigurationServlet?custID=TESTKEY&AGENTKEY=" + key);
        assertEquals("SUCCESS", header(r, "status"));
        JsonNode config = new ObjectMapper().readTree(new String(r.body(), StandardCharsets.UTF_16LE));
        assertEquals("C:", config.at("/disks/0/name").asText());
        // The service, which has no id in INVENTORY, is expected to come back with id 1. The SQL
        // app, second in the list, is expected to carry a mid of the agent key followed by _SQL_2.
        assertEquals(1, config.at("/services/0/id").asInt());
        assertEquals("svchost.exe", config.at("/services/0/pn").asText());
        assertEquals("1", config.at("/apps/0/Sites/Default").asText());
        assertEquals(key + "_SQL_2", config.at("/apps/1/mid").asText());
        assertEquals("ONLINE", config.at("/apps/1/DATABASES/master").asText());
        // push_interval is read with asText, so it is compared as the string "300".
        assertEquals("300", config.get("push_interval").asText());

        // The unregistered key AGENTX gets neither a status header nor a body.
        HttpResponse<byte[]> wrong = StandInWebapp.get("/ConfigurationServlet?custID=TESTKEY&AGENTKEY=AGENTX");
        assertNull(header(wrong, "status"));
        assertEquals(0, wrong.body().length);
    }

    @Test
    void aRefusedInventoryIsLogged() throws Exception {
        // A GET with an unknown key is refused. The test only requires some record at WARNING or
        // above that carries a throwable.
        List<LogRecord> log = DiscoveryTest.hostLogOf(() -> StandInWebapp.get("/InventoryReceiver?custID=TESTKEY&AGENTKEY=AGENTX"));
        assertTrue(log.stream().anyMatch(r -> r.getLevel().intValue() >= Level.WARNING.intValue() && r.getThrown() != null));
    }
}
