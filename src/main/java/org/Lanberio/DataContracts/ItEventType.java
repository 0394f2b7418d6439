package org.Lanberio.DataContracts;

/**
 * Event categories; BaseEvent takes one of these in its constructor.
 */
public enum ItEventType {

    //
    // Feature Usage Event
    //
    FeatureUsageEvent,

    //
    // Business Process Event
    //
    BusinessProcessEvent,

    //
    // Interface Events
    //
    BusinessEventMessageExchange, //Extended Business Events

    //
    // Reconciliation Events
    //
    BusinessEventEntityUpdate, //Reconciled Business Events


    /**
     * No category comment precedes this value.
     */
    BusinessEventDatabaseRecord,

    //
    // System Events
    //
    SystemEvent,

    //
    // Other Event
    //
    Other;

}
