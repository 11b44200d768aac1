package com.vivo.stub;

/**
 * Switches for the TT and GDT stand-ins (stubs/sdk). Only tests set them: when true, the stand-in
 * answers every ad request with its "no ad" / error callback instead of an ad.
 */
public final class StubSwitch {
    public static boolean ttNoAd, gdtNoAd;

    private StubSwitch() {
    }
}
