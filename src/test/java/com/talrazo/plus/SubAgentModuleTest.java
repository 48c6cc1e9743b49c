/*
 * Tests sub-agent registration and action acknowledgements through RegisterSubAgentModuleServlet,
 * plus the lookups in SubAgentState and ServerAgentWMSActions. send posts a UTF-8 JSON body for
 * agent SA1, with pn and pv taken from the query. Results are read from SUB_AGENTS, keyed by agent
 * and pn. A second register updates the stored entry, and an action_ack with STATUS FAILED records
 * the failed action on it.
 */
package com.talrazo.plus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrazo.plus.client.api.handler.SubAgentModuleServletHandler.SubAgentDBConfig;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.FSOAgentAction;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;
import com.talrazo.plus.server.util.enums.SubAgentState;
import com.talrazo.plus.server.util.enums.SubAgentType;
import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInSubAgentModule;
import com.talrazo.standin.plus.StandInValidator;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SubAgentModuleTest {

    private static void send(String query, String body) throws Exception {
        // custID, monagentKey SA1 and s_dc=true are fixed. The reply is discarded, so the tests
        // check only the stored state.
        StandInWebapp.send("POST", "/RegisterSubAgentModuleServlet?custID=TESTKEY&monagentKey=SA1&s_dc=true&" + query,
            body.getBytes(StandardCharsets.UTF_8), "Content-Type", "application/json");
    }

    @Test
    void registerMapsThenUpdatesAndAckRecordsFailures() throws Exception {
        StandInValidator.registerAgent("SA1");
        // The first register stores the version from pv and the state and path from the body.
        send("action=register&pn=applogs&pv=1.2.0", "{\"user\":\"root\",\"path\":\"/opt/applogs\",\"state\":\"INSTALLED\"}");
        SubAgentDBConfig mapped = StandInSubAgentModule.SUB_AGENTS.get("SA1/applogs");
        assertEquals("1.2.0", mapped.getVersion());
        assertEquals(SubAgentState.INSTALLED, mapped.getState());

        // The update keeps the earlier path, moves 1.2.0 into the upgrade info as current version,
        // and takes the new version and state.
        send("action=register&pn=applogs&pv=1.3.0", "{\"state\":\"RUNNING\"}");
        SubAgentDBConfig updated = StandInSubAgentModule.SUB_AGENTS.get("SA1/applogs");
        assertEquals("1.3.0", updated.getVersion());
        assertEquals("1.2.0", updated.getSubAgentUpgradeInfo().getCurrentVersion());
        assertEquals(SubAgentState.RUNNING, updated.getState());
        assertEquals("/opt/applogs", updated.getPath());

        // A DONE acknowledgement leaves no failed action. A FAILED one stores its msg and the
        // upgrade action for the sub-agent's type.
        send("action=action_ack&pn=applogs&pv=1.3.0", "{\"REQUEST_TYPE\":\"FSO_AGENT_UPGRADE\",\"STATUS\":\"DONE\",\"msg\":\"ok\"}");
        assertNull(StandInSubAgentModule.SUB_AGENTS.get("SA1/applogs").getFailedAction());
        send("action=action_ack&pn=applogs&pv=1.3.0", "{\"REQUEST_TYPE\":\"FSO_AGENT_UPGRADE\",\"STATUS\":\"FAILED\",\"msg\":\"disk full\"}");
        SubAgentDBConfig failed = StandInSubAgentModule.SUB_AGENTS.get("SA1/applogs");
        assertEquals("disk full", failed.getFailedAction().getErrorMessage());
        assertEquals(FSOAgentAction.getFSOAgentAction(failed.getType(), com.talrazo.plus.server.util.enums.FSOManagerActionTypes.UPGRADE),
            failed.getFailedAction().getFsoAgentAction());

        // Neither pn applog nor the lower-case state installed leads to a stored entry.
        send("action=register&pn=applog&pv=1.2.0", "{\"state\":\"INSTALLED\"}");
        send("action=register&pn=ebpf&pv=1.2.0", "{\"state\":\"installed\"}");
        assertNull(StandInSubAgentModule.SUB_AGENTS.get("SA1/applog"));
        assertNull(StandInSubAgentModule.SUB_AGENTS.get("SA1/ebpf"));
    }

    @Test
    void statesAreLookedUpByExactName() throws Exception {
        // Every constant round-trips through its exact name.
        for (SubAgentState state : SubAgentState.values()) {
            assertEquals(state, SubAgentState.getStateFromName(state.name()));
        }
        // Lower case and null both throw S247Exception rather than returning null.
        assertThrows(S247Exception.class, () -> SubAgentState.getStateFromName("installed"));
        assertThrows(S247Exception.class, () -> SubAgentState.getStateFromName(null));
    }

    @Test
    void installAndUpgradeActionsNeedAChecksum() {
        // A null checksum makes the install action throw with PARAMETER_MISSING, and the upgrade
        // action throws as well.
        S247Exception missing = assertThrows(S247Exception.class,
            () -> ServerAgentWMSActions.getFSOAgentInstallAction(SubAgentType.APPLOGS_FSAGENT, "SA1", null, 1L));
        assertEquals(S247ErrorCodes.PARAMETER_MISSING, missing.getErrorCode());
        assertThrows(S247Exception.class, () -> ServerAgentWMSActions.getFSOAgentUpgradeAction(SubAgentType.EBPF_FSAGENT, "SA1", null, 1L));
    }
}
