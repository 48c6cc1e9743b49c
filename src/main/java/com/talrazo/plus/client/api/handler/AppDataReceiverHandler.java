/*
 * Receives an agent's data-collection upload as a zip in the HTTP request body, decodes each entry
 * as UTF-16LE JSON and passes each entry's monitor metrics to subclass hooks. processRequest first
 * calls loadServletSpecificParams, which builds the WADRInput from the zip name (its collection
 * time, a duplicate flag and a throttle flag), then returns early for throttled or duplicate
 * uploads. Otherwise parseData picks either the plain zip reader or the password-protected one.
 * Each entry's file name gives an app name, and only names that match a V2 ServerAppMonitorType
 * reach processAppMonMetrics. State is shared through the inherited agentReqObject and the
 * wadrInput field, and the monitor ids gathered during parsing are sent as one config-update
 * action in doPostProcessingActions.
 */
package com.talrazo.plus.client.api.handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.LimitedInputStream;
import com.talrazo.plus.client.util.dto.WADRInput;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.constants.S247Constants;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;
import com.talrazo.plus.server.util.enums.ServerAppMonitorType;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lingala.zip4j.model.LocalFileHeader;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppDataReceiverHandler extends AgentRequestHandler {

    /**
     * Rebuilt by each loadServletSpecificParams call and null before it, which is why
     * post-processing and the zip loops test it for null.
     */
    protected WADRInput wadrInput;

    /**
     * Called once per zip entry whose app name maps to a V2 monitor type. appMonitorId and errors
     * are null when the entry lacks "mid" or "errors", and metricsObj is whatever value "metrics"
     * holds, or null.
     */
    protected abstract void processAppMonMetrics(String appMonitorId, ServerAppMonitorType appMonType, Object metricsObj, long sct, JSONArray errors, String appName);

    /**
     * Password for "/Agentpp_" zips; a null or empty key rejects the request with INVALID_KEY
     * before the body is read.
     */
    protected abstract String getZipKey();

    protected void setApplicationAllCachedValue(String agentKey, Object allCacheValue) {

    }

    /**
     * By default this returns null, so wadrInput's all-cache stays null and
     * doPostProcessingActions writes nothing back.
     */
    protected JSONObject getApplicationAllCacheValue(String agentKey) {
        return null;
    }

    /**
     * processRequest passes the zip name with an "S247_" prefix, the same key setResponse stores.
     */
    protected void removeDcZipFileNameFromCache(String dcFileName) {

    }

    protected void setDcZipFileNameInCache(String dcFileName, int expiryInMinutes) {

    }

    /**
     * With this default no request is ever flagged as a duplicate.
     */
    protected boolean isZipAlreadyProcessed(String fileName) {
        return false;
    }

    /**
     * processRequest checks getIsSkipDCForThrottling right after this runs, so an override that
     * sets that flag makes the request return before the body is parsed.
     */
    protected void throttleBacklogDataZips(WADRInput wadr) {

    }

    /**
     * Called once per zip entry; appName may be empty when the file name has no parsable app part.
     */
    protected long getCustomMaxFileSize(String appName, long maxSize) {
        return maxSize;
    }

    /**
     * Collects monitor ids in a Set stored on agentReqObject under "appMonConfigUpdateIds",
     * created on first use. Repeated ids collapse and empty ids are ignored, and
     * checkAndSetAppUpdateConfigV2 reads the same key after parsing.
     */
    protected void markConfigUpdateNeeded(String appMonitorId) {
        if (S247ServerUtil.isEmpty(appMonitorId)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Set<String> idSet = (Set<String>) agentReqObject.get("appMonConfigUpdateIds");
        if (idSet == null) {
            idSet = new HashSet<>();
            agentReqObject.put("appMonConfigUpdateIds", idSet);
        }
        idSet.add(appMonitorId);
    }

    /**
     * True sends every entry through the Jackson tree path; an override returning false uses the
     * string-buffer path.
     */
    protected boolean isV2ZipParsing() {
        return true;
    }

    @Override
    public void loadRequestObject(HttpServletRequest req) {
        // The request object is built from the CUSTOMERID, AGENTKEY and bno query parameters.
        agentReqObject = AgentRequestObject.builder()
                .apiKey(req.getParameter("CUSTOMERID"))
                .agentKey(req.getParameter("AGENTKEY"))
                .bno(req.getParameter("bno")).build();
        checkAndSetSessionKey(req, agentReqObject);
        checkAndSetZipsInBuffer(req, agentReqObject);
    }

    @Override
    public void setLogRequestId() {
        // For agent key "k1" at millisecond 500 this gives "ADR_k1_500".
        String reqId = String.format("%s_%s_%s", "ADR", getAgentReqObject().getAgentKey(), System.currentTimeMillis());
        LogsUtil.resetRequestID();
        LogsUtil.setRequestId(reqId);
    }

    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        wadrInput = new WADRInput();
        wadrInput.loadParams(req, agentReqObject);
        wadrInput.setV2(isV2ZipParsing());
        // Null when the zip name has no parsable time, leaving WADRInput's own default dcTime in
        // place.
        Long dataCollectedTime = getDcTimeFromFileName(wadrInput.getZipFilename());
        if (dataCollectedTime != null) {
            wadrInput.setDcTime(dataCollectedTime);
        }

        if (isZipAlreadyProcessed(wadrInput.getZipFilename())) {
            wadrInput.setIsDuplicateDcZipRequest(true);
        }

        throttleBacklogDataZips(wadrInput);
    }

    @Override
    public final void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);

        // A throttled request returns without reading the body.
        if (wadrInput.getIsSkipDCForThrottling()) {
            LogsUtil.log(Level.WARNING, "ADR: SkippingDC-skipDc set in Operations Cache");
            return;
        }

        if (wadrInput.getIsDuplicateDcZipRequest()) {
            LogsUtil.log(Level.WARNING, "ADR :: Duplicate Dc zip :: Skipping DC for fileName : " + wadrInput.getZipFilename() + " AGENTKEY:" + agentReqObject.getAgentKey());
            // A duplicate upload also clears the "S247_" key that setResponse sets for slow
            // requests.
            removeDcZipFileNameFromCache("S247_" + wadrInput.getZipFilename());
            return;
        }

        // The all-cache is loaded before parsing so that subclass metric processing can use it
        // through wadrInput, and it is written back in post-processing.
        JSONObject allCacheValue = getApplicationAllCacheValue(agentReqObject.getAgentKey());
        wadrInput.setAllCache(allCacheValue);
        parseData(req, agentReqObject);
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        // Every failure here is logged and swallowed, so post-processing never throws out of this
        // method.
        try {
            handleZipsInBuffer(req, response);
            checkAndSetAppUpdateConfigV2();

            // wadrInput is null when the request failed before loadServletSpecificParams ran.
            if (wadrInput != null && wadrInput.getAllCache() != null) {
                setApplicationAllCachedValue(agentReqObject.getAgentKey(), wadrInput.getAllCache());
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in AppDataReceiverHandler PostAction - ", e);
        }
    }

    /**
     * Sends one WMS action listing every id marked during parsing, or nothing when no id was
     * marked; failures are only logged.
     */
    private void checkAndSetAppUpdateConfigV2() {
        try {
            @SuppressWarnings("unchecked")
            Set<String> ids = (Set<String>) agentReqObject.get("appMonConfigUpdateIds");
            if (ids == null || ids.isEmpty()) {
                return;
            }

            // The ids are copied out of a HashSet, so their order in the list is unspecified.
            JSONObject wmsObject = ServerAgentWMSActions.getGetAppMonConfigAction(agentReqObject.getAgentKey(), null, null, new ArrayList<>(ids));
            sendAppConfigUpdateWMS(wmsObject);
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "ADR: Exception in checkAndSetAppUpdateConfigV2 - ", e);
        }
    }

    protected abstract void sendAppConfigUpdateWMS(JSONObject wmsObject);

    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        try {
            if (agentReqObject.isAgentUpdateConfigSet()) {
                response.setHeader("UPDATE_CONFIG", "true");
            }

            long startTime = agentReqObject.getStartTime();
            long endTime = System.currentTimeMillis();
            // A request slower than 25 seconds caches its zip name for 420 minutes under the "S247_"
            // prefix. removeDcZipFileNameFromCache in processRequest uses the same prefix, so both
            // must keep it.
            if (endTime - startTime > 25 * S247Constants.SECOND) {
                String zipName = "S247_" + wadrInput.getZipFilename();
                setDcZipFileNameInCache(zipName, 420);
                LogsUtil.log(Level.INFO, "ADR :: Threshold exceeds 25 secs !! : set key : " + zipName + " : agentkey: " + agentReqObject.getAgentKey());
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in AppDataReceiver setResponse - ", e);
        }
    }

    @Override
    public void handleServletException(S247Exception s247Exception, HttpServletRequest req, HttpServletResponse response) {
        // Only a message containing "SUSPENDED_MONITOR" changes the response; any other exception
        // is left unhandled here.
        if (s247Exception.getMessage() != null && s247Exception.getMessage().contains("SUSPENDED_MONITOR")) {
            response.setHeader("SUSPEND_MONITORING", "TRUE");
            LogsUtil.log(Level.INFO, "ADR: Setting SUSPEND_MONITORING for agent " + agentReqObject.getAgentKey());
        }
    }

    protected void parseData(HttpServletRequest req, AgentRequestObject agentReqObject) throws S247Exception {
        // Global per-entry byte limit, which getCustomMaxFileSize may replace for each app.
        long maxSize = PlusOperationsConfig.DATA_COLLECTION_FILE.getMaxSize();

        StringBuilder builder = S247Util.getStringBuilderForRequest(agentReqObject);

        try {
            req.setCharacterEncoding("UTF-16LE");
            // Zip names containing "/Agentpp_" are read as encrypted zips with getZipKey; all
            // others are read with the JDK reader.
            if (wadrInput.getZipFilename() != null && wadrInput.getZipFilename().contains("/Agentpp_")) {
                parseDataFromPPZip(req, agentReqObject, maxSize, builder);
            } else {
                parseDataFromZip(req, agentReqObject, maxSize, builder);
            }
        } catch (S247Exception se) {
            LogsUtil.log(Level.WARNING, "ADR Exception while processing DC zip for agent " + agentReqObject.getAgentKey(), se);
            throw se;
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "ADR Unexpected error while processing DC zip for agent " + agentReqObject.getAgentKey(), e);
            throw new S247Exception(e);
        }
    }

    protected final void parseDataFromZip(HttpServletRequest req, AgentRequestObject agentReqObject,
                                          long maxSize, StringBuilder requestLogBuilder) throws Exception {
        try (ServletInputStream sis = req.getInputStream();
             BufferedInputStream bis = new BufferedInputStream(sis);
             ZipInputStream zis = new ZipInputStream(bis)) {

            ZipEntry entry;
            int fileCount = 0;

            // The 101st entry triggers FILE_COUNT_EXCEEDS before it is read, but the metrics of
            // the first 100 entries have already been passed to processAppMonMetrics.
            while ((entry = zis.getNextEntry()) != null) {
                // Check file count limit
                if (fileCount >= 100) {
                    LogsUtil.log(Level.SEVERE, "File count exceeded for agent " + agentReqObject.getAgentKey());
                    throw new S247Exception(S247ErrorCodes.FILE_COUNT_EXCEEDS);
                }

                String fileName = entry.getName();
                String appName = checkAndGetAppName(fileName);
                requestLogBuilder.append("fileName:").append(fileName).append("\n");

                // Custom max size override if provided
                long entryMaxSize = getCustomMaxFileSize(appName, maxSize);

                // Caps the bytes read from this entry
                LimitedInputStream limitedStream = new LimitedInputStream(zis, entryMaxSize);

                if (wadrInput != null && wadrInput.isV2()) {
                    parseDCDataStream(limitedStream, fileName, appName);
                } else {
                    // getSize() is -1 when the local header lacks the size, and parseDCDataString
                    // then starts with a capacity of 4096.
                    parseDCDataString(limitedStream, fileName, appName, entry.getSize(), entryMaxSize);
                }
                fileCount++;

                // Skips whatever the parser left unread in this entry, so the next getNextEntry
                // starts at the following entry.
                zis.closeEntry();
            }
        }
    }

    protected final void parseDataFromPPZip(HttpServletRequest req, AgentRequestObject agentReqObject,
                                            long maxSize, StringBuilder requestLogBuilder) throws Exception {
        // The key is checked before the request stream is opened.
        String zipKey = getZipKey();
        if (S247ServerUtil.isEmpty(zipKey)) {
            throw new S247Exception(S247ErrorCodes.INVALID_KEY, "Invalid zipKey:" + zipKey);
        }

        try (ServletInputStream sis = req.getInputStream();
             BufferedInputStream bis = new BufferedInputStream(sis);
             net.lingala.zip4j.io.inputstream.ZipInputStream zis =
                     new net.lingala.zip4j.io.inputstream.ZipInputStream(bis, zipKey.toCharArray())) {

            LocalFileHeader entry;
            int fileCount = 0;

            // Same per-entry limits and dispatch as parseDataFromZip, reading from the decrypting
            // zip4j stream.
            while ((entry = zis.getNextEntry()) != null) {
                // Check file count limit
                if (fileCount >= 100) {
                    LogsUtil.log(Level.SEVERE, "File count exceeded for agent " + agentReqObject.getAgentKey());
                    throw new S247Exception(S247ErrorCodes.FILE_COUNT_EXCEEDS);
                }

                String fileName = entry.getFileName();
                String appName = checkAndGetAppName(fileName);
                requestLogBuilder.append("fileName:").append(fileName).append("\n");

                // Custom max size override if provided
                long entryMaxSize = getCustomMaxFileSize(appName, maxSize);

                // Caps the bytes read from this entry
                LimitedInputStream limitedStream = new LimitedInputStream(zis, entryMaxSize);

                if (wadrInput != null && wadrInput.isV2()) {
                    parseDCDataStream(limitedStream, fileName, appName);
                } else {
                    // The size comes from the entry's local header and only sizes the buffer.
                    parseDCDataString(limitedStream, fileName, appName, entry.getUncompressedSize(), entryMaxSize);
                }
                fileCount++;
            }
        }
    }

    /**
     * Parse DC data from InputStream using Jackson
     */
    protected final void parseDCDataStream(InputStream inputStream, String fileName, String appName) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_16LE)) {
            // The whole entry is read as one JSON tree whose root must be an object; an array or
            // scalar root fails with INVALID_JSON_FORMAT.
            com.fasterxml.jackson.databind.JsonNode rootNode = S247Util.getObjectMapper(agentReqObject).readTree(reader);
            if (rootNode == null || !rootNode.isObject()) {
                throw new S247Exception(S247ErrorCodes.INVALID_JSON_FORMAT);
            }
            // The tree is re-serialised into an org.json object so both parse paths pass the same
            // type to processAppMonDCEntry.
            JSONObject dcData = new JSONObject(rootNode.toString());
            if (isDebugEnabled(agentReqObject)) {
                // Debug mode logs the full decoded payload of each entry.
                LogsUtil.log(Level.INFO, "ADR Data: FileName: " + fileName + " AppName: " + appName + " data: " + dcData);
            }
            processAppMonDCEntry(dcData, fileName, appName);
        }
    }

    /**
     * Parse DC data from InputStream into String
     */
    protected final void parseDCDataString(InputStream inputStream, String fileName, String appName,
                                           long uncompressedSize, long entryMaxSize) throws Exception {
        // Pre-size the StringBuilder to minimize reallocations
        // UTF-16 uses two bytes per char
        int initialCapacity = uncompressedSize > 0 ? (int) (Math.min(uncompressedSize, entryMaxSize) / 2) : 4096;
        // For example, 10000 bytes with a 1000000-byte cap gives a capacity of 5000 chars, and a
        // size of -1 gives 4096.
        StringBuilder sb = new StringBuilder(initialCapacity);
        char[] charBuffer = new char[4096];
        int charsRead;

        try (InputStreamReader reader = new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_16LE)) {
            // Reads until the capped stream reports end of data.
            while ((charsRead = reader.read(charBuffer)) != -1) {
                sb.append(charBuffer, 0, charsRead);
            }
        }
        String dcData = sb.toString();

        if (isDebugEnabled(agentReqObject)) {
            LogsUtil.log(Level.INFO, "ADR Data: FileName: " + fileName + " AppName: " + appName + " data: " + dcData);
        }

        // Throws a JSONException unless the text is a JSON object.
        JSONObject metrics = new JSONObject(dcData);
        processAppMonDCEntry(metrics, fileName, appName);
    }

    /**
     * Common logic to identify monitor type and delegate processing
     */
    private void processAppMonDCEntry(JSONObject data, String fileName, String appName) throws Exception {
        ServerAppMonitorType spType = null;
        try {
            // The app name is upper-cased to match the enum constant names; an empty or unknown
            // name throws IllegalArgumentException here, leaving spType null.
            spType = ServerAppMonitorType.valueOf(appName.toUpperCase());
        } catch (IllegalArgumentException ignored) {
        }

        // Unknown and non-V2 types are logged and skipped without failing the request.
        if (spType != null && spType.isV2()) {
            String appMonId = data.has("mid") ? data.getString("mid") : null;
            // Falls back to the collection time parsed from the zip name when the entry has no
            // "sct".
            long sct = data.has("sct") ? data.getLong("sct") : wadrInput.getDcTime();
            Object metrics = data.has("metrics") ? data.get("metrics") : null;
            JSONArray errors = data.has("errors") ? data.getJSONArray("errors") : null;

            processAppMonMetrics(appMonId, spType, metrics, sct, errors, appName);
        } else {
            LogsUtil.log(Level.WARNING, "ADR: Unknown or non-V2 monitor type from filename: " + appName);
        }
    }

    /**
     * Returns the text between the first "/" and the next "_": "dc/mysql_9.json" gives "mysql",
     * and "mysql_9.json" (no slash, so index -1) also gives "mysql". A name with no "_" after that
     * point, or a null name, throws inside the try and yields "".
     */
    protected final String checkAndGetAppName(String fileName) {
        String appName = "";
        try {
            int slashIdx = fileName.indexOf("/");
            appName = fileName.substring(slashIdx + 1, fileName.indexOf("_", slashIdx + 1));
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in AppDataReceiverHandler - checkAndGetAppName: ", e);
        }
        return appName;
    }

    /**
     * Parses the digits between the last "_" and the last ".": "x_12345.zip" gives 12345. A name
     * with no "." or with non-digits there returns null.
     */
    private static Long getDcTimeFromFileName(String fileName) {
        if (S247ServerUtil.isNotEmpty(fileName)) {
            try {
                return Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                LogsUtil.log(Level.WARNING, "ADR: Could not parse DC time from fileName: " + fileName, e);
            }
        }
        return null;
    }
}
