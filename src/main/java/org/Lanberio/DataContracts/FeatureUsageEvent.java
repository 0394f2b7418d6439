/*
 * Feature-usage event. It is a standalone class rather than a BaseEvent subclass, with its own
 * copies of name, duration, component URI, times, role, Xcv and component type. Construction fixes
 * the name, the component type and the optional times, and sets the template to
 * Internal.FeatureUsageEvent. Other fields are filled through setters or the public fields, and
 * IsValidEvent checks only the name.
 */
package org.Lanberio.DataContracts;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class FeatureUsageEvent {

    //Get the event name
    public String EventName;

    //Get the event Duration
    public double Duration;

    //Get the component uri
    public String ComponentUri;

    //Get the template type
    private String TemplateType;

    //set the start time
    public Date StartDateTime;

    //set the end time
    public Date EndDateTime;

    public String UserRoleName;

    //Get the correlation id
    public String Xcv;

    //set the component type
    public ComponentType ComponentType;

    public FeatureUsageEvent(String eventName, ComponentType componentType)
    {
        // Both times start as null with this constructor.
        this(eventName, componentType, null, null);
    }

    public FeatureUsageEvent(String eventName, ComponentType componentType, Date startDateTime, Date endDateTime)
    {
        EventName = eventName;
        ComponentType = componentType;
        StartDateTime = startDateTime;
        EndDateTime = endDateTime;
        // TemplateType is private here, unlike the public fields, so setTemplateType is the only
        // way to change it after construction.
        TemplateType = "Internal.FeatureUsageEvent";
    }

    public String getEventName()
    {
        return EventName;
    }
    public void setEventName(String EventName)
    {
        this.EventName = EventName;
    }

    public double getDuration()
    {
        return Duration;
    }
    /**
     * Stored as given; nothing here derives it from StartDateTime and EndDateTime.
     */
    public void setDuration(double Duration)
    {
        this.Duration = Duration;
    }

    public String getComponentUri()
    {
        return ComponentUri;
    }
    public void setComponentUri(String ComponentUri)
    {
        this.ComponentUri = ComponentUri;
    }

    public String getTemplateType()
    {
        return TemplateType;
    }
    public void setTemplateType(String TemplateType)
    {
        this.TemplateType = TemplateType;
    }

    public Date getStartDateTime()
    {
        return StartDateTime;
    }
    public void setStartDateTime(Date StartDateTime)
    {
        this.StartDateTime = StartDateTime;
    }

    public Date getEndDateTime()
    {
        return EndDateTime;
    }
    public void setEndDateTime(Date EndDateTime)
    {
        this.EndDateTime = EndDateTime;
    }

    public String getUserRoleName()
    {
        return UserRoleName;
    }
    public void setUserRoleName(String UserRoleName)
    {
        this.UserRoleName = UserRoleName;
    }

    public String getXcv()
    {
        return Xcv;
    }
    public void setXcv(String Xcv)
    {
        this.Xcv = Xcv;
    }

    public ComponentType getComponentType()
    {
        return ComponentType;
    }
    public void setComponentType(ComponentType componentType)
    {
        ComponentType = componentType;
    }

    /**
     * StringUtils.isEmpty counts null and "" as empty. So "Search" is valid, null or "" is not,
     * and a blank " " still passes. No other field is checked.
     */
    public boolean IsValidEvent()
    {
        return !StringUtils.isEmpty(EventName);
    }



}
