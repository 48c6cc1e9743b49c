/*
 * Calls AgentConfigurationServlet over HTTP for the TESTKEY account and checks the headers and
 * JSON body it returns for each requested type. config() prefixes the customer and agent keys to a
 * query. json() decodes the body as UTF-16LE before Jackson parses it, matching the Content-Type
 * these replies declare.
 */
package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.standin.StandInWebapp;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AgentConfigurationTest {

    private static HttpResponse<byte[]> config(String query) throws Exception {
        return StandInWebapp.get("/AgentConfigurationServlet?CUSTOMERID=TESTKEY&AGENTKEY=AGENT1&" + query);
    }

    private static JsonNode json(HttpResponse<byte[]> r) throws Exception {
        // Decoding with any other charset would garble the UTF-16LE body before Jackson reads it.
        return new ObjectMapper().readTree(new String(r.body(), StandardCharsets.UTF_16LE));
    }

    @Test
    void metricProfileIsSentAsUtf16Json() throws Exception {
        HttpResponse<byte[]> r = config("type=METRIC_PROFILE");
        assertEquals("true", header(r, "METRIC_PROFILE"));
        assertEquals("text/json;charset=UTF-16LE", header(r, "Content-Type"));
        assertEquals(1, json(r).at("/METRIC_PROFILE/cper").asInt());
        assertEquals(1, json(r).at("/METRIC_PROFILE/agent/a_cpu").asInt());

        // The type value is case-sensitive.
        HttpResponse<byte[]> wrongType = config("type=metric_profile");
        assertNull(header(wrongType, "METRIC_PROFILE"));
        // The lowercase type gets no METRIC_PROFILE header and a bare {} body, which is read as
        // single-byte text rather than UTF-16LE.
        assertEquals("{}", new String(wrongType.body(), StandardCharsets.ISO_8859_1));
        HttpResponse<byte[]> wrongAgent = StandInWebapp.get("/AgentConfigurationServlet?CUSTOMERID=TESTKEY&AGENTKEY=AGENTX&type=METRIC_PROFILE");
        // An agent key with no monitor gets an error message in the body.
        assertEquals("{\"errormsg\":\"Monitor does not exist\"}", new String(wrongAgent.body(), StandardCharsets.ISO_8859_1));
    }

    @Test
    void thresholdHeadersAndFailoverLayoutByBuild() throws Exception {
        HttpResponse<byte[]> threshold = config("type=THRESHOLD_PROFILE");
        // The threshold reply carries PUSH_INTERVAL 300 as a header, not in the JSON.
        assertEquals("300", header(threshold, "PUSH_INTERVAL"));
        assertEquals(90, json(threshold).at("/THRESHOLD_PROFILE/threshold/cper").asInt());

        // Below build 22000, SWITCH_PRIMARY_HOST sits at the top level of the JSON; from 22000 it
        // is nested under FAILOVER_CONFIG.
        assertFalse(json(config("type=FAILOVER_CONFIG&bno=21999")).path("SWITCH_PRIMARY_HOST").isMissingNode());
        assertFalse(json(config("type=FAILOVER_CONFIG&bno=22000")).at("/FAILOVER_CONFIG/SWITCH_PRIMARY_HOST").isMissingNode());
    }

    @Test
    void appMonConfigIsFilteredByTheRequestedTypesAndKeys() throws Exception {
        // The agent returned here has two app types, as the apps size of 2 below shows.
        String key = ConfigurationTest.agentWithInventory();
        String query = "/AgentConfigurationServlet?CUSTOMERID=TESTKEY&AGENTKEY=" + key + "&type=GET_APPMON_CONFIG&s_dc=true";
        // An empty JSON body applies no filter.
        JsonNode all = json(StandInWebapp.send("POST", query, "{}".getBytes(StandardCharsets.UTF_8), "Content-Type", "application/json"));
        assertEquals(2, all.get("apps").size());
        assertEquals(60, all.at("/apps/IIS/0/poll").asInt());

        // IIS is named in APP_TYPES, yet the result holds only SQL, with the monitor whose key
        // ends in _SQL_2.
        String filter = "{\"WMS\":{\"APP_TYPES\":[\"IIS\",\"SQL\"],\"MONITOR_KEYS\":[\"" + key + "_SQL_2\"]}}";
        JsonNode some = json(StandInWebapp.send("POST", query, filter.getBytes(StandardCharsets.UTF_8), "Content-Type", "application/json"));
        assertEquals("sql1", some.at("/apps/SQL/0/name").asText());
        assertEquals(1, some.get("apps").size());
    }
}
