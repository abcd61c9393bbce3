/*
 * Dagger factory that builds the EventQueue by passing a context, an event store, an event
 * processor and an event source to SinkModule.createSink. get fetches each dependency from its
 * provider on every call, while proxyProvideSink serves callers that already hold them.
 */
package transport;

import android.content.Context;

import events.EventSource;

import javax.inject.Provider;

import dagger.Factory;
import dagger.Preconditions;

import scheduling.EventProcessor;
import scheduling.EventQueue;

import persistence.EventStore;

public final class SinkFactory implements Factory<EventQueue> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<EventProcessor> processorProvider;

  private final Provider<EventSource> sourceProvider;

  public SinkFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<EventProcessor> processorProvider,
      Provider<EventSource> sourceProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.processorProvider = processorProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public EventQueue get() {
    // The providers are read in the same order as proxyProvideSink's parameters, which createSink
    // receives unchanged.
    return proxyProvideSink(contextProvider.get(), storeProvider.get(), processorProvider.get(), sourceProvider.get());
  }

  public static SinkFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<EventProcessor> processorProvider,
      Provider<EventSource> sourceProvider) {
    return new SinkFactory(contextProvider, storeProvider, processorProvider, sourceProvider);
  }

  public static EventQueue proxyProvideSink(Context context, EventStore store,
      EventProcessor processor, EventSource source) {
    // A null from createSink throws here with the given message instead of being returned.
    return Preconditions.checkNotNull(SinkModule.createSink(context, store, processor, source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
