/*
 * Sends system, business process and feature usage events to an Application Insights
 * TelemetryClient as named custom events with string properties and numeric metrics. The overloads
 * that take a prepared event object check it, copy its fields into the properties map through
 * ForceAdd, and then call trackEvent. The overloads that take a name and component type build an
 * event only to read its name, and pass the caller's maps through. For system and business process
 * events, isValidEvent combines the event's own check with per-event-name settings from the active
 * ItTelemetryConfiguration. A null client makes every method here do nothing, and the populating
 * overloads write into a caller's non-null properties map in place.
 */
package org.Lanberio.TracingExtensions;

import com.google.common.base.Strings;
import com.microsoft.applicationinsights.TelemetryClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.Lanberio.DataContracts.BaseEvent;
import org.Lanberio.DataContracts.BpmValidation;
import org.Lanberio.DataContracts.BusinessProcessEvent;
import org.Lanberio.DataContracts.ComponentType;
import org.Lanberio.DataContracts.ExtensionsConfig;
import org.Lanberio.DataContracts.FeatureUsageEvent;
import org.Lanberio.DataContracts.ItTelemetryConfiguration;
import org.Lanberio.DataContracts.SystemEvent;

/**
 * Holds no fields; each method works only on its arguments and the active configuration.
 */
public class TelemetryClientExtensions {

    /**
     The method can be used to generate a SystemEvent from the parameters provided.
     */
    public void TrackSystemEvent(TelemetryClient telemetryClient,
            String businessProcessName,
            ComponentType componentType,
            Map<String,String> properties,
            Map<String,Double> metrics)
    {
        // Only the event's business process name is used. No validity check is made here and no
        // standard fields are added, so properties reach trackEvent as given, or as an empty map
        // when null.
        if(telemetryClient != null) {
        SystemEvent telemetryEvent = new SystemEvent(businessProcessName, componentType);
        if(properties == null)
        {
            properties=new HashMap<String, String>();
        }
        telemetryClient.trackEvent(telemetryEvent.getBusinessProcessName(), properties, metrics);
        }
    }

    /**
     The method can be used to track an event passed in.
     */
    public void TrackSystemEvent(TelemetryClient telemetryClient, SystemEvent telemetry, Map<String,String> properties,
            Map<String,Double> metrics)
    {
        // A null event or client returns silently, while an event that fails isValidEvent throws
        // IllegalArgumentException, so the two outcomes differ for the caller.
        if (telemetry != null && telemetryClient != null)
        {
            // Validation sees the caller's map before the standard fields are added, so a property
            // that the configuration requires must come from the caller, not from the event.
            boolean isTrackable = isValidEvent(telemetry, properties);

            if (isTrackable)
            {
                if(properties == null)
                {
                    properties=new HashMap<String,String>();
                }
        
                // Standard event fields overwrite caller entries with the same keys; for example,
                // a caller "XCV" value is replaced by the event's XCV.
                PopulateSystemEventProperties(telemetry, properties);

                telemetryClient.trackEvent(telemetry.getBusinessProcessName(), properties, metrics);
            }
            else
            {
                throw new IllegalArgumentException("One more attributes in the BPM event are not valid.");
            }
        }
    }

    /**
     The method can be used to generate a BusinessProcessEvent from the parameters provided.
     */
    public void TrackBusinessProcessEvent( TelemetryClient telemetryClient,
            String businessProcessName,
            ComponentType componentType,
            Map<String,String> properties,
            Map<String,Double> metrics)
    {
        if(telemetryClient == null)
        return;

        // As in the matching system overload, only the name is read from the built event, and no
        // check is made before tracking.
        BusinessProcessEvent telemetryEvent = new BusinessProcessEvent(businessProcessName, componentType);
        if(properties == null)
        {
            properties = new HashMap<String, String>();
        }
        telemetryClient.trackEvent(telemetryEvent.getBusinessProcessName(), properties, metrics);
    }

    /**
     * Follows the same flow as the prepared system event overload: silent return on null
     * arguments, IllegalArgumentException when isValidEvent fails, then business fields are merged
     * into the properties before tracking.
     */
    public void TrackBusinessProcessEvent( TelemetryClient telemetryClient, BusinessProcessEvent telemetry, Map<String,String> properties, Map<String,Double> metrics)
    {
        if (telemetry != null && telemetryClient != null)
        {

            boolean isTrackable = isValidEvent(telemetry, properties);

            if (isTrackable)
            {
                if(properties == null)
                {
                    properties = new HashMap<String, String>();
                }

                PopulateBusinessEventProperties(telemetry, properties);

                telemetryClient.trackEvent(telemetry.getBusinessProcessName(), properties, metrics);
            }
            else
            {
                throw new IllegalArgumentException("One more attributes in the BPM event are not valid.");
            }
        }
    }

