/*
 * Jackson-bound extension settings: a switch for BPM validation and the list of per-process
 * BpmValidation entries. ReadBpmValidation searches that list by name. It reads only the list and
 * does not consult EnableBpmValidation.
 */
package org.Lanberio.DataContracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class ExtensionsConfig {

    @JsonProperty("EnableBpmValidation")
    public boolean EnableBpmValidation;

    @JsonProperty("BpmValidations")
    public ArrayList<BpmValidation> BpmValidations;

    /**
     * Carries no JSON annotation. ReadBpmValidation uses it as its loop variable, so after a call
     * it holds the last entry examined, and that value is shared by every caller of this instance.
     */
    BpmValidation item;

    /**
     *
     * @param EnableBpmValidation
     * The enableBpmValidation
     */
    @JsonProperty("EnableBpmValidation")
    public void setEnableBpmValidation(boolean EnableBpmValidation) {
        this.EnableBpmValidation = EnableBpmValidation;
    }

    /**
     *
     * @return
     * The EnableBpmValidation
     */
    @JsonProperty("EnableBpmValidation")
    public boolean getEnableBpmValidation() {
        return EnableBpmValidation;
    }


    @JsonProperty("BpmValidations")
    public ArrayList<BpmValidation> getBpmValidations() {
        return BpmValidations;
    }

    /**
     *
     * @param BpmValidations
     * The bpm Validations
     */
    @JsonProperty("BpmValidations")
    public void setBpmValidations(ArrayList<BpmValidation> BpmValidations) {
        this.BpmValidations = BpmValidations;
    }

    // Returns the first validation whose business process name matches, ignoring case, or null.
    public BpmValidation ReadBpmValidation(String bpmName)
    {

        // A null or empty name returns null without scanning.
        if (!StringUtils.isEmpty(bpmName))
        {

            if ((BpmValidations != null) && (BpmValidations.size() > 0))
            {

                for (Iterator<BpmValidation> i = BpmValidations.iterator(); i.hasNext();) {
                    item = i.next();
                    // Each entry needs a non-null BusinessProcessName, since equalsIgnoreCase is
                    // called on it. Example: with entries "Order" and "Billing", a lookup of
                    // "ORDER" returns the first entry. A lookup of "Ship" scans both and returns
                    // null.
                    if (item.BusinessProcessName.equalsIgnoreCase(bpmName))
                    {
                        return item;
                    }
                  }
                }
            }

                return null;
    }

}
