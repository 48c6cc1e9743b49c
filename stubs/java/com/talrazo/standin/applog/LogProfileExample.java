package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.handler.LogProfileHandler;
import com.talrazo.applog.wrapper.handler.LogTypeHandler;
import com.talrazo.standin.plus.StandInValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Stand-in of the monitoring server's log profile screen, as a command-line example: it serves
 * the stand-in webapp on a port, creates a log type and a log profile of files on one agent's
 * monitor through LogTypeHandler / LogProfileHandler, and keeps serving, so that the agent's
 * /get_monitor_config shows the profile. Arguments: port, agent key, file (defaults 8080, AGENT1,
 * /var/log/app/*.log).
 */
public class LogProfileExample {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String agentKey = args.length > 1 ? args[1] : "AGENT1";
        String file = args.length > 2 ? args[2] : "/var/log/app/*.log";

        Server server = new Server(port);
        WebAppContext context = new WebAppContext();
        context.setResourceBase("stubs/webapp");
        context.setContextPath("/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();

        HashMap<String, Object> type = new HashMap<>();
        type.put("display_name", "Example Profile Logs");
        type.put("log_pattern", new ArrayList<>(List.of(new HashMap<>(Map.of("label", "default", "pattern", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ $Message$")))));
        type.put("sample_log", new ArrayList<>(List.of("2024-05-01 10:20:30 ERROR Connection refused")));
        type.put("free_user_logtype", true);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("display_name", "Example files");
        profile.put("logtype_id", LogTypeHandler.createLogType(type).get("logtype_id"));
        profile.put("monitors", new ArrayList<>(List.of(StandInValidator.registerAgent(agentKey))));
        profile.put("include_filenames", new ArrayList<>(List.of(file)));
        System.out.println("profile: " + LogProfileHandler.createLogProfile(profile));
        System.out.println("try: curl -i 'http://localhost:" + port + "/get_monitor_config?deviceKey=" + StandInValidator.getCustomerKey()
                + "&monitorKey=" + agentKey + "&applogVersion=1.6.0'");
        server.join();
    }
}
