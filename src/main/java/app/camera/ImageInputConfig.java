/*
 * Config view that declares the input-format and input-dynamic-range options; getInputFormat reads
 * the format through retrieveOption and unboxes it to an int.
 */
package app.camera;

import app.tasks.DynamicRange;

public interface ImageInputConfig extends ReadableConfig {

    ConfigOption inputFormat = new ConfigOption("camerax.core.imageInput.inputFormat", Integer.TYPE, null);
    ConfigOption inputDynamicRange = new ConfigOption("camerax.core.imageInput.inputDynamicRange", DynamicRange.class, null);

    default int getInputFormat() {
        return ((Integer) retrieveOption(inputFormat)).intValue();
    }
}
