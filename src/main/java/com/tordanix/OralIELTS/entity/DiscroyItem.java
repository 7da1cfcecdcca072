/*
 * Serializable type with no fields or methods of its own.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DiscroyItem implements Serializable {
}
