/*
 * Returns fixed motion settings for a position index from 0 to 7: a direction sign, a frequency
 * and a pair of angle bounds, packed into a new object with public fields.
 */
package com.ralrilin.utils;

public class IndicatorData {
    /**
     * Minus one for positions 0 to 2 and plus one for positions 3 to 7.
     */
    public int direction;
    public float freq;
    public float minAngle;
    public float maxAngle;

    /**
     * Makes a new object on each call, so a caller can change the returned fields without
     * affecting later calls. A position outside 0 to 7 matches no case, so every field keeps
     * Java's default of zero.
     */
    public static IndicatorData getData(int pos) {
        IndicatorData data = new IndicatorData();

        switch (pos) {
            case 0:
                data.direction = -1;
                data.freq = 1.8f;
                data.minAngle = -80;
                data.maxAngle = -101;
                break;
            case 1:
                data.direction = -1;
                data.freq = 1.6f;
                data.minAngle = -50;
                data.maxAngle = -70;
                break;
            case 2:
                data.direction = -1;
                data.freq = 1.4f;
                data.minAngle = -23;
                data.maxAngle = -44;
                break;
            case 3:
                data.direction = 1;
                data.freq = 1.4f;
                data.minAngle = 80;
                data.maxAngle = 101;
                break;
            case 4:
                data.direction = 1;
                data.freq = 1.4f;
                // This is the only position whose angle bounds lie above 180, from 290 to 310.
                data.minAngle = 290;
                data.maxAngle = 310;
                break;
            case 5:
                data.direction = 1;
                data.freq = 1.2f;
                data.minAngle = 83;
                data.maxAngle = 103;
                break;
            case 6:
                data.direction = 1;
                data.freq = 1f;
                data.minAngle = 121;
                data.maxAngle = 141;
                break;
            case 7:
                data.direction = 1;
                data.freq = 1.2f;
                data.minAngle = 170;
                data.maxAngle = 192;
                break;
        }

        return data;
    }
}
