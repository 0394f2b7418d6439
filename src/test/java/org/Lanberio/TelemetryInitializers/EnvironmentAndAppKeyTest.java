/*
 * Checks that AppKeyInitializer and EnvironmentInitializer add the client's instrumentation key,
 * the environment settings and a fixed extension version to each tracked item. It also checks that
 * a missing required setting fails with a message that names the setting. Settings gives a fresh
 * map on each call, so a test can remove a key without affecting the other test.
 */
package org.Lanberio.TelemetryInitializers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import com.microsoft.applicationinsights.telemetry.EventTelemetry;

import org.Lanberio.RecordingChannel;
import org.junit.jupiter.api.Test;

public class EnvironmentAndAppKeyTest
{
    private static Map<String, String> Settings()
    {
        Map<String, String> settings = new HashMap<String, String>();
        // The spaces around the value test trimming: the item must carry "Production".
        settings.put("EnvironmentName", " Production ");
        settings.put("ServiceOffering", "Sales");
        settings.put("ServiceLine", "Orders");
        settings.put("Service", "Ordering");
        settings.put("ComponentName", "OrderApi");
        settings.put("ComponentId", "order-api-1");
        return settings;
    }

    @Test
    public void EveryTrackedItemGetsAppKeyAndEnvironment()
    {
        RecordingChannel channel = new RecordingChannel(new AppKeyInitializer(), new EnvironmentInitializer(Settings()));

        channel.Client.trackEvent("Started");

        Map<String, String> properties = channel.Single().getProperties();
        assertEquals(RecordingChannel.InstrumentationKey, properties.get("AiAppKey"));
        assertEquals("Production", properties.get("EnvironmentName"));
        assertEquals("OrderApi", properties.get("ComponentName"));
        assertEquals("order-api-1", properties.get("ComponentId"));
        assertEquals("java: 1.0.0", properties.get("ItExtVersion"));
        // IctoId is never given in Settings, so the initializer must leave it out instead of
        // writing an empty value.
        assertFalse(properties.containsKey("IctoId"));
    }

    @Test
    public void MissingComponentIdThrowsNamingIt()
    {
        Map<String, String> settings = Settings();
        settings.remove("ComponentId");
        // Building the initializer without ComponentId does not throw. Only initialize, inside
        // assertThrows, checks the setting.
        EnvironmentInitializer initializer = new EnvironmentInitializer(settings);

        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> initializer.initialize(new EventTelemetry("Started")));
        // The exact message is checked, including the name of the missing key.
        assertEquals("value cannot be null or empty for ComponentId", error.getMessage());
    }
}
