package app.feedback;

public final class PresenterValueListener implements ValueChangeListener {

    public final NpsFormField presenter;

    public PresenterValueListener(NpsFormField presenter) {
        this.presenter = presenter;
    }

    /**
     * Stores the value before notifying, so the listener reads the new result with the warning
     * already cleared.
     */
    @Override
    public final void onValueChanged(int value) {
        presenter.getResult().setFieldValue(value);
        presenter.clearWarning();
        presenter.getOnFieldsButtonsChangeListener().onFieldChanged(presenter);
    }
}
