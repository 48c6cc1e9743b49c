package com.talrazo.standin.plus;

import com.talrazo.plus.client.api.handler.ChildDiscoveryServletHandler;
import com.talrazo.plus.client.util.dto.CDSInput;
import com.talrazo.plus.server.util.LogsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.json.JSONArray;

/**
 * Stand-in of the monitoring server's /ChildDiscoveryServlet handler: keeps each agent's process
 * and service list, and gathers the pages of each child discovery request in memory.
 */
public class StandInChildDiscovery extends ChildDiscoveryServletHandler {

    /** The last process and service list of each agent, by agent key. */
    public static final Map<String, String> PROCESS_LISTS = new ConcurrentHashMap<>();
    /** The children received so far, by AGENT_REQUEST_ID, pages in arrival order. */
    public static final Map<String, List<Object>> CHILDREN = new ConcurrentHashMap<>();
    /** The pages received so far, by AGENT_REQUEST_ID. */
    public static final Map<String, List<Integer>> PAGES = new ConcurrentHashMap<>();
    /** The AGENT_REQUEST_IDs whose pages have all arrived. */
    public static final Map<String, Integer> COMPLETE = new ConcurrentHashMap<>();

    @Override
    public void addProcessAndServices(String data) {
        PROCESS_LISTS.put(agentReqObject.getAgentKey(), data);
    }

    @Override
    public void addProcessAndServices(CDSInput cdsInput) {
        persistChildDiscoveryData(cdsInput);
    }

    @Override
    protected void persistChildDiscoveryData(CDSInput cdsInput) {
        String requestId = cdsInput.getAgentRequestId();
        List<Integer> pages = PAGES.computeIfAbsent(requestId, k -> new ArrayList<>());
        List<Object> children = CHILDREN.computeIfAbsent(requestId, k -> new ArrayList<>());
        synchronized (pages) {
            // A page sent again replaces nothing and adds nothing.
            if (pages.contains(cdsInput.getPageNumber())) {
                return;
            }
            pages.add(cdsInput.getPageNumber());
            JSONArray data = cdsInput.getData();
            if (data != null) {
                children.addAll(data.toList());
            }
            if (pages.size() >= cdsInput.getTotalPages()) {
                COMPLETE.put(requestId, children.size());
            }
            LogsUtil.log(Level.INFO, "Stand-in: child discovery " + requestId + " pages " + pages + " of " + cdsInput.getTotalPages() + ", " + children.size() + " children");
        }
    }
}
