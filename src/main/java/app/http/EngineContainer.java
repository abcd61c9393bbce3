package app.http;

import m7.h_2;

/**
 * Found through ServiceLoader, so each implementation needs a META-INF/services provider entry.
 */
public interface EngineContainer {
    h_2 createEngine();
}
