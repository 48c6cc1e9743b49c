/*
 * Handles POST requests for sub-agent module registration. It takes a handler from
 * RequestServiceFactory, loads the request object and log id, and then runs ops validation,
 * validation and processing. Any exception is logged as severe. The finally block then runs
 * post-processing, writes the response and records instrumentation, so the caller gets a reply
 * even after a failure.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterSubAgentModuleServlet extends HttpServlet
{
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	{
        // This servlet sets no service class itself, so the factory depends on a setService call
        // made in another servlet's init.
        ServerAgentRequestInterface registerSubAgentHandler = RequestServiceFactory.getServiceFactory().getSubAgentModuleServletImpl();
		registerSubAgentHandler.loadRequestObject(request);
		registerSubAgentHandler.setLogRequestId();
		try{
			registerSubAgentHandler.doOpsValidation(request);
			registerSubAgentHandler.validateRequest(request,response);
			registerSubAgentHandler.processRequest(request,response);
		}catch(Exception e){
			LogsUtil.log(Level.SEVERE, "Exception in RegisterSubAgentModuleServlet ", e);
		} 
		finally
		{
			registerSubAgentHandler.doPostProcessingActions(request, response);
			registerSubAgentHandler.setResponse(request, response);
			registerSubAgentHandler.doFinalInstrumentationActions(request);
		}		
	}
}
