package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.UserRoles;

/**
 * Stand-in of the monitoring server's account roles: an unpaid (free) account, no MSP roles.
 * Only a test may set {@link #paid}; nothing in the stand-in or the library does.
 */
public class StandInUserRoles implements UserRoles {

    public static boolean paid = false;

    public boolean isMSPCustomer() {
        return false;
    }

    public boolean isFreeUser() {
        return !paid;
    }

    public boolean isMSPAdmin() {
        return false;
    }

    public boolean isMSP() {
        return false;
    }
}
