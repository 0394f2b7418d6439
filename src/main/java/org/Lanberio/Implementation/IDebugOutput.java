/*
 * Declares a sink for debug lines and two status checks.
 */
package org.Lanberio.Implementation;

interface IDebugOutput {
    void WriteLine(String message);

    boolean IsLogging();

    boolean IsAttached();
}
