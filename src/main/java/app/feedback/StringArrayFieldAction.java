/*
 * Copies the checked ids from a CheckBoxField's group into its result, then clears the warning and
 * notifies the field's listener.
 */
package app.feedback;

public final class StringArrayFieldAction implements Action {

    public final CheckBoxField field;

    public StringArrayFieldAction(CheckBoxField field) {
        this.field = field;
    }

    @Override
    public final void run() {
        final String[] ids = field.getUxFormCheckGroupWrapper().getSelectedIds();
        // An empty selection is stored as null, not as an empty array; with no boxes checked the
        // result value becomes null.
        if (ids.length != 0) {
            field.getResult().setFieldValue(ids);
        } else {
            field.getResult().setFieldValue(null);
        }
        field.clearWarning();
        field.getOnFieldsButtonsChangeListener().onFieldChanged(field);
    }
}
