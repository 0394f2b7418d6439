/*
 * Process-wide holder for the active ExtensionsConfig. The first getActive call builds it through
 * ItTelemetryConfigurationFactory, and later calls return the cached instance.
 */
package org.Lanberio.DataContracts;

import org.Lanberio.Implementation.ItTelemetryConfigurationFactory;

public class ItTelemetryConfiguration {

    /**
     * Lock shared by lazy creation, reloadFromPath and buildConfig, so only one of them builds and
     * assigns a config at a time.
     */
    private static Object syncRoot = new Object();

    /**
     * Volatile, so the unlocked first read sees only a fully built config.
     */
    private static volatile ExtensionsConfig active;

    public static ExtensionsConfig getActive()
    {
        // Double-checked locking. The outer test skips the lock once a config exists, and the
        // inner test stops a second build when two threads race past the first.
        if (active == null)
        {
            synchronized (syncRoot)
            {
                if (active == null)
                {
                    ItTelemetryConfigurationFactory factory = new ItTelemetryConfigurationFactory();
                    active = factory.Initialize();
                }
            }
        }

        return active;
    }

    /// <summary>
    /// Forces the configuration to be initialized again.
    /// </summary>
    public static void reloadFromPath(){
        synchronized (syncRoot)
        {
            ItTelemetryConfigurationFactory factory = new ItTelemetryConfigurationFactory();
            active = factory.Initialize();
        }
    }


    public static void buildConfig(String configJson)
    {

        synchronized (syncRoot)
        {
            ItTelemetryConfigurationFactory factory = new ItTelemetryConfigurationFactory();
            // Builds from the given JSON string rather than through the no-argument Initialize,
            // and replaces any config already active.
            active = factory.Initialize(configJson);
        }

    }



}
