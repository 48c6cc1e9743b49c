package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.UserContext;
import com.talrazo.applog.wrapper.interfaces.UserRoles;

import java.util.Locale;

/** Stand-in of the monitoring server's per-request user: always the one stand-in user. */
public class StandInUserContext implements UserContext {

    public Long getUserId() {
        return StandInUserCredentialProvider.USER_ID;
    }

    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    public boolean isClientRequest() {
        return false;
    }

    public UserRoles getUserRoles() {
        return new StandInUserRoles();
    }
}
