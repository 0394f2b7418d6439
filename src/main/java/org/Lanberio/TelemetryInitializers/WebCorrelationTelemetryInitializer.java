package org.Lanberio.TelemetryInitializers;

import com.microsoft.applicationinsights.extensibility.TelemetryInitializer;
import com.microsoft.applicationinsights.telemetry.Telemetry;

import java.util.Map;

import org.Lanberio.DataContracts.CorrelationConstants;
import org.Lanberio.Implementation.ICorrelationProvider;
import org.Lanberio.Implementation.WebCorrelationProvider;

/**
 * Adds "XCV" and "SubXCV" properties from a pluggable correlation provider.
 */
public class WebCorrelationTelemetryInitializer implements TelemetryInitializer {

    private ICorrelationProvider correlationProvider;

    private String correlationKey;
    private String subCorrelationKey;

    ///
    ///Default ctor will use WebCorrelationProvider class by default as correlation provider. If you need to override correlation resolution,
    ///implement ICorrelationProvider.
    ///
    public WebCorrelationTelemetryInitializer() {
        // The delegated constructor already resets the key, so the call below repeats it.
        this(new WebCorrelationProvider());

        setCorrelationKey("");

    }

    ///
    ///Use this ctor to override correlation resolution, by providing an implementation of ICorrelationProvider
    ///
    ///<param name="provider">A pluggable provider for retrieving correlation ID from context</param>
    public WebCorrelationTelemetryInitializer(ICorrelationProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider: Argument provider cannot be null in ctor, CorrelationTelemetryInitialier " + provider);
        }

        correlationProvider = provider;

        setCorrelationKey("");
        setSubCorrelationKey("");
    }

    public String getCorrelationKey() {

        return correlationKey;
    }

    public void setCorrelationKey(String cKey) {

        // Null or empty resets the local key to the default; any other name is kept. The value
        // goes to the provider unchanged, which keeps its own key for a blank one.
        if (cKey == null || cKey.isEmpty()) {
            correlationKey = CorrelationConstants.CorrelationHeaderName;
        } else {
            correlationKey = cKey;
        }

        if (correlationProvider != null) {
            correlationProvider.setCorrelationKey(cKey);
        }
    }

    public String getSubCorrelationKey() {
        return subCorrelationKey;
    }

    public void setSubCorrelationKey(String cKey) {

        if (cKey == null || cKey.isEmpty()) {
            subCorrelationKey = CorrelationConstants.SubCorrelationHeaderName;
        } else {
            subCorrelationKey = cKey;
        }

        if (correlationProvider != null) {
            correlationProvider.setSubCorrelationKey(cKey);

        }
    }

    public void initialize(Telemetry telemetry) {

        if (telemetry == null) {
            return;
        }

        Map<String, String> properties = telemetry.getProperties();

        // Both lookups run for every telemetry item, and with a web provider they may write back
        // to the current request's attributes.
        String correlationId = correlationProvider.RetrieveCorrelationId();
        String subCorrelationId = correlationProvider.RetrieveSubCorrelationId();

        // Empty or null IDs are omitted, not stored as blank properties.
        if (!com.google.common.base.Strings.isNullOrEmpty(correlationId)) {
            properties.put(CorrelationConstants.CorrelationSchemaAttribute, correlationId);
        }

        if (!com.google.common.base.Strings.isNullOrEmpty(subCorrelationId)) {
            properties.put(CorrelationConstants.SubCorrelationSchemaAttribute, subCorrelationId);
        }

    }


}
