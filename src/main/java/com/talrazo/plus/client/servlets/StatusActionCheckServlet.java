/*
 * Handles status action checks from agents over GET or POST. init configures RequestServiceFactory
 * from the "s247ServiceFactory" context parameter, the same way the registration servlet does.
 * Each request then gets a handler that runs ops validation, validation and processing.
 * S247Exception is logged as a warning and any other exception as severe. The finally block always
 * runs post-processing, then writes the response, then records instrumentation.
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

public class StatusActionCheckServlet extends HttpServlet
{
	@Override
	public void init() throws ServletException 
	{
		// A missing parameter is only logged, so the servlet still goes into service.
		String serviceClass = getServletContext().getInitParameter("s247ServiceFactory");
		if(serviceClass != null)
		{
			RequestServiceFactory.setService(serviceClass);
			LogsUtil.log(Level.INFO, "s247ServiceFactory " + serviceClass);
		}
		else
		{
			LogsUtil.initialisationError("Service factory not initialised");
		}
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
    {
		// GET is routed to doPost, so both methods share one path.
		doPost(request,response);
    }
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
    {
		// An exception from loadRequestObject or setLogRequestId escapes before the try, and the
		// finally block does not run.
		ServerAgentRequestInterface fcHandler = RequestServiceFactory.getServiceFactory().getStatusActionCheckImpl();
		fcHandler.loadRequestObject(request);
		fcHandler.setLogRequestId();
		 try
		 { 
		 	fcHandler.doOpsValidation(request);
		 	fcHandler.validateRequest(request, response);
			fcHandler.processRequest(request, response);
			// Set only when all three steps return. Caught failures are logged and leave this
			// header unset.
			response.setHeader("status", "SUCCESS");
		 }
		 catch (S247Exception e) 
		 {
			 // response is still sent from the finally block
			 LogsUtil.log(Level.WARNING, "Status action check failed : ", e);
		 }
		 catch (Exception e) 
		 {
			 // response is still sent from the finally block
			 LogsUtil.log(Level.SEVERE, "Exception in StatusActionCheckServlet: ", e);
	     }
		finally
		{
			// Post-processing runs before setResponse, so anything it adds is in place when the
			// response is written.
			fcHandler.doPostProcessingActions(request, response);
			fcHandler.setResponse(request, response);
			fcHandler.doFinalInstrumentationActions(request);
		}
    }
}
