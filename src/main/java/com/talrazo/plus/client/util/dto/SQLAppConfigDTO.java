/*
 * Carries one target's SQL application configuration as five string-to-string maps and serializes
 * them in toJSON. The setters keep each map as given. toJSON writes the inherited mid first, then
 * one entry for each map under its fixed uppercase key.
 */
package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;

import java.util.Map;

public class SQLAppConfigDTO extends AppConfigDTO {
	/**
	 * These strings are the JSON field names that toJSON writes, so renaming one changes the
	 * serialized format that readers must match.
	 */
	private static final String KEY_DATABASES = "DATABASES";
	private static final String KEY_USERS = "USERS";
	private static final String KEY_BACKUP_DEVICE_DETAILS = "BACKUPDEVICEDETAILS";
	private static final String KEY_CONFIG = "CONFIG";
	private static final String KEY_REPL_MERGE = "REPL-MERGE";

	/**
	 * Each map is null until its setter runs. The setter stores the caller's map reference itself,
	 * so later changes to that map show up in toJSON.
	 */
	private Map<String, String> databases;
	private Map<String, String> users;
	private Map<String, String> backupDeviceDetails;
	private Map<String, String> config;
	private Map<String, String> replMerge;

	public SQLAppConfigDTO(String mid) {
		super(mid);
	}

	public Map<String, String> getDatabases() {
		return databases;
	}

	public void setDatabases(Map<String, String> databases) {
		this.databases = databases;
	}

	public Map<String, String> getUsers() {
		return users;
	}

	public void setUsers(Map<String, String> users) {
		this.users = users;
	}

	public Map<String, String> getBackupDeviceDetails() {
		return backupDeviceDetails;
	}

	public void setBackupDeviceDetails(Map<String, String> backupDeviceDetails) {
		this.backupDeviceDetails = backupDeviceDetails;
	}

	public Map<String, String> getConfig() {
		return config;
	}

	public void setConfig(Map<String, String> config) {
		this.config = config;
	}

	public Map<String, String> getReplMerge() {
		return replMerge;
	}

	public void setReplMerge(Map<String, String> replMerge) {
		this.replMerge = replMerge;
	}

	@Override
	public JSONObjectWrapper toJSON(ObjectMapper objectMapper) {
		JSONObjectWrapper json = new JSONObjectWrapper(objectMapper);
		json.put("mid", getMid());
		// Every section is written even when its map was never set, so the output always holds all
		// five keys plus mid; mapToJSON decides how a null map is represented.
		json.put(KEY_DATABASES, mapToJSON(databases, objectMapper));
		json.put(KEY_USERS, mapToJSON(users, objectMapper));
		json.put(KEY_BACKUP_DEVICE_DETAILS, mapToJSON(backupDeviceDetails, objectMapper));
		json.put(KEY_CONFIG, mapToJSON(config, objectMapper));
		json.put(KEY_REPL_MERGE, mapToJSON(replMerge, objectMapper));
		return json;
	}
}
