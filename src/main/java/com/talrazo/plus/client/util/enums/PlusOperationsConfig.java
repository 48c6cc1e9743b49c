package com.talrazo.plus.client.util.enums;

import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247ServerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Maximum content size per operation, in bytes. DATA_COLLECTION_FILE allows 204800 (200 × 1024)
 * and is the only entry with URLs.
 */
public enum PlusOperationsConfig {

	// Add only content size for specific operations here

    DATA_COLLECTION_FILE(204800,Arrays.asList("FileCollector","/plus/WinAppsDataReceiver")),

    /**
     * RCA_ZIP and DEFAULT both allow 2097152 bytes (2 × 1024 × 1024).
     */
    RCA_ZIP(2097152),

    /**
     * 1048576 bytes is 1024 × 1024.
     */
    INPUTSTREAM_JSON(1048576),

    DEFAULT(2097152);


	private long maxSizeInBytes;
	private List<String> urls;

	PlusOperationsConfig(long maxSizeInBytes) {
		this.maxSizeInBytes = maxSizeInBytes;
	}

	PlusOperationsConfig(long maxSizeInBytes, List<String> urls) {
		this.maxSizeInBytes = maxSizeInBytes;
		this.urls = urls;
	}

	public long getMaxSize() {
		return maxSizeInBytes;
	}

	public List<String> getRequestUrls() {
		return urls;
	}
	
	/**
	 * - returns the operational config based on the url 
	 * - returns default operation config by default
	 * @param url - based on the url, config of the specific operation will be provided
	 * @return the config matching the url, or DEFAULT
	 */
	public static PlusOperationsConfig getOperationConfig(String url) {
		PlusOperationsConfig plusOperationsConfig = DEFAULT;
		if (S247ServerUtil.isNotEmpty(url)) {
			try {
				for (PlusOperationsConfig config : PlusOperationsConfig.values()) {
					// Matching is an exact, case-sensitive string compare, and the first entry in
					// declaration order wins. Entries without URLs are skipped, so any unmatched
					// URL gets DEFAULT.
					if (config.getRequestUrls() != null && config.getRequestUrls().contains(url)) {
						plusOperationsConfig = config;
						break;
					}
				}
			} catch (Exception e) {
				LogsUtil.log(Level.INFO, "Exception in getOperationConfig for " +url +" msg: "+ e.getMessage());
			}
		}
		return plusOperationsConfig;
	}

}
