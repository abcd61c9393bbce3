package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.server.ExceptionReporter;
import app.server.ExceptionReporterFactory;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import localserver.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server client's error paths: HTTP errors, malformed replies, an unreachable server, and the update check's retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerClientErrorsTest {
    private final List<String> reported = new ArrayList<>();
    private final ExceptionReporter reporter = new ExceptionReporter() {
        public void reportException(String id, Exception e, String comment, boolean addData) {
        }

        public void reportWithTrace(String id, Exception e, boolean addData) {
        }

        public void reportMessage(String id, boolean addData) {
        }

        public void reportComment(String id, String comment, boolean addData) {
            reported.add(comment);
        }
    };
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private String fetchMessageError() throws Exception {
        CompletableFuture<String> error = new CompletableFuture<>();
        ExceptionReporterFactory.INSTANCE.createReporter(reporter).fetchServerMessage(
                e -> { error.complete((String) e); return Unit.INSTANCE; },
                ok -> { error.complete("answered " + ok); return Unit.INSTANCE; });
        return error.get(20, TimeUnit.SECONDS);
    }

    private static String closedPortUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void serverErrorsAndMalformedRepliesAreReportedButAnUnreachableServerIsNot() throws Exception {
        server = LocalServer.start(Paths.get("stubs/localserver/data")).asAppServer();
        String notFound = fetchMessageError();
        assertTrue(notFound, notFound.contains("fetching server message") && notFound.contains("404"));
        assertEquals(List.of(notFound), reported);
        server.stop();

        server = LocalServer.start(Paths.get(getClass().getResource("/localserver/malformed").toURI())).asAppServer();
        String malformed = fetchMessageError();
        assertTrue(malformed, malformed.startsWith("Exception while parsing server message from {\"timestamp\""));
        assertEquals(2, reported.size());

        System.setProperty("calcy.server", closedPortUrl());
        String unreachable = fetchMessageError();
        assertTrue(unreachable, unreachable.contains("ConnectException"));
        assertEquals(2, reported.size());
    }

    @Test
    public void failedUpdateCheckIsRetriedAtOnceAndASuccessfulOneWaitsThreeHours() throws Exception {
        System.setProperty("calcy.server", closedPortUrl());
        List<Object> answers = new ArrayList<>();
        UpdateChecker checker = new UpdateChecker(ExceptionReporterFactory.INSTANCE.createReporter(reporter),
                (connection, response) -> { answers.add(response); return Unit.INSTANCE; });
        checker.checkIfPending();
        Thread.sleep(1000);

        server = LocalServer.start(Paths.get("stubs/localserver/data")).asAppServer();
        checker.checkIfPending();
        for (int i = 0; i < 200 && answers.isEmpty(); i++) Thread.sleep(50);
        checker.checkIfPending();
        Thread.sleep(500);

        assertEquals(1, answers.size());
        assertEquals(1, server.received("check_update").size());
    }
}
