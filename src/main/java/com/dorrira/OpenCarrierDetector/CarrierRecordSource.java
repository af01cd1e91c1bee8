/*
 * Reads the carrier table line by line from a classpath resource. It builds one CarrierRecord for
 * each data line and hands it to the listener, which can end the scan early by returning true. A
 * missing resource or a read failure comes out as IllegalStateException.
 */
package com.dorrira.OpenCarrierDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Reads the carrier table (carriers.txt beside this class: MCC-MNC, a tab, labels separated by |)
 * and hands each record to the listener until it returns true.
 */
public class CarrierRecordSource {

    /**
     * Returning true stops the load, and false asks for the next record.
     */
    public interface CarrierRecordListener {
        boolean onRecord(CarrierRecord carrierRecord);
    }

    public static void load(CarrierRecordListener listener) {
        InputStream in = CarrierRecordSource.class.getResourceAsStream("carriers.txt");
        if (in == null) throw new IllegalStateException("carriers.txt is missing");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\t");
                // Lines starting with # and lines without a tab are skipped. Any text after a
                // second tab is ignored.
                if (parts.length < 2 || line.startsWith("#")) continue;
                // Only the MCC-MNC is trimmed, so labels keep their spaces. The LinkedHashSet
                // keeps file order and drops repeats: a line of 310410, a tab and A|B|A gives
                // labels A and B.
                CarrierRecord record = new CarrierRecord(parts[0].trim(), new LinkedHashSet<>(Arrays.asList(parts[1].split("\\|"))));
                if (listener.onRecord(record)) return;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
