/*
 * Carries one data-collection payload together with its file name and collection time. The payload
 * arrives either as raw JSON text (first constructor) or as a parsed JSONObjectWrapper (second
 * constructor, which marks the input as v2). Each getter logs a warning when it is asked for the
 * form that was not supplied.
 */
package com.talrazo.plus.client.util;

import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.logging.Level;

public class AppDcInput {
    
    private String dcJson;
    private final String fileName;
    private  final long dcTime;
    private JSONObjectWrapper dcJsonNode;
    /**
     * Only the JSONObjectWrapper constructor sets this; text input leaves it false.
     */
    private boolean v2;
    
    public AppDcInput(String dcJson,String fileName,long dcTime) {
        this.dcJson = dcJson;
        this.fileName = fileName;
        this.dcTime = dcTime;
    }
    
    public AppDcInput(JSONObjectWrapper jsonNode,String fileName,long dcTime) {
        this.v2 = true;
        this.dcJsonNode = jsonNode;
        this.fileName = fileName;
        this.dcTime = dcTime;
    }
    
    public long getDcTime() {
        return dcTime;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public String getDcJson() {
        // The v2 constructor never assigns dcJson, so for v2 input the node is serialized with
        // toString on every call, giving null when the node itself is null.
        if(S247ServerUtil.isEmpty(dcJson) && v2) {
            LogsUtil.log(Level.WARNING, "DCstring(v1) used instead of Json Node in v2 request");
            return dcJsonNode != null ? dcJsonNode.toString() : null;
        }
        return dcJson;
    }
    
    public JSONObjectWrapper getDcJsonNode() {
        // For text input the node is never assigned, so this logs a warning and returns null.
        if(dcJsonNode==null && !v2) {
            LogsUtil.log(Level.WARNING, "JsonNode(v2) used instead of DcString in v1 request");
        }
        return dcJsonNode;
    }
    
    public boolean isV2() {
        return v2;
    }

}
