/*
 * getConfigAsJSON writes the common fields under the short keys id, sn and dn, then calls the
 * subclass hook on that same object. So a subclass can add keys or overwrite these three.
 */
package com.talrazo.plus.client.util.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.server.util.JSONObjectWrapper;

/**
 * A service the agent watches: its id and names, then what its type adds.
 */
public abstract class ServiceConfigDTO {

	private final Long id;
	private final String serviceName;
	private final String displayName;

	public ServiceConfigDTO(Long id, String serviceName, String displayName) {
		this.id = id;
		this.serviceName = serviceName;
		this.displayName = displayName;
	}

	protected abstract void appendTypeSpecificDetails(JSONObjectWrapper json);

	public JSONObjectWrapper getConfigAsJSON(ObjectMapper objectMapper) {
		JSONObjectWrapper json = new JSONObjectWrapper(objectMapper);
		// A null id leaves the id key out entirely, while the names are passed to put even when
		// null.
		if (id != null) {
			json.put("id", id.longValue());
		}
		json.put("sn", serviceName);
		json.put("dn", displayName);
		appendTypeSpecificDetails(json);
		return json;
	}
}
