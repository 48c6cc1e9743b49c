/*
 * Checks the rules beneath the log type jobs by calling the validation, parser, date and config
 * classes directly. The host is set up once per class from the stub web app folder. assertCode
 * expects the wrapper exception with a given error code. pattern() feeds one sample to a parser
 * and returns the pattern it derives, where an empty string means the parser did not take the
 * sample.
 */
package com.talrazo.applog;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.applog.wrapper.config.AppLogConfiguration;
import com.talrazo.applog.wrapper.config.LogTypeConfig;
import com.talrazo.applog.wrapper.config.LogTypeSettings;
import com.talrazo.applog.wrapper.config.S247LogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryService;
import com.talrazo.applog.wrapper.parsers.AppLogParser;
import com.talrazo.applog.wrapper.parsers.AppLogParserUtil;
import com.talrazo.applog.wrapper.parsers.JSONLogParser;
import com.talrazo.applog.wrapper.parsers.KeyValueLogParser;
import com.talrazo.applog.wrapper.parsers.LogParser;
import com.talrazo.applog.wrapper.parsers.W3CExtdLogParser;
import com.talrazo.applog.wrapper.parsers.XMLLogParser;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogValidationUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;
import com.talrazo.standin.plus.StandInValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The rules the log type jobs rest on: name and pattern checks, the default parsers, date detection. */
class LogTypeRulesTest {

    @BeforeAll
    static void host() {
        AppLogFactoryService.initialize("stubs/webapp/WEB-INF");
    }

    static void assertCode(int code, Executable check) {
        assertEquals(code, assertThrows(Site24x7WrapperException.class, check).getErrorCode());
    }

    static String pattern(LogParser parser, String sample) throws Exception {
        // A space is passed as the separator. setLogInput must come before getLogPattern, and a
        // parser may be fed again, as the key-value test does.
        parser.setLogInput(sample, " ");
        return parser.getLogPattern();
    }

    @Test
    void fieldAndLogTypeNamesAreChecked() {
        // Letters, digits and an underscore pass as a field name.
        assertDoesNotThrow(() -> AppLogValidationUtil.validateFieldName("Status_2"));
        // A single letter fails with 100044, as does a name containing a hyphen.
        assertCode(100044, () -> AppLogValidationUtil.validateFieldName("a"));
        assertCode(100044, () -> AppLogValidationUtil.validateFieldName("user-id"));
        // The field name logtype is refused with a different code, 100023.
        assertCode(100023, () -> AppLogValidationUtil.validateFieldName("logtype"));
        // A digit is allowed in a log type name, but an underscore fails with 100038.
        assertDoesNotThrow(() -> AppLogValidationUtil.validateLogType("myapp2", false));
        assertCode(100038, () -> AppLogValidationUtil.validateLogType("my_app", false));
        // s247app fails with 100076 when the second argument is false, and passes when it is true.
        assertCode(100076, () -> AppLogValidationUtil.validateLogType("s247app", false));
        assertDoesNotThrow(() -> AppLogValidationUtil.validateLogType("s247app", true));
    }

    @Test
    void logPatternsAreChecked() {
        assertDoesNotThrow(() -> AppLogValidationUtil.validateLogPattern("$Time:date:yyyy-MM-dd HH:mm:ss$ $Level$ $Message$"));
        // Each pattern in this test breaks one rule. The first has no date field (100026), the
        // next repeats Level (100040), and the last has two date fields (100067).
        assertCode(100026, () -> AppLogValidationUtil.validateLogPattern("$Level$ $Message$"));
        assertCode(100040, () -> AppLogValidationUtil.validateLogPattern("$Time:date:yyyy-MM-dd HH:mm:ss$ $Level$ $Level$"));
        assertCode(100067, () -> AppLogValidationUtil.validateLogPattern("$Day:date:yyyy-MM-dd$ $Hour:date:HH:mm:ss$ $Msg$"));
    }

