// Stand-in for BoomMenu's OnBMClickListener: told which boom button was tapped.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
