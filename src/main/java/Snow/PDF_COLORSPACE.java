/*
 * Serializable holder of colour space data: channel and bit counts, base and separation spaces,
 * lookup table, gamma, matrix and profile bytes.
 */
package Snow;

import java.io.Serializable;

public class PDF_COLORSPACE
    implements Serializable
{
    int nColors;
    byte[] pExtra;
    int nBits;
    BaseColorSpace pBaseColSpace;
    int nFlags;
    double[] pWhitePoint;
    double[] pBlackPoint;
    int[] pLookupTable;
    byte[] pICCProfileData;
    int nProfileDataLength;
    double[] pGamma;
    double[] pMatrix;
    SeparationSpace pSeparationTintSpace;
    int nSpareUsedToAlignData;
}
