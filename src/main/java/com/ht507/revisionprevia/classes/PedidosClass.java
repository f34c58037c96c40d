/*
 * Immutable holder for one order row: the constructor takes all five values as strings, pages
 * included, and the getters return them unchanged. Nothing checks or trims them, so whatever the
 * query produced, null included, comes through.
 */
package com.ht507.revisionprevia.classes;

/**
 * An order as the JDBC order lists read it: number, client, country, state text and pages.
 */
public class PedidosClass {
    private String Pedido, Nombre, Pais, Estado, Paginas;

    public PedidosClass(String Pedido, String Nombre, String Pais, String Estado, String Paginas) {
        this.Pedido = Pedido;
        this.Nombre = Nombre;
        this.Pais = Pais;
        this.Estado = Estado;
        this.Paginas = Paginas;
    }

    public String getPedido() {
        return Pedido;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getPais() {
        return Pais;
    }

    public String getEstado() {
        return Estado;
    }

    public String getPaginas() {
        return Paginas;
    }
}
