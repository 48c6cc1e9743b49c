/*
 * Receives an agent's data-collection zip upload and hands each zipped entry to a subclass parser.
 * processRequest first fills wadrInput from the request (zip name, a time parsed from that name, a
 * duplicate flag and a throttling hook), returns early for throttled or duplicate uploads, then
 * reads the request body as a zip. Names containing "/Agentpp_" are opened with zip4j using the
 * password from getZipKey, and all others with the JDK ZipInputStream. Each entry is decoded as
 * UTF-16LE and passed to parseDCData, either as a JSON tree or as one whole string. wadrInput
 * carries state between these stages, post-processing writes the cache back, and setResponse
 * records the zip names of slow requests.
 */
package com.talrazo.plus.client.api.handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.AppDcInput;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.LimitedInputStream;
import com.talrazo.plus.client.util.dto.WADRInput;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.constants.S247Constants;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lingala.zip4j.model.LocalFileHeader;

import org.json.JSONObject;

/**
 * Subclasses must supply parseDCData and getZipKey; every other protected hook here is a no-op or
 * returns a fixed default until overridden.
 */
public abstract class WinAppsDataReceiverHandler extends AgentRequestHandler {

    /**
     * A new instance is created for each call to loadServletSpecificParams, and processRequest,
     * the parse methods, doPostProcessingActions and setResponse all read it, so they must run
     * after that call.
     */
    protected WADRInput wadrInput;
    /**
     * Called once for each zip entry, with the entry's decoded contents and the app name that
     * checkAndGetAppName derived from the entry name.
     */
    protected abstract void parseDCData(AppDcInput appDcInput, String appName);

    /**
     * Password for "/Agentpp_" zips; a null or empty value makes parseDataFromPPZip throw
     * INVALID_KEY before it reads the body.
     */
    protected abstract String getZipKey();

    protected void setApplicationAllCachedValue(String agentKey, Object allCacheMap) {
        //When Overridden
    }

    protected void checkAndAssignPerfNode(HttpServletResponse resp) {
        /* Should be overRidden if necessary */
    }

