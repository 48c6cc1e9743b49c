package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInChecksumValidator;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ChecksumValidatorTest {

    /**
     * The query is appended after agentKey as given, so callers pass it already in key=value form.
     * The body is always sent as UTF-16LE, the same charset body uses to decode replies.
     */
    private static HttpResponse<byte[]> check(String agentKey, String query, String body) throws Exception {
        return StandInWebapp.send("POST", "/CheckSumValidator?CUSTOMERID=TESTKEY&agentKey=" + agentKey + "&" + query,
            body.getBytes(StandardCharsets.UTF_16LE), "Content-Type", "application/json");
    }

    /**
     * JSONObject throws on an empty or non-JSON reply, so call this only on replies that carry a
     * body.
     */
    private static JSONObject body(HttpResponse<byte[]> response) {
        return new JSONObject(new String(response.body(), StandardCharsets.UTF_16LE));
    }

    @Test
    void checksumsUpgradesAndErrorsComeFromTheHost() throws Exception {
        String applogs = StandInChecksumValidator.packageUrl("applogs");
        // Three entries are sent, but only applogs comes back, because its url matches the host's
        // package URL. The server entry with a foreign url and the ebpf entry with no url are both
        // absent, hence the length of 1.
        HttpResponse<byte[]> two = check("AGENT1", "action=get_checksum",
            "{\"checksums\":[{\"type\":\"applogs\",\"url\":\"" + applogs + "\"},{\"type\":\"server\",\"url\":\"/other.zip\"},{\"type\":\"ebpf\"}]}");
        assertEquals("true", header(two, "get_checksum"));
        JSONObject checksums = body(two).getJSONObject("checksums");
        assertEquals(StandInChecksumValidator.checksum("applogs"), checksums.getJSONObject("applogs").getString("checksum"));
        assertEquals(1, checksums.length());

        // Registering with the default key MEAGENT yields a fresh agent key. The upgrade calls
        // below use that key, while the checksum call above used the unregistered AGENT1.
        String agentKey = header(StandInWebapp.get("/RegisterAgent?custID=TESTKEY&AGENTKEY=MEAGENT&monagentKey=MEAGENT&monagentDNS=cs1&osName=Linux&agentVersion=20.0.0"), "agentKey");
        // The expected reply gives the applogs upgrade the host's package url and gives server a
        // checksum object with one field; ebpf is left out.
        JSONObject upgrade = body(check(agentKey, "action=get_fso_upgrade&osArch=64",
            "{\"upgrade\":[{\"type\":\"server\",\"version\":\"20.0.0\"},{\"type\":\"applogs\",\"version\":\"3.0.0\"},{\"type\":\"ebpf\",\"version\":\"2.0.0\"}]}"))
            .getJSONObject("upgrade");
        assertEquals(applogs, upgrade.getJSONObject("applogs").getString("url"));
        assertEquals(1, upgrade.getJSONObject("server").getJSONObject("checksum").length());
        assertFalse(upgrade.has("ebpf"));
        // The same action without osArch returns an empty body.
        assertEquals(0, check(agentKey, "action=get_fso_upgrade", "{\"upgrade\":[{\"type\":\"applogs\",\"version\":\"3.0.0\"}]}").body().length);

        // The reply is ignored. The effect is read from UPGRADE_ERRORS, which holds the message
        // text asserted for the step code sent.
        check(agentKey, "action=fso_upgrade_error", "{\"message\":\"step mgstp-0 failed\"}");
        assertEquals("Agent upgrade unsuccessful: Unable to stop the monitoring agent service.", StandInChecksumValidator.UPGRADE_ERRORS.get(agentKey));
    }

    @Test
    void actionsParseExactlyAndAutomationsAreValidatedAgainstTheHost() throws Exception {
        String get = "{\"checksums\":[{\"type\":\"server\"}]}";
        assertEquals("true", header(check("AGENT1", "action=get_pc", get), "get_pc"));
        // Upper-case GET_PC and the action validate_checksum both get an empty body.
        assertEquals(0, check("AGENT1", "action=GET_PC", get).body().length);
        assertEquals(0, check("AGENT1", "action=validate_checksum", get).body().length);
        // get_pc fills in the path of an entry without one; get_checksum skips that entry.
        assertEquals(0, check("AGENT1", "action=get_checksum", get).body().length);

        // A SCRIPT_ID of "42" sent as a string passes. The reply echoes AGENT_REQUEST_ID inside
        // validation_result.
        HttpResponse<byte[]> valid = check("AGENT1", "action=it_aut", "{\"AGENT_REQUEST_ID\":\"r1\",\"SCRIPT_ID\":\"42\",\"ORIGIN\":{\"action_type\":\"7\"}}");
        assertEquals("true", header(valid, "valid"));
        assertEquals("r1", body(valid).getJSONObject("validation_result").getString("AGENT_REQUEST_ID"));
        // deploy_action goes through the same validation. Script 99 is unknown to the host, so
        // status is the string "false" and error is RESOURCE_NOT_FOUND.
        JSONObject unknown = body(check("AGENT1", "action=deploy_action", "{\"AGENT_REQUEST_ID\":\"r2\",\"SCRIPT_ID\":\"99\",\"ORIGIN\":{\"action_type\":\"7\"}}"))
            .getJSONObject("validation_result");
        assertEquals("RESOURCE_NOT_FOUND", unknown.getString("error"));
        assertEquals("false", unknown.getString("status"));
        // The same ID sent as a JSON number is rejected, so SCRIPT_ID must be a string.
        HttpResponse<byte[]> numeric = check("AGENT1", "action=it_aut", "{\"AGENT_REQUEST_ID\":\"r3\",\"SCRIPT_ID\":42,\"ORIGIN\":{\"action_type\":\"7\"}}");
        assertEquals("false", header(numeric, "valid"));
        // An empty body gets no AGENT_REQUEST_ID header but still gets a valid header of false.
        assertNull(header(check("AGENT1", "action=it_aut", ""), "AGENT_REQUEST_ID"));
        assertEquals("false", header(check("AGENT1", "action=it_aut", ""), "valid"));
    }
}
