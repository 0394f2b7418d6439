/*
 * Builds an ExtensionsConfig from JSON text with Gson. The text is either passed in or read by a
 * new PlatformImplementation from ItTelemetryConfiguration.json in the working directory.
 */
package org.Lanberio.Implementation;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import org.Lanberio.DataContracts.ExtensionsConfig;

public final class ItTelemetryConfigurationFactory {

    ///
    /// Loads configuration from ItTelemetryConfiguration.json
    ///
    public ExtensionsConfig Initialize() {
        PlatformImplementation configuration = new PlatformImplementation();
        return Initialize(configuration.ReadConfigurationJson());
    }

    ///
    /// serializedConfiguration: A string in JSON format
    ///
    public ExtensionsConfig Initialize(String serializedConfiguration) {
        ExtensionsConfig configuration = new ExtensionsConfig();
        // Null or empty text, or text Gson cannot parse, returns the default-constructed
        // configuration; a parse error is only printed.
        if (!Strings.isNullOrEmpty(serializedConfiguration)) {
            try {
                Gson gson = new Gson();

                configuration = gson.fromJson(serializedConfiguration, ExtensionsConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return configuration;
    }


}
