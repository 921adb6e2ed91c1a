/*
 * Lists the types that an attribute holds: REF_SELF for an entity's reference to itself, and
 * STRING and NUMBER for plain attributes.
 */
package com._1c.dmf.model.entities;

public enum DataType {

    REF_SELF,
    STRING,
    NUMBER,
}
