/*
 * Read-only record of twelve string values; only getters exist, so every value is fixed by the
 * constructor and an instance cannot change afterwards.
 */
package com.ht507.revisionprevia.jsonClasses;

public class PedidosJson {
    /**
     * Any field may be null, since the constructor stores whatever it is given.
     */
    private String PEDIDO;
    private String ESTADO;
    private String CLIENTE;
    private String PAIS;
    private String VIA;
    /**
     * PAGINAS is stored as a String, not a number, so callers must parse it before using it as a
     * count.
     */
    private String PAGINAS;
    private String IND_PAIS_ORIGEN;
    private String RUTA;
    private String RUTADESCRIPCION;
    private String ENVIO;
    private String TIPOENVIO;
    private String NOMBRECLIENTE;

    /**
     * All twelve parameters are Strings assigned by position, so a swapped argument compiles and
     * lands in the wrong field; the parameter order matches the field declarations.
     */
    public PedidosJson(String PEDIDO, String ESTADO, String CLIENTE, String PAIS, String VIA, String PAGINAS, String IND_PAIS_ORIGEN, String RUTA, String RUTADESCRIPCION, String ENVIO, String TIPOENVIO, String NOMBRECLIENTE) {
        this.PEDIDO = PEDIDO;
        this.ESTADO = ESTADO;
        this.CLIENTE = CLIENTE;
        this.PAIS = PAIS;
        this.VIA = VIA;
        this.PAGINAS = PAGINAS;
        this.IND_PAIS_ORIGEN = IND_PAIS_ORIGEN;
        this.RUTA = RUTA;
        this.RUTADESCRIPCION = RUTADESCRIPCION;
        this.ENVIO = ENVIO;
        this.TIPOENVIO = TIPOENVIO;
        this.NOMBRECLIENTE = NOMBRECLIENTE;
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

    public String getPAIS() {
        return PAIS;
    }

    public String getVIA() {
        return VIA;
    }

    public String getPAGINAS() {
        return PAGINAS;
    }

    public String getIND_PAIS_ORIGEN() {
        return IND_PAIS_ORIGEN;
    }

    public String getRUTA() {
        return RUTA;
    }

    public String getRUTADESCRIPCION() {
        return RUTADESCRIPCION;
    }

    public String getENVIO() {
        return ENVIO;
    }

    public String getTIPOENVIO() {
        return TIPOENVIO;
    }

    public String getNOMBRECLIENTE() {
        return NOMBRECLIENTE;
    }
}
