/*
 * Holds one fixed integer string resource identifier as a compile-time constant.
 */
package app.resources;

public abstract class StringIds {

    public final static int labelAppName = 2131820546;
}
