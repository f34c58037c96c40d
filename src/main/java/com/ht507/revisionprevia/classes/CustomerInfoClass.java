/*
 * Only getters are declared, so the four fields are set only by reflection, as a JSON mapper does,
 * and otherwise stay null.
 */
package com.ht507.revisionprevia.classes;

/**
 * The customer's contact details of an order, as the API sends them; any of them may be null.
 */
public class CustomerInfoClass {
    private String NAME, PHONE, EMAIL, ADDRESS;

    public String getNAME() {
        return NAME;
    }

    public String getPHONE() {
        return PHONE;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getADDRESS() {
        return ADDRESS;
    }
}
