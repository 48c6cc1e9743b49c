package com.talrazo.plus.util.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the agent downloads its upgrade, and the checksums of the files there.
 */
public class AgentUpgradeObject {

    private final String downloadURL;
    private final Map<String, String> checksumMap;

    public AgentUpgradeObject(String downloadURL, Map<String, String> checksumMap) {
        this.downloadURL = downloadURL;
        this.checksumMap = checksumMap != null ? checksumMap : new HashMap<>();
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public Map<String, String> getChecksumMap() {
        return checksumMap;
    }
}
