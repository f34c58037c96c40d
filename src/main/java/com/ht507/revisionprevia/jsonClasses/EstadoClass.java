/*
 * Holder with one public mutable ESTADO string and no accessors.
 */
package com.ht507.revisionprevia.jsonClasses;

public class EstadoClass {
    public String ESTADO;
}
