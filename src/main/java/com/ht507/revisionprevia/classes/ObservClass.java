/*
 * Holds up to four observation texts, each independent and possibly null.
 */
package com.ht507.revisionprevia.classes;

public class ObservClass {
    /**
     * The fields have no setters, so a change needs a new instance.
     */
    private String OBSERV1, OBSERV2, OBSERV3, OBSERV4;

    public ObservClass(String OBSERV1, String OBSERV2, String OBSERV3, String OBSERV4){
        this.OBSERV1 = OBSERV1;
        this.OBSERV2 = OBSERV2;
        this.OBSERV3 = OBSERV3;
        this.OBSERV4 = OBSERV4;
    }

    public String getOBSERV1() {
        return OBSERV1;
    }

    public String getOBSERV2() {
        return OBSERV2;
    }

    public String getOBSERV3() {
        return OBSERV3;
    }

    public String getOBSERV4() {
        return OBSERV4;
    }
}
