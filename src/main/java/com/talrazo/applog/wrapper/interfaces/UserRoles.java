/*
 * Declares four boolean account-role checks, all taking no arguments.
 */
package com.talrazo.applog.wrapper.interfaces;

public interface UserRoles {

    public boolean isMSPCustomer();
    
    public boolean isFreeUser();
    
    public boolean isMSPAdmin();
    
    public boolean isMSP();
    
}
