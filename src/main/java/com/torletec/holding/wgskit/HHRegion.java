package com.torletec.holding.wgskit;

/**
 * A region of the grid image, as named in the creator's process callbacks. No member is used.
 */
public final class HHRegion {
}
