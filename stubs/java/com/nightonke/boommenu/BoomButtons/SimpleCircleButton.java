// Stand-in for BoomMenu's SimpleCircleButton: the builder of one round menu button.
package com.nightonke.boommenu.BoomButtons;

public class SimpleCircleButton {
    /**
     * Only stores the given values; the library's builder goes on to build the round button from
     * them.
     */
    public static class Builder {
        public int normalImageRes;
        public int normalColorRes;
        public int pieceColorRes;
        public OnBMClickListener listener;

        public Builder normalImageRes(int res) {
            normalImageRes = res;
            return this;
        }

        public Builder normalColorRes(int res) {
            normalColorRes = res;
            return this;
        }

        public Builder pieceColorRes(int res) {
            pieceColorRes = res;
            return this;
        }

        public Builder listener(OnBMClickListener l) {
            listener = l;
            return this;
        }
    }
}
