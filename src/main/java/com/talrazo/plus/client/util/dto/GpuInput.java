/*
 * Typed input for GPU monitors that copies the gid, version, uuid and vendor strings out of the
 * monitor config.
 */
package com.talrazo.plus.client.util.dto;

import org.json.JSONObject;

public class GpuInput extends AppTypeInput {

	private String gid;
	private String version;
	private String uuid;
	private String vendor;

	@Override
	public void loadInput(JSONObject monitorConfig) throws Exception {
		// A null config leaves every field null rather than failing. A missing key also yields
		// null.
		if (monitorConfig == null) {
			return;
		}
		this.gid = monitorConfig.optString("gid", null);
		this.version = monitorConfig.optString("version", null);
		this.uuid = monitorConfig.optString("uuid", null);
		this.vendor = monitorConfig.optString("vendor", null);
	}

	public String getGid() { return gid; }
	public String getVersion() { return version; }
	public String getUuid() { return uuid; }
	public String getVendor() { return vendor; }
}
