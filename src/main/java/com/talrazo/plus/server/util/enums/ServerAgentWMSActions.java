/*
 * Builds the JSON command objects that the server sends to an agent, with one enum constant per
 * command. Each constant holds its request type and optional ACTION_TO_CALL and RESPONSE_NEEDED
 * flags. It also holds a whitelist of extra parameter names, and getActionJSON copies only those
 * keys from a caller map into the result. The static helpers check their arguments, fill that map
 * and delegate to the matching constant. The FSO helpers go through FSO_AGENT_ACTIONS and pass a
 * sub action name as the request type. A single lazily created SecureRandom is shared by every
 * call that needs a generated request id.
 */
package com.talrazo.plus.server.util.enums;

import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.dto.AgentChecksumObject;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ServerAgentWMSActions {
	STOP_MONITORING("STOP_MONITORING",Boolean.FALSE,Boolean.TRUE),
	START_MONITORING("START_MONITORING",Boolean.FALSE,Boolean.TRUE),
	POLL_INTERVAL("UPDATE_SERVER_DC_INTERVAL",Boolean.FALSE,Boolean.TRUE),
	CHANGE_AGENT_KEY("UPDATE_AGENT_KEY",Boolean.FALSE,Boolean.TRUE, new String[] {"AGENTKEY","AGENT_KEY"}),
	CHANGE_DEVICE_KEY("UPDATE_DEVICE_KEY",Boolean.FALSE,Boolean.TRUE),
	DELETE_MONITORING("DELETE_MONITORING",Boolean.FALSE,Boolean.TRUE),
	UPDATE_CONFIG("UPDATE_CONFIG",Boolean.FALSE,Boolean.TRUE, new String[]{"UPDATE_CONFIG"}),
	CL_DPS("CL_DPS",Boolean.FALSE,Boolean.TRUE),
	START_SERVICE("START_SERVICE",Boolean.FALSE,Boolean.TRUE,new String[]{"MONITOR_NAME","SERVICE_NAME"}),
	STOP_SERVICE("STOP_SERVICE",Boolean.FALSE,Boolean.TRUE,new String[]{"MONITOR_NAME","SERVICE_NAME"}),
	/**
	 * Primitive false is autoboxed, so the JSON gets ACTION_TO_CALL false and RESPONSE_NEEDED "NO"
	 * but no extra parameters.
	 */
	AGENT_RESTART("RESTART_SERVICE",false,false),
	/**
	 * The one-argument constructor leaves both flags and the whitelist null, so the JSON carries
	 * only REQUEST_TYPE, AGENT_KEY and AGENT_REQUEST_ID.
	 */
	AGENT_UPGRADE("AGENT_UPGRADE"),
	UPDATE_METRIC_PROFILE("UPDATE_METRIC_PROFILE",Boolean.FALSE,Boolean.TRUE),
	FETCH_SERVER_INVENTORY("SEND_INVENTORY",Boolean.FALSE,Boolean.TRUE),
	UNINSTALL_AGENT("UNINSTALL_AGENT",Boolean.FALSE,Boolean.TRUE),
	FETCH_FAILOVER_CONFIG("SWITCH_PRIMARY_HOST",Boolean.FALSE,Boolean.TRUE,new String[]{"primary_host"}),
	POLL_NOW("POLL_NOW", Boolean.FALSE, Boolean.FALSE, new String[]{"MONITOR_TYPE"}),
	TROUBLESHOOT_AGENT("TROUBLESHOOT_AGENT",Boolean.FALSE,Boolean.FALSE,new String[] {"ACTION","LOG_TYPE","ZIP_SIZE","START_TIME","END_TIME","FILE_NAME","PP","PUSH_INTERVAL"}),
	FSO_AGENT_UPGRADE("FSO_AGENT_UPGRADE", Boolean.FALSE, Boolean.FALSE, new String[]{"up_params", "on-failure", "start-after", "wait-time"}),
	/**
	 * The whitelist is the FSO supported name list, the same list the request type check accepts.
	 * A sub action name put into the map with value true is therefore copied through, and
	 * STATIC_URL and CHECKSUM reach the JSON only if that list names them.
	 */
	FSO_AGENT_ACTIONS("FSO_AGENT_ACTIONS", Boolean.FALSE, Boolean.FALSE, FSOAgentAction.FSO_SUPPORTED_PARAMS.toArray(new String[0])),
	APPLOG_CONFIGURATION("APPLOG_CONFIGURATION", Boolean.FALSE, Boolean.TRUE, new String[]{"APPLOG_CONFIGURATION", "MONITOR_CONFIG"}),
	ACTIVATE_APP_MONITORING("ACTIVATE_APP_MONITORING",Boolean.FALSE,Boolean.TRUE,new String[]{"mid","mtype","configuration"}),
	SUSPEND_APP_MONITORING("SUSPEND_APP_MONITORING",Boolean.FALSE,Boolean.TRUE,new String[]{"mid","mtype","configuration"}),
	DELETE_APP_MONITORING("DELETE_APP_MONITORING",Boolean.FALSE,Boolean.TRUE,new String[]{"mid","mtype","configuration"}),
	IIS_APP_POOL_START("ACTION_START",Boolean.FALSE,Boolean.TRUE, new String[]{"MONKEY","MTYPE","ACTION_ITEM","ACTION_ITEM_NAME"}),
	IIS_APP_POOL_STOP("ACTION_STOP",Boolean.FALSE,Boolean.TRUE, new String[]{"MONKEY","MTYPE","ACTION_ITEM","ACTION_ITEM_NAME"}),
	REDISCOVER_APPS("2105",Boolean.FALSE,Boolean.TRUE),
	UPDATE_APPMON_CONFIG("UPDATE_APPMON_CONFIG",Boolean.FALSE,Boolean.TRUE,new String[]{"MONKEY","TIMEOUT","POLL_INTERVAL","CONSOLIDATE"}),
	GET_APPMON_CONFIG("GET_APPMON_CONFIG",Boolean.FALSE,Boolean.TRUE,new String[]{"CONSOLIDATE","APP_TYPES","MONITOR_KEYS"}),
	CLIENT_CHILD_DISCOVERY("CLIENT_CHILD_DISCOVERY", Boolean.FALSE, Boolean.FALSE,
			new String[]{"MONITOR_TYPE", "CHILD_TYPE", "MONITOR_ID", "APPMON", "mid"});


	private String requestType ;
	private Boolean isResponseNeeded ;
	/**
	 * When null, no ACTION_TO_CALL key is written.
	 */
	private Boolean isActionToCallNeededNeeded;
	/**
	 * When null, no caller parameters are copied, whatever the map holds.
	 */
	private String[] supportedAdditionalParams=null;

	/**
	 * Created on first use in getSecureRandomPositiveNumberFromLimit and then reused by every
	 * constant and caller.
	 */
	private static SecureRandom sr=null;

	ServerAgentWMSActions(String requestType ) {
		this.requestType = requestType;
	}

	ServerAgentWMSActions(String requestType , Boolean isActionToCallNeeded, Boolean isResponseNeeded){
		this.requestType = requestType;
		this.isActionToCallNeededNeeded = isActionToCallNeeded;
		this.isResponseNeeded = isResponseNeeded;
	}

	ServerAgentWMSActions(String requestType , Boolean isActionToCallNeeded, Boolean isResponseNeeded ,  String[] supportedAdditionalParams  ) {
		this.requestType = requestType;
		this.isActionToCallNeededNeeded = isActionToCallNeeded;
		this.isResponseNeeded = isResponseNeeded;
		this.supportedAdditionalParams = supportedAdditionalParams ;
	}

	public String getRequestType() {
		return requestType;
	}

	/**
	 * A null Integer stays null instead of being unboxed, so the core builder still generates a
	 * random id for it.
	 */
	public JSONObject getActionJSON(String agentKey,Integer requestId, Map additionalParams) {
		return getActionJSON(agentKey, (requestId==null)?null:Long.valueOf(requestId), additionalParams);
	}
	
	public JSONObject getActionJSON(String agentKey,Long requestId, Map additionalParams) {
		return getActionJSON(null, agentKey, requestId, additionalParams);
	}

	/**
	 * Central builder that every public path reaches. An empty requestType falls back to this
	 * constant's own type. A non-empty one must equal that type or be an FSO supported name,
	 * otherwise IllegalArgumentException is thrown before anything is built.
	 */
	private JSONObject getActionJSON(String requestType, String agentKey,Long requestId, Map additionalParams) {
		JSONObject actionDetails = new JSONObject();
		// an explicit request type must be this action's own type or one of the FSO sub actions
		if(S247ServerUtil.isEmpty(requestType)) {
			requestType = this.requestType;
		}else if(!this.requestType.equals(requestType) && !FSOAgentAction.FSO_SUPPORTED_PARAMS.contains(requestType)) {
			throw new IllegalArgumentException("Invalid Request type: "+requestType);
		}

		actionDetails.put("REQUEST_TYPE",requestType);
		actionDetails.put("AGENT_KEY",agentKey);
		// Null, zero or negative ids are replaced with nextInt(9999), so a generated id lies from
		// 0 to 9998. For example, passing 0 yields a random value, not 0 as given.
		if(requestId==null || requestId<1) {
			requestId = (long) getSecureRandomPositiveNumberFromLimit(9999);
		}
		actionDetails.put("AGENT_REQUEST_ID", requestId);
		if(isActionToCallNeededNeeded != null) {
			actionDetails.put("ACTION_TO_CALL",isActionToCallNeededNeeded);
		}
		if(isResponseNeeded != null) {
			// Unlike ACTION_TO_CALL, which stays a JSON boolean, this flag is sent as the string
			// "YES" or "NO".
			actionDetails.put("RESPONSE_NEEDED",isResponseNeeded?"YES":"NO");
		}
		// Caller keys that are not in the whitelist are dropped silently. For example, adding
		// "FOO" to the map for POLL_NOW has no effect, while "MONITOR_TYPE" is copied.
		if(supportedAdditionalParams != null && additionalParams != null && !additionalParams.isEmpty()) {
			for(String param : supportedAdditionalParams) {
				if(additionalParams.containsKey(param)) {
					actionDetails.put(param,additionalParams.get(param));
				}
			}
		}
		return actionDetails;
	}

	/**
	 * Returns a value from 0 to limit minus 1, and SecureRandom.nextInt requires limit to be
	 * positive. The SHA1PRNG instance is created once here and shared through the static field.
	 */
	public static int getSecureRandomPositiveNumberFromLimit(int limit)
	{
		if(sr == null)
		{
			try{
				sr = SecureRandom.getInstance("SHA1PRNG");
			}catch(NoSuchAlgorithmException nsae){
				LogsUtil.log(Level.SEVERE,  "Exception while getSecureRandomPositiveNumberFromLimit",nsae);
			}
		}
		return sr.nextInt(limit);
	}

	/**
	 * Fixes MONITOR_TYPE to SERVER, the one extra parameter POLL_NOW whitelists.
	 */
	public static JSONObject getServerPollNowAction(String agentKey,Long requestId){
		Map additionalParams=new HashMap();
		additionalParams.put("MONITOR_TYPE","SERVER");
		return ServerAgentWMSActions.POLL_NOW.getActionJSON(agentKey,requestId, additionalParams);
	}

	/**
	 * FSO installation JSON action for the given sub agent
	 */
	public static JSONObject getFSOAgentInstallAction(SubAgentType subAgentType,String agentKey, AgentChecksumObject agentChecksumObject, Long requestId) throws S247Exception {
		// Looks up the INSTALL action for the sub agent. Checksum presence and sub agent matching
		// are checked in getFSOAgentManagementAction.
		FSOAgentAction fsoAgentAction = FSOAgentAction.getFSOAgentAction(subAgentType,FSOManagerActionTypes.INSTALL);
		return getFSOAgentManagementAction(fsoAgentAction,agentKey,agentChecksumObject,requestId);
	}


	/**
	 * Individual component FSO upgrade JSON action
	 */
	public static JSONObject getFSOAgentUpgradeAction(SubAgentType subAgentType,String agentKey, AgentChecksumObject agentChecksumObject, Long requestId) throws S247Exception {
		FSOAgentAction fsoAgentAction = FSOAgentAction.getFSOAgentAction(subAgentType,FSOManagerActionTypes.UPGRADE);
		return getFSOAgentManagementAction(fsoAgentAction,agentKey,agentChecksumObject,requestId);
	}
	/**
	 * Intended for service actions that carry no checksum. Any action whose isChecksumRequired is
	 * true is rejected with INVALID_PARAM here, so null is then passed for the checksum object.
	 */
	public static JSONObject getFSOAgentServiceManagerActions(SubAgentType subAgentType, FSOManagerActionTypes actionType, String agentKey, Long requestId) throws S247Exception {
		FSOAgentAction fsoAgentAction = FSOAgentAction.getFSOAgentAction(subAgentType,actionType);

		if(fsoAgentAction.isChecksumRequired()) {
			LogsUtil.log(Level.WARNING, "This method does not support actions that require checksum validation. Action: "+fsoAgentAction.getRequestType());
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM, "This method does not support actions that require checksum validation. Action: "+fsoAgentAction.getRequestType());
		}
		return getFSOAgentManagementAction(fsoAgentAction,agentKey,null,requestId);
	}

	/**
	 * Checks run in order: a null action gives INVALID_PARAM. For checksum actions, a missing
	 * object gives PARAMETER_MISSING, a sub agent type mismatch gives INVALID_PARAM, and an empty
	 * checksum or file path gives PARAMETER_MISSING. Only then are STATIC_URL and CHECKSUM added.
	 */
	private static JSONObject getFSOAgentManagementAction(FSOAgentAction fsoAgentAction,String agentKey, AgentChecksumObject agentChecksumObject, Long requestId) throws S247Exception {
		Map additionalParams=new HashMap();
		if(fsoAgentAction == null) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM);
		}else {
			if(fsoAgentAction.isChecksumRequired()) {
				if(agentChecksumObject == null) {
					LogsUtil.log(Level.SEVERE, "AgentChecksumObject is null for FSO Agent Action: "+fsoAgentAction.getRequestType());
					throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING);
				}
				if(!agentChecksumObject.getSubAgentType().equals(fsoAgentAction.getSubAgentType())) {
					LogsUtil.log(Level.SEVERE, "Mismatch in subAgentType. Expected: "+fsoAgentAction.getSubAgentType().name()+" Actual: "+agentChecksumObject.getSubAgentType().name());
					throw new S247Exception(S247ErrorCodes.INVALID_PARAM);
				}
				if(S247ServerUtil.isEmpty(agentChecksumObject.getChecksum()) || S247ServerUtil.isEmpty(agentChecksumObject.getFilePath())) {
					throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING);
				}
				additionalParams.put("STATIC_URL", agentChecksumObject.getFilePath());
				additionalParams.put("CHECKSUM", agentChecksumObject.getChecksum());
			}
		}
		// The sub action name becomes both a true-valued flag and the REQUEST_TYPE. The JSON
		// therefore names the sub action rather than FSO_AGENT_ACTIONS, which the builder accepts
		// only because the name is an FSO supported name.
		additionalParams.put(fsoAgentAction.getRequestType(), true);
		return ServerAgentWMSActions.FSO_AGENT_ACTIONS.getActionJSON(fsoAgentAction.getRequestType(), agentKey, requestId, additionalParams);
	}

	public static JSONObject getConsolidatedFSOUpgradeAction(String agentKey, Long requestId) {
		// Defaults are no start delay, no per sub agent wait, and stop on the first failure.
		return getConsolidatedFSOUpgradeAction(agentKey,requestId,null,null,false);
	}

	/**
	 * Options are nested in one JSONObject under up_params, whose name is whitelisted by
	 * FSO_AGENT_UPGRADE. start-after and wait-time are added only when positive, while on-failure
	 * is always present. For example, (key, id, 30, null, true) gives up_params
	 * {"start-after":30,"on-failure":"continue"}.
	 */
	public static JSONObject getConsolidatedFSOUpgradeAction(String agentKey, Long requestId, Integer startAfter, Integer subAgentUpgradeWaitTime, boolean continueOnFailure) {
		Map additionalParams=new HashMap();
		JSONObject upParams=new JSONObject();
		if(startAfter != null && startAfter > 0) {
			upParams.put("start-after", startAfter);
		}
		if(subAgentUpgradeWaitTime != null && subAgentUpgradeWaitTime > 0) {
			upParams.put("wait-time", subAgentUpgradeWaitTime);
		}
		upParams.put("on-failure", continueOnFailure?"continue":"stop");
		additionalParams.put("up_params", upParams);
		return FSO_AGENT_UPGRADE.getActionJSON(agentKey, requestId,additionalParams);
	}

	/** Action to change agent's key
	 *
	 * @param agentKey : agent's existing key
	 * @param requestId : request Id
	 * @param newAgentKey : Destination Key for agent
	 */
	public static JSONObject getAgentKeyUpdateAction(String agentKey, Long requestId, String newAgentKey) throws S247Exception {
		// An empty new key is rejected before the map is built.
		if(S247ServerUtil.isEmpty(newAgentKey)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"newAgentKey");
		}
		Map additionalParams=new HashMap();
		// The whitelist also names AGENT_KEY, so a map carrying that key would overwrite the field
		// set from agentKey. Only AGENTKEY is put here, so the old and new keys travel side by
		// side.
		additionalParams.put("AGENTKEY", newAgentKey);
		return CHANGE_AGENT_KEY.getActionJSON(agentKey, requestId,additionalParams);
	}



	/**
	 * Null arguments take defaults: LOG_TYPE ALL, ZIP_SIZE 2, PP true and PUSH_INTERVAL 10. The
	 * time bounds are sent only when positive, and FILE_NAME only when non-empty.
	 */
	public static JSONObject getAgentLogsAction(String agentKey, Long requestId,ActionLogType logType,Long startTime,Long endTime,String logFileName,Boolean passwordProtectZip,Integer zipSizeMB,Integer agentPushInterval ) {
		Map additionalParams=new HashMap();
		additionalParams.put("ACTION","LOGS");
		additionalParams.put("LOG_TYPE",logType==null?ActionLogType.ALL:logType);
		additionalParams.put("ZIP_SIZE",zipSizeMB==null?2:zipSizeMB);
		if(startTime!=null && startTime>0l)additionalParams.put("START_TIME",startTime);
		if(endTime!=null && endTime>0l)additionalParams.put("END_TIME",endTime);
		if(S247ServerUtil.isNotEmpty(logFileName))	additionalParams.put("FILE_NAME",logFileName);
		additionalParams.put("PP", passwordProtectZip==null || passwordProtectZip);
		additionalParams.put("PUSH_INTERVAL",agentPushInterval==null?10:agentPushInterval);

		return ServerAgentWMSActions.TROUBLESHOOT_AGENT.getActionJSON(agentKey,requestId, additionalParams);
	}

	public static JSONObject getSuspendAppMonitoringAction(String agentKey,ServerAppMonitorType monitorType, String monitorKey,Long requestId,JSONObject configuration) throws S247Exception {
		return getAppMonitoringManageAction(SUSPEND_APP_MONITORING,agentKey,monitorType,monitorKey,requestId,configuration);
	}
	public static JSONObject getActivateAppMonitoringAction(String agentKey,ServerAppMonitorType monitorType, String monitorKey,Long requestId,JSONObject configuration) throws S247Exception {
		return getAppMonitoringManageAction(ACTIVATE_APP_MONITORING,agentKey,monitorType,monitorKey,requestId,configuration);
	}
	public static JSONObject getDeleteAppMonitoringAction(String agentKey,ServerAppMonitorType monitorType, String monitorKey,Long requestId,JSONObject configuration) throws S247Exception {
		return getAppMonitoringManageAction(DELETE_APP_MONITORING,agentKey,monitorType,monitorKey,requestId,configuration);
	}

	/**
	 * Shared by the suspend, activate and delete helpers. An empty monitorKey is checked first,
	 * then the action must be one of those three constants. The monitor type is sent by its enum
	 * name, and configuration only when it is non-empty.
	 */
	private static JSONObject getAppMonitoringManageAction(ServerAgentWMSActions wmsAction, String agentKey, ServerAppMonitorType monitorType, String monitorKey,Long requestId,JSONObject configuration) throws S247Exception {
		if(S247ServerUtil.isEmpty(monitorKey)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"monitorKey");
		}else if(wmsAction !=  ServerAgentWMSActions.SUSPEND_APP_MONITORING && wmsAction != ServerAgentWMSActions.ACTIVATE_APP_MONITORING && wmsAction != ServerAgentWMSActions.DELETE_APP_MONITORING){
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"wmsAction should be one of SUSPEND_APP_MONITORING, ACTIVATE_APP_MONITORING or DELETE_APP_MONITORING");
		}
		Map additionalParams=new HashMap();
		additionalParams.put("mid", monitorKey);
		additionalParams.put("mtype", monitorType.name());
		if(configuration != null && !configuration.isEmpty()) {
			additionalParams.put("configuration",configuration);
		}

		return wmsAction.getActionJSON(agentKey, requestId, additionalParams);
	}


	/**
	 * poolName is checked before monkey. The monitor type is fixed to IISSERVER and the action
	 * item to APPPOOLSINFO.
	 */
	public static JSONObject getStartAppPoolAction(String agentKey, Long requestId, String poolName, String monkey) throws S247Exception {
		if(S247ServerUtil.isEmpty(poolName)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"poolName");
		}else if(S247ServerUtil.isEmpty(monkey)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"monkey");
		}
		Map additionalParams=new HashMap();
		additionalParams.put("MONKEY", monkey);
		additionalParams.put("MTYPE",ServerAppMonitorType.IISSERVER.name());
		additionalParams.put("ACTION_ITEM","APPPOOLSINFO");
		additionalParams.put("ACTION_ITEM_NAME", poolName);
		return ServerAgentWMSActions.IIS_APP_POOL_START.getActionJSON(agentKey,requestId,additionalParams);
	}
	/**
	 * Differs from the start helper only in the constant, and so in the ACTION_STOP request type.
	 */
	public static JSONObject getStopAppPoolAction(String agentKey,Long requestId, String poolName, String monkey) throws S247Exception {
		if(S247ServerUtil.isEmpty(poolName)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"poolName");
		}else if(S247ServerUtil.isEmpty(monkey)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"monkey");
		}
		Map additionalParams=new HashMap();
		additionalParams.put("MONKEY", monkey);
		additionalParams.put("MTYPE",ServerAppMonitorType.IISSERVER.name());
		additionalParams.put("ACTION_ITEM","APPPOOLSINFO");
		additionalParams.put("ACTION_ITEM_NAME", poolName);
		return ServerAgentWMSActions.IIS_APP_POOL_STOP.getActionJSON(agentKey,requestId,additionalParams);
	}


	/**
	 * Needs a monitor key and at least one of timeout or pollInterval, and only non-empty values
	 * are sent. CONSOLIDATE is always the string "true".
	 */
	public static JSONObject getUpdateAppMonConfigAction(String agentKey,String monitorKey,Long requestId,String timeout, String pollInterval) throws S247Exception {
		if(S247ServerUtil.isEmpty(monitorKey)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"monitorKey");
		}else if(S247ServerUtil.isEmpty(timeout) && S247ServerUtil.isEmpty(pollInterval)) {
			throw new S247Exception(S247ErrorCodes.PARAMETER_MISSING,"At least one of TIMEOUT or POLL_INTERVAL is required");
		}
		Map additionalParams=new HashMap();
		additionalParams.put("MONKEY", monitorKey);
		additionalParams.put("CONSOLIDATE", "true");
		if(S247ServerUtil.isNotEmpty(timeout)) additionalParams.put("TIMEOUT", timeout);
		if(S247ServerUtil.isNotEmpty(pollInterval)) additionalParams.put("POLL_INTERVAL", pollInterval);
		return ServerAgentWMSActions.UPDATE_APPMON_CONFIG.getActionJSON(agentKey,requestId,additionalParams);
	}

	/**
	 * Each list is sent as a JSONArray only when it is non-empty, and a null or empty list leaves
	 * its key out entirely.
	 */
	public static JSONObject getGetAppMonConfigAction(String agentKey,Long requestId,List<String> appTypes, List<String> monitorKeys) {
		Map additionalParams=new HashMap();
		additionalParams.put("CONSOLIDATE","true");
		if(appTypes!=null && !appTypes.isEmpty()) additionalParams.put("APP_TYPES", new JSONArray(appTypes));
		if(monitorKeys != null && !monitorKeys.isEmpty()) additionalParams.put("MONITOR_KEYS", new JSONArray(monitorKeys));
		return ServerAgentWMSActions.GET_APPMON_CONFIG.getActionJSON(agentKey,requestId,additionalParams);
	}

	/**
	 * monitorType and childType must be non-empty, and monitorId is sent as a string. APPMON is
	 * added only for appMonV2.
	 */
	public static JSONObject getClientChildDiscoveryAction(String agentKey, Long requestId, String monitorType,
	                                                        String childType, long monitorId, boolean appMonV2,
	                                                        String monitorKey) throws S247Exception {
		if(S247ServerUtil.isEmpty(monitorType)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"monitorType");
		}else if(S247ServerUtil.isEmpty(childType)) {
			throw new S247Exception(S247ErrorCodes.INVALID_PARAM,"childType");
		}
		Map additionalParams=new HashMap();
		additionalParams.put("MONITOR_TYPE", monitorType);
		additionalParams.put("CHILD_TYPE", childType);
		additionalParams.put("MONITOR_ID", String.valueOf(monitorId));
		if(appMonV2) {
			additionalParams.put("APPMON", "true");
		}
		// For a SERVER monitor, mid is the agent key. Otherwise it is monitorKey when non-empty,
		// and absent when monitorKey is empty.
		if("SERVER".equals(monitorType)) {
			additionalParams.put("mid", agentKey);
		}else if(S247ServerUtil.isNotEmpty(monitorKey)) {
			additionalParams.put("mid", monitorKey);
		}
		return ServerAgentWMSActions.CLIENT_CHILD_DISCOVERY.getActionJSON(agentKey, requestId, additionalParams);
	}
}
