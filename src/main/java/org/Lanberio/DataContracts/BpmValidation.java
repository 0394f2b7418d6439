/*
 * Jackson-bound settings entry for one business process: its name, whether the stricter part-B
 * check applies, and a list of property strings. Each field and accessor carries the same JSON
 * key, so Jackson reads and writes the keys BusinessProcessName, PartBValidation and Properties.
 * ExtensionsConfig holds a list of these entries and looks one up by name.
 */
package org.Lanberio.DataContracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BpmValidation {

    @JsonProperty("BusinessProcessName")
    public String BusinessProcessName;

    /**
     *
     * @return
     * The BusinessProcessName
     */
    @JsonProperty("BusinessProcessName")
    public String getBusinessProcessName() {
        return BusinessProcessName;
    }

    /**
     *
     * @param BusinessProcessName
     * The BusinessProcessName
     */
    @JsonProperty("BusinessProcessName")
    public void setBusinessProcessName(String BusinessProcessName) {
        this.BusinessProcessName = BusinessProcessName;
    }

    @JsonProperty("PartBValidation")
    public boolean PartBValidation;

    /**
     *
     * @return
     * The PartBValidation
     */
    @JsonProperty("PartBValidation")
    public boolean getpartBValidation() {
        return PartBValidation;
    }

    /**
     *
     * @param PartBValidation
     * The partBValidation
     */
    @JsonProperty("PartBValidation")
    public void setPartBValidation(boolean  PartBValidation) {
        this.PartBValidation = PartBValidation;
    }

        @JsonProperty("Properties")
        public ArrayList<String> Properties;

    /**
     *
     * @return
     * The Properties
     */
    @JsonProperty("Properties")
    public ArrayList<String> getProperties() {
        return Properties;
    }

    /**
     *
     * @param Properties
     * The Properties
     */
    @JsonProperty("Properties")
    public void setProperties(ArrayList<String> Properties) {
        this.Properties = Properties;
    }
}
