/*
 * Mutable holder of a PEDIDO string and four OBSERV strings, set by the constructor and exposed
 * through getter and setter pairs.
 */
package com.ht507.revisionprevia.jsonClasses;

public class ObservJson {
    private String PEDIDO;
    /**
     * There are exactly four separate slots rather than a list. A fifth value would need a new
     * field, constructor parameter and accessors, and each slot holds whatever the constructor
     * received, including null.
     */
    private String OBSERV1;
    private String OBSERV2;
    private String OBSERV3;
    private String OBSERV4;

    public ObservJson(String PEDIDO, String OBSERV1, String OBSERV2, String OBSERV3, String OBSERV4) {
        this.PEDIDO = PEDIDO;
        this.OBSERV1 = OBSERV1;
        this.OBSERV2 = OBSERV2;
        this.OBSERV3 = OBSERV3;
        this.OBSERV4 = OBSERV4;
    }

    public String getPEDIDO() {
        return PEDIDO;
    }

    public void setPEDIDO(String PEDIDO) {
        this.PEDIDO = PEDIDO;
    }

    public String getOBSERV1() {
        return OBSERV1;
    }

    public void setOBSERV1(String OBSERV1) {
        this.OBSERV1 = OBSERV1;
    }

    public String getOBSERV2() {
        return OBSERV2;
    }

    public void setOBSERV2(String OBSERV2) {
        this.OBSERV2 = OBSERV2;
    }

    public String getOBSERV3() {
        return OBSERV3;
    }

    public void setOBSERV3(String OBSERV3) {
        this.OBSERV3 = OBSERV3;
    }

    public String getOBSERV4() {
        return OBSERV4;
    }

    public void setOBSERV4(String OBSERV4) {
        this.OBSERV4 = OBSERV4;
    }
}
