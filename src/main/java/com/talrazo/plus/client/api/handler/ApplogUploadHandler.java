/*
 * Receives log uploads and license checks from agents. The request object is built from the apikey
 * and agentuid headers and the bno parameter. processRequest then chooses by a servlet path
 * substring: it either copies log headers into logRequest and passes the request body, unzipped
 * when needed, to handleUploadData, or it calls doLicenseCheckValidation. Subclasses write their
 * own replies through the response object they receive, since setResponse does nothing here.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ApplogUploadHandler extends AgentRequestHandler{

    /**
     * Holds log metadata read from the request headers
     */
    public LogRequestData logRequest = new LogRequestData();

    /**
     * @param req
     *
     * @implNote {@link AgentRequestHandler#loadRequestObject}
     */
    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        // Here the keys come from headers rather than parameters, and the bno parameter fills the
        // applogVersion slot.
        agentReqObject = AgentRequestObject.builder()
                .apiKey(req.getHeader("apikey"))
                .agentKey(req.getHeader("agentuid"))
                .applogVersion(req.getParameter("bno"))
                .build();

        checkAndSetSessionKey(req, agentReqObject);
    }

    /**
     * @implNote re-used {@link AgentRequestHandler#setLogRequestId()} to modify the prefix of each log requestID for AppLog requests
     */
    @Override
    public void setLogRequestId(){
        // Uses the same RA_ prefix as the config handler, so agent k1 at start time 100 logs as
        // RA_k1_100.
        String reqId = String.format("RA_%s_%s", getAgentReqObject().getAgentKey(), getAgentReqObject().getStartTime());
        LogsUtil.resetRequestID();
        LogsUtil.setRequestId(reqId);
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {

    }

    /**
     * @param req
     *
     * @implNote {@link AgentRequestHandler#loadServletSpecificParams}
     * Fetches log source details from request headers and populates the {@code logRequest} object.
     *
     */
    @Override
    public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        // Each call overwrites all four fields; a missing header leaves its field null, and
        // log-size stays an unparsed string.
        logRequest.setAgentKey( req.getHeader("agentuid"));
        logRequest.setApikey(req.getHeader("apikey"));
        logRequest.setLogType(req.getHeader( "logtype"));
        logRequest.setLogSize(req.getHeader( "log-size"));
    }

    /**
     * @param req
     * @param response
     * @implNote {@link AgentRequestHandler#processRequest}
     * Processes AppLog requests by handling uploaded log data or running the license check
     *
     */
    @Override
    public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        String path = req.getServletPath();
        if(path != null && path.contains("site24x7postservlet")) {
            // Headers are copied before the body is read, so handleUploadData sees the metadata of
            // this request.
            this.loadServletSpecificParams(req);
            InputStream inputStream = null;
            try (ServletInputStream sis = req.getInputStream()) {
                // Only the exact header value gzip triggers decompression; any other value, or
                // none, hands the raw stream through. A body whose gzip header cannot be read
                // throws here, leaving inputStream null.
                inputStream = ("gzip".equals(req.getHeader("Content-Encoding"))) ? new GZIPInputStream(sis) : sis;
                handleUploadData(inputStream, logRequest, req, response);
            }
            catch (Exception e) {
                // Failures are logged and not rethrown, so the request completes without an error
                // reaching the caller.
                LogsUtil.log(Level.SEVERE, "Exception while processing request", e);
            }
            finally {
                // The try-with-resources block closes the raw stream before this runs; this closes
                // the gzip wrapper, which on the raw path is the same stream closed again.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (Exception e) {
                        LogsUtil.log(Level.WARNING, "Exception while closing input stream", e);
                    }
                }
            }
        }
        else if(path != null && path.contains("loglicensecheck")) {
            doLicenseCheckValidation(req, response);
        }
    }

    public abstract void doLicenseCheckValidation(HttpServletRequest req, HttpServletResponse response);
    public abstract void handleUploadData(InputStream inputStream, LogRequestData logRequestData, HttpServletRequest req, HttpServletResponse response);


    /**
     * Kept empty and final, so any reply must be written inside handleUploadData or
     * doLicenseCheckValidation.
     */
    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
    }

    /**
     * Represents metadata extracted from HTTP log requests.
     */
    protected class LogRequestData {
        private String agentKey;
        private String apikey;
        private String logType;
        private String logSize;

        public String getAgentKey() {
            return agentKey;
        }

        public void setAgentKey(String agentKey) {
            this.agentKey = agentKey;
        }

        public String getApikey() {
            return apikey;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getLogType() {
            return logType;
        }

        public void setLogType(String logType) {
            this.logType = logType;
        }

        public String getLogSize() {
            return logSize;
        }

        public void setLogSize(String logSize) {
            this.logSize = logSize;
        }
    }
}