    /**
     * The app name is the text after the first "/" up to the next "_", so "apps/Web_1.json" gives
     * "Web". With no "/", indexOf returns -1 and the name starts at index 0. With no "_" after
     * that point, or with a null name, the exception is logged and "" is returned.
     */
    protected final String checkAndGetAppName(String fileName) {
        String appName = "";
        try {
            int index = fileName.indexOf("/");
            appName = fileName.substring(index + 1, fileName.indexOf("_", index + 1));
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE,"Exception in WinAppsDataReceiverHandler - checkAndGetAppName: ", e);
        }
        return appName;
    }

    /**
     * The default null means no cache, and doPostProcessingActions then skips the write-back.
     */
    protected JSONObject getApplicationAllCacheValue(String agentKey) {
        return null;
    }

    protected void removeDcZipFileNameFromCache(String fileName){
        // optional override
    }

    protected void setDcZipFileNameInCache(String fileName, int expirySecs){
        // optional override
    }
    
    /**
     * agentReqObject must be built from the CUSTOMERID, AGENTKEY and bno parameters before the two
     * checks below, because both receive it.
     */
    @Override
    public void loadRequestObject(HttpServletRequest req) {
        agentReqObject = AgentRequestObject.builder()
            .apiKey(req.getParameter("CUSTOMERID"))
            .agentKey(req.getParameter("AGENTKEY"))
            .bno(req.getParameter("bno"))
            .build();

        checkAndSetSessionKey(req, agentReqObject);
        checkAndSetZipsInBuffer(req, agentReqObject);
    }

    @Override
    public void setLogRequestId() {
        // Produces ids such as "WADR_<agentKey>_<millis>"; the old id is reset first so this
        // request's log lines carry only the new one.
        String reqId = String.format("WADR_%s_%s", getAgentReqObject().getAgentKey(), System.currentTimeMillis());
        LogsUtil.resetRequestID();
        LogsUtil.setRequestId(reqId);
    }

    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        wadrInput = new WADRInput();
        wadrInput.loadParams(req, agentReqObject);
        // The V2 flag comes from isV2ZipParsing and later decides whether entries are parsed as
        // streams or read as whole strings.
        wadrInput.setV2(isV2ZipParsing());

        // dcTime is left unchanged when the zip name or bno gives no usable time.
        Long dcTime = getDcTimeFromFileName(wadrInput.getZipFilename(), agentReqObject.getBno());
        if (dcTime != null) {
            wadrInput.setDcTime(dcTime);
        }

        if(isZipAlreadyProcessed(wadrInput.getZipFilename())) {
            // duplicate request
            wadrInput.setIsDuplicateDcZipRequest(true);
        }
        // Runs last, so an override can see the dc time and the duplicate flag already set.
        throttleBacklogDataZips(wadrInput);
    }

    protected void throttleBacklogDataZips(WADRInput wadrInput) {
        // optional override
    }

    protected boolean isZipAlreadyProcessed(String zipFilename){
        // optional override
        return false;
    }

    /**
     * Parameters are loaded before any flag is checked; throttled and duplicate uploads return
     * before the cache lookup and before any of the body is read.
     */
    @Override
    public final void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        loadServletSpecificParams(req);
        if(wadrInput.getIsSkipDCForThrottling()) {
            LogsUtil.log(Level.WARNING, "WADR: SkippingDC-skipDc set in Operations Cache");
            return;
        }

        if(wadrInput.getIsDuplicateDcZipRequest()) {
            LogsUtil.log(Level.WARNING, "WADR :: S247_IGNORE_DC Duplicate Dc zip :: Skipping DC for fileName : "+wadrInput.getZipFilename()+" AGENTKEY:"+agentReqObject.getAgentKey());
            // Uses the same "S247_" prefix that setResponse stores for slow requests, so the two
            // key formats must stay the same.
            removeDcZipFileNameFromCache("S247_"+wadrInput.getZipFilename());
            return; // skip parsing duplicate DC zip
        }

        // The cache is fetched before parsing so subclass parsers can read it through wadrInput;
        // doPostProcessingActions writes it back afterwards.
        JSONObject allCache = getApplicationAllCacheValue(agentReqObject.getAgentKey());
        
        wadrInput.setAllCache(allCache);
        parseData(req, agentReqObject);
    }


    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        try {
            checkAndAssignPerfNode(response);
            handleZipsInBuffer(req, response);
            if(wadrInput.getAllCache() != null){
                setApplicationAllCachedValue(agentReqObject.getAgentKey(), wadrInput.getAllCache());
            }
        }  catch (Exception ex) {
            LogsUtil.log(Level.SEVERE, "Exception in WinAppsDataReceiverHandler PostAction - ", ex);
        }
    }

    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        try {
            if (agentReqObject.isAgentUpdateConfigSet()) {
                response.setHeader("UPDATE_CONFIG", "true");
            }

            long endTime = System.currentTimeMillis();
            long startTime = agentReqObject.getStartTime();
            // A request slower than 25 seconds records its zip name for 420 seconds. startTime comes
            // from the request object, so it covers the whole request, not just parsing.
            if(endTime - startTime > 25 * S247Constants.SECOND){
                // The "S247_" prefix must match the key that processRequest removes for duplicate
                // uploads.
                String fileName = "S247_"+wadrInput.getZipFilename();
                setDcZipFileNameInCache(fileName, 420);
                LogsUtil.log(Level.INFO, "WADR :: Threshold exceeds 25 secs !! : set key : "+fileName+" : agentkey: "+agentReqObject.getAgentKey());
            }
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "Exception in WinAppsDataReceiver setResponse - ", e);
        }

    }

    /**
     * maxSize is the configured default byte limit per entry, which getCustomMaxFileSize may
     * change for each app. S247Exceptions are logged and rethrown unchanged, and any other
     * exception is wrapped, so callers only ever see S247Exception.
     */
    protected void parseData(HttpServletRequest req, AgentRequestObject agentReqObject) throws S247Exception {
        long maxSize = PlusOperationsConfig.DATA_COLLECTION_FILE.getMaxSize();
        StringBuilder requestLogBuilder = S247Util.getStringBuilderForRequest(agentReqObject);

        try {
            req.setCharacterEncoding("UTF-16LE");
            
            // Determine zip type
            if (wadrInput.getZipFilename() != null && wadrInput.getZipFilename().contains("/Agentpp_")) {
                // Only a zip name containing "/Agentpp_" takes the password-protected zip4j path;
                // a null name falls through to the plain JDK reader.
                parseDataFromPPZip(req, agentReqObject, maxSize, requestLogBuilder);
            } else {
                parseDataFromZip(req, agentReqObject, maxSize, requestLogBuilder);
            }
        } catch (S247Exception se) {
            LogsUtil.log(Level.WARNING, "WADR Exception while processing DC zip for agent " + agentReqObject.getAgentKey(), se);
            throw se; // rethrow
        } catch (Exception e) {
            LogsUtil.log(Level.SEVERE, "WADR Unexpected error while processing DC zip for agent " + agentReqObject.getAgentKey(), e);
            throw new S247Exception(e); // wrap in S247Exception
        }

    }

    protected final void parseDataFromZip(HttpServletRequest req, AgentRequestObject agentReqObject, long maxSize, StringBuilder requestLogBuilder) throws Exception {
        // Use regular ZipInputStream for unencrypted zips
        try (ServletInputStream sis = req.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(sis);
            ZipInputStream zis = new ZipInputStream(bis)) {

            ZipEntry entry;
            int fileCount = 0;

            while ((entry = zis.getNextEntry()) != null) {
                // The count is checked before it is incremented: the first entry sees 0, and the
                // 101st sees 100 and throws, so at most 100 entries are parsed. Entries already
                // handed to parseDCData stay processed.
                if (fileCount++ >= 100) {
                    LogsUtil.log(Level.SEVERE, "File count exceeded for agent " + agentReqObject.getAgentKey());
                    throw new S247Exception(S247ErrorCodes.FILE_COUNT_EXCEEDS);
                }

                String fileName = entry.getName();
                String appName = checkAndGetAppName(fileName);
                requestLogBuilder.append("fileName:").append(fileName).append("\n");

                // The limit is worked out per entry from its app name, so one app's override does
                // not affect the other entries in the same zip.
                long entryMaxSize = getCustomMaxFileSize(appName, maxSize);
                LimitedInputStream limitedStream = new LimitedInputStream(zis, entryMaxSize);

                if (wadrInput != null && wadrInput.isV2()) {
                    parseDCDataStream(limitedStream, fileName, appName);
                } else {
                    // In streaming mode the JDK reader reports -1 when an entry's size is not in
                    // its local header, and parseDCDataString then falls back to its default
                    // capacity.
                    parseDCDataString(limitedStream, fileName, appName, entry.getSize(), entryMaxSize);
                }

                // Closing the entry skips any bytes the parser left unread, so the next
                // getNextEntry starts at the following entry's header.
                zis.closeEntry(); // Always close entry
            }
        }
    }

    protected final void parseDataFromPPZip(HttpServletRequest req, AgentRequestObject agentReqObject, long maxSize, StringBuilder requestLogBuilder) throws Exception {
        String zipKey = getZipKey();
        if (S247ServerUtil.isEmpty(zipKey)) {
            throw new S247Exception(S247ErrorCodes.INVALID_KEY, "Invalid zipKey:" + zipKey);
        }

        try (ServletInputStream sis = req.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(sis);
            net.lingala.zip4j.io.inputstream.ZipInputStream zis = new net.lingala.zip4j.io.inputstream.ZipInputStream(bis, zipKey.toCharArray())) {

            LocalFileHeader hr;
            int fileCount = 0;

            while ((hr = zis.getNextEntry()) != null) {
                if (fileCount++ >= 100) {
                    LogsUtil.log(Level.SEVERE, "File count exceeded for agent " + agentReqObject.getAgentKey());
                    throw new S247Exception(S247ErrorCodes.FILE_COUNT_EXCEEDS);
                }

                String fileName = hr.getFileName();
                String appName = checkAndGetAppName(fileName);
                requestLogBuilder.append("fileName:").append(fileName).append("\n");

                long entryMaxSize = getCustomMaxFileSize(appName, maxSize);
                LimitedInputStream limitedStream = new LimitedInputStream(zis, entryMaxSize);

                if (wadrInput != null && wadrInput.isV2()) {
                    parseDCDataStream(limitedStream, fileName, appName);
                } else {
                    // zip4j reports the uncompressed size from the local header; it is used only
                    // to size the string buffer.
                    parseDCDataString(limitedStream, fileName, appName, hr.getUncompressedSize(), entryMaxSize);
                }
            }
        }
    }
    
    protected final void parseDCDataString(InputStream inputStream, String fileName, String appName, long uncompressedSize, long entryMaxSize) throws Exception {
        // UTF-16LE uses two bytes per char, so the capacity is half the capped byte size. For
        // example, with a size of 10000 and a limit of 8000 the capacity is 4000 chars. A size of
        // 0 or -1 gives 4096.
        int initialCapacity = uncompressedSize > 0 ? (int) (Math.min(uncompressedSize, entryMaxSize) / 2) : 4096;
        StringBuilder sb = new StringBuilder(initialCapacity);

        char[] charBuffer = new char[4096];
        // Closing the reader also closes the limited stream that wraps the shared zip stream.
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_16LE)) {
            int charsRead;
            while ((charsRead = reader.read(charBuffer)) != -1) {
                sb.append(charBuffer, 0, charsRead);
            }
        }

        // The whole entry text is held in memory as one string, together with the dc time parsed
        // earlier.
        AppDcInput dcInput = new AppDcInput(sb.toString(), fileName, wadrInput.getDcTime());
        if (isDebugEnabled(agentReqObject)) {
            LogsUtil.log(Level.INFO, "Agent Data: FileName: " + fileName + " AppName: " + appName + " data: " + dcInput.getDcJson());
        }
        parseDCData(dcInput, appName);
    }

    protected final void parseDCDataStream(InputStream inputStream, String fileName, String appName) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_16LE)) {
            // The tree is read straight from the reader, so the entry text is never built as one
            // string.
            JsonNode root = S247Util.getObjectMapper(agentReqObject).readTree(reader);

            // Anything other than a JSON object at the root, including null, is rejected, which
            // makes the ObjectNode cast below valid.
            if (root == null || !root.isObject()) {
                throw new S247Exception(S247ErrorCodes.INVALID_JSON_FORMAT);
            }
            
            AppDcInput dcInput = new AppDcInput(new JSONObjectWrapper((ObjectNode) root, S247Util.getObjectMapper(agentReqObject)), fileName, wadrInput.getDcTime());
            if (isDebugEnabled(agentReqObject)) {
                LogsUtil.log(Level.INFO, "Agent Data: FileName: " + fileName + " AppName: " + appName + " data: " + dcInput.getDcJsonNode());
            }
            parseDCData(dcInput, appName);
        }
    }


    
    
    
    /**
     * Returns true by default, so the streaming JSON path is used unless a subclass overrides
     * this.
     */
    protected boolean isV2ZipParsing() {
        return true;
    }

    /**
     * Receives the app name parsed from each entry name, which may be "" when that parse failed.
     */
    protected long getCustomMaxFileSize(String appName, long defaultMaxSizeInBytes) {
        return defaultMaxSizeInBytes;
    }

    @Override
    public void handleServletException(S247Exception s247Exception, HttpServletRequest req, HttpServletResponse response) {
        // Only exception messages containing "SUSPENDED_MONITOR" set the header; any other
        // exception leaves the response untouched here.
        if (s247Exception.getMessage() != null && s247Exception.getMessage().contains("SUSPENDED_MONITOR")) {
            response.setHeader("SUSPEND_MONITORING", "TRUE");
            LogsUtil.log(Level.INFO, "WADR: Setting SUSPEND_MONITORING for agent " + agentReqObject.getAgentKey());
        }
    }
    
    /**
     * The time is the digits between the last "_" and the last "." of the zip name, so
     * "d/App_5_98765.zip" gives 98765. It is read only when bno parses to more than 1200, so bno
     * "1200" returns null. A non-numeric part, a missing ".", or a "." placed before the last "_"
     * throws, is logged, and returns null.
     */
    private static Long getDcTimeFromFileName(String fileName, String bno) {
        if (S247ServerUtil.isNotEmpty(fileName) && S247ServerUtil.isNotEmpty(bno)) {
            try {
                long version = Long.parseLong(bno);
                if (version <= 1200) {
                    return null;
                }
                
                return Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                LogsUtil.log(Level.WARNING, "WADR: Could not parse DC time from fileName: " + fileName + " bno: " + bno, e);
            }
        }
        return null;
    }
}
