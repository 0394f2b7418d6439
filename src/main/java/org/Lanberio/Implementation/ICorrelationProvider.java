/*
 * Declares how correlation and sub-correlation IDs are read, regenerated and set, and how the
 * names used to look them up are read and changed.
 */
package org.Lanberio.Implementation;

public interface ICorrelationProvider {

    public final String CorrelationKey = "";
    public final String SubCorrelationKey = "";

    String RetrieveCorrelationId();

    String RetrieveSubCorrelationId();

    String RenewCorrelationId();

    String RenewSubCorrelationId();

    void SetCorrelationId(String correlationId);

    void SetSubCorrelationId(String correlationId);

    String getCorrelationKey();
    void setCorrelationKey(String cKey);

    String getSubCorrelationKey();
    void setSubCorrelationKey(String cKey);
}
