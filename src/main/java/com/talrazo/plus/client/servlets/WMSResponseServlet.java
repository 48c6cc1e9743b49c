/*
 * Receives WMS responses over GET or POST. A handler from RequestServiceFactory loads the request
 * and log id, then runs ops validation, validation and processing, and any exception is logged as
 * severe. The finally block only records instrumentation; this servlet itself calls neither
 * setResponse nor post-processing.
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

public class WMSResponseServlet  extends HttpServlet 
{
    
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// GET is routed to doPost, so both share one path.
		doPost(request,response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
        // This class has no init, so getServiceFactory depends on a service class set elsewhere.
        ServerAgentRequestInterface raHandler = RequestServiceFactory.getServiceFactory().getWMSResponseServletImpl();
        raHandler.loadRequestObject(request);
        raHandler.setLogRequestId();
        try
        {
        	raHandler.doOpsValidation(request);
        	raHandler.validateRequest(request, response);
        	raHandler.processRequest(request, response);       	
        }
        catch (Exception e)
        {
          LogsUtil.log(Level.SEVERE, "Exception in WMSResponseServlet ", e);
		}
        finally
        {
        	// This runs whether or not processing succeeded.
        	raHandler.doFinalInstrumentationActions(request);
        }
    }
}
