/*
 * Mutable holder of three strings and two boxed decimals, M3 and KG, set by the constructor and
 * exposed through getter and setter pairs.
 */
package com.ht507.revisionprevia.jsonClasses;

public class ProdJson {
    private String NO_ARTI;
    private String DESCRIPCION;
    private String COD_ALTERNO;
    /**
     * Both measures are nullable Doubles, so callers multiplying or summing them must check for
     * null before unboxing.
     */
    private Double M3;
    private Double KG;

    public ProdJson(String NO_ARTI, String DESCRIPCION, String COD_ALTERNO, Double m3, Double KG) {
        this.NO_ARTI = NO_ARTI;
        this.DESCRIPCION = DESCRIPCION;
        this.COD_ALTERNO = COD_ALTERNO;
        // The parameter m3 differs in case from the field, so the field is assigned without this.
        M3 = m3;
        this.KG = KG;
    }

    public String getNO_ARTI() {
        return NO_ARTI;
    }

    public void setNO_ARTI(String NO_ARTI) {
        this.NO_ARTI = NO_ARTI;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public void setDESCRIPCION(String DESCRIPCION) {
        this.DESCRIPCION = DESCRIPCION;
    }

    public String getCOD_ALTERNO() {
        return COD_ALTERNO;
    }

    public void setCOD_ALTERNO(String COD_ALTERNO) {
        this.COD_ALTERNO = COD_ALTERNO;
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
