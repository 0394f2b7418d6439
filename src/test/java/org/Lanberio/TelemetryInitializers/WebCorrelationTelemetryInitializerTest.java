/*
 * Tests how WebCorrelationTelemetryInitializer fills XCV and SubXCV from the request bound to the
 * current thread. Ids come from the headers, or from the query string when the headers are absent.
 * A provider can renew or set them, header names can be changed, and nothing is added when no
 * request is bound. BindRequest mocks an HttpServletRequest whose attributes live in a real map,
 * so whatever the provider stores on the request is still there for the next track of that
 * request. TearDown unbinds the request so it cannot leak into the next test on the same thread.
 */
package org.Lanberio.TelemetryInitializers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.microsoft.applicationinsights.web.internal.RequestTelemetryContext;
import com.microsoft.applicationinsights.web.internal.ThreadContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.Lanberio.RecordingChannel;
import org.Lanberio.Implementation.WebCorrelationProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class WebCorrelationTelemetryInitializerTest
{
    @AfterEach
    public void TearDown()
    {
        // The thread context is held per thread. Without removing it, a later test with no bound
        // request would still see this one.
        ThreadContext.remove();
    }

    /**
     * Binds a request with these headers (name, value, ...), query string and its own attributes to
     * the current thread, as the SDK's request filter does.
     */
    private void BindRequest(String query, String... headers)
    {
        Map<String, String> headerMap = new HashMap<String, String>();
        // The headers come as name/value pairs. For example, ("X-CorrelationId", "abc",
        // "Sub-CorrelationId", "def") gives two entries. An odd count would throw
        // ArrayIndexOutOfBoundsException at headers[i + 1].
        for (int i = 0; i < headers.length; i += 2)
        {
            headerMap.put(headers[i], headers[i + 1]);
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        HttpServletRequest request = mock(HttpServletRequest.class);
        // Headers not in the map answer null, as a real request does for a missing header.
        when(request.getHeader(anyString())).thenAnswer(call -> headerMap.get(call.getArgument(0)));
        when(request.getQueryString()).thenReturn(query);
        // Each call makes a new attribute map, so a newly bound request starts with no stored ids.
        // The test of a later request depends on this.
        when(request.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
        // setAttribute and removeAttribute change the same map that getAttribute reads, so a value
        // stored on the request can be read back.
        doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(request).setAttribute(anyString(), any());
        doAnswer(call -> attributes.remove(call.getArgument(0))).when(request).removeAttribute(anyString());
        ThreadContext.setRequestTelemetryContext(new RequestTelemetryContext(System.currentTimeMillis(), request));
    }

    private static Map<String, String> Track(RecordingChannel channel)
    {
        // Clearing first makes Single see only the item tracked by this call.
        channel.Items.clear();
        channel.Client.trackEvent("Work");
        return channel.Single().getProperties();
    }

    @Test
    public void RequestHeadersBecomeXcvAndSubXcv()
    {
        RecordingChannel channel = new RecordingChannel(new WebCorrelationTelemetryInitializer());
        BindRequest(null, "X-CorrelationId", "abc", "Sub-CorrelationId", "def");

        Map<String, String> properties = Track(channel);

        assertEquals("abc", properties.get("XCV"));
        assertEquals("def", properties.get("SubXCV"));
    }

    @Test
    public void WithoutHeadersIdsComeFromTheQueryAndStayWithTheirRequest()
    {
        RecordingChannel channel = new RecordingChannel(new WebCorrelationTelemetryInitializer());
        // The query starts with an unrelated pair, so the ids have to be found by name and not by
        // position.
        BindRequest("a=1&X-CorrelationId=q1&Sub-CorrelationId=q2");
        Map<String, String> properties = Track(channel);
        assertEquals("q1", properties.get("XCV"));
        assertEquals("q2", properties.get("SubXCV"));

        // A later request without ids gets none of the first one's.
        BindRequest(null);
        // The new request has no headers and no query, and the item carries no ids at all. This
        // shows the first request's ids were kept only with that request.
        assertTrue(Track(channel).isEmpty());
    }

    @Test
    public void RenewAndSetReplaceTheIds()
    {
        WebCorrelationProvider provider = new WebCorrelationProvider();
        RecordingChannel channel = new RecordingChannel(new WebCorrelationTelemetryInitializer(provider));
        BindRequest(null);

        // After a renew with no incoming ids, XCV and SubXCV both carry the same new id.
        String renewed = provider.RenewCorrelationId();
        Map<String, String> properties = Track(channel);
        assertEquals(renewed, properties.get("XCV"));
        assertEquals(renewed, properties.get("SubXCV"));

        provider.SetCorrelationId("set-id");
        provider.SetSubCorrelationId("sub-id");
        properties = Track(channel);
        assertEquals("set-id", properties.get("XCV"));
        assertEquals("sub-id", properties.get("SubXCV"));
        // Renewing the sub id gives a value different from the earlier renewed id.
        assertNotEquals(renewed, provider.RenewSubCorrelationId());
    }

    @Test
    public void WithoutARequestNothingIsAdded()
    {
        WebCorrelationProvider provider = new WebCorrelationProvider();
        RecordingChannel channel = new RecordingChannel(new WebCorrelationTelemetryInitializer(provider));

        // With no bound request, renew returns null and the set call has nothing to store on, so
        // the tracked item stays empty.
        assertNull(provider.RenewCorrelationId());
        provider.SetCorrelationId("set-id");
        assertTrue(Track(channel).isEmpty());
    }

    @Test
    public void CustomHeaderNamesAreLookedUp()
    {
        WebCorrelationTelemetryInitializer initializer = new WebCorrelationTelemetryInitializer();
        initializer.setCorrelationKey("My-Correlation");
        initializer.setSubCorrelationKey("My-Sub");
        RecordingChannel channel = new RecordingChannel(initializer);
        // The default header is also present with another value, and the custom names win.
        BindRequest(null, "My-Correlation", "abc", "My-Sub", "def", "X-CorrelationId", "default");

        Map<String, String> properties = Track(channel);
        assertEquals("abc", properties.get("XCV"));
        assertEquals("def", properties.get("SubXCV"));
        assertEquals("My-Correlation", initializer.getCorrelationKey());

        // The provider constructor takes the correlation header name first and the sub-correlation
        // header name second.
        channel = new RecordingChannel(new WebCorrelationTelemetryInitializer(new WebCorrelationProvider("H1", "H2")));
        BindRequest(null, "H1", "one", "H2", "two");
        properties = Track(channel);
        assertEquals("one", properties.get("XCV"));
        assertEquals("two", properties.get("SubXCV"));
    }

    @Test
    public void NullProviderThrows()
    {
        // A null provider is rejected at construction, not later when an item is initialized.
        assertThrows(IllegalArgumentException.class, () -> new WebCorrelationTelemetryInitializer(null));
    }
}
