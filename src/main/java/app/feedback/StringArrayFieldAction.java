package app.feedback;

public final class StringArrayFieldAction implements Action {

    public final CheckBoxField controller;

    public StringArrayFieldAction(CheckBoxField controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        final String[] ids = controller.getGroupWrapper().getSelectedIds();
        // An empty selection is stored as null, not as an empty array, before the listener is
        // told.
        if (ids.length != 0) {
            controller.result.setFieldValue(ids);
        } else {
            controller.result.setFieldValue(null);
        }
        controller.clearWarning();
        controller.getChangeListener().onResult(controller);
    }
}
