/*
 * Dagger factory that builds a new EventDispatcher on each get call, taking the executor, backend
 * registry, event queue, store and scheduler from their providers at that moment. createDispatcher
 * is the static path for when the five dependencies are already at hand, and get delegates to it.
 */
package transport;

import sync.Scheduler;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import backends.BackendRegistry;

import dagger.Factory;

import scheduling.EventQueue;

import persistence.EventStore;

public final class DispatcherFactory implements Factory<EventDispatcher> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> registryProvider;

  private final Provider<EventQueue> sinkProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<Scheduler> schedulerProvider;

  public DispatcherFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<EventQueue> sinkProvider,
      Provider<EventStore> storeProvider,
      Provider<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.sinkProvider = sinkProvider;
    this.storeProvider = storeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public EventDispatcher get() {
    // Each call asks every provider again, so whether instances are shared depends on how those
    // providers are scoped.
    return createDispatcher(executorProvider.get(), registryProvider.get(), sinkProvider.get(), storeProvider.get(), schedulerProvider.get());
  }

  public static DispatcherFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<EventQueue> sinkProvider,
      Provider<EventStore> storeProvider,
      Provider<Scheduler> schedulerProvider) {
    return new DispatcherFactory(executorProvider, registryProvider, sinkProvider, storeProvider, schedulerProvider);
  }

  public static EventDispatcher createDispatcher(
      Executor executor,
      BackendRegistry registry,
      EventQueue sink,
      EventStore store,
      Scheduler scheduler) {
    return new EventDispatcher(executor, registry, sink, store, scheduler);
  }
}
