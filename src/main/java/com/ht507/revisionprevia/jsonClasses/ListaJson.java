/*
 * Mutable holder of five strings and a boxed count, filled by the constructor and exposed through
 * getter and setter pairs without checks.
 */
package com.ht507.revisionprevia.jsonClasses;

public class ListaJson {
    /**
     * BULTOINI and BULTOFIN are text, so any range comparison by callers is character-based unless
     * they parse the values first.
     */
    private String BULTOINI;
    private String BULTOFIN;
    private String REFERENCIA;
    private String CODIGO;
    private String DESCRIPCION;
    /**
     * Nullable Integer; unboxing a missing count throws NullPointerException.
     */
    private Integer CANTIDAD;

    /**
     * The parameter order puts BULTOINI and BULTOFIN first, unlike BultoJson, where PEDIDO and
     * REFERENCIA lead.
     */
    public ListaJson(String BULTOINI, String BULTOFIN, String REFERENCIA, String CODIGO, String DESCRIPCION, Integer CANTIDAD) {
        this.BULTOINI = BULTOINI;
        this.BULTOFIN = BULTOFIN;
        this.REFERENCIA = REFERENCIA;
        this.CODIGO = CODIGO;
        this.DESCRIPCION = DESCRIPCION;
        this.CANTIDAD = CANTIDAD;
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

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(Integer CANTIDAD) {
        this.CANTIDAD = CANTIDAD;
    }
}
