package com.dorrira.OpenCarrierDetector;

// Looks up the carrier for a MCC-MNC: the record with that MCC-MNC is
// checked for the labels of the supported carriers.
public class CarrierLookup {

    private Carrier currentCarrier = null;

    /**
     * "" is checked first; "".equals(null) is false, so a null string falls to the second test
     * instead of throwing.
     */
    private static boolean isEmpty(String s) {
        return "".equals(s) || s == null;
    }

    public Carrier lookupCarrier(final String mccMnc) {

        if (isEmpty(mccMnc))
            throw new IllegalArgumentException("MCcMNc is null!");
        // Five or six characters pass: a three-digit MCC followed by a two- or three-digit MNC.
        if (mccMnc.length() != 5 && mccMnc.length() != 6)
            throw new IllegalArgumentException("length of MCcMNc must be 5 or 6!");
        // The table pads a two-digit MNC to three digits, so 46000 is looked up as 460000.
        final String key = mccMnc.length() == 5 ? mccMnc.substring(0, 3) + "0" + mccMnc.substring(3) : mccMnc;

        currentCarrier = null;

        CarrierRecordSource.load(new CarrierRecordSource.CarrierRecordListener() {
            @Override
            public boolean onRecord(CarrierRecord carrierRecord) {
                if (carrierRecord.getMccMnc().equals(key)) {
                    // These checks do not exclude each other. When a record carries several
                    // supported labels, the last matching check wins, so CN_Unicom overrides every
                    // earlier carrier.
                    if (carrierRecord.getLabels().contains(Carrier.US_ATT.getLabel())) {
                        currentCarrier = Carrier.US_ATT;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.US_Verizon.getLabel())) {
                        currentCarrier = Carrier.US_Verizon;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.US_TMobile.getLabel())) {
                        currentCarrier = Carrier.US_TMobile;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.US_Sprint.getLabel())) {
                        currentCarrier = Carrier.US_Sprint;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.US_FirstNet.getLabel())) {
                        currentCarrier = Carrier.US_FirstNet;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.US_FirstNetLab.getLabel())) {
                        currentCarrier = Carrier.US_FirstNetLab;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.CN_Mobile.getLabel())) {
                        currentCarrier = Carrier.CN_Mobile;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.CN_Telecom.getLabel())) {
                        currentCarrier = Carrier.CN_Telecom;
                    }

                    if (carrierRecord.getLabels().contains(Carrier.CN_Unicom.getLabel())) {
                        currentCarrier = Carrier.CN_Unicom;
                    }

                    return true; // found the matching record
                }
                return false; // did not find the desired record
            }
        });

        // Stays null when no matching record with a supported label is found for this code.
        return currentCarrier;
    }
}
