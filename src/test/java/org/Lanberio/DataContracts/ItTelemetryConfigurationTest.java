/*
 * Tests that the extension configuration is read from a JSON file in the working directory, and
 * that it falls back to defaults when the text cannot be parsed. Each test writes the file into a
 * JUnit temporary directory, points user.dir at that directory and reloads. TearDown restores
 * user.dir and rebuilds the shared static configuration from empty text, so one test's rules do
 * not reach later tests.
 */
package org.Lanberio.DataContracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ItTelemetryConfigurationTest
{
    @TempDir
    Path workingDirectory;

    private final String startDirectory = System.getProperty("user.dir");

    @AfterEach
    public void TearDown()
    {
        // Both steps are needed: without them the next test would run with this test's working
        // directory and active configuration.
        System.setProperty("user.dir", startDirectory);
        ItTelemetryConfiguration.buildConfig("");
    }

    private void ReloadFrom(String fileText) throws IOException
    {
        // The file has to exist before user.dir is changed and the reload is called, because the
        // reload reads it at that moment.
        Files.write(workingDirectory.resolve("ItTelemetryConfiguration.json"), fileText.getBytes(StandardCharsets.UTF_8));
        System.setProperty("user.dir", workingDirectory.toString());
        ItTelemetryConfiguration.reloadFromPath();
    }

    @Test
    public void ReloadReadsTheFileInTheWorkingDirectory() throws IOException
    {
        ReloadFrom("{\"EnableBpmValidation\": true, \"BpmValidations\": [{\"BusinessProcessName\": \"Refund\", \"PartBValidation\": true, "
                + "\"Properties\": [\"Amount\"]}]}");

        ExtensionsConfig config = ItTelemetryConfiguration.getActive();
        assertTrue(config.getEnableBpmValidation());
        // The rule is stored as "Refund" but is found with "REFUND", so the lookup ignores case. A
        // name with no rule, such as "Other", gives null.
        BpmValidation rule = config.ReadBpmValidation("REFUND");
        assertTrue(rule.getpartBValidation());
        assertEquals("Amount", rule.getProperties().get(0));
        assertNull(config.ReadBpmValidation("Other"));
    }

    @Test
    public void UnparsableJsonGivesTheDefaultConfig() throws IOException
    {
        // The JSON is cut off mid-value, and the result is validation off rather than an
        // exception.
        ReloadFrom("{ \"EnableBpmValidation\": ");
        assertFalse(ItTelemetryConfiguration.getActive().getEnableBpmValidation());

        // Text that is not JSON at all also gives the default, and the default has a null rule
        // list, not an empty one.
        ItTelemetryConfiguration.buildConfig("EnableBpmValidation");
        assertFalse(ItTelemetryConfiguration.getActive().getEnableBpmValidation());
        assertNull(ItTelemetryConfiguration.getActive().getBpmValidations());
    }
}
