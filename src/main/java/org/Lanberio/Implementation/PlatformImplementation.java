/*
 * Supplies platform services: it reads ItTelemetryConfiguration.json from the working directory,
 * caches the text in jsonString once a read returns non-empty text, and lazily creates a
 * DebugWriter per instance.
 */
package org.Lanberio.Implementation;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PlatformImplementation implements IPlatform {

    private IDebugOutput debugOutput = null;
    private String jsonString;

    /**
     * Parses the file as a JSON object and returns its reserialized text; any failure, including a
     * missing file or a non-object root that fails the cast, prints the trace and returns an empty
     * string.
     */
    public String readJson(String file) {
        JSONParser parser = new JSONParser();

        // The reader is closed when the block ends, whether or not parsing succeeds.
        try (FileReader fileReader = new FileReader(file)) {

            JSONObject json = (JSONObject) parser.parse(fileReader);
            return json.toString();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }


    @Override
    public HashMap<String, String> GetApplicationSettings(){

        throw new RuntimeException();
    }

    @Override
    public String ReadConfigurationJson() {
        String fileName = "ItTelemetryConfiguration.json";
        String basePath = System.getProperty("user.dir");
        String configFilePath = basePath + File.separator + fileName;

        // Cached non-empty text is returned without reading the file again.
        if (getTelemetryConfiguration() != null && getTelemetryConfiguration() != "") {
            return jsonString;
        }

        jsonString = readJson(configFilePath);

        return jsonString;
    }


    @Override
    public IDebugOutput GetDebugOutput() {
        // Created on the first request and reused on later calls.
        if (debugOutput == null) {
            debugOutput = new DebugWriter();
        }
        return debugOutput;
    }

    public String getTelemetryConfiguration() {
        return jsonString;
    }

    /**
     * Takes no argument; it loads and caches the configuration text through ReadConfigurationJson.
     */
    public void setTelemetryConfiguration() {
        ReadConfigurationJson();
    }

}
