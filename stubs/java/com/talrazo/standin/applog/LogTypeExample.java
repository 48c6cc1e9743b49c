/*
 * Turns off all java.util.logging output and initializes the factory from a WEB-INF folder. It
 * then detects a pattern from a URL-encoded sample, creates a log type with it, lists all log
 * types and fetches the new one.
 */
package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.handler.LogTypeHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in of the monitoring server's log type screens, as a command-line example: it sets up the
 * stand-in host, detects a pattern from a sample line, creates a log type with it, then lists
 * the log types and gets the new one, all through LogTypeHandler.
 */
public class LogTypeExample {

    public static void main(String[] args) throws Exception {
        Logger.getLogger("").setLevel(Level.OFF);
        AppLogFactoryService.initialize(args.length > 0 ? args[0] : "stubs/webapp/WEB-INF");
        String sample = args.length > 1 ? args[1] : "2024-05-01 10:20:30 ERROR [main] Connection refused";

        Map<String, Object> detect = new HashMap<>();
        detect.put("sample_log", "[\"" + URLEncoder.encode(sample, "UTF-8") + "\"]");
        Properties detected = LogTypeHandler.getLogPattern(detect).get(0);
        System.out.println("detect: " + detected.getProperty("status") + " " + detected.getProperty("log_pattern"));

        Map<String, String> pattern = new HashMap<>();
        pattern.put("label", "default");
        pattern.put("pattern", detected.getProperty("log_pattern"));
        List<Map<String, String>> patterns = new ArrayList<>();
        patterns.add(pattern);
        List<String> samples = new ArrayList<>();
        samples.add(URLEncoder.encode(sample, "UTF-8"));
        HashMap<String, Object> input = new HashMap<>();
        input.put("display_name", "Example App Logs");
        input.put("log_pattern", patterns);
        input.put("sample_log", samples);
        input.put("free_user_logtype", true);
        Properties created = LogTypeHandler.createLogType(input);
        System.out.println("create: logtype_id=" + created.get("logtype_id") + " logtype=" + created.get("logtype") + " fieldNames=" + created.get("fieldNames"));

        for (Map<?, ?> logType : LogTypeHandler.getLogTypesList()) {
            System.out.println("list: " + logType.get("logtype_id") + " " + logType.get("logtype") + " \"" + logType.get("display_name") + "\"");
        }

        Properties got = LogTypeHandler.getLogType((Long) created.get("logtype_id"));
        System.out.println("get: " + got.get("display_name") + " " + got.get("log_pattern") + " fieldValues=" + got.get("fieldValues"));
    }
}
