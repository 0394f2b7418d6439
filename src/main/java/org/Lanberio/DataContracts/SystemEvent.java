/*
 * Business-process event that also carries a system message, which defaults to an empty string. It
 * keeps the BusinessProcessEvent type and validation and changes only the template name.
 */
package org.Lanberio.DataContracts;

public class SystemEvent extends BusinessProcessEvent {

    public String SystemMessage;

    public SystemEvent(String businessProcessName, ComponentType componentType)
    {
        this(businessProcessName, componentType, "");
    }


    public SystemEvent(String businessProcessName, ComponentType componentType, String systemMessage)
    {
        super(businessProcessName, componentType);

        // Reassigns the same type the superclass already set.
        EventType = ItEventType.BusinessProcessEvent;
        SystemMessage = systemMessage;
        TemplateType = "Internal.SystemEvent";
    }



    public String getSystemMessage()
    {
        return SystemMessage;
    }
    public void setSystemMessage(String SystemMessage)
    {
        this.SystemMessage = SystemMessage;
    }


}
