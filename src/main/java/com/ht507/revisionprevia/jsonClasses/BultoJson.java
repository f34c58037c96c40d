/*
 * Mutable holder for seven values: two key strings, a BULTOINI/BULTOFIN pair of strings, a boxed
 * count and two boxed decimal measures. Each field is set by the constructor and can be read and
 * written through a getter and setter, with no checks or conversion.
 */
package com.ht507.revisionprevia.jsonClasses;

public class BultoJson {
    private String PEDIDO;
    private String REFERENCIA;
    /**
     * BULTOINI and BULTOFIN are kept as text, so comparing them orders by characters, not by
     * number: "10" sorts before "9".
     */
    private String BULTOINI;
    private String BULTOFIN;
    private Integer CANTIDAD;
    private Double M3;
    private Double KG;

    /**
     * Argument order matters: the four leading String parameters can be swapped without a compile
     * error.
     */
    public BultoJson(String PEDIDO, String REFERENCIA, String BULTOINI, String BULTOFIN, Integer CANTIDAD, Double m3, Double KG) {
        this.PEDIDO = PEDIDO;
        this.REFERENCIA = REFERENCIA;
        this.BULTOINI = BULTOINI;
        this.BULTOFIN = BULTOFIN;
        this.CANTIDAD = CANTIDAD;
        // The parameter is m3 in lower case, so the field M3 is assigned without this.
        M3 = m3;
        this.KG = KG;
    }

    public String getPEDIDO() {
        return PEDIDO;
    }

    public void setPEDIDO(String PEDIDO) {
        this.PEDIDO = PEDIDO;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public void setREFERENCIA(String REFERENCIA) {
        this.REFERENCIA = REFERENCIA;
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

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(Integer CANTIDAD) {
        this.CANTIDAD = CANTIDAD;
    }

    public Double getM3() {
        return M3;
    }

    public void setM3(Double m3) {
        M3 = m3;
    }

    public Double getKG() {
        return KG;
    }

    public void setKG(Double KG) {
        this.KG = KG;
    }
}
