/*
 * Heuristic tests that each take one field value from a log line and report whether it looks like
 * an IP address, non-negative number, URL, HTTP method, user agent, log level, HTTP protocol,
 * status code or request path. Each is a stateless static predicate, and most rely on
 * String.matches, which must match the whole value.
 */
package com.talrazo.applog.wrapper.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFieldsUtil {


    public static boolean isIPField(String fieldValue) {

        // The hex branch of the pattern can match an empty or colon-only string, so matching alone
        // is not enough and the separator counts below decide.
        Pattern p = Pattern.compile("^\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b|(?:[0-9a-fA-F%]{0,4}:){0,7}[0-9a-fA-F%]{0,4}$");
        Matcher m = p.matcher(fieldValue);
        boolean isMatched = m.matches();
        if(isMatched) {
            int colonCount = fieldValue.length() - fieldValue.replace(":", "").length();
            int dotCount = fieldValue.length() - fieldValue.replace(".", "").length();
            // The hex form needs at least two colons plus either exactly seven colons or a "::",
            // e.g. "::1" passes and "ab:cd" fails. Any dotted match already has three dots.
            if ((colonCount >= 2 && (colonCount == 7 || fieldValue.contains("::"))) || dotCount >= 2) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNumberField(String fieldValue){
        double doubleValue = AppLogLangUtil.parseDouble(fieldValue, -1.0);
        // Parse failures default to -1.0, so non-numeric and negative values both return false.
        if(doubleValue >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isDecimalNumberField(String fieldValue) {
        // Requires a literal dot in addition to being a non-negative number.
        if(isNumberField(fieldValue) && fieldValue.contains(".")) {
            return true;
        }
        return false;
    }

    public static boolean isURLField(String fieldValue){
        if(!fieldValue.startsWith("http:") && !fieldValue.startsWith("https:")){
            return false;
        }
        return true;
    }
    
    public static boolean isHttpMethodField(String fieldValue){
        // Accepts an exact upper-case method, optionally after one leading double quote, so GET
        // with a quote in front passes but "get" fails.
        if(fieldValue.matches("OPTIONS|GET|HEAD|POST|PUT|DELETE|TRACE|CONNECT|PATCH|COPY|LINK|UNLINK|PURGE|LOCK|UNLOCK|PROPFIND|VIEW")||
                (fieldValue.startsWith("\"") && fieldValue.substring(1).matches("OPTIONS|GET|HEAD|POST|PUT|DELETE|TRACE|CONNECT|PATCH|COPY|LINK|UNLINK|PURGE|LOCK|UNLOCK|PROPFIND|VIEW"))){       
            return true;
        }
        return false;
    }

    public static boolean isUserAgentField(String fieldValue) {
        
        // Most patterns need a product name, a version and " (" to match the whole value, while
        // the contains checks match anywhere in it.
        if(fieldValue.matches("Mozilla/\\d\\.\\d[\\s|+]*\\(.*\\)\\S*")) {
            return true;
        }
        if(fieldValue.matches("Googlebot/[0-9.]{1,5} \\(.*")){
            return true;
        }
        if(fieldValue.matches("Dalvik/[0-9.]{1,6} \\(.*")){
            return true;
        }
        if(fieldValue.matches("android-async-http/[0-9.]{1,6} \\(.*")){
            return true;
        }
        if(fieldValue.matches("eat/[0-9.]{1,6} \\(.*") && fieldValue.contains("ruby")){
            return true;
        }
        if(fieldValue.contains("NewRelicPinger/")){
            return true;
        }
        if(fieldValue.contains("PHPCrawl")){
            return true;
        }
        if(fieldValue.matches("curl [0-9.]{1,6} \\(.*") || fieldValue.matches("curl/[0-9.]{1,6} \\(.*")){
            return true;
        }
        if(fieldValue.matches("Wget/[0-9.]{1,6} \\(.*") || fieldValue.matches("Wget/[0-9.]{1,6}")){
            return true;
        }
        if(fieldValue.matches("Apache/[0-9.]{1,7} \\(.*")) {
            return true;
        }
        if(fieldValue.contains("ELB-HealthChecker")){
            return true;
        }
        
        return false;
        
    }

    public static boolean isLogLevelField(String fieldValue) {
        if(fieldValue.matches("FATAL|ERROR|WARN|INFO|SEVERE|DEBUG|TRACE|CRITICAL|WARNING|NOTSET")){
            return true;
        }
        // Mixed case such as "Info" matches neither list.
        if(fieldValue.matches("debug|info|notice|warn|error|crit|alert|emerg")){
            return true;
        }
        return false;
    }

    public static boolean isHttpProtocolField(String fieldValue) {
        if(fieldValue.matches("HTTP/\\d.\\d")||(fieldValue.endsWith("\"") && fieldValue.substring(0,fieldValue.length() -1).matches("HTTP/\\d.\\d"))){       
            return true;
        }
        return false;
    }

    public static boolean isHttpStatusField(String fieldValue) {
        // Only these eleven codes count, so "204" fails.
        if(fieldValue.matches("200|201|301|302|304|400|401|403|404|500|503")){       
            return true;
        }
        return false;
    }

    public static boolean isRequestURIField(String fieldValue) {
        // Needs a slash followed by at least one non-space character, so "/" alone and "/a b"
        // fail.
        if(fieldValue.matches("(/[^ ]+)")){       
            return true;
        }
        return false;
    }
}
