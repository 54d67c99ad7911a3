package app.feedback;

public final class StringArrayFieldAction implements Action {

    public final CheckBoxField controller;

    public StringArrayFieldAction(CheckBoxField controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        final String[] ids = controller.getUxFormCheckGroupWrapper().getSelectedIds();
        // An empty selection is stored as null, not as an empty array, before the listener is
        // told.
        if (ids.length != 0) {
            controller.getResult().setFieldValue(ids);
        } else {
            controller.getResult().setFieldValue(null);
        }
        controller.clearWarning();
        controller.getOnFieldsButtonsChangeListener().onFieldChanged(controller);
    }
}
