package com.ralrilin.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ralrilin.box.Prefs;

/**
 * Plate that shows its English or Russian region, after the saved language.
 */
public class Instruction extends SimpleActor {

    private final TextureRegion en;
    private final TextureRegion ru;

    public Instruction(TextureRegion en, TextureRegion ru) {
        super(en);
        this.en = en;
        this.ru = ru;
    }

    /**
     * Call after the saved language changes. Any value but Prefs.RU shows English, and the size is
     * reset to the chosen region.
     */
    public void updateLang() {
        region = Prefs.getLanguage().equals(Prefs.RU) ? ru : en;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }
}
