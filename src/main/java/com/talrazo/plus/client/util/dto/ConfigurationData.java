/*
 * Holds the configuration data gathered for one agent: JSON arrays for disks, network, processes,
 * services and ports, service DTOs, push and poll intervals, and a list of app configs. The
 * service array can be derived lazily from the DTOs. Any AppConfigDTO subtype can be appended to
 * the app list. The intervals and arrays are plain settable values with defaults.
 */
package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONArrayWrapper;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationData {

	/**
	 * One mapper per instance, shared by every array built here, including the service array made
	 * from DTOs.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();
	private JSONArrayWrapper diskInfo = new JSONArrayWrapper(objectMapper);
	private JSONArrayWrapper networkInfo = new JSONArrayWrapper(objectMapper);
	private JSONArrayWrapper processInfo = new JSONArrayWrapper(objectMapper);
	private JSONArrayWrapper serviceInfo = new JSONArrayWrapper(objectMapper);
	private JSONArrayWrapper portInfo = new JSONArrayWrapper(objectMapper);
	private List<ServiceConfigDTO> serviceConfigDTOList = new ArrayList<ServiceConfigDTO>();
	/**
	 * The push interval is kept as a string, 300 by default, while the poll interval is an int
	 * that defaults to 1.
	 */
	private String agentPushInterval = "300";
	private int pollInterval = 1;

	private final List<AppConfigDTO> appKeys = new ArrayList<>();

	public JSONArrayWrapper getDiskInfo() {
		return diskInfo;
	}

	public void setDiskInfo(JSONArrayWrapper diskInfo) {
		this.diskInfo = diskInfo;
	}

	public JSONArrayWrapper getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(JSONArrayWrapper networkInfo) {
		this.networkInfo = networkInfo;
	}

	public JSONArrayWrapper getProcessInfo() {
		return processInfo;
	}

	public void setProcessInfo(JSONArrayWrapper processInfo) {
		this.processInfo = processInfo;
	}

	public JSONArrayWrapper getServiceInfo() {
		// serviceInfo is built from the DTO list only when it is null or empty and the list has
		// entries. The result is kept, so DTOs set after a non-empty build are not reflected.
		if ((this.serviceInfo == null || this.serviceInfo.isEmpty()) && this.serviceConfigDTOList != null && !this.serviceConfigDTOList.isEmpty()) {
			this.serviceInfo = getServiceConfigAsJSON();
		}
		return serviceInfo;
	}

	public void setServiceInfo(JSONArrayWrapper serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public String getAgentPushInterval() {
		return agentPushInterval;
	}

	public void setAgentPushInterval(String agentPushInterval) {
		this.agentPushInterval = agentPushInterval;
	}
	
	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}

	public JSONArrayWrapper getPortInfo() {
		return portInfo;
	}

	public void setPortInfo(JSONArrayWrapper portInfo) {
		this.portInfo = portInfo;
	}

	public void setServiceConfigDTOList(List<ServiceConfigDTO> serviceConfigDTOList) {
		this.serviceConfigDTOList = serviceConfigDTOList;
	}

	public List<ServiceConfigDTO> getServiceConfigDTOList() {
		return serviceConfigDTOList;
	}

	private JSONArrayWrapper getServiceConfigAsJSON() {
		JSONArrayWrapper services = new JSONArrayWrapper(objectMapper);
		for (ServiceConfigDTO serviceConfigDTO : serviceConfigDTOList) {
			services.add(serviceConfigDTO.getConfigAsJSON(objectMapper));
		}
		return services;
	}

	/**
	 * Returns the live list, so changes made by callers alter this object's app configs.
	 */
	public List<AppConfigDTO> getAppKeys() {
		return appKeys;
	}

	/**
	 * Adds an app config to the list.
	 * Any AppConfigDTO subclass can be added here.
	 */
	public void addAppConfig(AppConfigDTO appConfig) {
		this.appKeys.add(appConfig);
	}

	@Override
	public String toString() {
		// Leaves out the service DTOs and app configs. serviceInfo is printed as stored, without
		// the build from DTOs that getServiceInfo does.
		return "ConfigurationData [diskInfo=" + diskInfo + ", networkInfo=" + networkInfo + ", processInfo="
				+ processInfo + ", serviceInfo=" + serviceInfo + ", portInfo=" + portInfo + ", agentPushInterval="
				+ agentPushInterval + ", pollInterval=" + pollInterval + "]";
	}
}
