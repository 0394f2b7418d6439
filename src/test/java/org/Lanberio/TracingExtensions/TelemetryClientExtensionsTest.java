/*
 * Tests the tracking methods of TelemetryClientExtensions against a RecordingChannel. The business
 * process event's own fields overwrite caller properties with the same keys. Null client or event
 * inputs are dropped without throwing. BPM rules from ItTelemetryConfiguration check the part B
 * fields and required properties only when validation is on. SetUp resets the static configuration
 * to its default and makes a new channel before each test, so rules and items from one test never
 * reach another.
 */
package org.Lanberio.TracingExtensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microsoft.applicationinsights.telemetry.EventTelemetry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.Lanberio.RecordingChannel;
import org.Lanberio.DataContracts.BusinessProcessEvent;
import org.Lanberio.DataContracts.ComponentType;
import org.Lanberio.DataContracts.FeatureUsageEvent;
import org.Lanberio.DataContracts.ItTelemetryConfiguration;
import org.Lanberio.DataContracts.SystemEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TelemetryClientExtensionsTest
{
    /**
     * %s takes true or false for EnableBpmValidation. The SubmitOrder rule requires the part B
     * fields and a non-empty OrderId.
     */
    private static final String OrderRule = "{\"EnableBpmValidation\": %s, \"BpmValidations\": [{\"BusinessProcessName\": \"SubmitOrder\", "
            + "\"PartBValidation\": true, \"Properties\": [\"OrderId\"]}]}";

    private final TelemetryClientExtensions extensions = new TelemetryClientExtensions();
    private RecordingChannel channel;

    @BeforeEach
    public void SetUp()
    {
        // Empty text gives the default configuration, which has validation off, as the
        // configuration test shows.
        ItTelemetryConfiguration.buildConfig("");
        channel = new RecordingChannel();
    }

    /**
     * FullOrder fills the four part B fields that the rule checks. Each one left null makes
     * tracking throw, as the BPM test shows.
     */
    private static BusinessProcessEvent FullOrder(String name)
    {
        BusinessProcessEvent event = new BusinessProcessEvent(name, ComponentType.WebService);
        event.setAppAction("Submit");
        event.setSenderId("Shop");
        event.setReceiverId("Warehouse");
        event.setEventOccurenceTime(new Date());
        return event;
    }

    private static Map<String, String> Properties(String key, String value)
    {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(key, value);
        return properties;
    }

    private void Track(BusinessProcessEvent event, Map<String, String> properties)
    {
        extensions.TrackBusinessProcessEvent(channel.Client, event, properties, null);
    }

    @Test
    public void BusinessProcessEventFieldsReplaceCallerValues()
    {
        // The caller's EventType value "caller" must be replaced by the event's name, while
        // OrderId passes through unchanged.
        Map<String, String> properties = Properties("EventType", "caller");
        properties.put("OrderId", "42");

        Track(FullOrder("SubmitOrder"), properties);

        EventTelemetry item = channel.Single();
        Map<String, String> sent = item.getProperties();
        assertEquals("SubmitOrder", item.getName());
        assertEquals("SubmitOrder", sent.get("EventType"));
        assertEquals("WebService", sent.get("ComponentType"));
        assertEquals("SubmitOrder", sent.get("BusinessProcessName"));
        assertEquals("Internal.BusinessProcessEvent", sent.get("TemplateType"));
        assertEquals("Submit", sent.get("AppAction"));
        assertEquals("true", sent.get("MsitPartB"));
        // FullOrder sets no start time, and the property is sent as an empty string rather than
        // left out.
        assertEquals("", sent.get("StartDateTime"));
        assertEquals("42", sent.get("OrderId"));
    }

    @Test
    public void BusinessProcessEventWithoutNameThrowsAndNullsTrackNothing()
    {
        // An empty process name throws even with validation off, which is the default after SetUp.
        assertThrows(IllegalArgumentException.class, () -> Track(FullOrder(""), null));

        // A null client here, a null event on the next line and a null SystemEvent after it each
        // return without throwing and without tracking.
        extensions.TrackBusinessProcessEvent(null, FullOrder("SubmitOrder"), null, null);
        Track(null, null);
        extensions.TrackSystemEvent(channel.Client, (SystemEvent) null, null, null);

        assertTrue(channel.Items.isEmpty());
    }

    @Test
    public void BpmRulesCheckPartBAndConfiguredProperties()
    {
        ItTelemetryConfiguration.buildConfig(String.format(OrderRule, "true"));

        // Each of these four events is missing exactly one part B field.
        BusinessProcessEvent[] partial = { FullOrder("SubmitOrder"), FullOrder("SubmitOrder"), FullOrder("SubmitOrder"), FullOrder("SubmitOrder") };
        partial[0].setAppAction(null);
        partial[1].setSenderId(null);
        partial[2].setReceiverId(null);
        partial[3].setEventOccurenceTime(null);
        for (BusinessProcessEvent event : partial)
        {
            assertThrows(IllegalArgumentException.class, () -> Track(event, Properties("OrderId", "42")));
        }

        // With the rule active, both a null properties map and an empty OrderId value fail the
        // required-property check.
        assertThrows(IllegalArgumentException.class, () -> Track(FullOrder("SubmitOrder"), null));
        assertThrows(IllegalArgumentException.class, () -> Track(FullOrder("SubmitOrder"), Properties("OrderId", "")));
        // The rule's process name is matched ignoring case.
        assertThrows(IllegalArgumentException.class, () -> Track(FullOrder("submitorder"), Properties("Other", "1")));
        // A process with no rule needs its name only.
        Track(new BusinessProcessEvent("OtherProcess", ComponentType.Web), null);
        // Only this event and OtherProcess reach the channel. None of the calls that threw tracked
        // anything, so the count is 2.
        Track(FullOrder("SubmitOrder"), Properties("OrderId", "42"));

        assertEquals(2, channel.Items.size());
    }

    @Test
    public void BpmRulesAreIgnoredWhenValidationIsOff()
    {
        ItTelemetryConfiguration.buildConfig(String.format(OrderRule, "false"));

        // This event lacks part B and OrderId, but it is tracked anyway because the same rule is
        // turned off.
        Track(new BusinessProcessEvent("SubmitOrder", ComponentType.Web), null);

        assertEquals("SubmitOrder", channel.Single().getName());
    }

    @Test
    public void ByNameOverloadsTrackUnderTheName()
    {
        extensions.TrackBusinessProcessEvent(channel.Client, "Checkout", ComponentType.Web, null, null);
        extensions.TrackSystemEvent(channel.Client, "Nightly", ComponentType.JobService, Properties("Run", "7"), null);

        // Items are checked in call order: the business process first, then the system event.
        assertEquals("Checkout", ((EventTelemetry) channel.Items.get(0)).getName());
        assertEquals("Nightly", ((EventTelemetry) channel.Items.get(1)).getName());
        assertEquals("7", channel.Items.get(1).getProperties().get("Run"));
    }

    @Test
    public void SystemEventWritesMessageAndTemplate()
    {
        // The third constructor argument ends up in the SystemMessage property.
        extensions.TrackSystemEvent(channel.Client, new SystemEvent("Nightly", ComponentType.JobService, "disk full"), null, null);

        EventTelemetry item = channel.Single();
        assertEquals("Nightly", item.getName());
        assertEquals("disk full", item.getProperties().get("SystemMessage"));
        assertEquals("Internal.SystemEvent", item.getProperties().get("TemplateType"));
    }

    @Test
    public void FeatureUsageEventTracksUnderItsNameAndDropsAnEmptyName()
    {
        FeatureUsageEvent event = new FeatureUsageEvent("Search", ComponentType.Web);
        event.setDuration(1.5);

        extensions.TrackFeatureUsageEvent(channel.Client, event, null, null);
        // An empty name is dropped quietly here, while an empty business process name throws.
        extensions.TrackFeatureUsageEvent(channel.Client, new FeatureUsageEvent("", ComponentType.Web), null, null);

        EventTelemetry item = channel.Single();
        assertEquals("Search", item.getName());
        assertEquals("1.5", item.getProperties().get("Duration"));
        // Feature usage events carry their template name under EventType, while the business
        // process and system events carry theirs under TemplateType.
        assertEquals("Internal.FeatureUsageEvent", item.getProperties().get("EventType"));
    }

    @Test
    public void FeatureUsageEventByNameTracksTheNameAndDropsAnEmptyOne()
    {
        extensions.TrackFeatureUsageEvent(channel.Client, "Search", ComponentType.Web, null, null);
        // The by-name overload also drops an empty name without throwing, so only Search is
        // tracked.
        extensions.TrackFeatureUsageEvent(channel.Client, "", ComponentType.Web, null, null);

        assertEquals("Search", channel.Single().getName());
    }
}
