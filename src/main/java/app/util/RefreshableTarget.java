/*
 * Subtype of Refreshable with no added members; the methods in this package that return it return
 * null.
 */
package app.util;

public interface RefreshableTarget extends Refreshable {}
