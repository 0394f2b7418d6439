/*
 * Business-process event: a BaseEvent typed BusinessProcessEvent that names the process and adds
 * target entity, app action and action URI fields. By default its validity check requires only the
 * process name. When part B is checked it also requires the action, sender, receiver and
 * occurrence time.
 */
package org.Lanberio.DataContracts;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BusinessProcessEvent extends BaseEvent {

    public String BusinessProcessName;

    public String TargetEntityKey;

    public String AppAction;

    public String ActionUri;

    /**
     * Private and separate from BaseEvent's EventName. getEventName below reads neither field and
     * returns BusinessProcessName instead.
     */
    private String EventName;


    public BusinessProcessEvent(String businessProcessName, ComponentType componentType)
    {
        // Delegates with null start and end times.
        this(businessProcessName, componentType, null, null);
    }

    public BusinessProcessEvent(String businessProcessName, ComponentType componentType, Date startDateTime, Date endDateTime)
    {
        super(ItEventType.BusinessProcessEvent);

        BusinessProcessName = businessProcessName;
        ComponentType = componentType;
        StartDateTime = startDateTime;
        EndDateTime = endDateTime;
        // SystemEvent overwrites this template name after calling this constructor.
        TemplateType = "Internal.BusinessProcessEvent";
    }



    public String getBusinessProcessName()
    {
        return BusinessProcessName;
    }
    public void setBusinessProcessName(String businessProcessName)
    {
        BusinessProcessName = businessProcessName;
    }


    public String getTargetEntityKey()
    {
        return TargetEntityKey;
    }
    public void setTargetEntityKey(String TargetEntityKey)
    {
        this.TargetEntityKey = TargetEntityKey;
    }

    public String getAppAction()
    {
        return AppAction;
    }
    public void setAppAction(String AppAction)
    {
        this.AppAction = AppAction;
    }

    public String getActionUri()
    {
        return ActionUri;
    }
    public void setActionUri(String ActionUri)
    {
        this.ActionUri = ActionUri;
    }


    public String getEventName()
    {
        return BusinessProcessName;
    }

    /**
     * StringUtils.isEmpty treats null and "" alike, so a single space passes. Example: name
     * "Order", validatePartB true, AppAction "Create", SenderId "A", ReceiverId "B" and
     * EventOccurrenceTime null gives false; with a Date set it gives true.
     */
    public boolean IsValidEvent(boolean validatePartB)
    {
        if (validatePartB == false)
        {
            return !StringUtils.isEmpty(BusinessProcessName);
        }
        else
        {
        return !StringUtils.isEmpty(AppAction) &&
        !StringUtils.isEmpty(BusinessProcessName) &&
        !StringUtils.isEmpty(SenderId) &&
        !StringUtils.isEmpty(ReceiverId) &&
        EventOccurrenceTime != null &&
        !StringUtils.isEmpty(EventOccurrenceTime.toString());
       }
    }



}
