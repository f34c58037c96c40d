/*
 * Holds a single Integer, which is null when it is not set.
 */
package com.ht507.revisionprevia.classes;

public class CantidadClass {
    public Integer PEDIDO;
}
