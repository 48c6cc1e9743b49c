/*
 * Handles status updates sent by agents over GET or POST. init sets the service class on
 * RequestServiceFactory from the "s247ServiceFactory" context parameter. Each request then gets a
 * status-update handler that runs ops validation, validation, processing and post-processing in
 * that order inside one try. Failures are logged at warning level for S247Exception and severe for
 * anything else. In every case the finally block writes the response and records instrumentation.
 * No status header is set on success.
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

public class StatusUpdateServlet extends HttpServlet
{
	@Override
    public void init() throws ServletException
    {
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
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
    {
		// GET is routed to doPost, so both share one path.
		doPost(request,response);
    }
	public void doPost(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
    {
		ServerAgentRequestInterface statusUpdateHandler = RequestServiceFactory.getServiceFactory().getStatusUpdateImpl();
		// These two calls are outside the try, so an exception here skips the finally block.
		statusUpdateHandler.loadRequestObject(request);
		statusUpdateHandler.setLogRequestId();
		 try
		 {
		 	statusUpdateHandler.doOpsValidation(request);
		 	statusUpdateHandler.validateRequest(request, response);
		 	statusUpdateHandler.processRequest(request, response);
		 	// Post-processing sits inside the try, so it is skipped once an earlier step throws,
		 	// unlike the status action check.
		 	statusUpdateHandler.doPostProcessingActions(request, response);
		 }
		 catch (S247Exception e)
		 {
			 // response is still sent from the finally block
			 LogsUtil.log(Level.WARNING, "Status update failed : ", e);
		 }
		 catch (Exception ex)
		 {
			 // response is still sent from the finally block
			 LogsUtil.log(Level.SEVERE, "Exception in StatusUpdateServlet: ", ex);
	     }
		 finally
		{
			statusUpdateHandler.setResponse(request, response);
			statusUpdateHandler.doFinalInstrumentationActions(request);
		}
    }
}
