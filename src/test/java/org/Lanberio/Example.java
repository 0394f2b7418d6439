/*
 * Runs a self-contained demo. It sets up the SDK's active configuration, starts Jetty on a free
 * loopback port, makes one GET to /order carrying a correlation header, prints the answer and
 * always stops the server. The servlet builds a BusinessProcessEvent, adds the order id from the
 * query as a property, and tracks it through TelemetryClientExtensions. The environment
 * initializer is added before the servlet and its client are created, so every item tracked in the
 * demo goes through that initializer.
 */
package org.Lanberio;

import com.microsoft.applicationinsights.TelemetryClient;
import com.microsoft.applicationinsights.TelemetryConfiguration;
import com.microsoft.applicationinsights.web.internal.WebRequestTrackingFilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.Lanberio.DataContracts.BusinessProcessEvent;
import org.Lanberio.DataContracts.ComponentType;
import org.Lanberio.TelemetryInitializers.EnvironmentInitializer;
import org.Lanberio.TracingExtensions.TelemetryClientExtensions;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example host: the SDK loads ApplicationInsights.xml (StdOutChannel, QuickPulse off), Jetty serves
 * one servlet on 127.0.0.1 behind the SDK's request filter, and the servlet tracks a business
 * process event. Every tracked item is printed as JSON by the SDK logger.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        TelemetryConfiguration configuration = TelemetryConfiguration.getActive();
        configuration.setInstrumentationKey("00000000-0000-0000-0000-000000000000");

        Map<String, String> environment = new HashMap<String, String>();
        environment.put("EnvironmentName", "Development");
        environment.put("ServiceOffering", "Sales");
        environment.put("ServiceLine", "Orders");
        environment.put("Service", "Ordering");
        environment.put("ComponentName", "OrderApi");
        environment.put("ComponentId", "order-api-1");
        // EnvironmentInitializer checks its settings when an item is initialized. As its tests
        // show, dropping ComponentId here would make tracking throw instead of failing at this
        // line.
        configuration.getTelemetryInitializers().add(new EnvironmentInitializer(environment));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the operating system choose a free port. The real port is only known after
        // start and is read back with getLocalPort when the URL is built.
        connector.setPort(0);
        server.addConnector(connector);

        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        // The filter runs on REQUEST dispatches for every path, so the /order call passes through
        // the SDK's request tracking before the servlet runs.
        handler.addFilter(WebRequestTrackingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(new OrderServlet()), "/order");
        server.setHandler(handler);
        server.start();

        try
        {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/order?id=42");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // This is the default header name that the correlation tests read as XCV.
            connection.setRequestProperty("X-CorrelationId", "example-correlation-id");
            // getInputStream throws IOException on an error status, so the print line is reached
            // only when the request succeeds.
            try (InputStream body = connection.getInputStream(); Scanner scanner = new Scanner(body, "UTF-8"))
            {
                // The "\A" delimiter makes next() return the whole body as one token, here "order
                // 42 submitted".
                System.out.println("Answer " + connection.getResponseCode() + ": " + scanner.useDelimiter("\\A").next());
            }
        }
        finally
        {
            // The server is stopped in finally, so a failed request does not leave Jetty running.
            server.stop();
        }
    }

    static class OrderServlet extends HttpServlet
    {
        /**
         * There is one client per servlet instance, and it is built when main constructs the
         * servlet.
         */
        private final TelemetryClient telemetryClient = new TelemetryClient();

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
        {
            // All four part B fields are filled in, so the event would also pass a BPM rule with
            // PartBValidation turned on.
            BusinessProcessEvent event = new BusinessProcessEvent("SubmitOrder", ComponentType.WebService);
            event.setAppAction("Submit");
            event.setSenderId("Shop");
            event.setReceiverId("Warehouse");
            event.setEventOccurenceTime(new Date());

            Map<String, String> properties = new HashMap<String, String>();
            // getParameter returns null when id is missing. The URL in main always sends id=42.
            properties.put("OrderId", request.getParameter("id"));
            new TelemetryClientExtensions().TrackBusinessProcessEvent(telemetryClient, event, properties, null);

            response.setContentType("text/plain");
            response.getWriter().print("order " + request.getParameter("id") + " submitted");
        }
    }
}
