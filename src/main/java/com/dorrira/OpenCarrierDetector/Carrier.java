/*
 * Pairs each supported carrier with the display label that CarrierLookup searches for inside a
 * matching record's labels.
 */
package com.dorrira.OpenCarrierDetector;

// Supported carriers.
public enum Carrier {

    US_ATT("AT&T"), 
    US_Verizon("Verizon"), 
    US_TMobile("T-Mobile"), 
    US_Sprint("Sprint"), 
    US_FirstNet("FIRST Network"), 
    US_FirstNetLab("FirstNet Lab"), 
    CN_Mobile("China Mobile"),
    CN_Telecom("China Telecom"), 
    CN_Unicom("China Unicom");
    
    /**
     * The exact text checked with contains against a record's labels.
     */
    private final String label;
    
    Carrier(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }
}
