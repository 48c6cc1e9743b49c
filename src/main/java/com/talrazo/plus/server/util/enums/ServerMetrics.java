/*
 * Defines the catalogue of server metrics as enum constants, each pairing a short key string with
 * an optional node (the group it belongs to), a unit and a config flag. Constructors of several
 * arities let a constant leave out the node, the unit or the flag: a missing unit becomes NONE, a
 * missing flag becomes false and a missing node stays null. Callers read the four values through
 * getters. At class initialization the static CONFIG_METRICS list is filled with every constant
 * whose flag is true, in declaration order. Keys are not unique, so one key can appear under
 * several nodes, and in one case twice under the same node.
 */
package com.talrazo.plus.server.util.enums;

import java.util.ArrayList;
import java.util.List;

public enum ServerMetrics {
	/**
	 * Constants from here through THROUGHPUT use the (name, unit) constructor, so they have no
	 * node and getNode() returns null for them; for example CPU_USED yields key "cper", unit
	 * PERCENTAGE and node null.
	 */
	NETWORK_BYTES_READ("nbr", ServerMetricUnit.BYTES),
	NETWORK_BYTES_WRITE("nbs", ServerMetricUnit.BYTES),
	CPU_USED("cper", ServerMetricUnit.PERCENTAGE),

	/** DISK **/
	DISK_USED("duper", ServerMetricUnit.PERCENTAGE),
	DISK_FREE("dfper", ServerMetricUnit.PERCENTAGE),
	DISK_TOTAL_MB("dtotal", ServerMetricUnit.MB),
	DISK_USED_MB("dused", ServerMetricUnit.MB),
	DISK_FREE_MB("dfree", ServerMetricUnit.MB),
	/** MEMORY **/
	MEMORY_USED("mper", ServerMetricUnit.PERCENTAGE),
	/**
	 * The key "id" also belongs to DISK_ID, NETWORK_ID and USER_ID, which sit under their own
	 * nodes, while this constant has none.
	 */
	CPU_IDLE("id", ServerMetricUnit.PERCENTAGE),
	DISK_READ("dreads", ServerMetricUnit.BYTES_PER_SEC),
	DISK_WRITE("dwrites", ServerMetricUnit.BYTES_PER_SEC),
	DISK_IO("diskio", ServerMetricUnit.BYTES_PER_SEC),
	DISK_IDLE("didle", ServerMetricUnit.PERCENTAGE),
	DISK_BUSY("dbusy", ServerMetricUnit.PERCENTAGE),
	DISK_QUEUE_LENGTH("aql", ServerMetricUnit.COUNT),
	CONTEXT_SWITCH("ctxtsw", ServerMetricUnit.COUNT_PER_SEC),
	INTERRUPTS("interrupts", ServerMetricUnit.COUNT_PER_SEC),
	READ_LATENCY("readlatency", ServerMetricUnit.MILLISECONDS),
	WRITE_LATENCY("writelatency", ServerMetricUnit.MILLISECONDS),
	WRITE_OPS("writeops", ServerMetricUnit.COUNT_PER_SEC),
	READ_OPS("readops", ServerMetricUnit.COUNT_PER_SEC),
	PROCESSOR_UTILITY("cuper", ServerMetricUnit.PERCENTAGE),
	CPU_USERSPACE("us", ServerMetricUnit.PERCENTAGE),
	CPUHWINTR("hi", ServerMetricUnit.PERCENTAGE),
	CPUSWINTR("si", ServerMetricUnit.PERCENTAGE),
	CPUNICE("ni", ServerMetricUnit.PERCENTAGE),
	CPUWAIT("wa", ServerMetricUnit.PERCENTAGE),
	CPUSTEAL("st", ServerMetricUnit.PERCENTAGE),
	CPUSYSTEM("sy", ServerMetricUnit.PERCENTAGE),
	OPEN_FD("fd", ServerMetricUnit.COUNT),
	THROUGHPUT("throughput", ServerMetricUnit.KILO_BYTES_PER_SEC),
	/**
	 * The agent constants use the (name, node) constructor, so each has node AGENT, unit NONE and
	 * config false.
	 */
	A_CPU("a_cpu", ServerMetricNode.AGENT),
	A_MEM("a_mem", ServerMetricNode.AGENT),
	A_TH_C("atu", ServerMetricNode.AGENT),
	A_UT("autt", ServerMetricNode.AGENT),
	A_TS("ats", ServerMetricNode.AGENT),
	A_TUS("atus", ServerMetricNode.AGENT),
	A_ZIPC("azuc", ServerMetricNode.AGENT),
	A_TTS("atts", ServerMetricNode.AGENT),
	A_ZC_S("z_serv", ServerMetricNode.AGENT),
	A_ZC_A("z_app", ServerMetricNode.AGENT),
	A_ZC_PL("z_pl", ServerMetricNode.AGENT),
	A_CPU_AL("al_cpu", ServerMetricNode.AGENT),
	A_MEM_AL("al_mem", ServerMetricNode.AGENT),
	/** MEMORY **/
	USED_VISIBLE_MEMORY("uvism", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	FREE_VISIBLE_MEMORY("fvism", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	USED_VIRTUAL_MEMORY("uvirm", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	FREE_VIRTUAL_MEMORY("fvirm", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	PAGES_INPUT("pin", ServerMetricNode.MEMORY, ServerMetricUnit.COUNT_PER_SEC),
	PAGES_OUTPUT("pout", ServerMetricNode.MEMORY, ServerMetricUnit.COUNT_PER_SEC),
	PAGE_FAULTS("pfaults", ServerMetricNode.MEMORY, ServerMetricUnit.COUNT_PER_SEC),
	SWAP_MEMORY_USED("swpmemper", ServerMetricNode.MEMORY, ServerMetricUnit.PERCENTAGE),
	COMMITTED_BYTES("cmbt", ServerMetricNode.MEMORY, ServerMetricUnit.KB),
	CACHE_BYTES("chbt", ServerMetricNode.MEMORY, ServerMetricUnit.KB),
	FREE_MEM("free", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	ACT_MEM("act", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	ACTANON_MEM("actanon", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	ACT_FILE("actfile", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	ANON_HPG("anonhpg", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	ANONPG("anonpg", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	COMMIT_LIMITMEM("climit", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	UNEVICTABLE_MEM("unevict", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	UNRECLAIMABLE_MEM("unreclaim", ServerMetricNode.MEMORY, ServerMetricUnit.MB),
	/** DISK **/
	DISK_TOTAL_SIZE("dtotal", ServerMetricNode.DISK, ServerMetricUnit.MB),
	DISK_USED_SIZE("dused", ServerMetricNode.DISK, ServerMetricUnit.MB),
	DISK_FREE_SIZE("dfree", ServerMetricNode.DISK, ServerMetricUnit.MB),
	DISK_USED_PERCENT("duper", ServerMetricNode.DISK, ServerMetricUnit.PERCENTAGE),
	DISK_FREE_PERCENT("dfper", ServerMetricNode.DISK, ServerMetricUnit.PERCENTAGE),
	DISK_PARTITION_READ("dreads", ServerMetricNode.DISK, ServerMetricUnit.BYTES_PER_SEC),
	DISK_PARTITION_WRITE("dwrites", ServerMetricNode.DISK, ServerMetricUnit.BYTES_PER_SEC),
	DISK_PARTITION_IO("diskio", ServerMetricNode.DISK, ServerMetricUnit.BYTES_PER_SEC),
	FREE_INODES("ifree", ServerMetricNode.DISK, ServerMetricUnit.COUNT),
	USED_INODES("iused", ServerMetricNode.DISK, ServerMetricUnit.COUNT),
	USED_INODES_PERCENTAGE("iuper", ServerMetricNode.DISK, ServerMetricUnit.PERCENTAGE),
	TOTAL_INODES("inodes", ServerMetricNode.DISK, ServerMetricUnit.COUNT),
	FREEINODES_PER("ifper", ServerMetricNode.DISK, ServerMetricUnit.PERCENTAGE),
	TRANSFERS("trans", ServerMetricNode.DISK, ServerMetricUnit.COUNT_PER_SEC),
	WRITES_PER_SEC("writes", ServerMetricNode.DISK, ServerMetricUnit.COUNT_PER_SEC),
	READS_PER_SEC("reads", ServerMetricNode.DISK, ServerMetricUnit.COUNT_PER_SEC),
	BUSYTIME_PER("bper", ServerMetricNode.DISK, ServerMetricUnit.PERCENTAGE),
	AVGDISKLATENCY("lat", ServerMetricNode.DISK, ServerMetricUnit.MILLISECONDS),
	READ_WAITTIME("readms", ServerMetricNode.DISK, ServerMetricUnit.MILLISECONDS),
	WRITE_WAITTIME("writems", ServerMetricNode.DISK, ServerMetricUnit.MILLISECONDS),
	/** CPU **/
	CPU_LOAD("load", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	/**
	 * USERTIME, SYSTEMTIME, IOWAITTIME and STEALTIME share the keys "us", "sy", "wa" and "st" with
	 * the node-less CPU_USERSPACE, CPUSYSTEM, CPUWAIT and CPUSTEAL; only the CPU node separates
	 * the pairs.
	 */
	USERTIME("us", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	SYSTEMTIME("sy", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	IOWAITTIME("wa", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	CPU_IDLETIME("idle", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	STEALTIME("st", ServerMetricNode.CPU, ServerMetricUnit.PERCENTAGE),
	/** NETWORK **/
	BYTES_SENT("bytessent", ServerMetricNode.NETWORK, ServerMetricUnit.KILO_BYTES_PER_SEC),
	BYTES_RECEIVED("bytesrcv", ServerMetricNode.NETWORK, ServerMetricUnit.KILO_BYTES_PER_SEC),
	PACKET_SENT("pktsent", ServerMetricNode.NETWORK, ServerMetricUnit.PACKETS),
	PACKET_RECEIVED("pktrcv", ServerMetricNode.NETWORK, ServerMetricUnit.PACKETS),
	ERROR_PACKETS("errorpkts", ServerMetricNode.NETWORK, ServerMetricUnit.PACKETS),
	DISCARDED_PACKETS("discardpkts", ServerMetricNode.NETWORK, ServerMetricUnit.PACKETS),
	BANDWIDTH("bandwidth", ServerMetricNode.NETWORK, ServerMetricUnit.KILO_BYTES_PER_SEC),
	MTU("mtu", ServerMetricNode.NETWORK, ServerMetricUnit.BYTES),
	ERROR_PER("errpktper", ServerMetricNode.NETWORK, ServerMetricUnit.PERCENTAGE),
	DISCARD_PER("dispktper", ServerMetricNode.NETWORK, ServerMetricUnit.PERCENTAGE),
	/**
	 * These five NETWORK entries pass no unit, so getUnit() returns NONE, even for BYTES_SENT_KB
	 * and the two after it, whose names carry KB.
	 */
	OPS_STATE("ops", ServerMetricNode.NETWORK),
	ADMIN_STATE("ads", ServerMetricNode.NETWORK),
	BYTES_SENT_KB("bytessentkb", ServerMetricNode.NETWORK),
	BYTES_RECEIVED_KB("bytesrcvkb", ServerMetricNode.NETWORK),
	TOTAL_BYTES_KB("totbyteskb", ServerMetricNode.NETWORK),
	/** USER **/
	U_CPU("ncper", ServerMetricNode.USER, ServerMetricUnit.PERCENTAGE),
	/**
	 * U_MEM's key "mper" is the same as that of the node-less MEMORY_USED; only the USER node
	 * tells them apart.
	 */
	U_MEM("mper", ServerMetricNode.USER, ServerMetricUnit.PERCENTAGE),
	U_PHY_MEM("rss", ServerMetricNode.USER, ServerMetricUnit.KB),

	PROCESS_CPU("cpu", ServerMetricNode.PROCESS, ServerMetricUnit.PERCENTAGE),
	PROCESS_MEMORY("memory", ServerMetricNode.PROCESS, ServerMetricUnit.PERCENTAGE),
	INSTANCE_COUNT("instance", ServerMetricNode.PROCESS, ServerMetricUnit.COUNT),
	HANDLE_COUNT("handle", ServerMetricNode.PROCESS, ServerMetricUnit.COUNT),
	THREAD_COUNT("thread", ServerMetricNode.PROCESS, ServerMetricUnit.COUNT),
	P_UPTIME("uptime", ServerMetricNode.PROCESS, ServerMetricUnit.SECONDS),
	PROCESS_MEMORY_BYTES("size", ServerMetricNode.PROCESS, ServerMetricUnit.BYTES),
	PROCESS_NET_BW_TX("tx", ServerMetricNode.PROCESS, ServerMetricUnit.BYTES_PER_SEC),
	PROCESS_NET_BW_RX("rx", ServerMetricNode.PROCESS, ServerMetricUnit.BYTES_PER_SEC),
	PROCESS_NET_PKT_RT("rt", ServerMetricNode.PROCESS, ServerMetricUnit.COUNT),
	/**
	 * SERVICE_MEMORY_BYTES and SERVICE_HANDLE_COUNT reuse the PROCESS keys "size" and "handle"
	 * under the SERVICE node; "size" also appears on SOLARIS_ZPOOL_SIZE.
	 */
	SERVICE_MEMORY_BYTES("size", ServerMetricNode.SERVICE, ServerMetricUnit.BYTES),
	SERVICE_HANDLE_COUNT("handle", ServerMetricNode.SERVICE, ServerMetricUnit.COUNT),

	/** SERVICE **/
	SERVICE_UPTIME("uptime", ServerMetricNode.SERVICE, ServerMetricUnit.SECONDS),
	SERVICE_CPU("cpu", ServerMetricNode.SERVICE, ServerMetricUnit.PERCENTAGE),
	SERVICE_MEMORY("memory", ServerMetricNode.SERVICE, ServerMetricUnit.PERCENTAGE),
	SERVICE_THREAD_COUNT("thread", ServerMetricNode.SERVICE, ServerMetricUnit.COUNT),
	SERVICE_RESTART_COUNT("restarts", ServerMetricNode.SERVICE, ServerMetricUnit.COUNT),

	/** SYSTEM **/
	SYSTEM_LOAD_1("1min", ServerMetricNode.SYSTEM, ServerMetricUnit.LOAD),
	SYSTEM_LOAD_5("5min", ServerMetricNode.SYSTEM, ServerMetricUnit.LOAD),
	SYSTEM_LOAD_15("15min", ServerMetricNode.SYSTEM, ServerMetricUnit.LOAD),
	PROCESS_RUNNING("cr", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	TOTAL_PROCESS("totp", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	RUNNING_PROCESS("prun", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	BLOCKED_PROCESS("pblck", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	BUSY_TIME("bt", ServerMetricNode.SYSTEM, ServerMetricUnit.SECONDS),
	IDLE_TIME("it", ServerMetricNode.SYSTEM, ServerMetricUnit.SECONDS),
	TOTAL_SERVICE("sc", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	PROCESS_QUEUE_LENGTH("pql", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),

	/**
	 * SERVER_UPTIME has unit NONE, while SERVER_UPTIME_SECONDS carries SECONDS under its own key
	 * "uttsec".
	 */
	SERVER_UPTIME("utt", ServerMetricNode.SYSTEM, ServerMetricUnit.NONE),
	SERVER_UPTIME_SECONDS("uttsec", ServerMetricNode.SYSTEM, ServerMetricUnit.SECONDS),
	LOGIN_COUNT("lc", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	OPEN_PORT("opc", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	SYS_THREAD_COUNT("tc", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),
	ZOMBIE_PROCESS_COUNT("zc", ServerMetricNode.SYSTEM, ServerMetricUnit.COUNT),

	/** MAIL QUEUE **/
	MAIL_QUEUE_LEN("tot", ServerMetricNode.MAIL_QUEUE, ServerMetricUnit.COUNT),

	/** PSI **/
	CS10("cs10", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	CS60("cs60", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	CS300("cs300", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	/**
	 * The PSI entries ending in TOT use MICROSECONDS, while the windowed ones such as CS10 or MS60
	 * use PERCENTAGE.
	 */
	CSTOT("cstot", ServerMetricNode.PSI, ServerMetricUnit.MICROSECONDS),
	MS60("ms60", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	MS300("ms300", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	MSTOT("mstot", ServerMetricNode.PSI, ServerMetricUnit.MICROSECONDS),
	MF60("mf60", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	MF300("mf300", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	IOS60("ios60", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	IOS300("ios300", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	IOSTOT("iostot", ServerMetricNode.PSI, ServerMetricUnit.MICROSECONDS),
	IOF60("iof60", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),
	IOF300("iof300", ServerMetricNode.PSI, ServerMetricUnit.PERCENTAGE),

	/** CONN_STAT **/
	TIME_WAIT("tw", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	FIN_WAIT2("fw2", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	FIN_WAIT1("fw1", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	ESTABLISHED("estb", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	LISTEN("lstn", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	CLOSE_WAIT("clsw", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	SYN_RECV("synr", ServerMetricNode.CONN_STATS, ServerMetricUnit.COUNT),
	/** AIX **/
	AIX_NW_DMA_OVERRUN("dma_overrun", ServerMetricNode.NETWORK, ServerMetricUnit.COUNT),
	AIX_NW_ALIGNMENT_ERRORS("align_err", ServerMetricNode.NETWORK, ServerMetricUnit.COUNT),
	AIX_NW_CRC_ERRORS("crc_err", ServerMetricNode.NETWORK, ServerMetricUnit.COUNT),
	AIX_COMPUTATIONAL_MEM_UTILIZATION("cmutil", ServerMetricNode.MEMORY, ServerMetricUnit.PERCENTAGE),
	AIX_PAGING_UTILIZATION("pageutil", ServerMetricNode.MEMORY, ServerMetricUnit.PERCENTAGE),
	AIX_FIBRE_IOPS("iops", ServerMetricNode.AIX_FIBRE_CARDS, ServerMetricUnit.COUNT),
	/**
	 * AIX_FIBRE_LINK_STATE, like SOLARIS_ZPOOL_STATE below, uses the (name, node) constructor, so
	 * its unit is NONE.
	 */
	AIX_FIBRE_LINK_STATE("state", ServerMetricNode.AIX_FIBRE_CARDS),
	AIX_FIBRE_UTILISATION("util", ServerMetricNode.AIX_FIBRE_CARDS, ServerMetricUnit.PERCENTAGE),
	/** SOLARIS **/
	SOLARIS_DISK_TOTAL_ERRORS("tot_err", ServerMetricNode.SOLARIS_DISK_ERRORS, ServerMetricUnit.COUNT),
	SOLARIS_ZPOOL_STATE("state", ServerMetricNode.SOLARIS_ZPOOL),
	SOLARIS_ZPOOL_UTILIZATION("uper", ServerMetricNode.SOLARIS_ZPOOL, ServerMetricUnit.PERCENTAGE),
	SOLARIS_ZPOOL_SIZE("size", ServerMetricNode.SOLARIS_ZPOOL, ServerMetricUnit.NONE),
	SOLARIS_ZPOOL_ALLOCATED("alloc", ServerMetricNode.SOLARIS_ZPOOL, ServerMetricUnit.NONE),
	SOLARIS_ZPOOL_FREE("free", ServerMetricNode.SOLARIS_ZPOOL, ServerMetricUnit.NONE),
	/**
	 * SOLARIS_FAULT_SERVICE_STATE has the same node and key (SERVICE, "state") as SERVICE_STATE
	 * further down; they differ only in config, false here and true there, so only SERVICE_STATE
	 * lands in CONFIG_METRICS.
	 */
	SOLARIS_FAULT_SERVICE_STATE("state", ServerMetricNode.SERVICE, ServerMetricUnit.NONE),
	SOLARIS_NW_STATE("state", ServerMetricNode.NETWORK, ServerMetricUnit.NONE),
	SOLARIS_MULTIPATH_OPS_PATH_COUNT("oc", ServerMetricNode.SOLARIS_MULTI_PATH, ServerMetricUnit.COUNT),
	/**
	 * The key "tc" is shared with SYS_THREAD_COUNT, which sits under the SYSTEM node instead of
	 * SOLARIS_MULTI_PATH.
	 */
	SOLARIS_MULTIPATH_TOTAL_PATH_COUNT("tc", ServerMetricNode.SOLARIS_MULTI_PATH, ServerMetricUnit.COUNT),

	/**
	 * From here to the end every constant is built with config true, so CONFIG_METRICS holds
	 * exactly these, from PROCESS_NAME to SOLARIS_MULTI_PATH_NAME; most use the (name, node,
	 * config) constructor and so have unit NONE.
	 */
	PROCESS_NAME("name", ServerMetricNode.PROCESS, true),
	PROCESS_ARGS("args", ServerMetricNode.PROCESS, true),
	PROCESS_PRIORITY("priority", ServerMetricNode.PROCESS, true),
	PROCESS_USER("user", ServerMetricNode.PROCESS, true),
	PROCESS_PATH("path", ServerMetricNode.PROCESS, true),
	PROCESS_AVAILABILITY("status", ServerMetricNode.PROCESS, true),
	PROCESS_ID("pid", ServerMetricNode.PROCESS, true),
	SERVICE_NAME("sname", ServerMetricNode.SERVICE, true),

	DISPLAY_NAME("dname", ServerMetricNode.SERVICE, true),
	SERVICE_PRIORITY("prio", ServerMetricNode.SERVICE, true),
	SERVICE_PNAME("pname", ServerMetricNode.SERVICE, true),
	SERVICE_STATUS("status", ServerMetricNode.SERVICE, true),
	SERVICE_PATH("path", ServerMetricNode.SERVICE, true),
	SERVICE_ARGS("args", ServerMetricNode.SERVICE, true),
	SERVICE_STATE("state", ServerMetricNode.SERVICE, true),
	STARTUP_TYPE("stype", ServerMetricNode.SERVICE, true),
	/**
	 * SERVICE_ID shares the key "pid" with PROCESS_ID under the PROCESS node, while
	 * SERVICE_PROCESS_ID uses "procid".
	 */
	SERVICE_ID("pid", ServerMetricNode.SERVICE, true),
	SERVICE_PROCESS_ID("procid", ServerMetricNode.SERVICE, true),
	SERVICE_LAST_START_TIME("start_time", ServerMetricNode.SERVICE, true),
	SERVICE_ACTIVE_STATE("active_state", ServerMetricNode.SERVICE, true),
	SERVICE_SUB_STATE("sub_state", ServerMetricNode.SERVICE, true),
	LINUX_SERVICE_PATH("spath", ServerMetricNode.SERVICE, true),
	DISK_STATUS("status", ServerMetricNode.DISK, true),
	FILE_SYSTEM("filesystem", ServerMetricNode.DISK, true),
	DISK_NAME("name", ServerMetricNode.DISK, true),
	DISK_ID("id", ServerMetricNode.DISK, true),
	DISK_PARTITION("file_system", ServerMetricNode.DISK, true),
	PARTITION_DISK_NAME("dname", ServerMetricNode.DISK, true),
	CPU_CORE_ID("core", ServerMetricNode.CPU, true),
	CORE_STATUS("status", ServerMetricNode.CPU, true),
	/**
	 * CPU_CORE_COUNT, V_CPU and TOTAL_RAM use the four-argument constructor and are the only
	 * config entries with a unit other than NONE; CPU_CORE_COUNT shares the key "core" with
	 * CPU_CORE_ID but sits under ASSET instead of CPU.
	 */
	CPU_CORE_COUNT("core", ServerMetricNode.ASSET, ServerMetricUnit.COUNT, true),
	V_CPU("LP", ServerMetricNode.ASSET, ServerMetricUnit.COUNT, true),
	OS("os", ServerMetricNode.ASSET, true),
	OS_ARCHITECTURE("arch", ServerMetricNode.ASSET, true),
	HOSTNAME("hostname", ServerMetricNode.ASSET, true),
	PROCESSOR("cpu", ServerMetricNode.ASSET, true),
	INSTANCE("instance", ServerMetricNode.ASSET, true),
	PRIMARY_IP("pri_ip", ServerMetricNode.ASSET, true),
	IPADDRESS("ip", ServerMetricNode.ASSET, true),
	TOTAL_RAM("ram", ServerMetricNode.ASSET, ServerMetricUnit.MB, true),
	/**
	 * The two top-process entries use the (name, config) constructor, so their node is null,
	 * unlike every other config entry.
	 */
	TOP_PROCESS_BY_CPU("TOPCPUPROCESS", true),
	TOP_PROCESS_BY_MEMORY("TOPMEMORYPROCESS", true),
	NETWORK_STATUS("status", ServerMetricNode.NETWORK, true),
	MACADDRESS("macadd", ServerMetricNode.NETWORK, true),
	IPV4("ipv4", ServerMetricNode.NETWORK, true),
	IPV6("ipv6", ServerMetricNode.NETWORK, true),
	ADAPTER_NAME("AdapterName", ServerMetricNode.NETWORK, true),
	ADAPTER_DESC("AdapterDesc", ServerMetricNode.NETWORK, true),
	NETWORK_NAME("name", ServerMetricNode.NETWORK, true),
	NETWORK_ID("id", ServerMetricNode.NETWORK, true),

	NETWORK_TYPE("type", ServerMetricNode.NETWORK, true),
	BROADCAST_ADDR("brd_addr", ServerMetricNode.NETWORK, true),
	USER_ID("id", ServerMetricNode.USER, true),
	USER_NAME("name", ServerMetricNode.USER, true),

	/** AIX **/
	AIX_FIBRE_WWN("wwn", ServerMetricNode.AIX_FIBRE_CARDS, true),
	AIX_FIBRE_NAME("name", ServerMetricNode.AIX_FIBRE_CARDS, true),

	/** SOLARIS **/
	SOLARIS_ZPOOL_NAME("name", ServerMetricNode.SOLARIS_ZPOOL, true),
	SOLARIS_MULTI_PATH_NAME("path", ServerMetricNode.SOLARIS_MULTI_PATH, true);

	/**
	 * name and node are not final, but nothing assigns them after construction.
	 */
	private String name;
	/**
	 * Null for constants built without a node argument: the block from NETWORK_BYTES_READ to
	 * THROUGHPUT and the two TOP_PROCESS entries.
	 */
	private ServerMetricNode node;
	/**
	 * Every constructor sets the unit, defaulting to NONE, and each constant passes a unit
	 * constant. So getUnit() does not return null.
	 */
	private final ServerMetricUnit unit;
	/**
	 * True only for constants that pass true as their last argument; it is the sole test
	 * loadConfigMetrics applies.
	 */
	private final boolean config;

	/**
	 * Every constructor assigns config, even when it is false, because a final field must be set
	 * on each constructor path; the constructors without a node parameter leave node null.
	 */
	ServerMetrics(String name) {
		this.name = name;
		this.unit = ServerMetricUnit.NONE;
		config = false;
	}

	ServerMetrics(String name, ServerMetricUnit unitVal) {
		this.name = name;
		this.unit = unitVal;
		config = false;
	}

	ServerMetrics(String name, ServerMetricNode node) {
		this.name = name;
		this.node = node;
		this.unit = ServerMetricUnit.NONE;
		config = false;
	}

	ServerMetrics(String name, ServerMetricNode node, ServerMetricUnit unitVal) {
		this.name = name;
		this.node = node;
		this.unit = unitVal;
		config = false;
	}

	ServerMetrics(String name, ServerMetricNode node, boolean config) {
		this.name = name;
		this.node = node;
		this.unit = ServerMetricUnit.NONE;
		this.config = config;
	}

	/**
	 * Used only by TOP_PROCESS_BY_CPU and TOP_PROCESS_BY_MEMORY, which gives them a config flag
	 * without a node or unit.
	 */
	ServerMetrics(String name, boolean config) {
		this.name = name;
		this.unit = ServerMetricUnit.NONE;
		this.config = config;
	}

	ServerMetrics(String name, ServerMetricNode node, ServerMetricUnit unitVal, boolean config) {
		this.name = name;
		this.node = node;
		this.unit = unitVal;
		this.config = config;
	}

	/**
	 * Returns the short key given to the constructor, not the enum identifier. For example,
	 * CPU_USED.getName() is "cper" while CPU_USED.name() is "CPU_USED", so valueOf("cper") throws
	 * IllegalArgumentException instead of finding the constant.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * May return null (see the node field), so callers that group or compare by node must handle
	 * that case.
	 */
	public ServerMetricNode getNode() {
		return node;
	}

	public ServerMetricUnit getUnit() {
		return unit;
	}

	/**
	 * Fixed at construction; CONFIG_METRICS is the precomputed set of constants for which this
	 * returns true.
	 */
	public boolean isConfig() {
		return config;
	}

	/**
	 * Declared after the constants, so it is initialized once they all exist and values() is
	 * complete; a constructor that read it would see null. The list is built once and the same
	 * ArrayList object is handed to every reader.
	 */
	public static final List<ServerMetrics> CONFIG_METRICS = loadConfigMetrics();

	private static List<ServerMetrics> loadConfigMetrics() {
		List<ServerMetrics> configMetrics = new ArrayList<>();
		// values() yields the constants in declaration order, so the list keeps that order, with
		// PROCESS_NAME first and SOLARIS_MULTI_PATH_NAME last.
		for (ServerMetrics serverMetrics : values()) {
			if (serverMetrics.isConfig()) {
				configMetrics.add(serverMetrics);
			}
		}
		return configMetrics;
	}
}
