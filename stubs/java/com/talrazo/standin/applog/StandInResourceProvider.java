package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.ResourceProvider;

import java.util.Arrays;

/** Stand-in of the monitoring server's message bundle: the text names the error code and its values. */
public class StandInResourceProvider implements ResourceProvider {

    public String getString(String messageKey) {
        return "Error " + messageKey;
    }

    public String getString(String messageKey, String[] messageArgs) {
        return messageArgs == null || messageArgs.length == 0 ? getString(messageKey)
                : getString(messageKey) + " " + Arrays.toString(messageArgs);
    }
}
