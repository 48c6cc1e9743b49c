package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.AgentRequestHandler;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.LimitedInputStream;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's /FileCollector handler: keeps each data-collection file an
 * agent uploads (name, collection time from the name, content) in memory, and tells the agent to
 * hold back its uploads as ServerOpsConfig says.
 */
public class StandInFileCollector extends AgentRequestHandler {

    record Upload(String fileName, long dcTime, byte[] data) {
    }

    /** The files each agent uploaded, by agent key. */
    static final Map<String, List<Upload>> UPLOADS = new ConcurrentHashMap<>();

    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        agentReqObject.setZipFileName(req.getParameter("FILENAME"));
        checkAndSetZipsInBuffer(req, agentReqObject);
    }

    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        Long dcTime = S247Util.getDcTimeFromFCFileName(agentReqObject.getZipFileName());
        if (dcTime == null) {
            throw new S247Exception(S247ErrorCodes.INVALID_PARAM, "FILENAME");
        }
        byte[] data;
        try (InputStream in = new LimitedInputStream(req.getInputStream(), PlusOperationsConfig.DATA_COLLECTION_FILE.getMaxSize())) {
            data = in.readAllBytes();
        }
        UPLOADS.computeIfAbsent(agentReqObject.getAgentKey(), k -> new CopyOnWriteArrayList<>())
            .add(new Upload(agentReqObject.getZipFileName(), dcTime, data));
        handleZipsInBuffer(req, response);
    }

    @Override
    public void setResponse(HttpServletRequest req, HttpServletResponse response) {
    }
}
