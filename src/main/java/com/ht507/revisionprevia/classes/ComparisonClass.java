/*
 * Pairs an expected quantity with a captured one; verifyPedido reads the first element into it.
 */
package com.ht507.revisionprevia.classes;

public class ComparisonClass {
    /**
     * Both fields are Integers and may be null; verifyPedido treats null as 0.
     */
    private Integer CANTIDAD, CAPTURA;

    public ComparisonClass(Integer CANTIDAD, Integer CAPTURA) {
        this.CANTIDAD = CANTIDAD;
        this.CAPTURA = CAPTURA;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public Integer getCAPTURA() {
        return CAPTURA;
    }
}
