/*
 * Writes debug messages to standard error and always reports itself as logging and attached; the
 * tracing flag is static, so every instance shares it.
 */
package org.Lanberio.Implementation;

public class DebugWriter implements IDebugOutput { 

    public static boolean isTracingDisabled;

    public boolean getTracingDisabled() {
        return isTracingDisabled;
    }

    /**
     * Writes the static field, so the change is seen through every instance.
     */
    public void setTracingDisabled(boolean isTracingDisabled) {
        DebugWriter.isTracingDisabled = isTracingDisabled;
    }

    @Override
    public void WriteLine(String message) {
        System.err.println(message);
    }

    @Override
    public boolean IsLogging() {
        return true;
    }

    @Override
    public boolean IsAttached() {
        return true;
    }

}
