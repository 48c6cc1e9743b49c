/*
 * Runs the log type jobs end to end against a host set up once per class from the stub web app
 * folder. The jobs covered are pattern detection from encoded samples, parsing with a given or
 * default pattern, and create, update, get, list and delete. The helpers build the input map that
 * create and update take, create a type with the shared pattern, and URL-encode samples into a
 * bracketed list string. assertCode checks that a call throws the wrapper exception with an
 * expected error code. The host is set up only once, so the tests use distinct display names
 * wherever they do not mean to clash.
 */
package com.talrazo.applog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.applog.wrapper.api.LogTypeAPI;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.handler.LogTypeHandler;
import com.talrazo.standin.applog.StandInUserRoles;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The log type jobs J1-J7 through LogTypeHandler / LogTypeAPI, on the stand-in host. */
class LogTypeJobsTest {

    /**
     * The line's four space-separated parts are a timestamp, a level, a bracketed thread and a
     * message. They line up one for one with the four fields of PATTERN.
     */
    static final String LINE = "2024-05-01 10:20:30 ERROR [main] Connection refused";
    /**
     * Each field sits between dollar signs, and a date field carries its Java date format after
     * :date:. Literal text between fields, such as the brackets around the thread, must match the
     * line exactly.
     */
    static final String PATTERN = "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ [$Thread$] $Message$";

    @BeforeAll
    static void host() {
        // Every handler and API call below relies on the host this initialises.
        AppLogFactoryService.initialize("stubs/webapp/WEB-INF");
    }

    /**
     * Builds the input map for createLogType and updateLogType, with one pattern labelled default,
     * LINE as the only sample, and free_user_logtype set. Map.of and List.of results are wrapped
     * in HashMap and ArrayList so that tests can put, remove or replace keys later; the immutable
     * ones would throw on change.
     */
    static HashMap<String, Object> logType(String displayName, String pattern) {
        Map<String, String> lPattern = new HashMap<>(Map.of("label", "default", "pattern", pattern));
        return new HashMap<>(Map.of("display_name", displayName, "log_pattern", new ArrayList<>(List.of(lPattern)),
                "sample_log", new ArrayList<>(List.of(LINE)), "free_user_logtype", true));
    }

    static Long create(String displayName) throws Exception {
        // The cast assumes the handler reports logtype_id as a Long.
        return (Long) LogTypeHandler.createLogType(logType(displayName, PATTERN)).get("logtype_id");
    }

    static void assertCode(int code, Executable job) {
        // The test fails if the job returns normally or throws any other exception type; otherwise
        // only the error code is compared.
        assertEquals(code, assertThrows(Site24x7WrapperException.class, job).getErrorCode());
    }

