/*
 * Records who registered a document: the number, the user code, the name, and the registration
 * date.
 */
package com.ht507.revisionprevia.classes;

public class ControlClass {
    /**
     * FECHAREGISTRO is stored as plain text; nothing here parses or checks it as a date.
     */
    private String NO_FACTU, USUARIO, NOMBRE, FECHAREGISTRO;
    public ControlClass(String NO_FACTU, String USUARIO, String NOMBRE, String FECHAREGISTRO) {
        this.NO_FACTU = NO_FACTU;
        this.USUARIO = USUARIO;
        this.NOMBRE = NOMBRE;
        this.FECHAREGISTRO = FECHAREGISTRO;
    }

    public String getNO_FACTU() {
        return NO_FACTU;
    }

    public String getUSUARIO() {
        return USUARIO;
    }

    public String getNOMBRE() {
        return NOMBRE;
    }

    public String getFECHAREGISTRO() {
        return FECHAREGISTRO;
    }
}