    @Test
    void defaultParsersAreRegisteredAndRecogniseTheirFormat() throws Exception {
        // There are exactly these four default parsers, and they are returned in this order.
        assertEquals(List.of("com.talrazo.applog.wrapper.parsers.W3CExtdLogParser", "com.talrazo.applog.wrapper.parsers.JSONLogParser",
                "com.talrazo.applog.wrapper.parsers.XMLLogParser", "com.talrazo.applog.wrapper.parsers.KeyValueLogParser"),
                LogTypeUtil.getDefaultParserClassNames());
        // The #Fields header names the columns. The expected pattern merges date and time into one
        // DateTime field and drops the hyphens and brackets from names, so cs(User-Agent) becomes
        // csUserAgent. It also types sc-status as a number.
        String w3c = "#Software: Web Server\n#Fields: date time s-ip cs-method cs(User-Agent) sc-status\n"
                + "2024-05-01 10:20:30 10.0.0.1 GET Mozilla/5.0 200";
        assertEquals("$DateTime:date:yyyy-MM-dd HH:mm:ss$ $sip$ $csmethod$ $csUserAgent$ $scstatus:number$", pattern(new W3CExtdLogParser(), w3c));
        // With the header and values on one line and no #Software line, a pattern is still
        // derived.
        assertEquals("$DateTime:date:yyyy-MM-dd HH:mm:ss$ $sip$ $csmethod$",
                pattern(new W3CExtdLogParser(), "#Fields: date time s-ip cs-method 2024-05-01 10:20:30 10.0.0.1 GET"));
        // A JSON line with no date still gets a leading DateTime field whose format is agent_time.
        assertEquals("json $DateTime:date:agent_time$ $level$", pattern(new JSONLogParser(), "{\"level\":\"INFO\"}"));
        // An ISO-style value is detected as a date, and its T is kept as a quoted literal.
        assertEquals("json $ts:date:yyyy-MM-dd'T'HH:mm:ss$", pattern(new JSONLogParser(), "{\"ts\":\"2024-05-01T10:20:30\"}"));
        assertEquals("xml $level$ $ts:date:yyyy-MM-dd HH:mm:ss$", pattern(new XMLLogParser(), "<log><ts>2024-05-01 10:20:30</ts><level>INFO</level></log>"));
        // A quoted value containing a space is read as a single value, here the date.
        assertEquals("keyvalue $ts:date:yyyy-MM-dd HH:mm:ss$ $level$", pattern(new KeyValueLogParser(), "ts=\"2024-05-01 10:20:30\" level=INFO"));
        // A plain text line is none of these three formats, so each of these parsers returns an
        // empty pattern.
        for (LogParser parser : new LogParser[] { new W3CExtdLogParser(), new JSONLogParser(), new XMLLogParser() }) {
            assertEquals("", pattern(parser, "2024-05-01 10:20:30 ERROR [main] Connection refused"));
        }
    }

    @Test
    void datesAreDetectedFromTheDateFormatsFile() {
        // The date is found inside a longer line. It comes back as its text plus a format in
        // single-letter codes: d day, b month name, Y year, H M S time, z zone.
        Properties date = AppLogParserUtil.getDateFieldProps("at 01/May/2024:10:20:30 +0000 GET /", " ");
        assertEquals("01/May/2024:10:20:30 +0000", date.getProperty("dateValue"));
        assertEquals("d/b/Y:H:M:S z", date.getProperty("dateFormat"));
        // the longest matching format wins
        assertEquals("Y-m-d H:M:S,f", AppLogParserUtil.getDateFieldProps("2024-05-01 10:20:30,123 INFO", " ").getProperty("dateFormat"));
        // A line without any date gives null, not an empty Properties.
        assertNull(AppLogParserUtil.getDateFieldProps("no date here", " "));
        // The pattern's Java date format becomes a regex, and getPythonFormatFromRegEx maps that
        // regex back to the letter form.
        String regEx = AppLogParserUtil.getDateFieldDetails(new String[] { "x" }, "$T:date:yyyy-MM-dd HH:mm:ss$ $M$").getProperty("regEx");
        assertEquals("Y-m-d H:M:S", AppLogParserUtil.getPythonFormatFromRegEx(regEx));
        // In the reverse direction, f becomes SSS and z becomes Z, while the quoted T is kept.
        assertEquals("yyyy-MM-dd'T'HH:mm:ss.SSSZ", AppLogParserUtil.getJavaDateFormat("Y-m-d'T'H:M:S.fz"));
    }

    @Test
    void internalLogTypeSamplesAreWholeJsonWithEveryField() throws Exception {
        // http.status is a dotted name, so the sample nests it as an http object holding status.
        S247LogTypeConfig plain = new S247LogTypeConfig(new JSONObject("{\"logtype\":\"s247app\",\"display_name\":\"App\",\"description\":\"App logs\","
                + "\"searchable_days\":7,\"storage_days\":8,\"fields\":[{\"name\":\"level\"},{\"name\":\"http.status\",\"type\":\"number\"}]}"));
        // The number field gets the sample value 12345, read back here as a string.
        assertEquals("12345", new JSONObject(plain.getSampleLog().get(0)).getJSONObject("http").getString("status"));

        // With azure true, level, which has property_field true, and status, which has no flag,
        // both land under properties. operation.name, with property_field false, stays at the top,
        // nested by its dot.
        S247LogTypeConfig azure = new S247LogTypeConfig(new JSONObject("{\"logtype\":\"azureapp\",\"display_name\":\"Azure App\",\"azure\":true,\"fields\":["
                + "{\"name\":\"operation.name\",\"property_field\":false},{\"name\":\"level\",\"property_field\":true},{\"name\":\"status\"}]}"));
        JSONObject sample = new JSONObject(azure.getSampleLog().get(0));
        assertEquals(Set.of("name"), sample.getJSONObject("operation").keySet());
        assertEquals(Set.of("level", "status"), sample.getJSONObject("properties").keySet());
        // The pattern reads properties.level back under the plain name level.
        assertTrue(azure.getLogPattern().get(0).get("pattern").contains("$properties.level as level$"));
    }

