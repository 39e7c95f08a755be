// Replacement for svg-android's SVGParser: parses SVG text with androidsvg (com.caverock.androidsvg); bad input throws an unchecked exception.
package com.larvalabs.svgandroid;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {

    private SVGParser() {
    }

    public static SVG getSVGFromString(String svgData) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromString(svgData));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("SVG parse error: " + e.getMessage(), e);
        }
    }
}
