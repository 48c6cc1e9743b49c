/*
 * Declares environment lookups: a production flag, filesystem paths, a demo user ID and a domain
 * name chosen by key.
 */
package com.talrazo.applog.wrapper.interfaces;

public interface ProductConstantsProvider {

    public boolean isProduction();

    public String getRootFolderPath();
    
    public Long getDemoUserId();
    
    public String getThirdPartyDomainName(String keyName);
    
    public String getApplogConfPath();

}