    @Test
    void storedSamplesAndEmptySettingsAreRead() throws Exception {
        // The sample contains quotes and brackets.
        String line = "2024-05-01 10:20:30 INFO msg=\"started [main]\"";
        Map<String, Object> row = new HashMap<>(Map.of("LOGTYPE_ID", 7L, "LOGTYPE", "oldapplogs", "DISPLAYNAME", "Old App Logs",
                "LOG_PATTERN", "$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ $Message$", "SAMPLE_LOG", line,
                "AUTO_DISCOVERY", false, "API_UPLOAD", false, "INTERNAL", false, "UNICODE", false, "SEARCH_DAYS", 7));
        // A stored row keeps its sample as one string, and getSampleLog returns that string
        // unchanged as a one-item list.
        assertEquals(List.of(line), new LogTypeConfig(row).getSampleLog());

        // Settings built from an empty JSON object still accept setPriorityLogType, which then
        // appears as priority_logtype.
        LogTypeSettings settings = new LogTypeSettings("{}");
        settings.setPriorityLogType(true);
        assertEquals(true, settings.getlogTypeSettingsObj().get("priority_logtype"));
    }

    @Test
    void adminSummaryOfADeviceKeyConfiguration() throws Exception {
        // In the admin summary for TESTKEY, the link entry's value starts with null|.
        assertTrue(new AppLogConfiguration("TESTKEY").getConfigForAdmin().getProperty("ZOHOLogs Link").startsWith("null|"));
    }

    @Test
    void aParserDerivesItsPatternForItsRegexAndReportsWhatItLeftUnparsed() throws Exception {
        String line = "2024-05-01 10:20:30 ERROR [main] Connection refused";
        // A null pattern makes the parser detect one from the line itself.
        AppLogParser derived = new AppLogParser(line, " ", null);
        // Its regex equals what getPythonRegEx builds from the pattern that j1 detects for the
        // same line.
        assertEquals(AppLogParserUtil.getPythonRegEx("$Datetime:date:yyyy-MM-dd HH:mm:ss$ $LogLevel$ [$UnknownField1$] $Message$", line), derived.getLogRegEx());
        // the optional code is absent, so its value is not in the line
        String noCode = "2024-05-01 10:20:30 ERROR disk full";
        // getUnParsedData returns the whole line in this case.
        assertEquals(noCode, new AppLogParser(noCode, " ", "$Time:date:yyyy-MM-dd HH:mm:ss$ $Level$! code=$Code$!").getUnParsedData());
    }

    @Test
    void theKeyValueParserReadsAValidSampleAfterARejectedOne() throws Exception {
        KeyValueLogParser parser = new KeyValueLogParser();
        // The first sample is rejected with an empty pattern.
        assertEquals("", pattern(parser, "job done: a=1 b=2"));
        // The same parser object then detects the next sample correctly, so nothing left over from
        // the rejected call may affect it.
        assertEquals("keyvalue $ts:date:yyyy-MM-dd'T'HH:mm:ss$ $level$", pattern(parser, "ts=2024-05-01T10:20:30 level=INFO"));
    }

    @Test
    void languageAndEpochDateFormatsConvert() {
        // en(dd MMM yyyy) gives the same regex as passing the format and the language separately.
        assertEquals(AppLogParserUtil.getDateRegEx("dd MMM yyyy", "en"), AppLogParserUtil.getDateRegEx("en(dd MMM yyyy)"));
        for (String format : new String[] { "unixu", "unixn", "agent_time" }) {
            // Each of these named formats passes through unchanged.
            assertEquals(format, AppLogParserUtil.getJavaDateFormat(format));
        }
    }

    @Test
    void logPatternsCompareByContentAndAFreeNameStaysAsItIs() throws Exception {
        // sameLogPattern compares label maps by their pattern text.
        assertTrue(LogTypeUtil.sameLogPattern(Map.of("default", "$Time$ $Message$"), Map.of("default", "$Time$ $Message$")));
        assertFalse(LogTypeUtil.sameLogPattern(Map.of("default", "$Time$ $Message$"), Map.of("default", "$Time$ $Level$ $Message$")));
        // With the third argument true, the name is returned as given, without a numeric suffix
        // like the one in deletelogs1.
        assertEquals("freerulelogs", LogTypeUtil.getUniqueLogType(StandInValidator.getUserId(), "freerulelogs", true));
    }

    @Test
    void numberArrayValuesHoldOnlyNumbers() {
        // Spaces after commas and a decimal value are accepted.
        assertDoesNotThrow(() -> AppLogValidationUtil.validateFieldDataType("[200, 404, 1.5]", "number-array"));
        // An entry that is not a number throws 100093.
        assertCode(100093, () -> AppLogValidationUtil.validateFieldDataType("[200,ok,404]", "number-array"));
    }

    @Test
    void dayDifferencesDoNotWrapAtAYear() {
        // day is one day in milliseconds.
        long day = 24L * 60 * 60 * 1000;
        // 1000 minus 600 days gives 400, so a difference beyond a year is not reduced modulo 365.
        assertEquals(400, AppLogLangUtil.daysDiff(1000 * day, 600 * day));
        // 1000 minus 635 days gives exactly 365, which must not wrap to 0.
        assertEquals(365, AppLogLangUtil.daysDiff(1000 * day, 635 * day));
    }
}
