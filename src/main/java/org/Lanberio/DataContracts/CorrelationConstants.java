/*
 * Fixed string names: two correlation header names and two correlation schema attribute names.
 */
package org.Lanberio.DataContracts;

public class CorrelationConstants {


    public static final String CorrelationHeaderName = "X-CorrelationId";

    public static final String SubCorrelationHeaderName = "Sub-CorrelationId";

    public static final String CorrelationSchemaAttribute = "XCV";

    public static final String SubCorrelationSchemaAttribute = "SubXCV";
}
