/*
 * Answers verify-status requests over GET only. A handler from RequestServiceFactory loads the
 * request and log id, then runs ops validation and processing; it does not call validateRequest.
 * Any exception is logged as severe, and the finally block writes the response and records
 * instrumentation. POST only writes a log line and sends nothing back.
 */
package com.talrazo.plus.client.servlets;

import com.talrazo.plus.client.api.handler.ServerAgentRequestInterface;
import com.talrazo.plus.client.util.RequestServiceFactory;
import com.talrazo.plus.server.util.LogsUtil;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VerifyStatusServlet extends HttpServlet
{
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
	{
        // No init is defined here, so the factory relies on a service class set by another
        // servlet's init.
        ServerAgentRequestInterface raHandler = RequestServiceFactory.getServiceFactory().getVerifyStatusHandlerImpl();
        raHandler.loadRequestObject(request);
        raHandler.setLogRequestId();
        try 
        {
        	raHandler.doOpsValidation(request);
        	// Processing follows ops validation directly; no separate validateRequest step runs.
        	raHandler.processRequest(request, response);
        } 
        catch (Exception e) 
        {
        	 LogsUtil.log(Level.SEVERE,"Exception in VerifyStatus ",e);
		}
        finally
        {
        	raHandler.setResponse(request, response);
        	raHandler.doFinalInstrumentationActions(request);
        }
	}
	    
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException
    {
		// Nothing is written to the response, and no handler is created.
		LogsUtil.log(Level.INFO, "Post Action not supported");
    }
}
