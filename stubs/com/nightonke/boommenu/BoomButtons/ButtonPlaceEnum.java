/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), for local runs.
 * How many buttons a BoomMenuButton lays out.
 */
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_3(3);

    private final int mButtonNumber;

    ButtonPlaceEnum(int buttonNumber) {
        mButtonNumber = buttonNumber;
    }

    public int buttonNumber() {
        return mButtonNumber;
    }
}
