package com.rentatix.rentatix;

import com.rentatix.rentatix.common2.AbstractListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Simple data container for a range of headings, reduced to its middle heading.
 */
public final class HeadingRange extends AbstractListener {
    /** Heading in degrees. */
    public double heading;

    @JsonCreator
    public HeadingRange( @JsonProperty("left") double left, @JsonProperty("right") double right)
    {
        // The range wraps past north when right < left. For example, left 350 and right 10 become
        // 350 and 370, giving a mean of 360 and then 0.
        if (right < left) {
            right += 360;
        }
        heading = (left + right) / 2;
        while (heading < 0) {
            heading += 360;
        }
        // The heading always ends up in [0, 360).
        while (heading >= 360) {
            heading -= 360;
        }
    }
}
