/*
 * Holds three values, two strings and a boxed count, set by the constructor and exposed through
 * plain getters and setters.
 */
package com.ht507.revisionprevia.jsonClasses;

public class AcuJson {
    private String PEDIDO;
    private String REFERENCIA;
    private Integer CANTIDAD;

    /**
     * CANTIDAD is a boxed Integer and may be null; unboxing it into an int would throw
     * NullPointerException.
     */
    public AcuJson(String PEDIDO, String REFERENCIA, Integer CANTIDAD) {
        this.PEDIDO = PEDIDO;
        this.REFERENCIA = REFERENCIA;
        this.CANTIDAD = CANTIDAD;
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

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public void setCANTIDAD(Integer CANTIDAD) {
        this.CANTIDAD = CANTIDAD;
    }
}
