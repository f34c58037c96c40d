/*
 * Holds a detail row with every value, quantities included, stored as a String and settable after
 * construction. Unlike DetailsClass, a quantity here needs parsing before any arithmetic, and a
 * non-numeric text fails only at that point. The constructor takes usuarioPrep before pagina,
 * while DetailsClass takes PAGINA before USUARIOPREP, so the two calls are not interchangeable.
 */
package com.ht507.revisionprevia.classes;

public class DetallesClass {
    private String Referencia, CodAlterno, Cantidad, Descrip, CantSis, CantCap, UsuarioPrep, Pagina, UsuarioRevi;

    /**
     * All nine parameters are Strings, so arguments in the wrong order still compile and are
     * stored under the wrong names.
     */
    public DetallesClass(String referencia, String codAlterno, String cantidad, String descrip, String cantSis, String cantCap, String usuarioPrep, String pagina, String usuarioRevi) {
        Referencia = referencia;
        CodAlterno = codAlterno;
        Cantidad = cantidad;
        Descrip = descrip;
        CantSis = cantSis;
        CantCap = cantCap;
        UsuarioPrep = usuarioPrep;
        Pagina = pagina;
        UsuarioRevi = usuarioRevi;
    }

    public String getReferencia() {
        return Referencia;
    }

    public void setReferencia(String referencia) {
        Referencia = referencia;
    }

    public String getCodAlterno() {
        return CodAlterno;
    }

    public void setCodAlterno(String codAlterno) {
        CodAlterno = codAlterno;
    }

    public String getCantidad() {
        return Cantidad;
    }

    public void setCantidad(String cantidad) {
        Cantidad = cantidad;
    }

    public String getDescrip() {
        return Descrip;
    }

    public void setDescrip(String descrip) {
        Descrip = descrip;
    }

    public String getCantSis() {
        return CantSis;
    }

    public void setCantSis(String cantSis) {
        CantSis = cantSis;
    }

    public String getCantCap() {
        return CantCap;
    }

    public void setCantCap(String cantCap) {
        CantCap = cantCap;
    }

    public String getUsuarioPrep() {
        return UsuarioPrep;
    }

    public void setUsuarioPrep(String usuarioPrep) {
        UsuarioPrep = usuarioPrep;
    }

    public String getPagina() {
        return Pagina;
    }

    public void setPagina(String pagina) {
        Pagina = pagina;
    }

    public String getUsuarioRevi() {
        return UsuarioRevi;
    }

    public void setUsuarioRevi(String usuarioRevi) {
        UsuarioRevi = usuarioRevi;
    }
}
