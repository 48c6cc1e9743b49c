/*
 * Parses one page of a child data JSON message. It takes identifiers from an optional request
 * object, paging counts from the top level, and the Data array.
 */
package com.talrazo.plus.client.util.dto;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDSInput {

	private String agentRequestId;
	private String childType;
	private String monitorType;
	private String monitorId;

	private int totalPages;
	private int pageNumber;

	private JSONArray data;

	public void loadFromJson(String jsonString) throws Exception {
		JSONObject json = new JSONObject(jsonString);

		JSONObject request = json.optJSONObject("request");
		if (request != null) {
			// Each id is null when its key is missing, since null is passed as the default.
			// Without a request object, all four stay null.
			this.agentRequestId = request.optString("AGENT_REQUEST_ID", null);
			this.childType = request.optString("CHILD_TYPE", null);
			this.monitorType = request.optString("MONITOR_TYPE", null);
			this.monitorId = request.optString("MONITOR_ID", null);
		}

		// Paging defaults to page 1 of 1 when the counts are absent. data is null when Data is
		// missing or is not an array.
		this.totalPages = json.optInt("totalpages", 1);
		this.pageNumber = json.optInt("pagenumber", 1);
		this.data = json.optJSONArray("Data");
	}

	public String getAgentRequestId() { return agentRequestId; }
	public String getChildType() { return childType; }
	public String getMonitorType() { return monitorType; }
	public String getMonitorId() { return monitorId; }
	public int getTotalPages() { return totalPages; }
	public int getPageNumber() { return pageNumber; }
	public JSONArray getData() { return data; }
}
