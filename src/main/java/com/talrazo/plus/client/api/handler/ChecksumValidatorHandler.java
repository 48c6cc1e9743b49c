/*
 * Answers agent requests for sub-agent checksums, upgrade packages, upgrade-error reports and
 * automation-script validation, delegating each lookup to abstract hooks that a subclass supplies.
 * loadRequestObject builds the shared agentReqObject. processRequest parses the action parameter
 * into actionType and dispatches on it, and each branch stores its JSON result and header value in
 * agentReqObject under keys derived from the action name. setResponse then scans every action
 * type, gathers whatever results were stored and writes them as one JSON body. The action must be
 * parsed before any branch runs, because the branches and the storage helpers read the actionType
 * field.
 */
package com.talrazo.plus.client.api.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.dto.AgentChecksumObject;
import com.talrazo.plus.server.util.enums.AgentOSType;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.SubAgentType;
import com.talrazo.plus.util.dto.AgentUpgradeObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ChecksumValidatorHandler extends AgentRequestHandler {

	/**
	 * Set by loadServletSpecificParams from the action parameter; processRequest and the storage
	 * helpers read it, so it stays null until that call has run.
	 */
	private ActionType actionType;

	/**
	 * Maps each wire action name to the key its result takes in the response body and to the HTTP
	 * header that carries its status. The one-argument constructor reuses the action name for all
	 * three, so ACKNOWLEDGEMENT uses ack as action, body key and header name.
	 */
	protected enum ActionType {
		GET_CHECKSUM_V1("get_checksum", "checksums", "get_checksum"), 
		GET_CHECKSUM_V2("get_pc", "checksums", "get_pc"),
		DEPLOYMENT("deploy_action", "validation_result", "valid"),
		IT_AUTOMATION("it_aut", "validation_result", "valid"), //IT automation
		VALIDATE_CHECKSUM("validate_checksum"), 
		ACKNOWLEDGEMENT("ack"), 
		GET_FSO_UPGRADE("get_fso_upgrade", "upgrade", "get_fso_upgrade"), 
		FSO_UPGRADE_ERROR("fso_upgrade_error");

		private final String actionKey;
		private final String responseKey;
		private final String headerKey;

		private ActionType(String actionKey) {
			this(actionKey, actionKey, actionKey);
		}

		private ActionType(String actionKey, String responseKey, String headerKey) {
			this.actionKey = actionKey;
			this.responseKey = responseKey;
			this.headerKey = headerKey;
		}

		/**
		 * Linear search with an exact, case-sensitive comparison. A null or unknown value, such as
		 * GET_PC in upper case, matches nothing and throws INVALID_KEY rather than returning null.
		 */
		public static ActionType getActionType(String actionType) throws S247Exception {
			for (ActionType type : ActionType.values()) {
				if (type.actionKey.equals(actionType)) {
					return type;
				}
			}
			throw new S247Exception(S247ErrorCodes.INVALID_KEY, actionType);
		}
	}

	protected final ActionType getActionType() {
		return actionType;
	}

	/**
	 * Implementation for server to load checksum details of supported agent types
	 * 
	 * @param data - agent checksum object
	 */
	protected abstract void loadSubAgentCheckSumDetails(AgentChecksumObject data);

	/**
	 * Returns fso upgrade uri details for server agent
	 * 
	 * @param osType
	 */
	protected abstract AgentUpgradeObject getServerAgentUpgradeObject(AgentOSType osType);

	/**
	 * Implementation to return the OS type of the requesting agent
	 * 
	 * @param data
	 */
	protected abstract String getOSType(AgentRequestObject data);

	/**
	 * Implementation to check whether upgrade is available for the given agent type
	 * and version
	 * 
	 * @param module
	 * @param agentVersion
	 * @param osType
	 */
	protected abstract boolean isUpgradeAvailable(SubAgentType module, String agentVersion, AgentOSType osType);

	/**
	 * Implementation to update upgrade error message
	 * 
	 * @param error
	 * @param data
	 */
	protected abstract void updateFSOServerAgentUpgradeError(String error, AgentRequestObject data);

	/**
	 * Final, so every subclass reads the customer, agent key and bno from these same parameter
	 * names. The session key is attached only after the object is built, because
	 * checkAndSetSessionKey receives that object as an argument.
	 */
	@Override
	public final void loadRequestObject(HttpServletRequest req) {
		agentReqObject = AgentRequestObject.builder().apiKey(req.getParameter("CUSTOMERID")).agentKey(req.getParameter("agentKey")).bno(req.getParameter("bno")).build();
		checkAndSetSessionKey(req, agentReqObject);
	}

	@Override
	public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
		// An unknown or missing action throws here, before any body is read, and the exception
		// leaves processRequest.
		String action = req.getParameter("action");
		this.actionType = ActionType.getActionType(action);
		// osArch and the cross-platform header are copied only when present. Later readers such as
		// setSourceAgentDetails and getFSOUpgradeConfig treat a missing key as absent.
		if (req.getParameter("osArch") != null) {
			agentReqObject.put("osArch", req.getParameter("osArch"));
		}
		if (req.getHeader("cross-platform") != null) {
			agentReqObject.put("isSourceAgent", req.getHeader("cross-platform"));
		}
	}

	@Override
	public void setLogRequestId() {

	}
	@Override
	public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
		// Runs on every processRequest call, so actionType always reflects the current request.
		// ACKNOWLEDGEMENT and VALIDATE_CHECKSUM have no case below, so nothing is stored for them
		// and setResponse writes no body.
		loadServletSpecificParams(req);
		JSONObject data = null;
		switch (this.actionType) {
		case GET_CHECKSUM_V2:
			data = getDataFromRequest(req);
			getChecksumV2(data);
			break;
		case GET_CHECKSUM_V1:
			data = getDataFromRequest(req);
			getChecksumV1(data);
			break;
		case GET_FSO_UPGRADE:
			data = getDataFromRequest(req);
			getFSOUpgradeConfig(data);
			break;
		case FSO_UPGRADE_ERROR:
			data = getDataFromRequest(req);
			updateFSOUpgradeError(data);
			break;
		case DEPLOYMENT:
		case IT_AUTOMATION:
			data = getDataFromRequest(req);
			validateAutomationScript(data);
			break;
		}
	}

	/**
	 * Returns null when the body is empty or cannot be read or parsed as JSON. The error is logged
	 * rather than thrown, so each caller's own catch block or null check decides the outcome.
	 */
	private JSONObject getDataFromRequest(HttpServletRequest req) {
		JSONObject data = null;
		try {
			String dataStr = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
			if (S247ServerUtil.isNotEmpty(dataStr)) {
				if (isDebugEnabled(agentReqObject)) {
					LogsUtil.log(Level.INFO, "Data received in ChecksumValidatorHandler : " + dataStr);
				}
				data = new JSONObject(dataStr);
			}
		} catch (Exception e) {
			LogsUtil.log(Level.SEVERE, "Exception in reading request data " + agentReqObject.getAgentKey(), e);
		}
		return data;
	}

	/**
	 * Method to load checksum details of supported agent types
	 * 
	 * @param data
	 */
	protected void getChecksumV2(JSONObject data) {
		// Every entry gets a lookup even without a url, leaving the path to
		// loadSubAgentCheckSumDetails; entries whose checksum stays null are logged and dropped. A
		// missing type key, or a type name that does not resolve, throws out of the loop, and the
		// outer catch then ends the call with nothing stored.
		try {
			if (data.has("checksums")) {
				List<AgentChecksumObject> toReturn = new ArrayList<>();
				JSONArray checksumData = data.getJSONArray("checksums");
				for (int i = 0; i < checksumData.length(); i++) {
					JSONObject subAgentObj = checksumData.getJSONObject(i);
					String subAgentType = subAgentObj.getString("type");
					SubAgentType moduleConfig = SubAgentType.getInstanceFromName(subAgentType);
					AgentChecksumObject agentChecksumObject = new AgentChecksumObject(moduleConfig.getModuleName());
					if (subAgentObj.has("url")) {
						agentChecksumObject.setFilePath(subAgentObj.getString("url"));
					}
					setSourceAgentDetails(agentChecksumObject);
					this.loadSubAgentCheckSumDetails(agentChecksumObject);
					if (agentChecksumObject.getChecksum() != null) {
						toReturn.add(agentChecksumObject);
					} else {
						LogsUtil.log(Level.WARNING, "Checksum is null for the sub agent type: " + subAgentType + " path " + agentChecksumObject.getFilePath());
					}
				}
				// Header and body are set only when at least one checksum was found. For example,
				// entries of types X and Y where only X gets a checksum yield {X: {checksum, url}}
				// under the checksums key.
				if (!toReturn.isEmpty()) {
					ObjectMapper mapper = S247Util.getObjectMapper(this.agentReqObject);
					ObjectNode response = mapper.createObjectNode();
					for (AgentChecksumObject obj : toReturn) {
						ObjectNode node = mapper.createObjectNode();
						node.put("checksum", obj.getChecksum());
						node.put("url", obj.getFilePath());
						response.set(obj.getType(), node);
					}
					this.updateResponseHeaderData(this.actionType, "true");
					this.updateResponseData(this.actionType, response);
				}
			}
		} catch (Exception e) {
			LogsUtil.log(Level.SEVERE, "Exception in getChecksumV2: ", e);
		}
	}

	/**
	 * Checking for new agent upgrade. If new upgrade available then stores the new
	 * agent upgrade details
	 * 
	 * @param data
	 */
	protected void getFSOUpgradeConfig(JSONObject data) {
		// osArch and the OS type are checked before the loop, so a request missing either returns
		// no upgrade data at all. The OS type maps to WINDOWS_AGENT only when it is exactly
		// WINDOWS, and to LINUX_AGENT otherwise.
		try {
			if (data.has("upgrade")) {
				List<AgentChecksumObject> toReturn = new ArrayList<>();
				AgentUpgradeObject serverAgentUpgradeObj = null;
				JSONArray agentModules = data.getJSONArray("upgrade");
				String osArch = (String) this.agentReqObject.get("osArch");
				if (S247ServerUtil.isEmpty(osArch)) {
					throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING, "osArch");
				}
				String osType = this.getOSType(agentReqObject);
				if (S247ServerUtil.isEmpty(osType)) {
					throw new S247Exception("Invalid Os Type");
				}
				AgentOSType agentOSType = getAgentOSType(osType);
				for (int i = 0; i < agentModules.length(); i++) {
					JSONObject agentObj = agentModules.getJSONObject(i);
					String agentType = agentObj.getString("type");
					// This per-entry try means one bad entry, such as one with a missing version
					// or an unknown type, is logged and skipped while the remaining entries are
					// still processed.
					try {
						String version = agentObj.getString("version");
						SubAgentType moduleConfig = SubAgentType.getInstanceFromName(agentType);
						boolean isUpgradeAvailable = this.isUpgradeAvailable(moduleConfig, version, agentOSType);
						if (isUpgradeAvailable) {
							// The server agent takes a separate path: its package comes from
							// getServerAgentUpgradeObject with a map of checksums rather than one
							// value. A non-null object is kept even when its map is empty, which
							// is only logged. If several SERVER entries arrive, the last lookup is
							// the one kept.
							if (SubAgentType.SERVER.equals(moduleConfig)) {
								serverAgentUpgradeObj = this.getServerAgentUpgradeObject(agentOSType);
								if (serverAgentUpgradeObj == null || serverAgentUpgradeObj.getChecksumMap().isEmpty()) {
									LogsUtil.log(Level.SEVERE, "Checksum not loaded for Server Agent Type");
								}
							} else {
								AgentChecksumObject agentChecksumObject = new AgentChecksumObject(moduleConfig.getModuleName());
								agentChecksumObject.setOsArch(osArch);
								agentChecksumObject.setVersion(version);
								agentChecksumObject.setAgentOSType(agentOSType);
								setSourceAgentDetails(agentChecksumObject);
								this.loadSubAgentCheckSumDetails(agentChecksumObject);
								if (agentChecksumObject.getChecksum() != null) {
									toReturn.add(agentChecksumObject);
								} else {
									LogsUtil.log(Level.WARNING, "Checksum is null for the sub agent type: " + agentType + " path " + agentChecksumObject.getFilePath());
								}
							}
						} else {
							LogsUtil.log(Level.INFO, String.format("Upgrade not available type: %s version: %s", agentType, version));
						}
					} catch (Exception e) {
						LogsUtil.log(Level.WARNING, "Exception in parsing agentType: " + agentType, e);
					}
				}
				// Shape example: {moduleA: {checksum: c, url: u}, serverModule: {url: d, checksum:
				// {k1: v1}}}. It is stored for GET_FSO_UPGRADE and written under the upgrade key
				// with the get_fso_upgrade header set to true.
				if (!toReturn.isEmpty() || serverAgentUpgradeObj != null) {
					ObjectMapper mapper = S247Util.getObjectMapper(this.agentReqObject);
					ObjectNode response = mapper.createObjectNode();
					for (AgentChecksumObject obj : toReturn) {
						ObjectNode node = mapper.createObjectNode();
						node.put("checksum", obj.getChecksum());
						node.put("url", obj.getFilePath());
						response.set(obj.getType(), node);
					}
					if (serverAgentUpgradeObj != null) {
						ObjectNode node = mapper.createObjectNode();
						node.put("url", serverAgentUpgradeObj.getDownloadURL());
						ObjectNode checksums = mapper.createObjectNode();
						for (Map.Entry<String, String> entry : serverAgentUpgradeObj.getChecksumMap().entrySet()) {
							checksums.put(entry.getKey(), entry.getValue());
						}
						node.set("checksum", checksums);
						response.set(SubAgentType.SERVER.getModuleName(), node);
					}
					this.updateResponseHeaderData(this.actionType, "true");
					this.updateResponseData(this.actionType, response);
				}
			} else {
				LogsUtil.log(Level.WARNING, "upgrade key not present in agent data");
			}
		} catch (Exception e) {
			LogsUtil.log(Level.SEVERE, "Exception in getFSOUpgradeConfig: ", e);
		}
	}

	/**
	 * Non-Windows agents send coded messages, which parseErrorMessage turns into fixed text;
	 * messages from Windows agents are passed on unchanged. No response data is stored for this
	 * action, so setResponse writes no body for it.
	 */
	private void updateFSOUpgradeError(JSONObject data) {
		try {
			if (data.has("message")) {
				String msg = data.getString("message");
				String osType = this.getOSType(agentReqObject);
				if (S247ServerUtil.isEmpty(osType)) {
					throw new S247Exception("Invalid Os Type");
				}
				if (!"WINDOWS".equals(osType)) {
					msg = parseErrorMessage(msg);
				}
				this.updateFSOServerAgentUpgradeError(msg, this.agentReqObject);
			} else {
				LogsUtil.log(Level.WARNING, "Error message not found in agent data " + this.agentReqObject.getAgentKey());
			}
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Exception while updating FSO upgrade error message " + this.agentReqObject.getAgentKey(), e);
		}
	}

	/**
	 * The finally block always stores a status, so the agent gets a definite true or false reply
	 * even when parsing fails. isValid starts as true, but every exception path sets it to false,
	 * and so does the default isValidAutomation.
	 */
	private void validateAutomationScript(JSONObject data) throws S247Exception {
		Boolean isValid = true;
		String reqId = null;
		ObjectNode response = S247Util.getObjectMapper(agentReqObject).createObjectNode();
		try {
			if (data == null || data.isEmpty()) {
				throw new S247Exception(S247ErrorCodes.INVALID_PARAM);
			}
			// AGENT_REQUEST_ID is read before SCRIPT_ID is checked, and getString throws if it is
			// absent, so such a reply carries status false with no request id.
			reqId = data.getString("AGENT_REQUEST_ID");
			if (!data.has("SCRIPT_ID")) {
				throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING, "SCRIPT_ID");
			}
			// SCRIPT_ID and ORIGIN.action_type are cast to String, so they must arrive as JSON
			// strings such as "42". A numeric JSON value fails the cast, the outer catch runs, and
			// the reply has status false.
			Long actionUID = Long.parseLong((String) data.get("SCRIPT_ID"));
			JSONObject originJson = data.getJSONObject("ORIGIN");
			Long actionType = Long.valueOf((String) originJson.get("action_type"));
			try {
				isValid = isValidAutomation(actionType, actionUID, reqId);
			} catch (S247Exception se) {
				isValid = false;
				// Only RESOURCE_NOT_FOUND and PARAMETER_MISSING add an error field to the reply;
				// any other error code yields just status false.
				if (se.getErrorCode() == S247ErrorCodes.RESOURCE_NOT_FOUND) {
					response.put("error", S247ErrorCodes.RESOURCE_NOT_FOUND.name());
				} else if (se.getErrorCode() == S247ErrorCodes.PARAMETER_MISSING) {
					response.put("error", S247ErrorCodes.PARAMETER_MISSING.name() + " " + se.getMessage());
				}
				LogsUtil.log(Level.INFO, "Exception thrown in isValidAutomation: " + se.getErrorCode().name(), se);
			} catch (Exception e) {
				isValid = false;
				LogsUtil.log(Level.INFO, "Exception thrown in isValidAutomation: ", e);
			}
		} catch (Exception e) {
			isValid = false;
			LogsUtil.log(Level.INFO, "Exception thrown in isValidAutomation: ", e);
		} finally {
			// Example: a valid script gives {status: "true", AGENT_REQUEST_ID: r} under
			// validation_result and the header valid: true, for both DEPLOYMENT and IT_AUTOMATION.
			response.put("status", isValid.toString());
			if (reqId != null) {
				response.put("AGENT_REQUEST_ID", reqId);
			}
			this.updateResponseData(this.actionType, response);
			this.updateResponseHeaderData(this.actionType, isValid.toString());
		}
	}

	/**
	 * Override the method to perform the validation
	 * 
	 * @param actionType
	 * @param actionUID
	 * @param reqId
	 */
	protected boolean isValidAutomation(Long actionType, Long actionUID, String reqId) throws S247Exception {
		// This default rejects every script. An override that throws S247Exception with
		// RESOURCE_NOT_FOUND or PARAMETER_MISSING lets validateAutomationScript add an error field
		// to the reply.
		LogsUtil.log(Level.WARNING, "Default method, No implementation available for " + this.actionType.actionKey);
		return false;
	}

	/**
	 * Intialising method ( actionType : GET_CHECKSUM_V1 ) to load checksum details
	 * of supported agent types
	 * 
	 * @param data
	 */
	protected void getChecksumV1(JSONObject data) {
		// Unlike getChecksumV2, entries without a url are skipped with no lookup and no log. The
		// header is set inside the loop as soon as the first checksum is found.
		try {
			if (data.has("checksums")) {
				List<AgentChecksumObject> toReturn = new ArrayList<>();
				JSONArray checksumData = data.getJSONArray("checksums");
				for (int i = 0; i < checksumData.length(); i++) {
					JSONObject subAgentObj = checksumData.getJSONObject(i);
					String subAgentType = subAgentObj.getString("type");
					SubAgentType moduleConfig = SubAgentType.getInstanceFromName(subAgentType);
					AgentChecksumObject agentChecksumObject = new AgentChecksumObject(moduleConfig.getModuleName());
					if (subAgentObj.has("url")) {
						agentChecksumObject.setFilePath(subAgentObj.getString("url"));
						setSourceAgentDetails(agentChecksumObject);
						this.loadSubAgentCheckSumDetails(agentChecksumObject);
						if (agentChecksumObject.getChecksum() != null) {
							toReturn.add(agentChecksumObject);
							this.updateResponseHeaderData(this.actionType, "true");
						} else {
							LogsUtil.log(Level.WARNING, "Checksum is null for the sub agent type: " + subAgentType + " path " + agentChecksumObject.getFilePath());
						}
					}
				}
				if (!toReturn.isEmpty()) {
					ObjectMapper mapper = S247Util.getObjectMapper(this.agentReqObject);
					ObjectNode response = mapper.createObjectNode();
					for (AgentChecksumObject obj : toReturn) {
						ObjectNode node = mapper.createObjectNode();
						node.put("checksum", obj.getChecksum());
						node.put("url", obj.getFilePath());
						response.set(obj.getType(), node);
					}
					this.updateResponseData(this.actionType, response);
				}
			}
		} catch (Exception e) {
			LogsUtil.log(Level.SEVERE, "Exception in getChecksumV1: ", e);
		}
	}

	/**
	 * Results are keyed by enum name plus _rsd, for example GET_CHECKSUM_V2_rsd, so different
	 * actions use separate keys. A null or empty node is not stored, and setResponse then skips
	 * that action.
	 */
	private void updateResponseData(ActionType actionType, ObjectNode data) {
		if (data != null && !data.isEmpty()) {
			this.agentReqObject.put(actionType.name() + "_rsd", data);
		}
	}

	/**
	 * The instanceof check means a value of any other type under that key is treated as no result.
	 */
	private ObjectNode getResponseDataForAction(ActionType actionType) {
		if (this.agentReqObject.get(actionType.name() + "_rsd") != null && this.agentReqObject.get(actionType.name() + "_rsd") instanceof ObjectNode) {
			return ((ObjectNode) this.agentReqObject.get(actionType.name() + "_rsd"));
		}
		return null;
	}

	/**
	 * The header value is stored under the enum name plus _header, for example DEPLOYMENT_header.
	 * Null or empty strings are dropped.
	 */
	private void updateResponseHeaderData(ActionType actionType, String data) {
		if (S247ServerUtil.isNotEmpty(actionType.headerKey) && data != null && !data.isEmpty()) {
			this.agentReqObject.put(actionType.name() + "_header", data);
		}
	}

	/**
	 * Reads back the value that updateResponseHeaderData stored for the given action.
	 */
	private String getHeaderValueforAction(ActionType actionType) {
		if (S247ServerUtil.isNotEmpty(actionType.headerKey)) {
			return this.agentReqObject.get(actionType.name() + "_header").toString();
		}
		return null;
	}

	@Override
	public void setResponse(HttpServletRequest req, HttpServletResponse response) {
		try {
			ObjectNode responseNode = S247Util.getObjectMapper(this.agentReqObject).createObjectNode();
			// Every action type is scanned, not only the current one, so the body gathers all
			// results stored on agentReqObject, each under its responseKey. For example,
			// GET_CHECKSUM_V2 data goes under checksums.
			for (ActionType action : ActionType.values()) {
				ObjectNode actionResponseNode = getResponseDataForAction(action);
				if (actionResponseNode != null) {
					try {
						if (getHeaderValueforAction(actionType) != null) {
							response.setHeader(action.headerKey, getHeaderValueforAction(actionType));
						}
						responseNode.set(action.responseKey, actionResponseNode);
					} catch (Exception e) {
						LogsUtil.log(Level.SEVERE, "Exception in setting response " + this.agentReqObject.getAgentKey(), e);
					}
				}
			}
			// When no action stored a result, nothing is written and the response body stays
			// empty.
			if (!responseNode.isEmpty()) {
				try {
					// The charset must be set after the content type (text/json can bring a
					// charset of its own) and before getWriter is obtained, or the servlet
					// container ignores it. Agents have to decode the body as UTF-16LE.
					response.setContentType("text/json");
					response.setCharacterEncoding("UTF-16LE");
					response.getWriter().print(responseNode);
					if (isDebugEnabled(agentReqObject)) {
						LogsUtil.log(Level.INFO, "Response sent from ChecksumValidatorHandler  : " + responseNode.toString());
					}
				} catch (Exception e) {
					LogsUtil.log(Level.SEVERE, "Exception in setting response " + this.agentReqObject.getAgentKey(), e);
				}
			}
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Exception in setting response " + this.agentReqObject.getAgentKey(), e);
		}
	}

	/**
	 * Exact, case-sensitive match: WINDOWS gives WINDOWS_AGENT, and any other string, including
	 * lowercase windows, gives LINUX_AGENT.
	 */
	private static AgentOSType getAgentOSType(String osType) {
		return "WINDOWS".equals(osType) ? AgentOSType.WINDOWS_AGENT : AgentOSType.LINUX_AGENT;
	}

	/**
	 * Codes are checked in a fixed order and the first match wins, so a message containing both
	 * init-0 and dowld-0 reports the in-progress text. A message with no known code returns only
	 * the base text, and a null msg throws inside the try and also falls back to the base text.
	 */
	private static String parseErrorMessage(String msg) {
		String defMsg = "Agent upgrade unsuccessful";
		try {
			if (msg.contains("init-0")) {
				defMsg += ": Agent upgrade is already in progress.";
			} else if (msg.contains("dowld-0")) {
				defMsg += ": Agent upgrader file download failed.";
			} else if (msg.contains("wdstp-0")) {
				defMsg += ": Failed to stop the agent watchdog service.";
			} else if (msg.contains("mgstp-0")) {
				defMsg += ": Unable to stop the monitoring agent service.";
			} else if (msg.contains("mgstr-0")) {
				defMsg += ": Unable to start the upgraded agent";
			}
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Exception in upgradeErrorMessage ", e);
		}
		return defMsg;
	}

	@Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
		
	}

	private void setSourceAgentDetails(AgentChecksumObject agentChecksumObject) {
		try {
			// The source-agent flag is set only for sub-agent types that support it, and any value
			// other than true (case-insensitive) parses to false. osArch is copied whenever the
			// request carried it.
			if (this.agentReqObject.get("isSourceAgent") != null && agentChecksumObject.getSubAgentType().isSourceAgentSupported()) {
				agentChecksumObject.setSourceAgent(Boolean.parseBoolean(this.agentReqObject.get("isSourceAgent").toString()));
			}
			if (this.agentReqObject.get("osArch") != null) {
				agentChecksumObject.setOsArch(this.agentReqObject.get("osArch").toString());
			}
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Exception in setting source agent details ", e);
		}
	}
}
