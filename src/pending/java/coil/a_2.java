/*
 * Callback that holds an image loader builder and, when invoked, calls one of two static builder
 * helpers chosen by the integer code.
 */
package coil;

import app.util.functions.BenefitListener;

public final class a_2 implements BenefitListener {
    public final int c;
    public final ImageLoader.Builder e;

    public a_2(ImageLoader.Builder builder, int i) {
        this.c = i;
        this.e = builder;
    }

    @Override
    public final Object invoke() {
        // Code 0 calls b with the builder; any other code, for example 5, calls c.
        switch (this.c) {
            case 0:
                return ImageLoader.Builder.b(this.e);
            default:
                return ImageLoader.Builder.c(this.e);
        }
    }
}
