/*
 * Holds one box's summary for an order: its number, total box count, reference and quantity
 * totals, and brands, plus a selection flag.
 */
package com.ht507.revisionprevia.classes;

public class BoxesClass {
    private String ORDERNUMBER, BOXNUMBER, BRANDS;
    private int TOTALBOXES, TOTALREF, TOTALQTY;
    /**
     * This is the only mutable field. The constructor does not set it, so every new instance
     * starts unselected until setSELECTED is called.
     */
    private boolean SELECTED;
    public BoxesClass(String ORDERNUMBER, String BOXNUMBER,  int TOTALBOXES, int TOTALREF, int TOTALQTY, String BRANDS) {
        this.ORDERNUMBER = ORDERNUMBER;
        this.BOXNUMBER = BOXNUMBER;
        this.TOTALBOXES = TOTALBOXES;
        this.TOTALREF = TOTALREF;
        this.TOTALQTY = TOTALQTY;
        this.BRANDS = BRANDS;
    }

    public String getORDERNUMBER() {
        return ORDERNUMBER;
    }

    public String getBOXNUMBER() {
        return BOXNUMBER;
    }

    public int getTOTALBOXES() {
        return TOTALBOXES;
    }

    public int getTOTALREF() {
        return TOTALREF;
    }

    public int getTOTALQTY() {
        return TOTALQTY;
    }

    public String getBRANDS() {
        return BRANDS;
    }

    public boolean getSELECTED() {
        return SELECTED;
    }

    public void setSELECTED(boolean SELECTED) {
        this.SELECTED = SELECTED;
    }
}
