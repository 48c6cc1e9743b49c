package com.talrazo.plus.server.util.enums;

/**
 * Each constant pairs a node name, spelled exactly as given including case, with a format type
 * (only 1 or 2 here) and a mandatory flag.
 */
public enum ServerMetricNode {
	ASSET("asset",1,true),
	SYSTEM("systemstats",1,true),
	MEMORY("memory",1,true),
	AGENT("agent", 1),
	PROCESS("process", 2),
	SERVICE("services", 2,true),
	CPU("cpu", 2),
	DISK("disk", 2),
	NETWORK("network", 2),
	USER("users", 2),
	TOP_PROCESS_BY_CPU("TOPCPUPROCESS", 2),
	TOP_PROCESS_BY_MEMORY("TOPMEMORYPROCESS", 2),
	MAIL_QUEUE("mq", 1),
	CONN_STATS("conn_stats",1),
	PSI("psi",1),
	AIX_FIBRE_CARDS("fibre_cards",2),
	SOLARIS_ZPOOL("zpool",2),
	SOLARIS_DISK_ERRORS("disk_errors",2),
	SOLARIS_MULTI_PATH("disk_paths",2)
	;
	
	private String nodeName;
	private int formatType;
	private boolean mandatory;
	
	/**
	 * Entries built with this constructor get mandatory false; only ASSET, SYSTEM, MEMORY and
	 * SERVICE are mandatory.
	 */
	private ServerMetricNode(String name, int formatType) {
		this.nodeName = name;
		this.formatType = formatType;
		this.mandatory = false;
	}
	
	private ServerMetricNode(String name, int formatType, boolean mandatory) {
		this.nodeName = name;
		this.formatType = formatType;
		this.mandatory = mandatory;
	}
	
	public String getNodeName() {
		return nodeName;
	}

	public int getFormatType() {
		return formatType;
	}
	
	public boolean isMandatory() {
		return this.mandatory;
	}
}
