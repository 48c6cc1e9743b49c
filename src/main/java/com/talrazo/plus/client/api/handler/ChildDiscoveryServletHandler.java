/*
 * Receives discovery data posted by an agent and routes it either to process-and-service handling
 * or to child-discovery persistence, both supplied by subclasses. loadRequestObject builds the
 * shared agentReqObject, and processRequest reads the JSON body and picks a route from the action
 * parameter. The response, post-processing and servlet-parameter hooks do nothing here.
 */
package com.talrazo.plus.client.api.handler;

import com.talrazo.plus.client.util.AgentRequestObject;
import com.talrazo.plus.client.util.S247Util;
import com.talrazo.plus.client.util.dto.CDSInput;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ChildDiscoveryServletHandler extends AgentRequestHandler  {

	@Override
	public final void loadRequestObject(HttpServletRequest req) {
		this.agentReqObject = AgentRequestObject.builder().apiKey(req.getParameter("custID")).agentKey(req.getParameter("agentKey")).bno(req.getParameter("bno")).build();
		checkAndSetSessionKey(req, this.agentReqObject);
	}

	
	@Override
	public void setLogRequestId() {
		// The id joins the agent key and start time, e.g. RA_k_t; the previous id is reset before
		// the new one is set.
		String reqId = String.format("RA_%s_%s", this.getAgentReqObject().getAgentKey(), this.getAgentReqObject().getStartTime());
		LogsUtil.resetRequestID();
		LogsUtil.setRequestId(reqId);
	}

	@Override
	public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
	}

	@Override
	public void setResponse(HttpServletRequest req, HttpServletResponse response) {
	}

	@Override
	public void loadServletSpecificParams(HttpServletRequest req) throws Exception {
	}
	
	@Override
	public void processRequest(HttpServletRequest req, HttpServletResponse response) throws Exception {
		String discoveryData = S247Util.getDataFromRequest(req, PlusOperationsConfig.INPUTSTREAM_JSON);
		// Only a null body ends the request early; an empty string still goes on to routing.
		if (discoveryData == null) {
			return;
		}
		String action = req.getParameter("action");
		// Only an action that is present and is neither RA_DPS nor CL_DPS goes to child discovery.
		// A missing action, or either of those two values, goes to the raw-string
		// process-and-service handler.
		if (action != null && !("RA_DPS".equals(action) || "CL_DPS".equals(action))) {
			handleCDS(discoveryData, req, response);
		} else {
			addProcessAndServices(discoveryData);
		}
	}

	private void handleCDS(String discoveryData, HttpServletRequest req, HttpServletResponse response) throws Exception {
		CDSInput cdsInput = new CDSInput();
		cdsInput.loadFromJson(discoveryData);
		if (S247ServerUtil.isEmpty(cdsInput.getChildType())) {
			LogsUtil.log(Level.WARNING, "CDS: CHILD_TYPE is missing in request for agent " + this.agentReqObject.getAgentKey());
			return;
		}
		// SERVER monitors reporting SERVICE children, matched case-insensitively, go to the
		// CDSInput overload, whose default only logs. Everything else is persisted.
		if (isLinuxServiceDiscovery(cdsInput)) {
			addProcessAndServices(cdsInput);
			return;
		}
		persistChildDiscoveryData(cdsInput);
	}

	private boolean isLinuxServiceDiscovery(CDSInput cdsInput) {
		return "SERVER".equalsIgnoreCase(cdsInput.getMonitorType()) && "SERVICE".equalsIgnoreCase(cdsInput.getChildType());
	}
	
	public abstract void addProcessAndServices(String data);

	public void addProcessAndServices(CDSInput cdsInput) {
		LogsUtil.log(Level.WARNING, "CDS: Linux SERVICE discovery received but not implemented -- override addProcessAndServices(CDSInput). monitorId=" + cdsInput.getMonitorId() + ", page " + cdsInput.getPageNumber() + " of " + cdsInput.getTotalPages());
	}

	protected abstract void persistChildDiscoveryData(CDSInput cdsInput);
}
