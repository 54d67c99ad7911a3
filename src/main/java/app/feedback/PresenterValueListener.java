/*
 * Relays a changed int to its NpsFormField: stores it in the field's result, clears the warning,
 * then notifies the field's change listener after the value is already set.
 */
package app.feedback;

public final class PresenterValueListener implements ValueChangeListener {

    public final NpsFormField field;

    public PresenterValueListener(NpsFormField field) {
        this.field = field;
    }

    @Override
    public final void onValueChanged(int value) {
        field.getResult().setFieldValue(value);
        field.clearWarning();
        field.getOnFieldsButtonsChangeListener().onFieldChanged(field);
    }
}
