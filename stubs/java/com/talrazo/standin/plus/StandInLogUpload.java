package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.ApplogUploadHandler;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in of the monitoring server's log upload handler (LogUploadServlet): keeps the uploaded log
 * lines in memory. Its licence check stands in for a licence server that licenses nobody: it
 * always answers 403, not licensed.
 */
public class StandInLogUpload extends ApplogUploadHandler {

    /** Uploads by agent key, log type and declared size ("AGENT1/syslog/16"), the lines of each. */
    public static final Map<String, List<List<String>>> UPLOADS = new ConcurrentHashMap<>();

    @Override
    public void handleUploadData(InputStream inputStream, LogRequestData logRequestData, HttpServletRequest req, HttpServletResponse response) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            List<String> lines = reader.lines().collect(Collectors.toList());
            String key = logRequestData.getAgentKey() + "/" + logRequestData.getLogType() + "/" + logRequestData.getLogSize();
            UPLOADS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(lines);
            LogsUtil.log(Level.INFO, "Stand-in: log upload " + key + ": " + lines);
        } catch (RuntimeException e) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
    }

    @Override
    public void doLicenseCheckValidation(HttpServletRequest req, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
    }
}
