/*
 * Component kinds that event classes store in their ComponentType field.
 */
package org.Lanberio.DataContracts;

public enum ComponentType {

    Web,
    SmartApp,
    Device,
    BackgroundProcess,
    WebService,
    Executable,
    DynamicLinkLibrary,
    JobService,
    WorkflowComponent,
    DataStore,
    Other;

}
