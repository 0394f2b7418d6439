/*
 * Abstract base for telemetry events. It holds the fields its subclasses share, both as public
 * fields and through getter/setter pairs, and leaves validation to each subclass through
 * IsValidEvent. A subclass constructor passes its ItEventType to the protected constructor. It
 * then fills in other fields such as ComponentType or TemplateType directly.
 */
package org.Lanberio.DataContracts;

import java.util.Date;

public abstract class BaseEvent {

    public ItEventType EventType;

    public ComponentType ComponentType;

        public String Xcv;

        public String UserRoleName;

        public Date StartDateTime;

        public Date EndDateTime;

        public String SenderId;

        public String ReceiverId;

        public String MessageId;

        public Date EventOccurrenceTime;

        /**
         * TemplateType and EventName have package access, so subclasses in this package such as
         * BusinessProcessEvent assign TemplateType directly. TemplateType can also be changed
         * later through setTemplateType.
         */
        String TemplateType;
        String EventName;

    /**
     * Only subclasses can call this constructor, and the event type passed here can later be
     * replaced with setEventtype.
     */
    protected BaseEvent(ItEventType eventType)
    {
        EventType = eventType;
    }

    /**
     * Each subclass decides what counts as valid. When the flag is true it asks for the stricter
     * check, as BusinessProcessEvent does.
     */
    public abstract boolean IsValidEvent(boolean validatePartB);

    public ItEventType getEventType()
    {
        return EventType;
    }
    public void setEventtype(ItEventType EventType)
    {
        this.EventType = EventType  ;
    }


    public ComponentType getComponentType()
    {
        return ComponentType;
    }
    public void setComponentType(ComponentType ctype)
     {
          ComponentType = ctype;
     }

    public String getXcv()
    {
        return Xcv;
    }
    public void setXcv(String Xcv)
    {
        this.Xcv = Xcv;
    }

    public String getUserRoleName()
    {
        return UserRoleName;
    }
    public void setUserRoleName(String UserRoleName)
    {
        this.UserRoleName = UserRoleName;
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

    public String getSenderId()
    {
        return SenderId;
    }
    public void setSenderId(String SenderId)
    {
        this.SenderId = SenderId;
    }

    public String getReceiverId()
    {
        return ReceiverId;
    }
    public void setReceiverId(String ReceiverId)
    {
        this.ReceiverId = ReceiverId;
    }


    public String getMessageId()
    {
        return MessageId;
    }
    public void setMessageId(String MessageId)
    {
        this.MessageId = MessageId;
    }

    public Date getEventOccurenceTime()
    {
        return EventOccurrenceTime;
    }
    public void setEventOccurenceTime(Date EventOccurrenceTime)
    {
        this.EventOccurrenceTime = EventOccurrenceTime;
    }


    public String getTemplateType()
    {
        return TemplateType;
    }
    public void setTemplateType(String TemplateType)
    {
        this.TemplateType = TemplateType;
    }




    /**
     * Returns the package-level EventName field. BusinessProcessEvent overrides this to return its
     * business process name instead.
     */
    public String getEventName()
    {
        return EventName;
    }


}
