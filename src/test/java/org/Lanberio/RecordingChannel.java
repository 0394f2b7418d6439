/*
 * Gives tests an in-memory TelemetryChannel together with a client wired to it. The constructor
 * builds a fresh configuration with a fixed key, this channel and the given initializers, so every
 * track call on Client runs those initializers and appends the item to Items. Sampling, flushing,
 * stopping and developer mode do nothing.
 */
package org.Lanberio;

import com.microsoft.applicationinsights.TelemetryClient;
import com.microsoft.applicationinsights.TelemetryConfiguration;
import com.microsoft.applicationinsights.channel.TelemetryChannel;
import com.microsoft.applicationinsights.channel.TelemetrySampler;
import com.microsoft.applicationinsights.extensibility.TelemetryInitializer;
import com.microsoft.applicationinsights.telemetry.EventTelemetry;
import com.microsoft.applicationinsights.telemetry.Telemetry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a channel that keeps every item it is sent, and a client that sends to it.
 */
public class RecordingChannel implements TelemetryChannel
{
    /**
     * Tests compare the AiAppKey property with this key to show that it comes from the client's
     * configuration.
     */
    public static final String InstrumentationKey = "11111111-2222-3333-4444-555555555555";

    public final List<Telemetry> Items = new ArrayList<Telemetry>();

    public final TelemetryClient Client;

    public RecordingChannel(TelemetryInitializer... initializers)
    {
        // A new configuration is used instead of the active one, so each channel's initializers
        // stay separate from other tests.
        TelemetryConfiguration configuration = new TelemetryConfiguration();
        configuration.setInstrumentationKey(InstrumentationKey);
        configuration.setChannel(this);
        // The initializers are added in the order the caller passes them.
        configuration.getTelemetryInitializers().addAll(Arrays.asList(initializers));
        Client = new TelemetryClient(configuration);
    }

    /**
     * The only tracked item, which must be an event.
     */
    public EventTelemetry Single()
    {
        // Throwing AssertionError makes JUnit report a wrong item count as a test failure. If the
        // single item is not an EventTelemetry, the cast fails instead.
        if (Items.size() != 1)
        {
            throw new AssertionError("expected one tracked item, got " + Items.size());
        }
        return (EventTelemetry) Items.get(0);
    }

    public boolean isDeveloperMode()
    {
        return false;
    }

    public void setDeveloperMode(boolean developerMode)
    {
    }

    public void send(Telemetry item)
    {
        // Items keep growing across track calls, so callers clear the list when they need only the
        // latest item.
        Items.add(item);
    }

    public void stop(long timeout, TimeUnit timeUnit)
    {
    }

    public void flush()
    {
    }

    public void setSampler(TelemetrySampler sampler)
    {
    }
}
