/*
 * Holds agent registration details taken from an HTTP request. loadParams copies query parameters
 * into fields, applying defaults and parsing numeric and boolean values. parseRequestBody
 * separately takes a settings object from the JSON body. The two calls are independent, so
 * settings can arrive as a raw settings parameter, as parsed JSON, or both. After loading, callers
 * read everything through the getters.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class RaInput {

	private String category;
	private String installer;
	private String monAgentKey;
	private String hostname;
	private String ipAddress;
	private String domainName;
	private String hypervVMID;
	private String instanceId;
	private String uuid;
	private String azResourceUrl;
	private String metaData;
	private boolean updateMetaData;
	private String settingsStr;
	private boolean eksFargate;
	private boolean isKubePresent;
	private String kubeServerName;
	private String clDisplayName;
	private String osType;
	private String osArch;
	private String freeServiceFormat;
	private String version;
	private String cloudPlatform;
	private String clPoll;
	private String clGroup;
	private String clCheckProfile;
	private String clThProfile;
	private String clNotifProfile;
	private String clConfigTemplate;
	private String clRule;
	private String clTags;
	private String sysTags;
	private Long uptime;
	private String subType;
	private Long timestamp;
	private boolean updateStatus;
	private int serverPort;
	private String macAddress;
	private String agentUniqueId;
	private String serialNo;
	private JSONObjectWrapper settingsJSON;

	public void loadParams(HttpServletRequest request) {
		this.monAgentKey = request.getParameter("monagentKey");
		this.category = request.getParameter("category");

		// installer is assigned only when the parameter is present.
		if (request.getParameter("installer") != null) {
			this.installer = request.getParameter("installer");
		}

		// monagentDNS is required: trim is called on it directly, so a missing parameter throws
		// NullPointerException and stops loading before any later field is read.
		this.hostname = request.getParameter("monagentDNS").trim();
		this.ipAddress = request.getParameter("IpAddress");
		this.domainName = request.getParameter("DomainName");
		this.hypervVMID = request.getParameter("VMID");
		this.instanceId = request.getParameter("instanceId");
		this.uuid = request.getParameter("uuid");
		this.azResourceUrl = request.getParameter("resource_id");
		this.metaData = request.getParameter("md");

		// An empty or missing md parameter is replaced by a fixed default metadata string, so
		// getMetaData never returns empty after loading.
		if (S247ServerUtil.isEmpty(metaData)) {
			metaData = "SOURCE_INSTALLATION - False | IS_DOCKER_AGENT - 0";
		}

		// Presence alone sets updateMetaData, so even an empty umd value turns it on.
		if (request.getParameter("umd") != null) {
			this.updateMetaData = true;
		}

		this.settingsStr = request.getParameter("settings");
		// Both flags need a non-empty value exactly equal to lowercase true. Unlike updateStatus,
		// the match is case-sensitive, so TRUE leaves them false.
		this.eksFargate = S247ServerUtil.isNotEmpty(request.getParameter("EKS_FARGATE")) && "true".equals(request.getParameter("EKS_FARGATE"));
		this.isKubePresent = S247ServerUtil.isNotEmpty(request.getParameter("kubePresent")) && "true".equals(request.getParameter("kubePresent"));
		this.kubeServerName = request.getParameter("kubeServerName");

		if (request.getParameter("dn") != null) {
			this.clDisplayName = request.getParameter("dn");
		}

		this.osType = request.getParameter("osName");
		this.osArch = S247ServerUtil.trim(request.getParameter("OsArch"), "64");

		// freeServiceFormat falls back to XML when absent.
		this.freeServiceFormat = request.getParameter("freeServiceFormat") != null ? request.getParameter("freeServiceFormat") : "XML";
		// productVersion wins. agentVersion is read only when productVersion is missing.
		this.version = request.getParameter("productVersion");
		if (this.version == null) {
			this.version = request.getParameter("agentVersion");
		}

		this.cloudPlatform = request.getParameter("cloudPlatform");
		// The port comes from the request itself, the port the request was sent to, not from a
		// parameter.
		this.serverPort = request.getServerPort();
		// Unparseable or empty values become null through parseLongValue. For example, upTime=12a
		// gives a null uptime instead of an exception.
		this.uptime = parseLongValue(request.getParameter("upTime"), null);
		this.timestamp = parseLongValue(request.getParameter("timeStamp"), null);

		this.macAddress = request.getParameter("MACAddress");
		this.agentUniqueId = request.getParameter("agentUniqueID");
		this.subType = request.getParameter("subtype");
		// updateStatus is true only for yes, in any case.
		this.updateStatus = request.getParameter("updateStatus") != null && "yes".equalsIgnoreCase(request.getParameter("updateStatus"));
		this.serialNo = request.getParameter("SERIAL_NO");
	}

	/**
	 * Only the settings key of the body is read. A null or empty body is just logged. Any
	 * exception while reading settings is logged and swallowed, leaving settingsJSON as it was.
	 */
	public void parseRequestBody(JSONObjectWrapper json) {
		try {
			if (json == null || json.isEmpty()) {
				LogsUtil.log(Level.INFO, "RegisterAgent Request body empty ");
			} else {
				if (json.has("settings")) {
					this.setSettingsJSON(json.getJSONObject("settings"));
				}
			}
		} catch (Exception e) {
			LogsUtil.log(Level.INFO, "Exception in parseRequestBody ", e);
		}
	}

	public JSONObjectWrapper getSettingsJSON() {
		return settingsJSON;
	}

	public void setSettingsJSON(JSONObjectWrapper settingsJSON) {
		this.settingsJSON = settingsJSON;
	}

	/**
	 * Returns defaultVal when S247ServerUtil.isNotEmpty rejects the value, for non-numeric text,
	 * and for numbers outside the long range, such as 9223372036854775808. Parsing errors
	 * therefore never reach loadParams.
	 */
	private Long parseLongValue(String val, Long defaultVal) {
		try {
			if (!S247ServerUtil.isNotEmpty(val)) return defaultVal;
			return Long.parseLong(val);
		} catch (Exception e) {
			return defaultVal;
		}
	}

	public String getCategory() { return category; }
	public String getInstaller() { return installer; }
	public String getMonAgentKey() { return monAgentKey; }
	public String getHostname() { return hostname; }
	public String getIpAddress() { return ipAddress; }
	public String getDomainName() { return domainName; }
	public String getHypervVMID() { return hypervVMID; }
	public String getInstanceId() { return instanceId; }
	public String getUuid() { return uuid; }
	public String getAzResourceUrl() { return azResourceUrl; }
	public String getMetaData() { return metaData; }
	public boolean isUpdateMetaData() { return updateMetaData; }
	public String getSettingsStr() { return settingsStr; }
	public boolean isEksFargate() { return eksFargate; }
	public boolean isKubePresent() { return isKubePresent; }
	public String getKubeServerName() { return kubeServerName; }
	public String getClDisplayName() { return clDisplayName; }
	public String getOsType() { return osType; }
	public String getOsArch() { return osArch; }
	public String getFreeServiceFormat() { return freeServiceFormat; }
	public String getVersion() { return version; }
	public String getCloudPlatform() { return cloudPlatform; }
	public String getClPoll() { return clPoll; }
	public String getClGroup() { return clGroup; }
	public String getClCheckProfile() { return clCheckProfile; }
	public String getClThProfile() { return clThProfile; }
	public String getClNotifProfile() { return clNotifProfile; }
	public String getClConfigTemplate() { return clConfigTemplate; }
	public String getClRule() { return clRule; }
	public String getClTags() { return clTags; }
	public String getSysTags() { return sysTags; }
	public Long getUptime() { return uptime; }
	public String getSubType() { return subType; }
	public Long getTimestamp() { return timestamp; }
	public boolean isUpdateStatus() { return updateStatus; }
	public int getServerPort() { return serverPort; }
	public String getMacAddress() { return macAddress; }
	public String getAgentUniqueId() { return agentUniqueId; }
	public String getSerialNo() { return serialNo; }
}
