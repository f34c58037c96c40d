/*
 * Mutable holder of seven text values, every one a String, including the Cant quantities, set
 * through the constructor and accessor pairs.
 */
package com.ht507.revisionprevia.jsonClasses;

public class DetallesJson {
    private String Referencia;
    private String Cod_alterno;
    /**
     * Quantities are stored as text, so a caller doing arithmetic has to parse them and may meet
     * non-numeric or null values.
     */
    private String CantPed;
    private String Descripcion;
    private String CantSis;
    private String CantCap;
    private String CantLista;


    /**
     * The seven String parameters are assigned by position, so a swapped argument compiles and
     * silently lands in another field.
     */
    public DetallesJson(String Refencia, String Cod_alterno, String CantPed, String Descripcion, String CantSis, String CantCap, String CantLista) {
        this.Referencia = Refencia;
        this.Cod_alterno = Cod_alterno;
        this.CantPed = CantPed;
        this.Descripcion = Descripcion;
        this.CantSis = CantSis;
        this.CantCap = CantCap;
        this.CantLista = CantLista;
    }

    public String getReferencia() {
        return Referencia;
    }

    public void setReferencia(String referencia) {
        this.Referencia = referencia;
    }

    /**
     * Accessor names do not match the field names here (getCodAlterno for Cod_alterno, getDescrip
     * for Descripcion), so bean-style property names derived from the getters differ from the
     * fields.
     */
    public String getCodAlterno() {
        return Cod_alterno;
    }

    public void setCodAlterno(String cod_Alterno) {
        this.Cod_alterno = cod_Alterno;
    }

    public String getDescrip() {
        return Descripcion;
    }

    public void setDescrip(String descripcion) {
        this.Descripcion = descripcion;
    }

    public String getCantSis() {
        return CantSis;
    }

    public void setCantSis(String cantSis) {
        this.CantSis = cantSis;
    }

    public String getCantCap() {
        return CantCap;
    }

    public void setCantCap(String cantCap) {
        this.CantCap = cantCap;
    }

    public String getCantLista() {
        return CantLista;
    }

    public void setCantLista(String cantLista) {
        this.CantLista = cantLista;
    }

    public String getCantPed() {
        return CantPed;
    }

    public void setCantPed(String cantPed) {
        this.CantPed = cantPed;
    }
}
