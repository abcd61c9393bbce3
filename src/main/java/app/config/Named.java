/*
 * Contract for objects exposing a single string name through getName.
 */
package app.config;

public interface Named {
    String getName();
}
