package ru.ixrenia.sdk.api.network.entities;

/** A field's answer as sent: fieldId, type, value and transforms (ids of the transforms it met). */
public abstract class BaseResult {
    private final String fieldId;
    private final FieldType type;
    private String[] transforms = new String[0];

    protected BaseResult(String fieldId, FieldType type) {
        this.fieldId = fieldId;
        this.type = type;
    }

    public String getFieldId() { return fieldId; }

    public FieldType getType() { return type; }

    public String[] getTransforms() { return transforms; }

    public void setTransforms(String[] transforms) { this.transforms = transforms; }

    public abstract Object getFieldValue();

    public abstract void setFieldValue(Object value);

    public boolean isValuePresent() { return getFieldValue() != null; }
}
