/*
 * Stamps each telemetry item with environment and service identity properties. The constructor
 * copies values from a map under the same keys that become property names, and setters may change
 * them later. initialize checks that six required values are non-empty before writing any of them,
 * trims each one, adds IctoId only when present, and always adds the extension version string.
 */
package org.Lanberio.TelemetryInitializers;

import com.google.common.base.Strings;
import com.microsoft.applicationinsights.extensibility.TelemetryInitializer;
import com.microsoft.applicationinsights.telemetry.Telemetry;

import java.util.Map;

public class EnvironmentInitializer implements TelemetryInitializer {

    /**
     * These names are the keys read from the constructor map and also the property names written
     * to telemetry.
     */
    final static String environmentKey = "EnvironmentName";
    final static String serviceOfferingKey = "ServiceOffering";
    final static String serviceLineKey = "ServiceLine";
    final static String serviceKey = "Service";
    final static String componentNameKey = "ComponentName";
    final static String componentIdKey = "ComponentId";
    final static String ictoId = "IctoId";
    final static String itExtVersion = "ItExtVersion";
    final static String versionPrefix = "java: ";

    public String EnvironmentName;
    public String ServiceOffering;
    public String ServiceLine;
    public String Service;
    public String ComponentName;
    public String ComponentId;
    public String IctoId;


    /**
     * A null map leaves every field null, and a key missing from the map leaves its field null, so
     * initialize throws until the required setters are called.
     */
    public EnvironmentInitializer(Map<String, String> incomingProperties) {
        if (incomingProperties != null) {
            setEnvironmentName(incomingProperties.get(environmentKey));
            setServiceOffering(incomingProperties.get(serviceOfferingKey));
            setServiceLine(incomingProperties.get(serviceLineKey));
            setService(incomingProperties.get(serviceKey));
            setComponentName(incomingProperties.get(componentNameKey));
            setComponentId(incomingProperties.get(componentIdKey));
            setIctoId(incomingProperties.get(ictoId));
        }

    }

    public String getEnvironmentName() {
        return EnvironmentName;
    }

    public void setEnvironmentName(String EnvironmentName) {
        this.EnvironmentName = EnvironmentName;
    }

    public String getServiceOffering() {
        return ServiceOffering;
    }

    public void setServiceOffering(String ServiceOffering) {
        this.ServiceOffering = ServiceOffering;
    }

    public String getServiceLine() {
        return ServiceLine;
    }

    public void setServiceLine(String ServiceLine) {
        this.ServiceLine = ServiceLine;
    }

    public String getService() {
        return Service;
    }

    public void setService(String Service) {
        this.Service = Service;
    }

    public String getComponentName() {
        return ComponentName;
    }

    public String getComponentId() {
        return ComponentId;
    }

    public void setComponentId(String ComponentId) {
        this.ComponentId = ComponentId;
    }

    public void setComponentName(String ComponentName) {
        this.ComponentName = ComponentName;
    }

    public String getIctoId() {
        return IctoId;
    }

    public void setIctoId(String IctoId) {
        this.IctoId = IctoId;
    }

    /**
     * Returns "java: 1.0.0"; the value is fixed and not read from the map.
     */
    public String getItExtVersion() {
        return versionPrefix + "1.0.0";
    }

    /**
     * Checks the required fields in a fixed order and throws for the first one that is null or
     * empty.
     */
    private void ValidateEnvironmentData() {

        ThrowExceptionIfNull(EnvironmentName, environmentKey);
        ThrowExceptionIfNull(ServiceOffering, serviceOfferingKey);
        ThrowExceptionIfNull(ServiceLine, serviceLineKey);
        ThrowExceptionIfNull(Service, serviceKey);
        ThrowExceptionIfNull(ComponentName, componentNameKey);
        ThrowExceptionIfNull(ComponentId, componentIdKey);

    }


    /**
     * Throws IllegalArgumentException naming the key, for example "value cannot be null or empty
     * for ServiceLine".
     */
    private void ThrowExceptionIfNull(String value, String paramName) {
        if (Strings.isNullOrEmpty(value)) {
            throw new IllegalArgumentException("value cannot be null or empty for " + paramName);
        }
    }


    /**
     * Validation runs before any property is put, so a missing value throws without changing the
     * item.
     */
    public void initialize(Telemetry telemetry) {
        if (telemetry == null) {
            return;
        }

        Map<String, String> properties = telemetry.getProperties();

        ValidateEnvironmentData();

        // Trimming happens only here, so a whitespace-only value passes validation and is written
        // as an empty string.
        properties.put(environmentKey, getEnvironmentName().trim());
        properties.put(serviceOfferingKey, getServiceOffering().trim());
        properties.put(serviceLineKey, getServiceLine().trim());
        properties.put(serviceKey, getService().trim());
        properties.put(componentNameKey, getComponentName().trim());
        properties.put(componentIdKey, getComponentId().trim());
        // IctoId is optional and not validated
        if (getIctoId() != null) {
            properties.put(ictoId, getIctoId().trim());
        }
        // Always added, even when IctoId is absent.
        properties.put(itExtVersion, getItExtVersion().trim());
    }


}
