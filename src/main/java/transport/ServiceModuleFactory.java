/*
 * Dagger factory that turns the EventSource from its provider into an EventProcessor through
 * ProcessorModule.createProcessor, building a new processor on each get.
 */
package transport;

import events.EventSource;

import javax.inject.Provider;

import dagger.Factory;
import dagger.Preconditions;

import scheduling.EventProcessor;

public final class ServiceModuleFactory implements Factory<EventProcessor> {
  private final Provider<EventSource> sourceProvider;

  public ServiceModuleFactory(Provider<EventSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public EventProcessor get() {
    return proxyProvideProcessor(sourceProvider.get());
  }

  public static ServiceModuleFactory create(Provider<EventSource> sourceProvider) {
    return new ServiceModuleFactory(sourceProvider);
  }

  /**
   * A null from createProcessor throws here with the given message instead of being returned.
   */
  public static EventProcessor proxyProvideProcessor(EventSource source) {
    return Preconditions.checkNotNull(ProcessorModule.createProcessor(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