    /**
     This method builds a BusinessProcessEvent from the parameters passed in and tracks it when it is valid.
    */
    public void TrackFeatureUsageEvent(
            TelemetryClient telemetryClient,
            String businessProcessName,
            ComponentType componentType,
            Map<String,String> properties,
            Map<String,Double> metrics)
    {
        if(telemetryClient == null)
        return;

        // None of this event's other fields are copied into properties, so only the caller's
        // entries are sent with the name.
        BusinessProcessEvent telemetryEvent = new BusinessProcessEvent(businessProcessName, componentType);

        // Validated without Part B checks, so only the name is required. An invalid event is dropped
        // without an exception.
        boolean isTrackable = telemetryEvent.IsValidEvent(false);
        if (isTrackable)
        {
        if(properties == null)
        {
            properties = new HashMap<String, String>();
        }
        telemetryClient.trackEvent(telemetryEvent.getBusinessProcessName(), properties, metrics);
        }
    }

    /**
     This method can be used to track a feature usage event that has already been generated.
    */
    public void TrackFeatureUsageEvent(TelemetryClient telemetryClient, FeatureUsageEvent telemetry, Map<String,String> properties, Map<String,Double> metrics)
    {
        if(telemetryClient == null)
        return;

        // No configuration-based checks apply to feature usage events. A null event is dropped
        // without an exception, and the event name, not a business process name, becomes the
        // tracked name.
        if (telemetry != null && telemetry.IsValidEvent())
        {
            if(properties == null)
            {
                properties = new HashMap<String, String>();
            }

            PopulateFeatureUsageEventProperties(telemetry, properties);

            telemetryClient.trackEvent(telemetry.getEventName(), properties, metrics);
        }
    }

    /**
     * Writes Value under Key, replacing any existing entry, so the last write for a key wins; a
     * null map makes the call a no-op. The populate methods rely on this to override
     * caller-supplied values.
     */
    public void ForceAdd(Map<String,String> dictionaryData, String Key, String Value)
    {
        if(dictionaryData != null)
        {
            if (dictionaryData.containsKey(Key))
            {
                dictionaryData.remove(Key);
            }
            dictionaryData.put(Key, Value);
        }
    }

    /**
     * Copies the business event's fields into eventProperties under fixed keys, turning missing
     * dates into empty strings so that every key is present. A null component type throws
     * NullPointerException at the toString call, after ActionUri and EventType have already been
     * written.
     */
    private void PopulateBusinessEventProperties(BusinessProcessEvent telemetry, Map<String,String> eventProperties)
    {
        ForceAdd(eventProperties, "ActionUri", telemetry.getActionUri());
        ForceAdd(eventProperties, "EventType", telemetry.getEventName());
        ForceAdd(eventProperties, "ComponentType", telemetry.getComponentType().toString());
        ForceAdd(eventProperties, "XCV", telemetry.getXcv());
        ForceAdd(eventProperties, "UserRoleName", telemetry.getUserRoleName());

        if (telemetry.getStartDateTime() != null)
        {
            ForceAdd(eventProperties, "StartDateTime", telemetry.getStartDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "StartDateTime", "");
        }

        if (telemetry.getEndDateTime() != null)
        {
            ForceAdd(eventProperties, "EndDateTime", telemetry.getEndDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "EndDateTime", "");
        }

        ForceAdd(eventProperties, "SenderID", telemetry.getSenderId());
        ForceAdd(eventProperties, "ReceiverID", telemetry.getReceiverId());
        ForceAdd(eventProperties, "MessageID", telemetry.getMessageId());

        if (telemetry.getEventOccurenceTime() != null)
        {
            ForceAdd(eventProperties, "EventOccurenceTime", telemetry.getEventOccurenceTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "EventOccurenceTime", "");
        }

        ForceAdd(eventProperties, "BusinessProcessName", telemetry.getBusinessProcessName());
        ForceAdd(eventProperties, "TargetEntityKey", telemetry.getTargetEntityKey());
        ForceAdd(eventProperties, "AppAction", telemetry.getAppAction());
        ForceAdd(eventProperties, "TemplateType", telemetry.getTemplateType());
        // Set to the string "true" on every call, whatever the caller passed under this key.
        ForceAdd(eventProperties, "MsitPartB", "true");
    }

    /**
     * Compared with the other two populate methods, this one adds ComponentUri and Duration. It
     * writes no sender, receiver, message, occurrence time, business process, target entity or app
     * action keys.
     */
    private void PopulateFeatureUsageEventProperties(FeatureUsageEvent telemetry, Map<String,String> eventProperties)
    {
        ForceAdd(eventProperties, "ComponentUri", telemetry.getComponentUri());
        // Double.toString formats the duration, so 2 becomes "2.0" and 0.5 becomes "0.5".
        ForceAdd(eventProperties, "Duration", Double.toString(telemetry.getDuration()));
        ForceAdd(eventProperties, "ComponentType", telemetry.getComponentType().toString());
        ForceAdd(eventProperties, "UserRoleName", telemetry.getUserRoleName());
        ForceAdd(eventProperties, "XCV", telemetry.getXcv());
        // EventType takes the template type, so it always equals the TemplateType value written
        // below.
        ForceAdd(eventProperties, "EventType", telemetry.getTemplateType());

        if (telemetry.getStartDateTime() != null)
        {
            ForceAdd(eventProperties, "StartDateTime", telemetry.getStartDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "StartDateTime", "");
        }

        if (telemetry.getEndDateTime() != null)
        {
            ForceAdd(eventProperties, "EndDateTime", telemetry.getEndDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "EndDateTime", "");
        }

        ForceAdd(eventProperties, "TemplateType", telemetry.getTemplateType());
        ForceAdd(eventProperties, "MsitPartB", "true");
    }

