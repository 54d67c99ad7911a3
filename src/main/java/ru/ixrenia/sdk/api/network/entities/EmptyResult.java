package ru.ixrenia.sdk.api.network.entities;

/** The result of a field that takes no answer (text, header, image). */
public class EmptyResult extends BaseResult {
    public EmptyResult(String fieldId, FieldType type) {
        super(fieldId, type);
    }

    @Override
    public Object getFieldValue() { return null; }

    @Override
    public void setFieldValue(Object value) {}
}
