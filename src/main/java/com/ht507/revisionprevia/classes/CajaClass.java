/*
 * Gives one article's three dimensions through public, mutable fields with no getters.
 */
package com.ht507.revisionprevia.classes;

public class CajaClass {
    public String NO_ARTI;
    public Double ALTO, ANCHO, LARGO;

    public CajaClass(String NO_ARTI, Double ALTO, Double ANCHO, Double LARGO) {
        this.NO_ARTI = NO_ARTI;
        this.ALTO = ALTO;
        this.ANCHO = ANCHO;
        this.LARGO = LARGO;
    }
}
