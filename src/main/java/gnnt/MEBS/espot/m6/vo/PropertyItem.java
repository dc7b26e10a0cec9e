/*
 * Holds one property value with its checked state, breed property name, input type and
 * value-dictionary flag, each read and set through its own accessor with no checks.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * One selectable commodity property value in the property lists.
 */
public class PropertyItem {
    private String value;
    /**
     * Starts false, so a new item is unchecked until setChecked(true).
     */
    private boolean checked;
    private String breedPropertyName;
    private String inputType;
    /**
     * Kept as text, not a boolean, so callers compare strings; it is null until set.
     */
    private String isValueDictionary;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBreedPropertyName() {
        return breedPropertyName;
    }

    public void setBreedPropertyName(String breedPropertyName) {
        this.breedPropertyName = breedPropertyName;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getIsValueDictionary() {
        return isValueDictionary;
    }

    public void setIsValueDictionary(String isValueDictionary) {
        this.isValueDictionary = isValueDictionary;
    }
}
