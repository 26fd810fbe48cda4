/*
 * Converts a dp size to whole pixels by multiplying it by a density factor.
 */
package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

public class DpToPixel {

    public static int calculate(int size, float densityMultiplier) {
        // The cast truncates: 3 dp at a density of 1.5 gives 4.5, which is returned as 4.
        return (int) (size * densityMultiplier);
    }
}
