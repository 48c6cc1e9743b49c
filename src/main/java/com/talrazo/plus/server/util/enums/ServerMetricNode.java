/*
 * Declares a fixed set of server metric nodes. Each node's name, JSON container type and mandatory
 * flag are set once by one of two private constructors and afterwards only read through getters.
 * Nothing here looks up a constant by its node name.
 */
package com.talrazo.plus.server.util.enums;

import com.talrazo.plus.server.util.constants.S247Constants;

/**
 * Each constant pairs a node name, spelled exactly as given including case, with a format type
 * (S247Constants.TYPE_JSONOBJECT or TYPE_JSONARRAY) and a mandatory flag.
 */
public enum ServerMetricNode {
	/**
	 * Only ASSET, SYSTEM, MEMORY and SERVICE pass true, so these four alone report isMandatory as
	 * true.
	 */
	ASSET("asset",S247Constants.TYPE_JSONOBJECT,true),
	SYSTEM("systemstats",S247Constants.TYPE_JSONOBJECT,true),
	MEMORY("memory",S247Constants.TYPE_JSONOBJECT,true),
	AGENT("agent", S247Constants.TYPE_JSONOBJECT),
	PROCESS("process", S247Constants.TYPE_JSONARRAY),
	SERVICE("services", S247Constants.TYPE_JSONARRAY,true),
	CPU("cpu", S247Constants.TYPE_JSONARRAY),
	DISK("disk", S247Constants.TYPE_JSONARRAY),
	NETWORK("network", S247Constants.TYPE_JSONARRAY),
	USER("users", S247Constants.TYPE_JSONARRAY),
	TOP_PROCESS_BY_CPU("TOPCPUPROCESS", S247Constants.TYPE_JSONARRAY),
	TOP_PROCESS_BY_MEMORY("TOPMEMORYPROCESS", S247Constants.TYPE_JSONARRAY),
	MAIL_QUEUE("mq", S247Constants.TYPE_JSONOBJECT),
	CONN_STATS("conn_stats",S247Constants.TYPE_JSONOBJECT),
	PSI("psi",S247Constants.TYPE_JSONOBJECT),
	AIX_FIBRE_CARDS("fibre_cards",S247Constants.TYPE_JSONARRAY),
	SOLARIS_ZPOOL("zpool",S247Constants.TYPE_JSONARRAY),
	SOLARIS_DISK_ERRORS("disk_errors",S247Constants.TYPE_JSONARRAY),
	SOLARIS_MULTI_PATH("disk_paths",S247Constants.TYPE_JSONARRAY)
	;
	
	private String nodeName;
	/**
	 * An int constant rather than a type, so callers compare it with TYPE_JSONOBJECT or
	 * TYPE_JSONARRAY.
	 */
	private int formatType;
	private boolean mandatory;
	
	/**
	 * Used by the optional nodes; mandatory becomes false.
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
