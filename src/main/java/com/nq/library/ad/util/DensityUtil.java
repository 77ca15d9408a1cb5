/*
 * Converts dp values to pixels using the application's display density.
 */
package com.nq.library.ad.util;

import com.nq.library.ad.AdContextHolder;

public class DensityUtil
{
    /**
     * 根据density把dp转为px
     */
    public static int dpToPx(float dpValue)
    {
        final float scale = AdContextHolder.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 5 px.
        return (int)(dpValue * scale + 0.5f);
    }
}
