/*
 * Carries one article's description, dimensions and pack values.
 */
package com.ht507.revisionprevia.classes;

public class BultoInfoClass {
    private String NO_ARTI;
    private String DESCRIPCION;
    /**
     * The dimensions are primitive doubles, so an absent value reads as 0.0 rather than null,
     * unlike in BultoClass and CajaClass.
     */
    private double ALTO;
    private double ANCHO;
    private double LARGO;
    private String INNER_PACK;
    private String MASTER_PACK;

    /**
     * The constructor takes ALTO, ANCHO, LARGO in that order, while BultoClass takes ALTO, LARGO,
     * ANCHO. Swapping arguments compiles without error.
     */
    public BultoInfoClass(String NO_ARTI, String DESCRIPCION, double ALTO, double ANCHO, double LARGO, String INNER_PACK, String MASTER_PACK) {
        this.NO_ARTI = NO_ARTI;
        this.DESCRIPCION = DESCRIPCION;
        this.ALTO = ALTO;
        this.ANCHO = ANCHO;
        this.LARGO = LARGO;
        this.INNER_PACK = INNER_PACK;
        this.MASTER_PACK = MASTER_PACK;
    }

    public String getNO_ARTI() {
        return NO_ARTI;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public double getALTO() {
        return ALTO;
    }

    public double getANCHO() {
        return ANCHO;
    }

    public double getLARGO() {
        return LARGO;
    }

    public String getINNER_PACK() {
        return INNER_PACK;
    }

    public String getMASTER_PACK() {
        return MASTER_PACK;
    }
}
