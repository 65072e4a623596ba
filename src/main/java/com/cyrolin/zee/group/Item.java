/*
 * Lets one list mix group header rows and app entry rows.
 */
package com.cyrolin.zee.group;

public interface Item {

	boolean isHeader();
}