    /**
     * Writes the same keys in the same order as the business event version, except that
     * SystemMessage takes the place of ActionUri.
     */
    private void PopulateSystemEventProperties(SystemEvent telemetry, Map<String, String> eventProperties)
    {
        ForceAdd(eventProperties, "SystemMessage", telemetry.getSystemMessage());
        ForceAdd(eventProperties, "EventType", telemetry.getEventName());
        ForceAdd(eventProperties, "ComponentType", telemetry.getComponentType().toString());
        ForceAdd(eventProperties, "XCV", telemetry.getXcv());
        ForceAdd(eventProperties, "UserRoleName", telemetry.getUserRoleName());

        if (telemetry.getStartDateTime() != null)
        {
            ForceAdd(eventProperties, "StartDateTime", telemetry.getStartDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "StartDateTime", "");
        }

        if (telemetry.getEndDateTime() != null)
        {
            ForceAdd(eventProperties, "EndDateTime", telemetry.getEndDateTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "EndDateTime", "");
        }

        ForceAdd(eventProperties, "SenderID", telemetry.getSenderId());
        ForceAdd(eventProperties, "ReceiverID", telemetry.getReceiverId());
        ForceAdd(eventProperties, "MessageID", telemetry.getMessageId());

        if (telemetry.getEventOccurenceTime() != null)
        {
            ForceAdd(eventProperties, "EventOccurenceTime", telemetry.getEventOccurenceTime().toString());
        }
        else
        {
            ForceAdd(eventProperties, "EventOccurenceTime", "");
        }

        ForceAdd(eventProperties, "BusinessProcessName", telemetry.getBusinessProcessName());
        ForceAdd(eventProperties, "TargetEntityKey", telemetry.getTargetEntityKey());
        ForceAdd(eventProperties, "AppAction", telemetry.getAppAction());
        ForceAdd(eventProperties, "TemplateType", telemetry.getTemplateType());
        ForceAdd(eventProperties, "MsitPartB", "true");
    }

    /**
     * The base result is the event's own check without Part B. When BPM validation is enabled and
     * settings exist for the event's name, an enabled Part B flag replaces that result with the
     * Part B check. Any listed properties can then only turn the result false.
     */
    private boolean isValidEvent(BaseEvent telemetryEvent, Map<String, String> properties)
    {
        boolean isTrackable = true;
        ExtensionsConfig config = ItTelemetryConfiguration.getActive();

        isTrackable = telemetryEvent.IsValidEvent(false);
        // With BPM validation switched off in the active configuration, the base check decides
        // alone.
        if (config.getEnableBpmValidation())
        {

            // Check event specific configuration
            // Settings are looked up by event name. If no entry exists for this event, only the
            // base check applies.
            BpmValidation bpmSpecificConfig = config.ReadBpmValidation(telemetryEvent.getEventName());

            // Event names with no settings entry skip both the Part B check and the property
            // check.
            if (bpmSpecificConfig == null)
                return isTrackable;

            //Validate Event Specific Part B
            if (bpmSpecificConfig.getpartBValidation())
            {
                // This assignment replaces the base result rather than combining with it; since
                // the flag is true here, the call equals IsValidEvent(true).
                isTrackable = telemetryEvent.IsValidEvent(bpmSpecificConfig.getpartBValidation());
            }

            //Validate Event Specific Properties
            if (bpmSpecificConfig.getProperties() != null)
            {
                // Every configured property must be present in the event with a non-empty value
                ArrayList<String> bpmConfigList = bpmSpecificConfig.getProperties();
                // For example, configured names ["OrderId","Region"] with properties
                // {"OrderId":"42"} pass OrderId, fail Region, set the result false and stop the
                // loop. An empty list leaves the result unchanged.
                Iterator<String> i = bpmConfigList.iterator();
                while (i.hasNext()) {
                    String configValue = i.next(); 

                    boolean propertyFound = false;
                    // Look up the configured property among the event properties
                    if (properties != null)
                    {
                    // Keys are matched with equals, so the match is case-sensitive. A null
                    // properties map leaves propertyFound false and fails the first configured
                    // name.
                    for(Map.Entry <String, String> entry : properties.entrySet()){
                        if (configValue.equals(entry.getKey()))
                        {
                            // A key that is present with a null or empty value counts as missing.
                            if(Strings.isNullOrEmpty(entry.getValue()))
                            {
                                propertyFound=false;
                            }
                            else{
                                propertyFound = true;
                            }
                            break;
                        }

                    }
                    }
                    // The property check can only turn the result false; it never restores a
                    // result the Part B check already set false.
                    if (!propertyFound)
                    {
                        isTrackable = false;
                        break;
                    }
                }
            }
        }
        return isTrackable;
    }
}
