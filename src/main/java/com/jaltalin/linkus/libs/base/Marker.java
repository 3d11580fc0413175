/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.jaltalin.linkus.libs.base;

public interface Marker {

}
