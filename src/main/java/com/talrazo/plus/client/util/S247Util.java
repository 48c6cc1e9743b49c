/*
 * Static helpers for handling agent requests. They resolve the client address behind a forwarding
 * header, read a size-capped request body and decode it, and parse a timestamp from a file name.
 * They also build nested metric-selection JSON, and lazily cache a StringBuilder and a Jackson
 * ObjectMapper inside an AgentRequestObject's map so that later steps reuse them.
 */
package com.talrazo.plus.client.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrazo.plus.client.util.enums.PlusOperationsConfig;
import com.talrazo.plus.server.util.JSONObjectWrapper;
import com.talrazo.plus.server.util.LogsUtil;
import com.talrazo.plus.server.util.S247Exception;
import com.talrazo.plus.server.util.S247ServerUtil;
import com.talrazo.plus.server.util.constants.S247Constants;
import com.talrazo.plus.server.util.enums.ServerMetricNode;
import com.talrazo.plus.server.util.enums.ServerMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class S247Util {

	/**
	 * Returns {client, loadBalancer}. When the header is present, the socket address is taken as
	 * the load balancer and the header value as the client; otherwise the second element is "".
	 * The fallback on an exception has a single element, "localhost".
	 */
	public static String[] getRemoteAddrInfo(HttpServletRequest request) {
		try {
			String remoteAddr = request.getRemoteAddr();
			String lbIP = "";
			if (request.getHeader(S247Constants.REMOTEIP_HEADER_NAME) != null) {
				lbIP = remoteAddr;
				remoteAddr = request.getHeader(S247Constants.REMOTEIP_HEADER_NAME);
			}
			return new String[] { remoteAddr, lbIP };
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Error while getting remote address");

			return new String[] { "localhost" };
		}
	}

	/**
	 * The builder is cached under "sb". If another type is stored there, the cast throws and the
	 * catch replaces it with a new builder.
	 */
	public static StringBuilder getStringBuilderForRequest(AgentRequestObject requestObject) {
		StringBuilder sb = null;
		try {
			sb = (StringBuilder) requestObject.get("sb");
			if (sb == null) {
				sb = new StringBuilder();
				requestObject.put("sb", sb);
			}
		} catch (Exception e) {
			sb = new StringBuilder();
			requestObject.put("sb", sb);
		}

		return sb;
	}

	/**
	 * The value is the text between the last "_" and the last ".". For example,
	 * "SMData_millis_12345.zip" gives 12345. Names lacking either marker return null silently; a
	 * null name or a non-numeric segment is logged and returns null.
	 */
	public static Long getDcTimeFromFCFileName(String fileName) {

		try {
			if (!fileName.contains("SMData") || !fileName.contains("millis")) {
				return null;
			}
			return Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
		} catch (Exception e) {
			LogsUtil.log(Level.WARNING, "Exception in parsing dctime from filename: " + fileName, e);
		}

		return null;
	}

	public static String getDataFromRequest(HttpServletRequest request, PlusOperationsConfig plusOperationsConfig)
			throws Exception {
		// The "s_dc" request parameter decides whether decoding is skipped; it defaults to false.
		return getDataFromRequest(request, plusOperationsConfig,
				S247ServerUtil.getBooleanValue(request.getParameter("s_dc"), false));
	}

	/**
	 * Reads in 2048-byte chunks and checks the size after each write, so the body is rejected once
	 * it exceeds maxSize. With a maxSize of 1000, a first full chunk of 2048 bytes already throws.
	 * A null config falls back to PlusOperationsConfig.DEFAULT.
	 */
	public static String getDataFromRequest(HttpServletRequest request, PlusOperationsConfig plusOperationsConfig,
			boolean skipDecoding) throws Exception {

		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		InputStream in = null;

		try {
			if (plusOperationsConfig == null) {
				plusOperationsConfig = PlusOperationsConfig.DEFAULT;
			}

			long maxSize = plusOperationsConfig.getMaxSize();
			in = request.getInputStream();
			int k;
			byte[] buffer = new byte[2048];
			while ((k = in.read(buffer)) != -1) {
				boas.write(buffer, 0, k);
				if (boas.size() > maxSize) {
					LogsUtil.log(Level.SEVERE,
							"File size greater than " + maxSize + " URI: " + request.getRequestURI());
					throw new S247Exception("MAX_SIZE_EXCEPTION");
				}
			}
		} catch (Exception e) {
			LogsUtil.log(Level.INFO, "Exception in getDataFromRequest: ", e);
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		// Skipping decoding uses the platform default charset; otherwise the bytes are read as
		// UTF-16LE, two bytes per character for most text.
		if (skipDecoding) {
			return boas.toString();
		}

		return boas.toString("UTF-16LE");
	}

	/**
	 * Goes through CONFIG_METRICS. A metric with no node is set to 1 at the top level. A metric
	 * with a node is added under that node only if the node already exists or is mandatory, and a
	 * missing mandatory node is created. An exception is logged and leaves metrics partly updated.
	 */
	public static void addServerMetaDatatoSelectedMetrics(JSONObjectWrapper metrics) {
		try {
			for (ServerMetrics serverMetric : ServerMetrics.CONFIG_METRICS) {
				String metricName = serverMetric.getName();
				ServerMetricNode metricNode = serverMetric.getNode();
				if (metricNode == null) {
					metrics.put(metricName, 1);
					continue;
				}

				String nodeName = metricNode.getNodeName();
				if (!metrics.has(nodeName) && !metricNode.isMandatory()) {
					continue;
				}

				if (!metrics.has(nodeName)) {
					metrics.put(nodeName, new JSONObjectWrapper());
				}

				JSONObjectWrapper nodeMetrics = metrics.getJSONObject(nodeName);
				nodeMetrics.put(metricName, 1);
			}

		} catch (Exception e) {
			LogsUtil.log(Level.INFO, "Exception while executing addServerMetaDatatoSelectedMetrics", e);
		}

	}

	/**
	 * A null list gives null, and an empty list gives an object holding only the config metrics. A
	 * metric m in node n ends up as {"n": {"m": 1}}, with metrics in the same node merged into one
	 * object.
	 */
	public static JSONObjectWrapper constructMetricsJson(List<ServerMetrics> selectedMetrics) {
		if (selectedMetrics == null) {
			return null;
		}

		JSONObjectWrapper metrics = new JSONObjectWrapper();

		for (ServerMetrics serverMetrics : selectedMetrics) {
			String metricName = serverMetrics.getName();
			ServerMetricNode metricNode = serverMetrics.getNode();
			if (metricNode == null) {
				metrics.put(metricName, 1);
				continue;
			}

			String nodeName = metricNode.getNodeName();
			if (!metrics.has(nodeName)) {
				metrics.put(nodeName, new JSONObjectWrapper());
			}

			JSONObjectWrapper nodeMetrics = metrics.getJSONObject(nodeName);
			nodeMetrics.put(metricName, 1);
		}
		addServerMetaDatatoSelectedMetrics(metrics);
		return metrics;

	}
	
	/**
	 * Creates at most one ObjectMapper per request object, stored under "jsonObjMapper" and reused
	 * on later calls.
	 */
	public static ObjectMapper getObjectMapper(AgentRequestObject agentRequestObject) {

		if(agentRequestObject.get("jsonObjMapper")==null) {
			agentRequestObject.put("jsonObjMapper", new ObjectMapper());
		}
		return (ObjectMapper) agentRequestObject.get("jsonObjMapper");
	}
}
