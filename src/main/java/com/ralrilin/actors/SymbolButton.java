/*
 * A text button that keeps its label string in symbol but shows no text.
 */
package com.ralrilin.actors;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class SymbolButton extends TextButton{

    public String symbol;

    public SymbolButton(String sym, TextButtonStyle style){
        super(sym, style);
        symbol = sym;
        setText("");
    }

}
