/*
 * Describes one Windows service for serialization, adding its process name, path, arguments and
 * status to the common service fields kept by ServiceConfigDTO.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.server.util.JSONObjectWrapper;

public class WindowsServiceDTO extends ServiceConfigDTO {
	private String processName;
	private String processPath;
	private String processArgs;
	private int status;

	@Override
	protected void appendTypeSpecificDetails(JSONObjectWrapper json) {
		json.put("pn", processName);
		json.put("pth", processPath);
		json.put("args", processArgs);
		json.put("st", status);
	}

	public WindowsServiceDTO(Long id, String serviceName, String displayName, String processName, String processPath,
			String processArgs, int status) {
		super(id, serviceName, displayName);
		this.processName = processName;
		this.processPath = processPath;
		this.processArgs = processArgs;
		this.status = status;
	}
}
