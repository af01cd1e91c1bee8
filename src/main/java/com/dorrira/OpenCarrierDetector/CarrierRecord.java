package com.dorrira.OpenCarrierDetector;

import java.util.Set;

/**
 * One row of the carrier table: a six-character MCC-MNC and the labels of the networks behind it.
 */
public class CarrierRecord {
    private final String mccMnc;
    private final Set<String> labels;

    public CarrierRecord(String mccMnc, Set<String> labels) {
        this.mccMnc = mccMnc;
        this.labels = labels;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public Set<String> getLabels() {
        return labels;
    }
}
