/*
 * Gathers per-request values for a data-collection upload. loadParams stamps the collection time
 * and copies request parameters into both this object and the given AgentRequestObject. Callers
 * set the duplicate, throttling, cache and v2 flags separately. A later setDcTime replaces the
 * timestamp taken in loadParams.
 */
package com.talrazo.plus.client.util.dto;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.server.util.S247ServerUtil;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

 public class WADRInput {
	
	private Long dcTime;
	
	private boolean isDuplicateDcZipRequest;
	
	private boolean isSkipDCForThrottling;
	
	private String zipFilename;
	
	private JSONObject allCache;

	private boolean v2;
	
	public void loadParams(HttpServletRequest request, AgentRequestObject agentRequestObject) {
		// Taken before any parameter is read, so dcTime is set even if parsing ZIPS_IN_BUFFER
		// throws later.
		this.dcTime = System.currentTimeMillis();
		if(S247ServerUtil.isNotEmpty(request.getParameter("FILENAME"))) {
			this.zipFilename = request.getParameter("FILENAME");
			agentRequestObject.setZipFileName(zipFilename);
		}
		if(S247ServerUtil.isNotEmpty(request.getParameter("ZIPS_IN_BUFFER")))
			agentRequestObject.setZipsInBuffer(Integer.parseInt(S247ServerUtil.trim(request.getParameter("ZIPS_IN_BUFFER"), "0")));
		agentRequestObject.setRemoteAddr(S247Util.getRemoteAddrInfo(request));
	}
	
	/**
	 * Unboxes into a primitive, so passing null throws NullPointerException;
	 * setIsDuplicateDcZipRequest behaves the same way.
	 */
	public void setIsSkipDCForThrottling(Boolean isSkipDCForThrottling) {
		this.isSkipDCForThrottling = isSkipDCForThrottling;
	}
	
	public void setIsDuplicateDcZipRequest(Boolean isDuplicateDcZipRequest) {
		this.isDuplicateDcZipRequest = isDuplicateDcZipRequest;
	}
	
	public void setAllCache(JSONObject allCache) {
		this.allCache = allCache;
	}
	
	public Long getDcTime() {
		return dcTime;
	}
	
	public Boolean getIsDuplicateDcZipRequest() {
		return isDuplicateDcZipRequest;
	}
	
	public Boolean getIsSkipDCForThrottling() {
		return isSkipDCForThrottling;
	}
	
	public String getZipFilename() {
		return zipFilename;
	}
	
	public JSONObject getAllCache() {
		return allCache;
	}

	public boolean isV2() {
		return v2;
	}

	public void setV2(boolean v2) {
		this.v2 = v2;
	}

	public void setDcTime(Long dcTime) {
		this.dcTime = dcTime;
	}
}
