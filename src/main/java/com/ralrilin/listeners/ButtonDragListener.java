/*
 * Lets a NumberButton be dragged onto a target actor. During the drag the button shows a draggable
 * style with no text, and its position is clamped. On release it settles either centred on the
 * target, becoming number 11, or back at its base, becoming number 1. setTarget must be called
 * before any drag ends, because dragStop reads the target's polygon. The base position is read
 * from the button in the constructor, so the button must already be placed when the listener is
 * created.
 */
package com.ralrilin.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.ralrilin.actors.NumberButton;
import com.ralrilin.actors.SimpleActor;
import com.ralrilin.box.Core;

public class ButtonDragListener extends DragListener {

    private static final float SCALE_DURATION = 0.15f;
    private static final float TAKE_SCALE = 1.1f;
    private static final float MOVE_TO_BASE_DURATION = 0.15f;
    private static final float BORDER = 50;
    /**
     * Fixed z-index given at pickup, so the button draws above siblings with a lower index.
     */
    private static final int Z_INDEX = 99;

    private float offsetX;
    private float offsetY;
    private NumberButton button;
    private float baseX;
    private float baseY;
    private SimpleActor target;
    private TextButton.TextButtonStyle style;
    private TextButton.TextButtonStyle styleDraggable;

    public ButtonDragListener(NumberButton button, TextButton.TextButtonStyle style, TextButton.TextButtonStyle styleDraggable) {
        super();
        this.button = button;
        this.style = style;
        this.styleDraggable = styleDraggable;
        this.baseX = button.getX();
        this.baseY = button.getY();
    }

    public void setTarget(SimpleActor target) {
        this.target = target;
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        offsetX = event.getStageX() - button.getX();
        offsetY = event.getStageY() - button.getY();
        button.setZIndex(Z_INDEX);
        button.setStyle(styleDraggable);
        button.setText("");
        // Turns off the button's click action from pickup onward.
        button.setOnClickDisabled(true);
        button.addAction(Actions.scaleTo(TAKE_SCALE, TAKE_SCALE, SCALE_DURATION));
        Core.getGameScreen().playSound("sfx/pickup.ogg");
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        float setX = event.getStageX() - offsetX;
        float setY = event.getStageY() - offsetY;

        // Keeps at least 50 units of the button inside the sides and bottom, and its origin at or
        // below y 1230. For example, a 100-high button can go down to y = -50.
        float borderLeft = Core.VIEWPORT_LEFT + BORDER - button.getWidth();
        float borderRight = Core.VIEWPORT_RIGHT - BORDER;
        float borderTop = 1230f; // upper limit of the play area
        float borderBottom = BORDER - button.getHeight();
        if (setX < borderLeft) {
            setX = borderLeft;
        } else if (setX > borderRight) {
            setX = borderRight;
        }
        if (setY > borderTop) {
            setY = borderTop;
        } else if (setY < borderBottom) {
            setY = borderBottom;
        }

        button.setPosition(setX, setY);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        // The hit test compares the target polygon's bounding box with the button's bounding
        // rectangle; any overlap counts.
        if (target.getPolygon().getBoundingRectangle().overlaps(button.getBoundingRectangle())) {
            setToPlace();
        } else {
            moveToBase();
        }
        Core.getGameScreen().playSound("sfx/drop.ogg");
    }

    private void setToPlace() {
        // Scale-back and the centring move run one after the other, each over SCALE_DURATION;
        // style, text and number change only when both finish.
        button.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, SCALE_DURATION), Actions.moveTo(target.getX() + target.getWidth() / 2 - button.getWidth() / 2, target.getY() + target.getHeight() / 2 - button.getHeight() / 2, SCALE_DURATION),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            button.setStyle(style);
                            // Label and stored number are set together, so the text shown matches
                            // the value the button holds.
                            button.setText("11");
                            button.setNumber(11);
                        }
                    })));
    }

    private void moveToBase() {
        button.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, SCALE_DURATION), Actions.moveTo(baseX, baseY, MOVE_TO_BASE_DURATION),
                Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            button.setStyle(style);
                            // Returning to base resets both the label and the number to 1.
                            button.setText("1");
                            button.setNumber(1);
                        }
                    })));
    }
}
