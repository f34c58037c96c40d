/*
 * Read-only record of fifteen values: twelve strings, a boxed count and two boxed decimals. Only
 * getters are provided, so the constructor is the only way to set the fields, and an instance
 * cannot change after construction.
 */
package com.ht507.revisionprevia.jsonClasses;

public class ItemsPedidoJson {
    private String PEDIDO;
    private String ESTADO;
    private String VENDEDOR;
    private String REFERENCIA;
    private String COD_ALTERNO1;
    /**
     * CANTIDAD, PESO and M3 are boxed and may be null, so callers unboxing them must check first.
     */
    private Integer CANTIDAD;
    private Double PESO;
    private Double M3;
    private String CLIENTE;
    private String PAIS;
    private String DESCRIPCION;
    private String VIA;
    private String CLASE;
    private String CATEGORIA;
    private String IND_DD;

    /**
     * With fifteen positional parameters, twelve of them String, a misordered argument compiles
     * and silently fills the wrong field; the parameter order follows the field declarations.
     */
    public ItemsPedidoJson(String PEDIDO, String ESTADO, String VENDEDOR, String REFERENCIA, String COD_ALTERNO1, Integer CANTIDAD, Double PESO, Double m3, String CLIENTE, String PAIS, String DESCRIPCION, String VIA, String CLASE, String CATEGORIA, String IND_DD) {
        this.PEDIDO = PEDIDO;
        this.ESTADO = ESTADO;
        this.VENDEDOR = VENDEDOR;
        this.REFERENCIA = REFERENCIA;
        this.COD_ALTERNO1 = COD_ALTERNO1;
        this.CANTIDAD = CANTIDAD;
        this.PESO = PESO;
        // The parameter m3 is in lower case, so it is written to M3 explicitly.
        this.M3 = m3;
        this.CLIENTE = CLIENTE;
        this.PAIS = PAIS;
        this.DESCRIPCION = DESCRIPCION;
        this.VIA = VIA;
        this.CLASE = CLASE;
        this.CATEGORIA = CATEGORIA;
        this.IND_DD = IND_DD;
    }

    public String getPEDIDO() {
        return PEDIDO;
    }

    public String getESTADO() {
        return ESTADO;
    }

    public String getVENDEDOR() {
        return VENDEDOR;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public String getCOD_ALTERNO1() {
        return COD_ALTERNO1;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public Double getPESO() {
        return PESO;
    }

    public Double getM3() {
        return M3;
    }

    public String getCLIENTE() {
        return CLIENTE;
    }

    public String getPAIS() {
        return PAIS;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public String getVIA() {
        return VIA;
    }

    public String getCLASE() {
        return CLASE;
    }

    public String getCATEGORIA() {
        return CATEGORIA;
    }

    public String getIND_DD() {
        return IND_DD;
    }
}
