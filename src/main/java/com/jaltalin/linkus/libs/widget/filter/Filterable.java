package com.jaltalin.linkus.libs.widget.filter;

/**
 * Declares no methods, so implementing it adds no contract.
 */
public interface Filterable {
}
