/*
 * Wraps a plain string as a Named whose getName returns it unchanged.
 */
package app.config;

public abstract class NamedFactory {
    public static final Named fromString(String name) {
        return new Named() {
            @Override
            public String getName() {
                return name;
            }
        };
    }
}
