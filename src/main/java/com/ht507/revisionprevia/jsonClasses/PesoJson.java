/*
 * Mutable holder of two BULTOINI/BULTOFIN strings and two boxed decimal values, set by the
 * constructor and exposed through getter and setter pairs.
 */
package com.ht507.revisionprevia.jsonClasses;

public class PesoJson {
    private String BULTOINI;
    private String BULTOFIN;
    /**
     * Both Double fields may be null; unboxing one to double without a check throws
     * NullPointerException.
     */
    private Double PESOBULTOREAL;
    private Double PESOPEDIDOREAL;

    /**
     * The two Double parameters can be swapped without a compile error, and so can the two String
     * ones.
     */
    public PesoJson(String BULTOINI, String BULTOFIN, Double PESOBULTOREAL, Double PESOPEDIDOREAL) {
        this.BULTOINI = BULTOINI;
        this.BULTOFIN = BULTOFIN;
        this.PESOBULTOREAL = PESOBULTOREAL;
        this.PESOPEDIDOREAL = PESOPEDIDOREAL;
    }

    public String getBULTOINI() {
        return BULTOINI;
    }

    public void setBULTOINI(String BULTOINI) {
        this.BULTOINI = BULTOINI;
    }

    public String getBULTOFIN() {
        return BULTOFIN;
    }

    public void setBULTOFIN(String BULTOFIN) {
        this.BULTOFIN = BULTOFIN;
    }

    public Double getPESOBULTOREAL() {
        return PESOBULTOREAL;
    }

    public void setPESOBULTOREAL(Double PESOBULTOREAL) {
        this.PESOBULTOREAL = PESOBULTOREAL;
    }

    public Double getPESOPEDIDOREAL() {
        return PESOPEDIDOREAL;
    }

    public void setPESOPEDIDOREAL(Double PESOPEDIDOREAL) {
        this.PESOPEDIDOREAL = PESOPEDIDOREAL;
    }
}
