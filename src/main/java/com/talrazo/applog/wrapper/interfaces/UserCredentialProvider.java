/*
 * Declares user identity lookups: a user ID taken either from context or from a parameter map, a
 * zuid, a locale and account data, plus a demo-token check on a request passed as an Object.
 */
package com.talrazo.applog.wrapper.interfaces;

import java.util.Locale;
import java.util.Map;

public interface UserCredentialProvider {

    public Long getUserId();
    
    public Long getUserId(Map<String, Object> paramMap);
    
    public Long getZuid();

    public Locale getLocale();
    
    public Map<String, Object> getWMAccountData();
    
    public boolean isReadDemoOAuthTokenRequest(Object request);
}
