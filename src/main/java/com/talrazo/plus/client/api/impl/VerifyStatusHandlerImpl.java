/*
 * A VerifyStatusHandler that clears the thread's logging request id and skips post-processing.
 */
package com.talrazo.plus.client.api.impl;

import com.talrazo.plus.client.api.handler.VerifyStatusHandler;
import com.talrazo.plus.server.util.LogsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VerifyStatusHandlerImpl extends VerifyStatusHandler {

    /**
     * Removing the ThreadLocal id means this handler's log lines carry no id prefix, and none is
     * left from an earlier request served by the same thread.
     */
    @Override
    public void setLogRequestId() {
        LogsUtil.resetRequestID();
    }

    @Override
    public void doPostProcessingActions(HttpServletRequest req, HttpServletResponse response) {
    }
}
