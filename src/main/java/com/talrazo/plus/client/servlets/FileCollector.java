/*
 * Collects files sent by agents on GET or POST and registers the service factory at startup. Each
 * request's handler runs ops validation, request validation and processing in order, and a normal
 * finish sets a SUCCESS status header. Error codes decide the outcome: a suspended monitor gets a
 * stop-monitoring header, and every other S247Exception gets the handler's error response. The
 * finally block runs post-processing, response setting and instrumentation in each case.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.enums.S247ErrorCodes;
import com.talrazo.plus.server.util.enums.ServerAgentWMSActions;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileCollector extends HttpServlet {
	
	
	/**
	 * Without the s247ServiceFactory context parameter nothing is registered and an initialisation
	 * error is logged.
	 */
	public void init() throws ServletException {
		
		String serviceClass = this.getServletContext().getInitParameter("s247ServiceFactory");
		if(serviceClass != null) {
			
			RequestServiceFactory.setService(serviceClass);
			LogsUtil.log(Level.INFO, "s247ServiceFactory " + serviceClass);
			
		} else {
						 
			LogsUtil.initialisationError("Service factory not initialised");
			
		}
	}
	
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}


	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		ServerAgentRequestInterface fcHandler = RequestServiceFactory.getServiceFactory().getFileCollectorImpl();
		
		fcHandler.loadRequestObject(request);
		
		fcHandler.setLogRequestId();
		
		try {

			fcHandler.doOpsValidation(request);

			fcHandler.validateRequest(request, response);
			
			fcHandler.processRequest(request, response);				
			
			response.setHeader("status", "SUCCESS");
			
		} catch(S247Exception se) {
			
			// For a suspended monitor the header named by the stop-monitoring action is set to
			// TRUE and the handler's error response is skipped; the return still lets the finally
			// block run.
			if(S247ErrorCodes.SUSPENDED_MONITOR.equals(se.getErrorCode())){
				response.setHeader(ServerAgentWMSActions.STOP_MONITORING.getRequestType(),"TRUE");
				return;

			}else if(S247ErrorCodes.INVALID_USER.equals(se.getErrorCode()) || 
					S247ErrorCodes.INVALID_MONITOR.equals(se.getErrorCode()) || 
					S247ErrorCodes.INVALID_SESSIONKEY.equals(se.getErrorCode())){

				// An invalid user, monitor or session key goes to the error response without a log
				// line.
				fcHandler.handleServletException(se, request, response);
			}else{
				// Other codes are logged, then get the handler's error response too.
				LogsUtil.log(Level.WARNING,"FileCollector request failed : ",se);
				fcHandler.handleServletException(se, request, response);
			}
			
		} catch (Exception e) {
			// Non-S247 failures are only logged.
			LogsUtil.log(Level.SEVERE,"Exception in Filecollector: ",e); 
		} finally {
									
			fcHandler.doPostProcessingActions(request, response);
			fcHandler.setResponse(request, response);
			
			fcHandler.doFinalInstrumentationActions(request);
		
		}
		
	}
	
	
	
	

}
