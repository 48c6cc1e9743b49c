package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentTroubleshootHandler;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;

import net.lingala.zip4j.model.LocalFileHeader;

/**
 * Stand-in of the monitoring server's /AgentTroubleshootServlet handler: keeps the entry names of
 * each agent's log zips in memory, opening password-protected ones with its zip key, and takes at
 * most MAX_ZIPS zips per agent.
 */
public class StandInAgentTroubleshoot extends AgentTroubleshootHandler {

    static final int MAX_ZIPS = 3;
    /** Log zips by agent key, each as "currentzip/totalzip:entry,entry". */
    public static final Map<String, List<String>> LOG_ZIPS = new ConcurrentHashMap<>();

    @Override
    protected void handleZip(HttpServletRequest req, AgentRequestObject agentReqObject, int totalZips, int currentZipIndex, boolean passwordProtected) throws S247Exception {
        List<String> zips = LOG_ZIPS.computeIfAbsent(agentReqObject.getAgentKey(), k -> new CopyOnWriteArrayList<>());
        // The count is checked before the body is read, and a zip that fails is never added, so it
        // does not use up one of the slots.
        if (zips.size() >= MAX_ZIPS) {
            throw new S247Exception(S247ErrorCodes.ZIP_COUNT_EXCEEDS);
        }
        List<String> entries = new ArrayList<>();
        try {
            byte[] body = req.getInputStream().readAllBytes();
            if (passwordProtected) {
                try (net.lingala.zip4j.io.inputstream.ZipInputStream zis = new net.lingala.zip4j.io.inputstream.ZipInputStream(new ByteArrayInputStream(body), getZipKey().toCharArray())) {
                    LocalFileHeader header;
                    while ((header = zis.getNextEntry()) != null) {
                        zis.readAllBytes();
                        entries.add(header.getFileName());
                    }
                }
            } else {
                try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(body))) {
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        entries.add(entry.getName());
                    }
                }
            }
        } catch (Exception e) {
            throw new S247Exception(e);
        }
        if (entries.isEmpty()) {
            throw new S247Exception(S247ErrorCodes.INVALID_PARAM, "no zip entries");
        }
        // Zips are kept in arrival order, for example "2/3:a.log,b.log" for the second of three
        // zips.
        zips.add(currentZipIndex + "/" + totalZips + ":" + String.join(",", entries));
        LogsUtil.log(Level.INFO, "Stand-in: log zips of " + agentReqObject.getAgentKey() + ": " + zips);
    }

    @Override
    protected String getZipKey() {
        return StandInWinAppsDataReceiver.ZIP_KEY;
    }
}
