/*
 * Carries an order identifier with its state and client, all as strings.
 */
package com.ht507.revisionprevia.classes;

public class DocumentClass {
    private String PEDIDO, ESTADO, CLIENTE;
    public DocumentClass(String PEDIDO, String ESTADO, String CLIENTE) {
        this.PEDIDO = PEDIDO;
        this.ESTADO = ESTADO;
        this.CLIENTE = CLIENTE;
    }

    public String getPEDIDO() {
        return PEDIDO;
    }

    public String getESTADO() {
        return ESTADO;
    }

    public String getCLIENTE() {
        return CLIENTE;
    }
}
