package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.dto.ADSInput;
import com.talrazo.plus.client.util.dto.AppMonInput;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.enums.ServerAppMonitorType;
import com.talrazo.plus.server.util.enums.V2AppConfig;

import java.util.Set;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Base handler for application discovery requests. The API-VERSION header picks the AppMon (v2)
 * flow or the legacy flow, and subclasses supply server config loading and monitor lookup or
 * creation.
 */
public abstract class ApplicationDiscoveryHandler extends AgentRequestHandler {
    private ADSInput adsInput;
    private boolean isChildAppConfigured;

    // Define an interface for handling parameter loading
    @FunctionalInterface
    public interface InputParser {
        void loadParams(HttpServletRequest req, DiscoveredAppTypes appType, ADSInput adsInput);
    }

    // Define an interface for handling application-specific logic
    @FunctionalInterface
    public interface AppProcessor {
        void process(HttpServletRequest req, HttpServletResponse response, ApplicationDiscoveryHandler handler, DiscoveredAppTypes appType) throws Exception;
    }

    // Enum representing various discovered application types
    public enum DiscoveredAppTypes {
        /**
         * IIS is the only type with its own processor and input parser. Every other type gets the
         * logging defaults, so processing it only writes an INFO line.
         */
        IISSERVER("iis", "iismonkey", ServerAppMonitorType.IISSERVER,
                (req, response, handler, appType) -> handler.handleIIS(req, response, appType),
                (req, appType, adsInput) -> adsInput.parseIISInput(req)),
        SQLSERVER("mssql", "mssqlmonkey", ServerAppMonitorType.SQLSERVER),
        WINDOWS_BACKUP("winBackup", "wbmonkey", ServerAppMonitorType.WINBACKUP),
        DOCKER("docker", "dockerkey", ServerAppMonitorType.DOCKER),
        PODMAN("podmanapp", "podmankey", ServerAppMonitorType.PODMAN),
        BIZTALKSERVER("biztalk", "btsmonkey", ServerAppMonitorType.BIZTALKSERVER),
        SHAREPOINT("sharepoint", "spmonkey", ServerAppMonitorType.SHAREPOINT),
        WINDOWS_FAILOVER_CLUSTER("isFOClustered", "FOClmonkey", ServerAppMonitorType.WINDOWSCLUSTER),
        ADSERVER("ad", "admonkey", ServerAppMonitorType.ADSERVER),
        HYPERV("hyperV", "hyperVmonkey", ServerAppMonitorType.HYPERV),
        HADOOP("hadoop", "hadoopkey", ServerAppMonitorType.HADOOP),
        SMARTDISK("smartdisk", "smartdisk", ServerAppMonitorType.SMARTDISK),
        WINDOWS_UPDATE("winupdate", "winupdatekey", ServerAppMonitorType.WINUPDATE),
        SKYPE("skype", "skypemonkey", ServerAppMonitorType.SKYPE),
        MYSQLDB("mysql", "mysqlkey", ServerAppMonitorType.MYSQLDB),
        KUBERNETES("kubernetes", "kubeKey", ServerAppMonitorType.KUBERNETES),
        MSSQL_DBINSIGHT("dbinsight", "dbInsightmonkey", ServerAppMonitorType.DBINSIGHT),
        POSTGRESQL("postgres", "postgreskey", ServerAppMonitorType.POSTGRESQL),
        POSTGRESQL_INSIGHT("postgresqlinsight", "postgresqlinsightmonkey", ServerAppMonitorType.POSTGRESQL_INSIGHT),
        ORACLE_DB("oracledb", "oracledbmonkey", ServerAppMonitorType.ORACLE_DB),
        ORACLE_INSIGHT("oracleinsight", "oracleinsightmonkey", ServerAppMonitorType.ORACLE_INSIGHT),
        ORACLE_RAC("isRAC", "oraclracmonkey", ServerAppMonitorType.ORACLE_RAC),
        MYSQL_NDB("ndb_cluster", "mysqlNDBmonkey", ServerAppMonitorType.MYSQLNDB),
        SQLAG("isAG", "sqlAGMonKey", ServerAppMonitorType.SQLAG);

        private final String paramKey;
        /**
         * Used as the response header name when a monitor key is returned, so IISSERVER answers in
         * header "iismonkey".
         */
        private final String responseKey;
        private final ServerAppMonitorType monitorType;
        private final AppProcessor processor;
        private final InputParser inputParser;

        /**
         * App Types Constructor to Initiate type with custom processor logic and input parser
         */
        DiscoveredAppTypes(String paramKey, String responseKey, ServerAppMonitorType monitorType, AppProcessor processor, InputParser inputParser) {
            this.paramKey = paramKey;
            this.responseKey = responseKey;
            this.monitorType = monitorType;
            // Null processors and parsers are replaced with logging lambdas, so process() and
            // loadParams() can always be called on any constant.
            this.processor = processor != null ? processor : (req, response, handler, appType) ->
                    LogsUtil.log(Level.INFO, "No processor defined for application type: " + appType.name());
            this.inputParser = inputParser != null ? inputParser : (req, appType, adsInput) ->
                    LogsUtil.log(Level.INFO, "No InputParser defined for application type: " + appType.name());
        }

