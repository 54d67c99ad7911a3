/*
 * Click listener that ignores the clicked view and runs the action of the ButtonClick it was built
 * with.
 */
package app.feedback;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final ButtonClick owner;

    public ButtonClickListener(ButtonClick buttonClick) {
        this.owner = buttonClick;
    }


    @Override
    public final void onClick(View view) {
        this.owner.action.run();
    }
}
