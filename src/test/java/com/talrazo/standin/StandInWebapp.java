package com.talrazo.standin;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The stand-in host webapp (stubs/webapp, its web.xml and start-up listener) in an embedded Jetty
 * on a free port, started once for all tests, and a plain HTTP client for it.
 */
public final class StandInWebapp {

    private static Server server;
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private StandInWebapp() {
    }

    public static synchronized String baseUrl() throws Exception {
        if (server == null) {
            Server s = new Server(0);
            WebAppContext context = new WebAppContext();
            context.setResourceBase("stubs/webapp");
            context.setContextPath("/");
            context.setParentLoaderPriority(true);
            context.setThrowUnavailableOnStartupException(true);
            s.setHandler(context);
            s.start();
            server = s;
        }
        return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Sends a request; headers come in name, value pairs, and a null body sends none.
     */
    public static HttpResponse<byte[]> send(String method, String pathAndQuery, byte[] body, String... headers) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl() + pathAndQuery))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
        for (int i = 0; i + 1 < headers.length; i += 2) {
            builder.header(headers[i], headers[i + 1]);
        }
        return CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public static HttpResponse<byte[]> get(String pathAndQuery, String... headers) throws Exception {
        return send("GET", pathAndQuery, null, headers);
    }
}
