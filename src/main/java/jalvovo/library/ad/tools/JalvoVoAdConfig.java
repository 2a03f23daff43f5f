/*
 * Holds one public, non-final static array of fifteen string resource ids in a fixed order; some
 * ids appear more than once, so an entry is told apart by its position, not its id.
 */
package jalvovo.library.ad.tools;

import jalvovo.library.ad.R;

public class JalvoVoAdConfig {
    public static int[] urlAds = {
            R.string.a,
            R.string.p,
            R.string.i,
            R.string.A,
            R.string.p,
            R.string.p,
            R.string.B,
            R.string.r,
            R.string.o,
            R.string.a,
            R.string.d,
            R.string.c,
            R.string.a,
            R.string.s,
            R.string.t
    };
}
