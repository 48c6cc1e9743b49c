/*
 * Lists the application monitor types that agent actions send by name. Each type carries a v2
 * flag, which is false unless its constructor receives true, and only GPU does.
 */
package com.talrazo.plus.server.util.enums;

public enum ServerAppMonitorType {
	IISSERVER,MSEXCHANGE,ADSERVER,HYPERV,SQLSERVER,DOCKER,
	SMARTDISK,BIZTALKSERVER,SHAREPOINT,PLUGIN,
	WINDOWSCLUSTER,HADOOP,WINBACKUP,KUBERNETES,
	WINUPDATE,SKYPE,MYSQLDB,DBINSIGHT,MYSQLNDB,
	POSTGRESQL,SQLAG,ORACLE_DB,PODMAN,ORACLE_INSIGHT,
	QUERY_MONITOR,ORACLE_RAC,
	GPU(true),POSTGRESQL_INSIGHT;

	private final boolean v2;

	ServerAppMonitorType() {
		this.v2 = false;
	}

	ServerAppMonitorType(boolean v2) {
		this.v2 = v2;
	}

	public boolean isV2() {
		return v2;
	}
}
