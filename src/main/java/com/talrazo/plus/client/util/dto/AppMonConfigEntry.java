/*
 * Builds the JSON configuration for one application monitor and its child items. The entry is
 * created with type, id, name and status, then optionally given a poll interval, extra string
 * fields and child entries. toJSON writes the fixed keys first, then the extra fields, then the
 * children grouped by their type's DC node under child_keys. Each child serializes itself through
 * its own toJSON.
 */
package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONArrayWrapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.enums.AppChildType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AppMonConfigEntry extends AppConfigDTO {

	private final String appType;
	private final String name;
	private final int status;
	/**
	 * Boxed so that an unset poll interval can be told apart from zero and left out of the JSON.
	 */
	private Long poll;

	/**
	 * Both maps stay null until their first add. They are LinkedHashMaps, so the JSON output keeps
	 * insertion order.
	 */
	private Map<String, String> extraFields;
	private Map<String, List<ChildConfigEntry>> childKeys;

	public AppMonConfigEntry(String appType, String mid, String name, int status) {
		super(mid);
		this.appType = appType;
		this.name = name;
		this.status = status;
	}

	public String getAppType() {
		return appType;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public void setPollInterval(long poll) {
		this.poll = poll;
	}

	public void addExtraField(String key, String value) {
		if (extraFields == null) {
			extraFields = new LinkedHashMap<>();
		}
		extraFields.put(key, value);
	}

	public void addChildEntry(ChildConfigEntry child) {
		if (childKeys == null) {
			childKeys = new LinkedHashMap<>();
		}
		// Children are grouped under their child type's DC node value. For example, two children
		// whose types share node N end up as one list [first, second] under key N.
		childKeys.computeIfAbsent(child.getChildType().getDcNode(), k -> new ArrayList<>()).add(child);
	}

	@Override
	public JSONObjectWrapper toJSON(ObjectMapper objectMapper) {
		JSONObjectWrapper obj = new JSONObjectWrapper(objectMapper);
		obj.put("mid", getMid());
		obj.put("name", name);
		obj.put("status", status);
		if (poll != null) {
			// Poll is stored in minutes and written in seconds: a value of 5 is emitted as 300.
			obj.put("poll", poll * 60);
		}
		if (extraFields != null) {
			// Extra fields are put after mid, name, status and poll, as plain string values.
			for (Entry<String, String> e : extraFields.entrySet()) {
				obj.put(e.getKey(), e.getValue());
			}
		}
		// child_keys is left out entirely when no child was ever added.
		if (childKeys != null && !childKeys.isEmpty()) {
			JSONObjectWrapper ckObj = new JSONObjectWrapper(objectMapper);
			for (Entry<String, List<ChildConfigEntry>> e : childKeys.entrySet()) {
				JSONArrayWrapper arr = new JSONArrayWrapper(objectMapper);
				for (ChildConfigEntry child : e.getValue()) {
					arr.add(child.toJSON(objectMapper));
				}
				ckObj.put(e.getKey(), arr);
			}
			obj.put("child_keys", ckObj);
		}
		return obj;

	}

	/**
	 * One child item. Its type only picks the grouping key in the parent and is not written by its
	 * own toJSON.
	 */
	public static class ChildConfigEntry {
		private final AppChildType childType;
		private final String name;
		private final String cid;
		private Map<String, String> extraFields;

		public ChildConfigEntry(AppChildType childType, String name, String cid) {
			this.childType = childType;
			this.name = name;
			this.cid = cid;
		}

		public AppChildType getChildType() {
			return childType;
		}

		public String getName() {
			return name;
		}

		public String getCid() {
			return cid;
		}

		public void addExtraField(String key, String value) {
			if (extraFields == null) {
				extraFields = new LinkedHashMap<>();
			}
			extraFields.put(key, value);
		}

		public JSONObjectWrapper toJSON(ObjectMapper objectMapper) {
			JSONObjectWrapper obj = new JSONObjectWrapper(objectMapper);
			obj.put("name", name);
			obj.put("cid", cid);
			if (extraFields != null) {
				for (Entry<String, String> e : extraFields.entrySet()) {
					obj.put(e.getKey(), e.getValue());
				}
			}
			return obj;
		}
	}
}
