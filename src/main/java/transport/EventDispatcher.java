/*
 * Accepts an event and its payload, and off the caller's thread looks up the event's backend, lets
 * it prepare the payload, and schedules a job that stores and enqueues the event. send only hands
 * work to the executor. scheduleEvent reports the outcome through the callback, and dispatch runs
 * later under the scheduler.
 */
package transport;

import sync.Scheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import callback.ResultCallback;

import runtime.EventPayload;
import runtime.Transport;
import runtime.TransportEvent;

import backends.BackendRegistry;
import backends.TransportBackend;

import scheduling.EventQueue;

import persistence.EventStore;

public class EventDispatcher implements Dispatcher {
    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final EventQueue queue;
    private final EventStore store;
    private final Scheduler scheduler;
    /**
     * Logs under the Transport class's name rather than this class's.
     */
    private static final Logger LOG = Logger.getLogger(Transport.class.getName());

    public EventDispatcher(
            Executor executor,
            BackendRegistry backendRegistry,
            EventQueue queue,
            EventStore store,
            Scheduler scheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.queue = queue;
        this.store = store;
        this.scheduler = scheduler;
    }

    /**
     * Stores the event with its prepared payload first, then enqueues it with the value 1; returns
     * null because the scheduled lambda must produce a value.
     */
    private Object dispatch(TransportEvent event, EventPayload payload) {
        store.persist(event, payload);
        queue.enqueue(event, 1);
        return null;
    }

    private void scheduleEvent(TransportEvent event, ResultCallback callback, EventPayload payload) {
        try {
            TransportBackend transportBackend = backendRegistry.find(event.getBackend());
            // An unregistered backend is reported to the callback as an IllegalArgumentException,
            // and nothing is scheduled.
            if (transportBackend == null) {
                String errorMessage = String.format("Transport backend '%s' is not registered", event.getBackend());
                LOG.warning(errorMessage);
                callback.onResult(new IllegalArgumentException(errorMessage));
                return;
            }
            EventPayload transformedPayload = transportBackend.prepare(payload);
            scheduler.schedule(() -> dispatch(event, transformedPayload));
            // Success is reported as soon as the job is scheduled, not after dispatch runs, so a
            // later failure in persist or enqueue never reaches this callback.
            callback.onResult(null);
        } catch (Exception e) {
            LOG.warning("Error scheduling event " + e.getMessage());
            callback.onResult(e);
        }
    }

    @Override
    public void send(TransportEvent event, EventPayload payload, ResultCallback callback) {
        executor.execute(() -> scheduleEvent(event, callback, payload));
    }
}
