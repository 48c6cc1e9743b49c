package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.WinAppsDataReceiverHandler;
import com.talrazo.plus.client.util.AppDcInput;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/**
 * Stand-in of the monitoring server's /plus/WinAppsDataReceiver handler: keeps each agent's app
 * data in memory, by app name. Its zip key opens the agents' password-protected (Agentpp_) zips.
 */
public class StandInWinAppsDataReceiver extends WinAppsDataReceiverHandler {

    /** The stand-in's zip key for password-protected uploads. */
    public static final String ZIP_KEY = "standin-zip-key";
    /** Data received, by agent key and app name ("AGENT1/IIS"), as JSON text. */
    public static final Map<String, List<String>> DATA = new ConcurrentHashMap<>();

    @Override
    protected void parseDCData(AppDcInput appDcInput, String appName) {
        String data = appDcInput.isV2() ? appDcInput.getDcJsonNode().toString() : appDcInput.getDcJson();
        DATA.computeIfAbsent(agentReqObject.getAgentKey() + "/" + appName, k -> new CopyOnWriteArrayList<>()).add(data);
        LogsUtil.log(Level.INFO, "Stand-in: " + appName + " data of " + agentReqObject.getAgentKey() + ": " + data);
    }

    @Override
    protected String getZipKey() {
        return ZIP_KEY;
    }
}
