/*
 * Declares host name lookups, a string lookup by constant key, user and grid checks, and a link
 * builder that takes start and end times as primitive longs.
 */
package com.talrazo.applog.wrapper.interfaces;

public interface S247ConstantsInterface {

    public String getStaticDownloadsHostName();
    
    public String getPlusServerHostName();
    
    public boolean isLocalGrid();
    
    public boolean isZohoCorpUser(Long userId);
    
    public String getHostName();
    
    public String getConstantsValue(String constantKey);
    
    public String getZohoLogsLink(String zohoLogsName, String logicalName, long startTime, long endTime);

}
