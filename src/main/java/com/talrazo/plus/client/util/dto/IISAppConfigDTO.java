/*
 * Holds the IIS configuration of one monitor as three string maps: application pools, sites and
 * applications. toJSON writes them next to the monitor id.
 */
package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;

import java.util.Map;

public class IISAppConfigDTO extends AppConfigDTO {

	private static final String KEY_APPLICATION_POOLS = "ApplicationPools";
	private static final String KEY_SITES = "Sites";
	private static final String KEY_APPLICATIONS = "Applications";

	private Map<String, String> applicationPools;
	private Map<String, String> sites;
	private Map<String, String> applications;

	public IISAppConfigDTO(String mid) {
		super(mid);
	}

	public Map<String, String> getApplicationPools() {
		return applicationPools;
	}

	public void setApplicationPools(Map<String, String> applicationPools) {
		this.applicationPools = applicationPools;
	}

	public Map<String, String> getSites() {
		return sites;
	}

	public void setSites(Map<String, String> sites) {
		this.sites = sites;
	}

	public Map<String, String> getApplications() {
		return applications;
	}

	public void setApplications(Map<String, String> applications) {
		this.applications = applications;
	}

	@Override
	public JSONObjectWrapper toJSON(ObjectMapper objectMapper) {
		JSONObjectWrapper json = new JSONObjectWrapper(objectMapper);
		json.put("mid", this.getMid());

		// Each of the three maps is converted with the inherited mapToJSON and written under its
		// fixed key, even when that map was never set.
		json.put(KEY_APPLICATION_POOLS, mapToJSON(applicationPools, objectMapper));
		json.put(KEY_SITES, mapToJSON(sites, objectMapper));
		json.put(KEY_APPLICATIONS, mapToJSON(applications, objectMapper));

		return json;
	}

}
