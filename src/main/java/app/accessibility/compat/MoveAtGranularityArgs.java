/*
 * Empty abstract I4_2 subclass that ActionCompat uses as an argument type.
 */
package app.accessibility.compat;

import N2.I4_2;

public abstract class MoveAtGranularityArgs extends I4_2 {}
