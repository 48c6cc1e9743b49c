/*
 * Declares the current request's user ID, locale and client-request flag, plus its UserRoles.
 */
package com.talrazo.applog.wrapper.interfaces;

import java.util.Locale;

public interface UserContext {

    public Long getUserId();
    
    public Locale getLocale();
    
    public boolean isClientRequest();
    
    public UserRoles getUserRoles();
}
