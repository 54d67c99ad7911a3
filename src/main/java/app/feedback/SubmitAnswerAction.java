/*
 * Action that copies the smiles selection into the field's result, clears the field's warning and
 * then notifies the buttons change listener.
 */
package app.feedback;

public final class SubmitAnswerAction implements Action {
    public final SmilesField field;

    public SubmitAnswerAction(SmilesField field) {
        this.field = field;
    }

    @Override
    public final void run() {
        String[] selectedValues = this.field.getSmilesGroupWrapper().getSelectedValues();
        // Only the first selected value counts, and it is parsed as an int: ["4","2"] stores 4. No
        // selection stores null, and a non-numeric value throws a NumberFormatException.
        if (!(selectedValues.length == 0)) {
            this.field.getResult().setFieldValue(Integer.parseInt(selectedValues[0]));
        } else {
            this.field.getResult().setFieldValue(null);
        }
        this.field.clearWarning();
        this.field.getOnFieldsButtonsChangeListener().onFieldChanged(this.field);
    }
}