    static String encoded(String... lines) {
        // Each line is URL-encoded with UTF-8, wrapped in double quotes and joined into a
        // bracketed, comma-separated list. For example, the lines a b and c give ["a+b","c"],
        // because URLEncoder turns a space into a plus and encodes quotes, so line content cannot
        // break the quoting.
        return Arrays.stream(lines).map(l -> "\"" + URLEncoder.encode(l, StandardCharsets.UTF_8) + "\"")
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    void j1DetectsPatternsOfPlainJsonXmlAndKeyValueLines() throws Exception {
        // One request carries four samples: a plain line, a JSON object, an XML document and
        // key=value pairs. The result holds one Properties per sample, in the same order.
        List<Properties> result = LogTypeHandler.getLogPattern(Map.of("sample_log", encoded(LINE,
                "{\"time\":\"2024-05-01 10:20:30\",\"level\":\"ERROR\",\"code\":42}",
                "<log><time>2024-05-01 10:20:30</time><level>ERROR</level></log>",
                "time=2024-05-01T10:20:30 level=ERROR msg=refused")));
        // The bracketed thread gets the generic name UnknownField1, while the other three fields
        // come back with the names PATTERN uses.
        assertEquals("$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ [$UnknownField1$] $Message$", result.get(0).get("log_pattern"));
        // fieldValues is a list of rows, one per parsed line; here it is the single row from LINE.
        assertEquals(List.of(List.of("2024-05-01 10:20:30", "ERROR", "main", "Connection refused")), result.get(0).get("fieldValues"));
        // each later sample's date field takes the first one's name
        assertTrue(result.get(1).getProperty("log_pattern").matches("json .*\\$time as Datetime:date:yyyy-MM-dd HH:mm:ss\\$.*"), result.get(1).toString());
        // The JSON value 42 is a number, so its field is typed :number in the detected pattern.
        assertTrue(result.get(1).getProperty("log_pattern").contains("$code:number$"));
        assertTrue(result.get(2).getProperty("log_pattern").matches("xml .*\\$time as Datetime:date:yyyy-MM-dd HH:mm:ss\\$.*"), result.get(2).toString());
        // The T separator in the sample becomes a quoted literal in the Java date format. The
        // level and msg fields carry no type.
        assertEquals("keyvalue $time as Datetime:date:yyyy-MM-dd'T'HH:mm:ss$ $level$ $msg$", result.get(3).get("log_pattern"));
        // Every sample in the request must parse, not just the first.
        result.forEach(props -> assertEquals("PARSING_SUCCESS", props.get("status")));

        // Calling with no samples, an empty pattern array and an empty string throws code 100201.
        assertCode(100201, () -> LogTypeAPI.getAllLogPatternProps(new ArrayList<>(), new org.json.simple.JSONArray(), ""));
        // PATTERN contains no double quotes, so plain concatenation yields valid JSON for two
        // labels that carry identical pattern text.
        String twice = "[{\"label\":\"a\",\"pattern\":\"" + PATTERN + "\"},{\"label\":\"b\",\"pattern\":\"" + PATTERN + "\"}]";
        // The duplicated pattern does not throw here; the result for the sample reports the
        // failure instead.
        Properties duplicate = LogTypeHandler.getLogPattern(Map.of("sample_log", encoded(LINE), "log_pattern", twice)).get(0);
        assertEquals("PARSING_ERROR", duplicate.get("status"));
        // The error code comes back as a string inside the Properties, not as an int.
        assertEquals("100102", duplicate.get("error_code"));
    }

    @Test
    void j2ParsesLinesWithAGivenPatternOrDefaultType() throws Exception {
        // With a caller-given pattern, the last field takes the rest of the line, so the bracketed
        // thread stays inside Message.
        Properties parsed = LogTypeAPI.getLogPattern(LINE, "$Time:date:yyyy-MM-dd HH:mm:ss$ $Level$ $Message$");
        assertEquals("PARSING_SUCCESS", parsed.get("status"));
        assertEquals(List.of(List.of("2024-05-01 10:20:30", "ERROR", "[main] Connection refused")), parsed.get("fieldValues"));
        // A pattern that does not fit falls back to the default type's own pattern
        Properties log4j = LogTypeAPI.getLogPattern("2024-05-01 10:20:30,123 WARN [pool-1] com.example.App - Slow", "$Time:date:MMM dd HH:mm:ss$ $Host$ $Message$", "log4j");
        // The result is log4j's own pattern, whose date ends with ,SSS to match the ,123
        // milliseconds in the sample.
        assertEquals("$Time:date:yyyy-MM-dd HH:mm:ss,SSS$ $LogLevel$ [$Thread$] $Logger$ - $Message$", log4j.get("log_pattern"));
        // This pattern has no date field.
        Properties noDate = LogTypeAPI.getLogPattern(LINE, "$Level$ $Message$");
        assertEquals("PARSING_ERROR", noDate.get("status"));
        // The failure is reported in the result with code 100026, which is the same code
        // validateLogPattern throws for this pattern.
        assertEquals("100026", noDate.get("error_code"));
    }

    @Test
    void j3CreatesLogTypesNamedFromTheirDisplayName() throws Exception {
        // The logtype name is the display name lowercased, with the space and hyphen removed:
        // Create App-Logs 2 becomes createapplogs2.
        Properties created = LogTypeHandler.createLogType(logType("Create App-Logs 2", PATTERN));
        assertEquals("createapplogs2", created.get("logtype"));
        // fieldNames lists the pattern's fields in order, without their types.
        assertEquals(List.of("Datetime", "LogLevel", "Thread", "Message"), created.get("fieldNames"));
        // The input from logType sets no searchable_days, so the created type gets 7.
        assertEquals(7, created.get("searchable_days"));
        // A type created later is given a larger id.
        assertTrue(create("Create Other Logs") > (Long) created.get("logtype_id"));
        // A second create with the same display name throws 100075.
        assertCode(100075, () -> create("Create App-Logs 2"));
        // A pattern that holds only the date field throws 100004.
        assertCode(100004, () -> LogTypeHandler.createLogType(logType("Create One Field", "$Datetime:date:yyyy-MM-dd HH:mm:ss$")));
        // A one-letter display name throws 100038, the same code validateLogType gives for my_app.
        assertCode(100038, () -> create("T"));
    }

    @Test
    void j3TheFreeAccountCreatesLogTypesOnlyOnItsFreePathCappedAtOneUpload() throws Exception {
        // The flag is removed, so this create goes down the account's non-free path.
        HashMap<String, Object> unflagged = logType("Free Logs", PATTERN);
        unflagged.remove("free_user_logtype");
        // A free account creating without free_user_logtype throws 100216.
        assertCode(100216, () -> LogTypeHandler.createLogType(unflagged));
        // A type created on the free path reports max_upload_limit 1.
        assertEquals(1L, LogTypeHandler.getLogType(create("Free Logs")).get("max_upload_limit"));
        // The same map is reused under a new name, so that the account kind is the only
        // difference.
        unflagged.put("display_name", "Paid Logs");
        // paid is a static field shared with every later test, which is why it is reset in finally
        // even when an assertion fails.
        StandInUserRoles.paid = true;
        try {
            // A paid account may create without the flag, and the type it creates has no
            // max_upload_limit.
            assertEquals(null, LogTypeHandler.getLogType((Long) LogTypeHandler.createLogType(unflagged).get("logtype_id")).get("max_upload_limit"));
        } finally {
            StandInUserRoles.paid = false;
        }
    }

    @Test
    void j4UpdatesALogTypeAsAFullReplace() throws Exception {
        Long id = create("Update Logs");
        // Update sends a whole new type: a new display name, a pattern whose level field is named
        // Level, and searchable_days 14.
        HashMap<String, Object> input = logType("Updated Logs", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $Level$ [$Thread$] $Message$");
        input.put("searchable_days", 14);
        Properties updated = LogTypeHandler.updateLogType(id, input);
        assertEquals("Updated Logs", updated.get("display_name"));
        // logtype keeps the name derived at create time, even though display_name has changed.
        assertEquals("updatelogs", updated.get("logtype"));
        assertEquals(14, LogTypeHandler.getLogType(id).get("searchable_days"));
        HashMap<String, Object> rename = logType("Updated Logs", PATTERN);
        // Sending a logtype other than the stored one throws 100071 below, so an update cannot
        // rename it.
        rename.put("logtype", "other");
        assertCode(100071, () -> LogTypeHandler.updateLogType(id, rename));
        // An id with no type behind it throws 100021.
        assertCode(100021, () -> LogTypeHandler.updateLogType(-5L, logType("Gone Logs", PATTERN)));
    }

    @Test
    void j5GetsALogTypeWithItsParsedSample() throws Exception {
        Long id = create("Get Logs");
        // getLogType returns the stored sample split into fieldValues by the stored pattern. It
        // also reports alerts as false for a type just created.
        Properties got = LogTypeHandler.getLogType(id);
        assertEquals("getlogs", got.get("logtype"));
        assertEquals(List.of(List.of("2024-05-01 10:20:30", "ERROR", "main", "Connection refused")), got.get("fieldValues"));
        assertEquals(false, got.get("alerts"));
    }

    @Test
    void j6ListsUserInternalAllAndDefaultLogTypes() throws Exception {
        Long id = create("List Logs");
        // The user list includes the new type under its derived name.
        assertTrue(LogTypeHandler.getLogTypesList().stream().anyMatch(t -> id.equals(t.get("logtype_id")) && "listlogs".equals(t.get("logtype"))));
        // getLogTypesList(true) on the API returns as many entries as the handler's own list.
        assertEquals(LogTypeHandler.getLogTypesList().size(), LogTypeAPI.getLogTypesList(true).size());
        List<Map> all = LogTypeHandler.getAllLogTypesList();
        assertTrue(all.stream().anyMatch(t -> id.equals(t.get("logtype_id"))));
        // getAllLogTypesList also holds default types, such as syslog, which carry id -1 rather
        // than a created id.
        assertTrue(all.stream().anyMatch(t -> "syslog".equals(t.get("logtype")) && Long.valueOf(-1).equals(t.get("logtype_id"))));
        // Exactly three default types are expected, in this order.
        assertEquals(List.of("IIS W3C Access Logs", "Log4j", "Syslog"),
                LogTypeHandler.getDefaultLogTypeList().stream().map(p -> p.get("display_name")).collect(Collectors.toList()));
        assertEquals("log4j", LogTypeAPI.getDefaultLogTypeConfig("log4j").get("logtype"));
    }

    @Test
    void j7DeletesALogTypeUnlessAProfileUsesIt() throws Exception {
        Long id = create("Delete Logs");
        // Delete answers with the derived name as resource_name.
        assertEquals("deletelogs", LogTypeAPI.deleteLogType(id).get("resource_name"));
        // A second delete of the same id throws 100021, the same code an update of a missing id
        // gives.
        assertCode(100021, () -> LogTypeHandler.deleteLogType(id));
        assertTrue(LogTypeHandler.getLogTypesList().stream().noneMatch(t -> id.equals(t.get("logtype_id"))));
        // Re-creating with the deleted type's display name yields deletelogs1, so the old name is
        // not handed out again.
        assertEquals("deletelogs1", LogTypeHandler.createLogType(logType("Delete Logs", PATTERN)).get("logtype"));

        Long used = create("Used Logs");
        // A profile row referencing the type is added directly through the persistence provider,
        // so the type counts as in use.
        AppLogFactoryProvider.getPersistenceProvider().addProfileDataRow(new HashMap<>(Map.of("DISPLAYNAME", "Profile", "LOGTYPE_ID", used, "SOURCE", 1)));
        // Deleting a type used by a profile throws 100011.
        assertCode(100011, () -> LogTypeHandler.deleteLogType(used));
    }

    @Test
    void j1DetectsXmlLinesWhoseRootDeclaresANamespace() throws Exception {
        // The root and child elements carry a namespace prefix.
        Properties xml = LogTypeHandler.getLogPattern(Map.of("sample_log",
                encoded("<ns:log xmlns:ns=\"urn:example\"><ns:time>2024-05-01 10:20:30</ns:time><ns:level>ERROR</ns:level></ns:log>"))).get(0);
        assertEquals("PARSING_SUCCESS", xml.get("status"), xml.toString());
        // The detected field names drop the ns: prefix.
        assertEquals("xml $level$ $time:date:yyyy-MM-dd HH:mm:ss$", xml.get("log_pattern"));
    }

    @Test
    void j2ParsesDefaultTypeDatesEmptyArraysAndLanguageDates() throws Exception {
        // the default type's pattern fits once its date takes the sample's own format
        Properties log4j = LogTypeAPI.getLogPattern("2024-05-01 10:20:30 WARN [pool-1] com.example.App - Slow", "$Time:date:MMM dd HH:mm:ss$ $Host$ $Message$", "log4j");
        // The sample has no comma and milliseconds, so the date format lacks the ,SSS that the j2
        // fallback has.
        assertEquals("$Time:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ [$Thread$] $Logger$ - $Message$", log4j.get("log_pattern"));
        String tags = "json $time:date:yyyy-MM-dd HH:mm:ss$ $level$ $tags:string-array$";
        // tags is an empty JSON array.
        Properties empty = LogTypeAPI.getLogPattern("{\"time\":\"2024-05-01 10:20:30\",\"level\":\"ERROR\",\"tags\":[]}", tags);
        assertEquals(tags, empty.get("log_pattern"));
        // An empty array still fits a string-array field, and its value is the text [].
        assertEquals(List.of(List.of("2024-05-01 10:20:30", "ERROR", "[]")), empty.get("fieldValues"));
        // en(...) wraps a date format whose month names are read in that language.
        String english = "json $time:date:en(dd MMM yyyy)$ $level$";
        Properties dated = LogTypeAPI.getLogPattern("{\"time\":\"01 May 2024\",\"level\":\"ERROR\"}", english);
        assertEquals(english, dated.get("log_pattern"));
        // The pattern is kept as given, and the date comes back as written rather than
        // reformatted.
        assertEquals(List.of(List.of("01 May 2024", "ERROR")), dated.get("fieldValues"));
    }

    @Test
    void j3CreatesLogTypesWithDerivedFieldsAndJsonObjectPatterns() throws Exception {
        HashMap<String, Object> derived = logType("Derived Logs", PATTERN);
        // field_config adds a rule on Message whose regex uses a Python-style named group,
        // (?P<word>...), and declares word as a String field.
        derived.put("field_config", "{\"Message\":{\"rules\":[{\"Regex\":\"(?P<word>\\\\w+)\",\"Fields\":[{\"name\":\"word\",\"type\":\"String\"}]}]}}");
        Properties created = LogTypeHandler.createLogType(derived);
        // The derived field word does not appear: fieldNames and fieldValues still list only the
        // four pattern fields.
        assertEquals(List.of("Datetime", "LogLevel", "Thread", "Message"), created.get("fieldNames"));
        assertEquals(List.of(List.of("2024-05-01 10:20:30", "ERROR", "main", "Connection refused")), created.get("fieldValues"));

        Map<String, String> withObject = new HashMap<>(Map.of("label", "a", "pattern", "json $time:date:yyyy-MM-dd HH:mm:ss$ $ctx:json-object$ $code:number$"));
        Map<String, String> withoutObject = new HashMap<>(Map.of("label", "b", "pattern", "json $time:date:yyyy-MM-dd HH:mm:ss$ $code:number$"));
        HashMap<String, Object> json = logType("Json Logs", PATTERN);
        // The two JSON patterns replace the default one, and the single sample replaces LINE.
        json.put("log_pattern", new ArrayList<>(List.of(withObject, withoutObject)));
        json.put("sample_log", new ArrayList<>(List.of("{\"time\":\"2024-05-01 10:20:30\",\"ctx\":{\"user\":\"bob\"},\"code\":42}")));
        // The sample has a ctx object, and fieldNames follow the labelled pattern that includes
        // the json-object field: time, ctx, code.
        assertEquals(List.of("time", "ctx", "code"), LogTypeHandler.createLogType(json).get("fieldNames"));
    }
}
