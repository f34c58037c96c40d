/*
 * Describes one package by its identifier, its box, and three dimensions.
 */
package com.ht507.revisionprevia.classes;

public class BultoClass {
    private String BULTO, CAJA;
    /**
     * The dimensions are boxed Doubles and may be null. Unboxing a null into a double throws
     * NullPointerException.
     */
    private Double  ALTO, LARGO, ANCHO;
    public BultoClass(String BULTO, String CAJA, Double ALTO, Double LARGO, Double ANCHO) {
        this.BULTO = BULTO;
        this.CAJA = CAJA;
        this.ALTO = ALTO;
        this.LARGO = LARGO;
        this.ANCHO = ANCHO;
    }

    public String getBULTO() {
        return BULTO;
    }

    public String getCAJA() {
        return CAJA;
    }

    public Double getALTO() {
        return ALTO;
    }

    public Double getLARGO() {
        return LARGO;
    }

    public Double getANCHO() {
        return ANCHO;
    }
}
