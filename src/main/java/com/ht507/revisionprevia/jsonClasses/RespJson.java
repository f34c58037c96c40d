/*
 * Holder with a single public mutable resp string and no accessors or declared constructor.
 */
package com.ht507.revisionprevia.jsonClasses;

public class RespJson {
    public String resp;
}
