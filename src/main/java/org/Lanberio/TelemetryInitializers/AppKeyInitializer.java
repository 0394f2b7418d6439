/*
 * Copies the telemetry context's instrumentation key into the item's properties under AiAppKey;
 * null telemetry or a null or empty key leaves the item unchanged.
 */
package org.Lanberio.TelemetryInitializers;

import com.google.common.base.Strings;
import com.microsoft.applicationinsights.extensibility.TelemetryInitializer;
import com.microsoft.applicationinsights.telemetry.Telemetry;

import java.util.Map;

public final class AppKeyInitializer implements TelemetryInitializer {

    final static String aiAppKey = "AiAppKey";

    public void initialize(Telemetry telemetry) {
        if (telemetry == null || Strings.isNullOrEmpty(telemetry.getContext().getInstrumentationKey())) {
            return;
        }

        Map<String, String> properties = telemetry.getProperties();

        // Overwrites any AiAppKey property already on the item.
        properties.put(aiAppKey, telemetry.getContext().getInstrumentationKey());
    }
}
