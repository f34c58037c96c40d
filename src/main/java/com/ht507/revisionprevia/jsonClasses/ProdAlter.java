/*
 * Mutable holder of three strings and one boxed count, set by the constructor and exposed through
 * getter and setter pairs with no validation.
 */
package com.ht507.revisionprevia.jsonClasses;

public class ProdAlter {
    private String REFERENCIA;
    private String COD_ALTERNO;
    /**
     * CANTIDAD sits between the string fields in both the declaration order and the constructor
     * order, and it may be null.
     */
    private Integer CANTIDAD;
    private String DESCRIPCION;

    /**
     * REFERENCIA and COD_ALTERNO are adjacent String parameters, so swapping them compiles
     * silently.
     */
    public ProdAlter(String REFERENCIA, String COD_ALTERNO, Integer CANTIDAD, String DESCRIPCION) {
        this.REFERENCIA = REFERENCIA;
        this.COD_ALTERNO = COD_ALTERNO;
        this.CANTIDAD = CANTIDAD;
        this.DESCRIPCION = DESCRIPCION;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public void setREFERENCIA(String REFERENCIA) {
        this.REFERENCIA = REFERENCIA;
    }

    public String getCOD_ALTERNO() {
        return COD_ALTERNO;
    }

    public void setCOD_ALTERNO(String COD_ALTERNO) {
        this.COD_ALTERNO = COD_ALTERNO;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(Integer CANTIDAD) {
        this.CANTIDAD = CANTIDAD;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public void setDESCRIPCION(String DESCRIPCION) {
        this.DESCRIPCION = DESCRIPCION;
    }
}
