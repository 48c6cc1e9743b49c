/*
 * Collects the options of a discovery request from servlet parameters: a rediscover flag, the set
 * of application types the request switched on, the server host name and IP, and IIS version and
 * bitness. loadParams fills the flag and the type set. For each enabled type it also hands control
 * back to that type together with this object. iisInput stays null until parseIISInput has run.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.client.api.handler.ApplicationDiscoveryHandler.DiscoveredAppTypes;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ADSInput {

	private boolean reDiscover;
	private Set<DiscoveredAppTypes> discoveredAppList = new HashSet<>();

	private String serverHostname;
	private String serverIP;
	private IISInput iisInput;

	public void loadParams(HttpServletRequest request) {
		// REDISCOVER defaults to FALSE when absent. Only TRUE, in any case, sets the flag, so
		// values such as yes or 1 leave it false.
		String rediscover = request.getParameter("REDISCOVER") != null ? request.getParameter("REDISCOVER") : "FALSE";
		this.reDiscover = "TRUE".equalsIgnoreCase(rediscover);
		// Each enum constant is checked once against its own parameter key, so the set never gets
		// duplicates. A type is enabled only by the value true in any case, and its loadParams
		// then receives the request, the type itself and this object.
		for (DiscoveredAppTypes appType : DiscoveredAppTypes.values()) {
			String paramValue = request.getParameter(appType.getParamKey());
			if ("true".equalsIgnoreCase(paramValue)) {
				this.discoveredAppList.add(appType);
				appType.loadParams(request, appType, this);
			}
		}
	}

	public Set<DiscoveredAppTypes> getDiscoveredAppList() {
		return discoveredAppList;
	}

	public String getServerHostname() {
		return serverHostname;
	}

	public void setServerHostname(String serverHostname) {
		this.serverHostname = serverHostname;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public IISInput getIisInput() {
		return iisInput;
	}

	public boolean isReDiscover() {
		return reDiscover;
	}

	//////////////////////////////////IIS////////////////////////

	public static class IISInput {

		String iisVersion;
		String iisBit;

		/**
		 * The constructor is private, so instances come only from parseIISInput. Either value is
		 * null when its parameter is missing.
		 */
		private IISInput(String iisVersion, String iisBit) {
			this.iisVersion = iisVersion;
			this.iisBit = iisBit;
		}

		public String getIisVersion() {
			return iisVersion;
		}

		public String getIisBit() {
			return iisBit;
		}

	}

	public void parseIISInput(HttpServletRequest req) {
		String iisversion = req.getParameter("iisversion");
		String iisBit = req.getParameter("iisbit");
		this.iisInput = new IISInput(iisversion, iisBit);
	}
}
