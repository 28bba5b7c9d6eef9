package libs;

import java.io.IOException;

/**
 * One HTTP call of a client: the request it sends, the session that carries it over a
 * connection, and whether it ran. A call runs once.
 */
public final class InFlightCall {
    public final HttpClientBuilder client;
    public final RequestSpec request;
    /** Carries the call: its connection, timeout and cancellation. */
    public HttpCallSession session;
    private boolean executed;

    public InFlightCall(HttpClientBuilder client, RequestSpec request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Sends the request and waits for the response.
     *
     * @throws IllegalStateException when the call ran before
     */
    public Response execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        // The client's dispatcher lists the call while it runs, so that it can be found to cancel.
        client.dispatcher.enqueue(this);
        try {
            return session.execute(request);
        } finally {
            client.dispatcher.onCallFinished(this);
        }
    }

    /** Whether the call ran or runs. */
    public synchronized boolean isExecuted() {
        return executed;
    }

    /** Cancels the call, ending its exchange wherever it is. */
    public void cancel() {
        session.cancel();
    }
}
