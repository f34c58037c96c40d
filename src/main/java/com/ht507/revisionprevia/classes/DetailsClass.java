/*
 * Maps one order detail row for getDetalles and getProductInfo. Gson fills its fields by matching
 * field names to JSON keys, so renaming a field silently leaves that value null after parsing.
 */
package com.ht507.revisionprevia.classes;

public class DetailsClass {
    private String REFERENCIA;
    private String CODALTERNO;
    /**
     * The quantity fields are Integers and stay null when the key is absent. getProductInfo passes
     * CANTIDAD, CANTSIS and CANTCAP to DatosProd as they are, null included.
     */
    private Integer CANTIDAD;
    private String DESCRIP;
    private Integer CANTSIS;
    private Integer CANTCAP;
    private String UPC;
    private String PAGINA;
    /**
     * The two user fields keep separate the person who prepared the order and the person who
     * reviewed it.
     */
    private String USUARIOPREP, USUARIOREVI;

    public DetailsClass(String REFERENCIA,
            String CODALTERNO, Integer CANTIDAD,
            String DESCRIP, Integer CANTSIS, Integer CANTCAP, String UPC, String PAGINA, String USUARIOPREP, String USUARIOREVI) {
        this.REFERENCIA = REFERENCIA;
        this.CODALTERNO = CODALTERNO;
        this.CANTIDAD = CANTIDAD;
        this.DESCRIP = DESCRIP;
        this.CANTSIS = CANTSIS;
        this.CANTCAP = CANTCAP;
        this.UPC = UPC;
        this.PAGINA = PAGINA;
        this.USUARIOPREP = USUARIOPREP;
        this.USUARIOREVI = USUARIOREVI;
    }

    public String getREFERENCIA() {
        return REFERENCIA;
    }

    public String getCODALTERNO() {
        return CODALTERNO;
    }

    public Integer getCANTIDAD() {
        return CANTIDAD;
    }

    public String  getDESCRIP() {
        return DESCRIP;
    }

    public Integer getCANTSIS() {
        return CANTSIS;
    }

    public Integer getCANTCAP() {
        return CANTCAP;
    }

    public String getUPC() {
        return UPC;
    }

    public String getPAGINA() {
        return PAGINA;
    }

    public String getUSUARIOPREP() {
        return USUARIOPREP;
    }

    public String getUSUARIOREVI() {
        return USUARIOREVI;
    }
}