        /**
         * App types Constructor to Initiate type with custom processor and default input parser
         */
        DiscoveredAppTypes(String paramKey, String responseKey, ServerAppMonitorType monitorType, AppProcessor processor) {
            this(paramKey, responseKey, monitorType, processor, null);
        }

        /**
         * Constructor to Initiate app type with default processor and input parser
         */
        DiscoveredAppTypes(String paramKey, String responseKey, ServerAppMonitorType monitorType) {
            this(paramKey, responseKey, monitorType, null, null);
        }

        public String getParamKey() {
            return paramKey;
        }

        public String getResponseKey() {
            return responseKey;
        }

        public ServerAppMonitorType getMonitorType() {
            return monitorType;
        }

        /**
         * A type without a monitor type is never treated as v2.
         */
        public boolean isV2() {
            return monitorType != null && monitorType.isV2();
        }

        /**
         * Processes the given application type with the defined logic.
         *
         * @param req     the servlet request
         * @param response the servlet response
         * @param handler the application discovery handler
         * @throws Exception if any processing fails
         */
        public void process(HttpServletRequest req, HttpServletResponse response, ApplicationDiscoveryHandler handler) throws Exception {
            processor.process(req, response, handler, this);
        }

        public void loadParams(HttpServletRequest req, DiscoveredAppTypes appType, ADSInput adsInput) {
            inputParser.loadParams(req, appType, adsInput);
        }
    }

    protected abstract void loadServerConfig(ADSInput adsInput, AgentRequestObject agentReqObject);

    /**
     * @param req
     *
     * @implNote {@link AgentRequestHandler#loadRequestObject}
     */
    @Override
    public final void loadRequestObject(HttpServletRequest req) {
        // The request object must exist before checkAndSetSessionKey, which reads it.
        agentReqObject = AgentRequestObject.builder()
                .apiKey(req.getParameter("CUSTOMERID"))
                .agentKey(req.getParameter("agentKey"))
                .bno(req.getParameter("bno"))
                .build();

        checkAndSetSessionKey(req, agentReqObject);
    }

    /**
     * @implNote re-used {@link AgentRequestHandler#setLogRequestId()} to modify the prefix of each log requestID for ADS requests
     */
    @Override
    public void setLogRequestId() {
        // Gives ADS log lines an AD_ prefix. For example, agent key "k1" and start time 42 give
        // "AD_k1_42".
        String reqId = String.format("AD_%s_%s", getAgentReqObject().getAgentKey(), getAgentReqObject().getStartTime());
        LogsUtil.resetRequestID();
        LogsUtil.setRequestId(reqId);
    }

    /**
     * @param req
     *
     * @implNote {@link AgentRequestHandler#loadServletSpecificParams}
     */
    @Override
    public final void loadServletSpecificParams(HttpServletRequest req) throws Exception {
        // A new ADSInput is made on every call, so calling this again discards any input parsed
        // earlier.
        adsInput = new ADSInput();
        adsInput.loadParams(req);
    }

