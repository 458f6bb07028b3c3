package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.aldabex.mobile.fortersdk.S4;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Serial send queue. One message is in flight at a time, and the head stays queued until its final
 * outcome, after which the next one is started.
 */
public final class RequestQueueHandler extends Handler {
    public final NetworkManager2 manager;

    public final RetryPolicy config;
    public final Queue<NetworkMessage> queue = new ArrayDeque<>();
    /**
     * While true, new additions only enqueue and do not post another send. It stays true until
     * the send step finds the queue empty.
     */
    public boolean busy = false;

    public RequestQueueHandler(NetworkManager2 manager, Looper looper, RetryPolicy config) {
        super(looper);
        this.manager = manager;
        this.config = config;
    }

    @Override
    public final void handleMessage(final Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    this.manager.logger.debug("handleMessage", "ADD");

                    NetworkMessage msgData = (NetworkMessage) msg.obj;

                    // Once queueLimit is reached, the message is dropped rather than deferred.
                    if (this.queue.size() >= this.config.queueLimit) {
                        this.manager.logger.warn("handleMessage",
                                "Limit Reached - Package won't be added to queue.");
                    } else {
                        this.queue.add(msgData);
                        if (!this.busy) {
                            this.busy = true;
                            Handler handler = this.manager.handler;
                            // Message code 2 triggers the send step.
                            handler.sendMessageDelayed(Message.obtain(handler, 2), 0L);
                        }
                    }

                    break;

                case 2:
                    // Uses peek rather than poll, so a retry resends the same object still at the
                    // head.
                    NetworkMessage polledMessage = queue.peek();

                    if (polledMessage != null) {
                        // startTime is set only on the first attempt, so the deadline counts from
                        // the first send. Later attempts carry the attempt number in X-Retry-Num.
                        if (polledMessage.retryCount == 0) {
                            polledMessage.startTime = SystemClock.elapsedRealtime();
                        } else {
                            String queryParam = String.valueOf(polledMessage.retryCount);
                            polledMessage.headers.put("X-Retry-Num", queryParam);
                        }

                        this.manager.logger.debug("handleMessage", "SEND");

                        int responseCode = this.executeRequest(polledMessage);
                        this.handleResponse(responseCode, polledMessage);
                    } else {
                        // The queue is empty: the next addition starts the send step again.
                        this.busy = false;
                    }

                    break;

                default:
                    this.manager.logger.error("handleMessage", "Unknown msg.what = %d", msg.what);
            }

        } catch (Exception ex) {
            this.manager.logger.logException("handleMessage", ex);
        }
    }

    /**
     * Executes the HTTP request for a given NetworkMessage.
     *
     * This method handles setting up the HTTP connection, sending the request, and processing
     * the response. It logs each step of the process for debugging and error tracking purposes.
     *
     * @param message The NetworkMessage containing all necessary information for the request.
     * @return The HTTP response code from the server, or 0 if an error occurred.
     */
    public final int executeRequest(final NetworkMessage message) {
        // Any exception, such as a bad URL or an I/O error, ends as 0, which handleResponse treats
        // as retryable.
        try {
            // Extract relevant details from the network message
            HashMap<String, String> headers = message.headers;
            String url = message.url;
            String postData = message.payload;

            // Log request details for debugging purposes
            S4 logLevel = S4.INFO;
            if (LogConfig.isLoggable(3)) {
                this.manager.logger.debug("execute", "Url = %s", url);
                this.manager.logger.debug("execute", "Headers = ");
                for (HashMap.Entry<String, String> header : headers.entrySet()) {
                    this.manager.logger.debug("execute", "\t[%s, %s]", header.getKey(), header.getValue());
                }
                this.manager.logger.debug("execute", "Payload = %s", postData);
            }

            // Establish connection to the server
            URL serverUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
            DataOutputStream dataOutputStream = null;

            try {
                // Configure HTTP request method and headers
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");

                // Add any additional headers provided in the message
                for (HashMap.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }

                // Set timeouts for connection and read operations
                int timeoutMillis = (int) TimeUnit.MINUTES.toMillis(1);
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);

                // Configure connection settings
                connection.setUseCaches(false);
                connection.setDoInput(true); // The response code is read back
                connection.setDoOutput(message.doOutput); // Enable output if data is being sent

                // If the request includes a payload, write it to the output stream
                if (message.doOutput) {
                    dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(postData);
                }

                // Get the response code from the server
                int responseCode = connection.getResponseCode();
                return responseCode; // Return the HTTP response code

            } catch (Exception ex) {
                // Log any exceptions that occur during the request
                this.manager.logger.logException("executeRequest-1", ex);
            } finally {
                // Clean up resources
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }

                connection.disconnect(); // Always disconnect the connection
            }
        } catch (Exception ex) {
            this.manager.logger.logException("executeRequest-2", ex);
        }
        return 0; // Return 0 if an error occurred
    }

    // Retries with a randomized backoff on failure or 502-504 until the deadline passes
    public final void handleResponse(final int responseCode, final NetworkMessage message) {
        try {
            this.manager.logger.debug("handleRespond", "Response Code = %d", responseCode);

            boolean isRetryable = false;

            // Code 0 means executeRequest failed. Only 0 and 502–504 are retried; every other code
            // ends the message.
            switch (responseCode) {
                case 0:
                case 502:
                case 503:
                case 504:
                    isRetryable = true;
                    break;

                default:
                    break;
            }

            if (isRetryable) {
                // elapsedRealtime is used at both ends, so time the device spends asleep counts
                // toward the deadline.
                long currentDuration = SystemClock.elapsedRealtime() - message.startTime;

                if (currentDuration < message.retryPolicy.deadline) {
                    float minFactor = message.retryPolicy.minFactor;
                    float maxFactor = message.retryPolicy.maxFactor;
                    // For example, minFactor 0.5, maxFactor 1.5 and currentInterval 1000 give a
                    // delay between 500 and 1500 ms.
                    float factor = (float) Math.random() * (maxFactor - minFactor) + minFactor;

                    message.nextDelay = (long) (factor * message.currentInterval);

                    ++message.retryCount;
                    // For example, interval 1000, multiplier 2 and maxDelay 5000 grow as 1000,
                    // 2000, 4000, 5000, 5000.
                    long incrementedInterval = (long) ((float) message.currentInterval * message.retryPolicy.multiplier);
                    message.currentInterval = Math.min(message.retryPolicy.maxDelay, incrementedInterval);

                    Handler targetHandler = this.manager.handler;
                    targetHandler.sendMessageDelayed(Message.obtain(targetHandler, 2), message.nextDelay);
                } else {
                    // Past the deadline the message is discarded and the next queued one is sent
                    // without delay.
                    this.queue.poll();

                    Handler handler = this.manager.handler;
                    handler.sendMessageDelayed(Message.obtain(handler, 2), 0);

                    this.manager.logger.debug("handleRespond", "Message reached deadline!");
                }
            } else {
                // Any non-retryable code, success or not, removes the head and moves on.
                this.queue.poll();

                Handler handler = this.manager.handler;
                handler.sendMessageDelayed(Message.obtain(handler, 2), 0);
            }
        } catch (Exception ex) {
            this.manager.logger.logException("handleRespond", ex);

            // The head is dropped on an exception here as well, so a failing message cannot stall
            // the queue.
            this.queue.poll();

            Handler handler = this.manager.handler;
            handler.sendMessageDelayed(Message.obtain(handler, 2), 0);
        }
    }
}
