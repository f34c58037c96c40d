/*
 * Wraps a list of PesoJson weights for a package.
 */
package com.ht507.revisionprevia.classes;

import com.ht507.revisionprevia.jsonClasses.PesoJson;

import java.util.ArrayList;

public class PesoBultoClass {
    private ArrayList<PesoJson> pesoList;

    public PesoBultoClass(ArrayList<PesoJson> pesoList) {
        // The list is stored by reference, and the getter returns that same list, so later changes
        // through either side are visible to both.
        this.pesoList = pesoList;
    }

    public ArrayList<PesoJson> getPesoList() {
        return pesoList;
    }
}
