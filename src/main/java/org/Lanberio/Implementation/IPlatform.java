/*
 * Declares access to settings, configuration JSON text and debug output.
 */
package org.Lanberio.Implementation;

import java.util.HashMap;

interface IPlatform {
    HashMap<String, String> GetApplicationSettings();

    String ReadConfigurationJson();

    IDebugOutput GetDebugOutput();


}
