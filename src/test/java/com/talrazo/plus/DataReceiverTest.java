package com.talrazo.plus;

import static com.talrazo.plus.RegisterAgentTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrazo.plus.client.util.dto.LimitedInputStream;
import com.talrazo.standin.StandInWebapp;
import com.talrazo.standin.plus.StandInAppDataReceiver;
import com.talrazo.standin.plus.StandInValidator;
import com.talrazo.standin.plus.StandInWinAppsDataReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DataReceiverTest {

    /** A zip of UTF-16LE entries given as name, content pairs. */
    static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            // The bound i + 1 < length means an odd trailing name with no content is dropped.
            for (int i = 0; i + 1 < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_16LE));
            }
        }
        // The bytes are taken only after try-with-resources has closed the zip stream, because
        // closing writes the zip's central directory.
        return out.toByteArray();
    }

    /** A password-protected zip of one UTF-16LE entry. */
    static byte[] ppZip(String password, String name, String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        params.setFileNameInZip(name);
        // zip4j's own ZipOutputStream is used here because the JDK one cannot encrypt. Its fully
        // qualified name keeps it apart from the java.util.zip import.
        try (net.lingala.zip4j.io.outputstream.ZipOutputStream zos = new net.lingala.zip4j.io.outputstream.ZipOutputStream(out, password.toCharArray())) {
            zos.putNextEntry(params);
            zos.write(content.getBytes(StandardCharsets.UTF_16LE));
            zos.closeEntry();
        }
        return out.toByteArray();
    }

    private static HttpResponse<byte[]> wadr(String query, byte[] zip) throws Exception {
        // The customer, agent WA1 and bno are fixed in the URL, and the caller's query is appended
        // last.
        return StandInWebapp.send("POST", "/plus/WinAppsDataReceiver?CUSTOMERID=TESTKEY&AGENTKEY=WA1&bno=2000&" + query, zip, "Content-Type", "application/zip");
    }

    private static HttpResponse<byte[]> adr(String agentKey, byte[] zip) throws Exception {
        return StandInWebapp.send("POST", "/AppDataReceiver?CUSTOMERID=TESTKEY&AGENTKEY=" + agentKey + "&FILENAME=a_1700000000000.zip", zip, "Content-Type", "application/zip");
    }

    private static String gpu(String mid) {
        // sct is a fixed timestamp in milliseconds that is read back as a long below; util 42 is
        // the metric value checked later.
        return "{\"mid\":\"" + mid + "\",\"sct\":1700000000000,\"metrics\":{\"util\":42},\"errors\":[]}";
    }

    @Test
    void winAppsEntriesReachParseDCData() throws Exception {
        StandInValidator.registerAgent("WA1");
        String file = "FILENAME=WA1_1700000000000.zip";
        // The entries Data/IIS_1.json and Data/SQL_2.json land in DATA under WA1/IIS and WA1/SQL.
        // The key is the agent plus the file name's part before the underscore.
        HttpResponse<byte[]> two = wadr(file + "&ZIPS_IN_BUFFER=5", zip("Data/IIS_1.json", "{\"sites\":[]}", "Data/SQL_2.json", "{\"dbs\":[]}"));
        assertEquals("SUCCESS", header(two, "status"));
        // ZIPS_IN_BUFFER=5 brings no suspend flag, while 6 below gets SUSPEND_UPLOAD_FLAG true.
        assertNull(header(two, "SUSPEND_UPLOAD_FLAG"));
        assertEquals("[{\"sites\":[]}]", StandInWinAppsDataReceiver.DATA.get("WA1/IIS").toString());
        assertEquals("[{\"dbs\":[]}]", StandInWinAppsDataReceiver.DATA.get("WA1/SQL").toString());
        assertEquals("true", header(wadr(file + "&ZIPS_IN_BUFFER=6", zip("Data/IIS_1.json", "{}")), "SUSPEND_UPLOAD_FLAG"));
        // A request without ZIPS_IN_BUFFER whose entry is a JSON array gets no status header.
        assertNull(header(wadr(file, zip("Data/IIS_1.json", "[1]")), "status"));

        // With an Agentpp_ file name the upload is an AES zip. One made with ZIP_KEY is read,
        // while one made with another password gets no status.
        String pp = "FILENAME=dir/Agentpp_WA1_1700000000000.zip";
        assertEquals("SUCCESS", header(wadr(pp, ppZip(StandInWinAppsDataReceiver.ZIP_KEY, "Data/Enc_1.json", "{\"a\":1}")), "status"));
        assertEquals("[{\"a\":1}]", StandInWinAppsDataReceiver.DATA.get("WA1/Enc").toString());
        assertNull(header(wadr(pp, ppZip("other", "Data/Enc_1.json", "{\"a\":2}")), "status"));
    }

    @Test
    void gpuEntriesReachProcessAppMonMetricsAndUnknownMonitorsGetAConfigUpdate() throws Exception {
        StandInValidator.registerAgent("AR1");
        // Discovering a gpu with API-VERSION 2 creates a monitor. Its monkey from the UTF-8 reply
        // is the known monitor key used below.
        HttpResponse<byte[]> found = StandInWebapp.send("POST", "/ApplicationDiscoveryServlet?CUSTOMERID=TESTKEY&agentKey=AR1&s_dc=true",
            "{\"gpu\":{\"gid\":\"0\"}}".getBytes(StandardCharsets.UTF_8), "API-VERSION", "2", "Content-Type", "application/json");
        String known = new JSONObject(new String(found.body(), StandardCharsets.UTF_8)).getJSONObject("AppMon").getJSONObject("gpu").getString("monkey");

        // One entry is for the known monitor and one is for ar-m2, which the host does not know.
        // Both land in METRICS, but only the unknown one triggers UPDATE_CONFIG and a queued
        // update naming ar-m2 alone.
        HttpResponse<byte[]> reply = adr("AR1", zip("dc/gpu_1.json", gpu(known), "dc/gpu_2.json", gpu("ar-m2")));
        assertEquals("SUCCESS", header(reply, "status"));
        assertEquals("true", header(reply, "UPDATE_CONFIG"));
        assertEquals(42, StandInAppDataReceiver.METRICS.get(known).get(0).getJSONObject("metrics").getInt("util"));
        assertEquals(1700000000000L, StandInAppDataReceiver.METRICS.get("ar-m2").get(0).getLong("sct"));
        String update = StandInAppDataReceiver.CONFIG_UPDATES.get("AR1").get(0).toString();
        assertTrue(update.contains("ar-m2") && !update.contains(known));
        // An upload holding only the known monitor gets no UPDATE_CONFIG header.
        assertNull(header(adr("AR1", zip("dc/gpu_1.json", gpu(known))), "UPDATE_CONFIG"));
    }

    private static String[] many(String prefix, int n) {
        String[] entries = new String[2 * n];
        for (int i = 0; i < n; i++) {
            entries[2 * i] = prefix + "_" + i + ".json";
            entries[2 * i + 1] = gpu("many" + i);
        }
        return entries;
    }

    @Test
    void zipReadersTakeAHundredEntriesAndSortThemByType() throws Exception {
        StandInValidator.registerAgent("WA1");
        StandInValidator.registerAgent("AR2");
        assertEquals("SUCCESS", header(wadr("FILENAME=m_1.zip", zip(many("Data/Many", 100))), "status"));
        assertEquals(100, StandInWinAppsDataReceiver.DATA.get("WA1/Many").size());
        // The 101st entry is refused before it is read, after the first hundred went through.
        assertNull(header(wadr("FILENAME=m_1.zip", zip(many("Data/Many", 101))), "status"));
        // The refused second post still stored its first hundred entries, so WA1/Many now holds
        // 200.
        assertEquals(200, StandInWinAppsDataReceiver.DATA.get("WA1/Many").size());
        // AppDataReceiver has the same hundred-entry limit.
        assertEquals("SUCCESS", header(adr("AR2", zip(many("dc/gpu", 100))), "status"));
        assertNull(header(adr("AR2", zip(many("dc/gpu", 101))), "status"));

        // Any app name reaches parseDCData; processAppMonMetrics gets only GPU entries.
        assertEquals("SUCCESS", header(adr("AR2", zip("dc/docker_1.json", gpu("ar-docker"), "dc/gpu.json", gpu("ar-noname"))), "status"));
        // Neither the docker entry nor gpu.json, whose name lacks the underscore and number, puts
        // anything in METRICS.
        assertNull(StandInAppDataReceiver.METRICS.get("ar-docker"));
        assertNull(StandInAppDataReceiver.METRICS.get("ar-noname"));
    }

    @Test
    void limitedStreamCapsEachEntryAndLeavesTheZipOpen() throws Exception {
        // Ten bytes sit behind a cap of five. The first five read normally, and the next read
        // throws IOException instead of returning -1.
        LimitedInputStream capped = new LimitedInputStream(new ByteArrayInputStream(new byte[10]), 5);
        assertEquals(5, capped.read(new byte[5], 0, 5));
        assertThrows(IOException.class, capped::read);

        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip("a/A_1.json", "{}", "a/B_1.json", "{\"b\":1}")))) {
            zis.getNextEntry();
            // Closing this reader closes the LimitedInputStream, yet the zip stream still yields
            // the next entry afterwards.
            try (InputStreamReader reader = new InputStreamReader(new LimitedInputStream(zis, 100), StandardCharsets.UTF_16LE)) {
                assertEquals('{', reader.read());
            }
            assertEquals("a/B_1.json", zis.getNextEntry().getName());
            // The second entry is 7 characters, which is 14 bytes in UTF-16LE, so a cap of 4 makes
            // readAllBytes throw.
            assertThrows(IOException.class, () -> new LimitedInputStream(zis, 4).readAllBytes());
        }
    }
}
