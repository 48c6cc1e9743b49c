/*
 * Per-request value holder that can only be created through its Builder, which sets apiKey,
 * agentKey, bno and applogVersion; the other fields are filled in later through setters. Besides
 * the typed fields, a string-keyed map carries extra values: the update-config flag, remote agent
 * host details, and (from S247Util) a cached StringBuilder and ObjectMapper. Values stored there
 * are shared by every step that receives the same instance.
 */
package com.talrazo.plus.client.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper Agent object to hold some of the frequently used values which are extracted from the request,
 * can be used for any other duplicate values which are used multiple times in various request processing modules, 
 * we can set it in the object when it is first extracted during the very first parsing and can be used in subsequent modules,
 * eliminates the need of passing params or re-evaluation.Purely optional to use this.
 *
 */
public class AgentRequestObject {
    private String sessionKey;
    private String agentKey;
    private String apiKey;
    private String hostUrl;
    private String bno;
    private String zipFileName;
    private Integer zipsInBuffer;
    private String[] remoteAddr;
    private boolean skipDecoding;
    private boolean isInternalUser;
    private Long userId;
    private Long monitorId;
    /**
     * Stamped when the instance is constructed, which happens inside builder(), not at build().
     */
    private long startTime = System.currentTimeMillis();
    /**
     * The keys share one namespace: this class uses "updateConfig", "raHostname", "raIP" and
     * "raOSType", and S247Util uses "sb" and "jsonObjMapper". Putting a value under a key that is
     * already in use overwrites the earlier value.
     */
    private final Map<String, Object> requestMap = new HashMap<String, Object>();
    private String applogVersion;

    /**
     * Private, so Builder is the only way to obtain an instance.
     */
    private AgentRequestObject(){
        
    }

    /**
     * Each Builder owns exactly one instance, which it creates up front and fills in place.
     */
    public static class Builder{
        AgentRequestObject reqObj = new AgentRequestObject();
        
        private Builder() {
            
        }
        /**
         * The field is cleared after handing the instance out, so this builder cannot change the
         * returned object afterwards. Any later setter call on the same builder throws
         * NullPointerException, and a second build returns null.
         */
        public AgentRequestObject build(){
            AgentRequestObject toRet = reqObj;
            reqObj = null;
            return toRet;
        }
        public Builder apiKey(String apikey){
            reqObj.apiKey = apikey;
            return this;
        }
        public Builder agentKey(String agentKey){
            reqObj.agentKey = agentKey;
            return this;
        }
        public Builder bno(String bno){
            reqObj.bno = bno;
            return this;
        }
        public Builder applogVersion(String applogVersion)
        {
            reqObj.applogVersion = applogVersion;
            return this;
        }
    }

    /**
     * Each call yields a fresh builder, and therefore a fresh object with its own startTime and an
     * empty map.
     */
    public static Builder builder(){
        return new Builder();
    }
    
    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public void setZipsInBuffer(Integer zipsInBuffer) {
        this.zipsInBuffer = zipsInBuffer;
    }

    public void setRemoteAddr(String[] remoteAddr) {
        this.remoteAddr = remoteAddr;
    }


    public String getAgentKey() {
        return agentKey;
    }

    public void setAgentKey(String agentKey) {
        this.agentKey = agentKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getBno() {
        return bno;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public Integer getZipsInBuffer() {
        return zipsInBuffer;
    }

    public String[] getRemoteAddr() {
        return remoteAddr;
    }

    public boolean isSkipDecoding() {
        return skipDecoding;
    }

    public void setSkipDecoding(boolean skipDecoding) {
        this.skipDecoding = skipDecoding;
    }

    public boolean isInternalUser() {
        return isInternalUser;
    }


    public long getStartTime() {
        return startTime;
    }

    public void put(String key, Object obj) {
        requestMap.put(key, obj);
    }

    /**
     * Returns null both when the key is absent and when it was stored with a null value.
     */
    public Object get(String key) {
        return requestMap.get(key);
    }
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
    
    public Long getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(Long monitorId) {
        this.monitorId = monitorId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
    
    public void setAgentUpdateConfig(boolean isUpdateConfig) {
        put("updateConfig",isUpdateConfig);
    }
    
    /**
     * Returns false unless a Boolean is stored. If the flag was never set, get returns null, the
     * instanceof test fails and the result is false.
     */
    public boolean isAgentUpdateConfigSet() {
        Object obj = get("updateConfig");
        
        if(obj instanceof Boolean) {
            return (Boolean) obj;
        }

        return false;
        
    }
    /**
     * The remote-agent details live in the map rather than in fields, and their getters cast back
     * to String.
     */
    public void setRAHostname(String hostname) {
        put("raHostname", hostname);
    }
    
    public void setRAIPAddress(String ip) {
        put("raIP", ip);
    }
    
    public void setRAOSType(String osType) {
        put("raOSType", osType);
    }
    
    /**
     * If put stored a non-String under "raHostname", this cast throws ClassCastException; the same
     * holds for the other two RA getters.
     */
    public String getRAHostname() {
        return (String) get("raHostname");
    }
    
    public String getRAIPAddress() {
        return (String) get("raIP");
    }
    
    public String getRAOSType() {
        return (String) get("raOSType");
    }
    public String getApplogVersion() {
        return applogVersion;
    }

    public void setApplogVersion(String applogVersion) {
        this.applogVersion = applogVersion;
    }
}