    /**
     * @param req
     * @param response
     *
     * @implNote {@link AgentRequestHandler#processRequest}
     */
    @Override
    public final void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        // Only the exact value "2" selects AppMon. A missing or different header takes the legacy
        // path, and only that path loads ADSInput.
        String apiVersion = req.getHeader("API-VERSION");
        if ("2".equals(apiVersion)) {
            processAppMonRequest(req, response);
        }
        else {
            processLegacyRequest(req, response);
        }

    }

    private void processLegacyRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        // With no discovered apps the request ends here, and loadServerConfig is never called.
        this.loadServletSpecificParams(req);
        Set<DiscoveredAppTypes> discoveredAppTypes = adsInput.getDiscoveredAppList();
        if (discoveredAppTypes == null || discoveredAppTypes.isEmpty()) {
            return;
        }
        // Server config is loaded once, before any app runs, so every processor sees it. Apps run
        // in the Set's iteration order.
        this.loadServerConfig(adsInput, agentReqObject);
        for (DiscoveredAppTypes app : discoveredAppTypes) {
            app.process(req, response, this);
        }
    }

    /**
     * The v2 flow stops with a warning when the monitor type key is unknown or no typed input was
     * built. Nothing is written unless a monitor key comes back.
     */
    private void processAppMonRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
        AppMonInput appMonInput = new AppMonInput();
        appMonInput.loadFromRequestBody(req);

        V2AppConfig spType = appMonInput.getMonitorType();
        if (spType == null) {
            LogsUtil.log(Level.WARNING, "Unknown AppMon monitor type: " + appMonInput.getMonitorTypeKey());
            return;
        }
        if (appMonInput.getTypeInput() == null) {
            LogsUtil.log(Level.WARNING, "No typed input built for AppMon monitor type: " + appMonInput.getMonitorTypeKey());
            return;
        }

        AppMonitorConfig config = checkAndAddMonitor(appMonInput, agentReqObject);
        // For a type key "t" the body is
        // {"AppMon":{"t":{"monkey":<key>,"poll":"<n>","timeout":"<n>"}}}. Poll and timeout are
        // sent as strings.
        if (config != null && S247ServerUtil.isNotEmpty(config.getMonitorKey())) {
            JSONObject typeConfig = new JSONObject();
            typeConfig.put("monkey", config.getMonitorKey());
            typeConfig.put("poll", String.valueOf(spType.getDefaultPoll()));
            typeConfig.put("timeout", String.valueOf(spType.getDefaultTimeout()));

            JSONObject typeWrapper = new JSONObject();
            typeWrapper.put(appMonInput.getMonitorTypeKey(), typeConfig);

            JSONObject responseJson = new JSONObject();
            responseJson.put("AppMon", typeWrapper);

            // Headers are set before the body is printed, because a committed response ignores
            // later header changes.
            response.setHeader("monitorcode", "true");
            response.setContentType("text/json");
            response.getWriter().print(responseJson.toString());
            // Makes setResponse add INSTALL_APP_AGENT.
            isChildAppConfigured = true;
        }
    }
    protected abstract AppMonitorConfig checkAndAddMonitor(AppMonInput appMonInput, AgentRequestObject agentReqObject);

    /**
     * @param req
     * @param response
     *
     * @implNote {@link AgentRequestHandler#doPostProcessingActions}
     * <br>
     * Handles ZIPs in buffer.
     */
    @Override
    public final void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
        // Final, so every discovery subclass runs the ZIP buffer handling.
        this.handleZipsInBuffer(req, response);
    }

    /**
     * @param req
     * @param response
     *
     * @implNote {@link AgentRequestHandler#setResponse}
     * If any app is configured, sets headers to install agent
     */
    @Override
    public final void setResponse(HttpServletRequest req, HttpServletResponse response) {
        // The flag is set only by setMonitorKey or by a successful AppMon reply.
        if (isChildAppConfigured) {
            response.setHeader("INSTALL_APP_AGENT", "true");
        }
    }

    /**
     * Handles a discovered IIS application.
     *
     * @param appType     the discovered application type
     * @throws Exception if an error occurs
     */
    private void handleIIS(HttpServletRequest req, HttpServletResponse response, DiscoveredAppTypes appType) throws Exception {
        // Does nothing when the request carried no IIS input.
        if (adsInput.getIisInput() != null) {
            // A returned config with an id above 1 is an existing monitor and is kept. One with
            // id 1 or below, including the default -1, is replaced by addIISMonitor unless
            // skipAddition is set. For example, id 5 is reused and id -1 is added.
            AppMonitorConfig appMonitorConfig = this.isIISMonitorAdded(adsInput);
            // Add IIS monitor if none is returned, unless addition is to be skipped
            if (appMonitorConfig == null || (!(appMonitorConfig.monitorId != -1 && appMonitorConfig.monitorId > 1) && (!appMonitorConfig.skipAddition))) {
                appMonitorConfig = this.addIISMonitor(adsInput);
            }
            if (appMonitorConfig != null && S247ServerUtil.isNotEmpty(appMonitorConfig.monitorKey)) {
                setMonitorKey(appMonitorConfig.monitorKey, appType, response);
            }
        }
    }

    /**
     * Sets the monitor key in the response header for a given application.
     *
     * @param monitorKey  the monitor key to be set
     * @param appType     the application type
     */
    private void setMonitorKey(String monitorKey, DiscoveredAppTypes appType, HttpServletResponse response) {
        // Also marks that a child app was configured, so the install header follows.
        response.setHeader(appType.getResponseKey(), monitorKey);
        isChildAppConfigured = true;
    }

    protected abstract AppMonitorConfig isIISMonitorAdded(ADSInput adsInput);

    protected abstract AppMonitorConfig addIISMonitor(ADSInput adsInput);

    /**
     * monitorId starts at -1 until a lookup or addition sets it.
     */
    public static class AppMonitorConfig {
        protected Long monitorId = -1L;
        protected String monitorKey;
        public boolean skipAddition;

        public Long getMonitorId() {
            return monitorId;
        }

        public void setMonitorId(Long monitorId) {
            this.monitorId = monitorId;
        }

        public String getMonitorKey() {
            return monitorKey;
        }

        public void setMonitorKey(String monitorKey) {
            this.monitorKey = monitorKey;
        }
    }
}
