/*
 * Contract for a check that matches a device by maker and model and reports whether it is
 * supported.
 */
package app.device;

public interface PlatformCheck {
    boolean matches(final String manufacturer, final String model);

    boolean isSupported();
}
