/*
 * Mutable holder for four strings and two boxed counts, CANTORIG and CANTCAP, filled by the
 * constructor and exposed through getters and setters without validation.
 */
package com.ht507.revisionprevia.jsonClasses;

public class CompJson {
    private String PEDIDO;
    private String REFERENCIA;
    private String CODIGO;
    private String DESCRIPCION;
    /**
     * Both counts are nullable Integers, so any comparison or difference between CANTORIG and
     * CANTCAP done by callers must handle null before unboxing.
     */
    private Integer CANTORIG;
    private Integer CANTCAP;

    /**
     * Four String parameters come first in a fixed order; passing them shuffled compiles but
     * stores values in the wrong fields.
     */
    public CompJson(String PEDIDO, String REFERENCIA, String CODIGO, String DESCRIPCION, Integer CANTORIG, Integer CANTCAP) {
        this.PEDIDO = PEDIDO;
        this.REFERENCIA = REFERENCIA;
        this.CODIGO = CODIGO;
        this.DESCRIPCION = DESCRIPCION;
        this.CANTORIG = CANTORIG;
        this.CANTCAP = CANTCAP;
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

    public String getCODIGO() {
        return CODIGO;
    }

    public void setCODIGO(String CODIGO) {
        this.CODIGO = CODIGO;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public void setDESCRIPCION(String DESCRIPCION) {
        this.DESCRIPCION = DESCRIPCION;
    }

    public Integer getCANTORIG() {
        return CANTORIG;
    }

    public void setCANTORIG(Integer CANTORIG) {
        this.CANTORIG = CANTORIG;
    }

    public Integer getCANTCAP() {
        return CANTCAP;
    }

    public void setCANTCAP(Integer CANTCAP) {
        this.CANTCAP = CANTCAP;
    }
}
