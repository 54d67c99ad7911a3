package app.feedback;

public final class SubmitAnswerAction implements Action {
    public final SmilesField presenter;

    public SubmitAnswerAction(SmilesField smilesField) {
        this.presenter = smilesField;
    }

    @Override
    public final void run() {
        String[] selectedValues = this.presenter.getSmilesGroupWrapper().getSelectedValues();
        // Only the first selected value is used; it must parse as a decimal int or parseInt throws
        // NumberFormatException. An empty selection stores null.
        if (!(selectedValues.length == 0)) {
            this.presenter.getResult().setFieldValue(Integer.parseInt(selectedValues[0]));
        } else {
            this.presenter.getResult().setFieldValue(null);
        }
        this.presenter.clearWarning();
        this.presenter.getOnFieldsButtonsChangeListener().onFieldChanged(this.presenter);
    }
}
