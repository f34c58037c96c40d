/*
 * Wraps a single state string for an order or document.
 */
package com.ht507.revisionprevia.classes;

public class EstadoClass {
    private String ESTADO;

    public EstadoClass(String ESTADO) {
        this.ESTADO = ESTADO;
    }

    public String getESTADO() {
        return ESTADO;
    }
}
