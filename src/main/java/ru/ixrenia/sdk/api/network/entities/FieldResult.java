package ru.ixrenia.sdk.api.network.entities;

/** The answer of a field that takes one (sent as value). */
public class FieldResult extends BaseResult {
    private Object value;

    public FieldResult(String fieldId, FieldType type) {
        super(fieldId, type);
    }

    public Object getValue() { return value; }

    @Override
    public Object getFieldValue() { return value; }

    @Override
    public void setFieldValue(Object value) { this.value = value; }
}
