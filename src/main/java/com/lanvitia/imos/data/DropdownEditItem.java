package com.lanvitia.imos.data;

/**
 * One candidate of a DropdownEditText: the label shown in the list and the data it stands for.
 */
public class DropdownEditItem {
    private String label;
    private Object data;

    public DropdownEditItem(String label, Object data) {
        this.label = label;
        this.data = data;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the object passed to the constructor; callers cast it back to the type they stored.
     */
    public Object getData() {
        return data;
    }
}
