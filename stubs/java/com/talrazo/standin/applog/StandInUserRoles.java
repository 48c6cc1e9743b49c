package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.UserRoles;

/** Stand-in of the monitoring server's account roles: a plain paying account, no MSP roles. */
public class StandInUserRoles implements UserRoles {

    public boolean isMSPCustomer() {
        return false;
    }

    public boolean isFreeUser() {
        return false;
    }

    public boolean isMSPAdmin() {
        return false;
    }

    public boolean isMSP() {
        return false;
    }
}
