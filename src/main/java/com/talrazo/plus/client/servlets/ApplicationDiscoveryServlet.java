/*
 * Serves application discovery requests, routing GET to POST. A handler from the service factory
 * is loaded, validated and run in order, and its post-processing, response and instrumentation
 * steps run in the finally block.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApplicationDiscoveryServlet extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		ServerAgentRequestInterface adHandler = RequestServiceFactory.getServiceFactory().getApplicationDiscoveryHandlerImpl();
		adHandler.loadRequestObject(request);
		adHandler.setLogRequestId();

		try {

			adHandler.doOpsValidation(request);

			adHandler.validateRequest(request, response);
			
			adHandler.processRequest(request, response);

		} catch (S247Exception se) { 
						
			// Every S247Exception goes to the handler's error response whatever its code, and the
			// log line carries the agent key from the loaded request object.
			LogsUtil.log(Level.WARNING ,"S247Exception in ApplicationDiscoveryServlet: "+adHandler.getAgentReqObject().getAgentKey(),se);
			adHandler.handleServletException(se, request, response);

		} catch (Exception e) {

			// Other exceptions are logged only, with no error response from the handler.
			LogsUtil.log(Level.SEVERE, "Exception in ApplicationDiscoveryServlet",e);
			
		} finally {

			adHandler.doPostProcessingActions(request, response);
			adHandler.setResponse(request, response);

			adHandler.doFinalInstrumentationActions(request);


		}		
	}
		
	

}
