// Part of the XCL charts stand-in (org.xclcharts.renderer): the axis of categories (one label per
// slot).
package org.xclcharts.renderer;

public class CategoryAxis extends Axis {

    String label(String category) {
        return format(category == null ? "" : category);
    }
}
