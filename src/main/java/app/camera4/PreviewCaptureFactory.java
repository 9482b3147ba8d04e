/*
 * Builds a default camera configuration for one use case by filling a mutable options bundle and
 * wrapping it with ConfigBuilder.fromOptions. The only state kept between calls is the display
 * helper made in the constructor; each createConfig call reads its size and rotation again. Each
 * call fills two stream specs in the same way from fresh collections: one inside a ConfigEntry
 * under CAPTURE_CONFIG and one stored directly under STREAM_SPEC. After them come the image
 * format, a capture-mode value, a target size for preview only, the target rotation, and a mirror
 * flag for video capture and stream sharing.
 */
package app.camera4;

import app.camera.ArrayOptionsBundle;
import cameracore.CaptureConfig;
import cameracore.CaptureConfigFactory;
import cameracore.CaptureOptions;
import cameracore.ConfigBuilder;
import cameracore.ConfigEntry;
import app.camera.MutableOptionsBundle;
import cameracore.Option;
import cameracore.OptionsMap;
import cameracore.PreviewOptions;
import cameracore.Ranges;
import cameracore.StreamSpec;
import cameracore.UseCase;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PreviewCaptureFactory implements CaptureConfigFactory {

    public final PreviewDisplay display;

    /**
     * Creates the display helper once, so every later createConfig call reads size and rotation
     * from the same helper.
     */
    public PreviewCaptureFactory(Context context) {
        this.display = PreviewDisplay.create(context);
    }

    @Override // cameracore.CaptureConfigFactory
    public final CaptureConfig createConfig(UseCase useCase, int captureMode) {
        MutableOptionsBundle options = MutableOptionsBundle.create();
        LinkedHashSet surfaces = new LinkedHashSet<>();
        HashSet captureSurfaces = new HashSet<>();
        MutableOptionsBundle captureOptions = MutableOptionsBundle.create();
        Range range = Ranges.DEFAULT_RANGE;
        ArrayList captureCallbacks = new ArrayList<>();
        OptionsMap tags = ArrayOptionsBundle.create();
        ArrayList deviceCallbacks = new ArrayList<>();
        ArrayList sessionCallbacks = new ArrayList<>();
        ArrayList errorListeners = new ArrayList<>();
        ArrayList cameraCallbacks = new ArrayList<>();
        int ordinal = useCase.ordinal();
        // Template type for the capture entry. Ordinal 0 gives 5 when captureMode is 2 and 1
        // otherwise; ordinals 3 and 4 give 3; every other ordinal gives 1. For example, ordinal 0
        // with captureMode 1 yields 1.
        int templateType = ordinal != 0 ? ordinal != 3 && ordinal != 4 ? 1 : 3 : captureMode == 2 ? 5 : 1;
        Option captureConfigOption = CaptureOptions.CAPTURE_CONFIG;
        // Each list is a copy of a collection created just above, so the ConfigEntry and
        // StreamSpec receive their own list objects rather than the local sets.
        ArrayList surfaceList = new ArrayList<>(surfaces);
        ArrayList deviceCallbackList = new ArrayList<>(deviceCallbacks);
        ArrayList sessionCallbackList = new ArrayList<>(sessionCallbacks);
        ArrayList cameraCallbackList = new ArrayList<>(cameraCallbacks);
        ArrayList errorListenerList = new ArrayList<>(errorListeners);
        Object defaultValue = StreamSpec.DEFAULT_VALUE;
        ArrayList captureSurfaceList = new ArrayList<>(captureSurfaces);
        ConfigBuilder captureConfig = ConfigBuilder.fromOptions(captureOptions);
        ArrayList captureCallbackList = new ArrayList<>(captureCallbacks);
        OptionsMap emptyTags = OptionsMap.EMPTY;
        ArrayMap tagMap = new ArrayMap<>();
        // Copies every key of the tag bundle into a separate ArrayMap, so the stream spec holds
        // its own map instead of sharing the bundle's values map.
        ArrayMap tagValues = tags.values;
        for (String key : (Set<String>) tagValues.keySet()) {
            tagMap.put(key, tagValues.get(key));
        }
        OptionsMap tagCopy = new OptionsMap(tagMap);
        StreamSpec streamSpec = new StreamSpec(captureSurfaceList, captureConfig, templateType, range, captureCallbackList, false, tagCopy, null);
        options.insertOptional(captureConfigOption, new ConfigEntry(surfaceList, deviceCallbackList, sessionCallbackList, cameraCallbackList, errorListenerList, streamSpec, null));
        options.insertOptional(CaptureOptions.IMAGE_FORMAT, CaptureFormats.defaultFormat);
        HashSet streamSurfaces = new HashSet<>();
        MutableOptionsBundle streamOptions = MutableOptionsBundle.create();
        Range streamRange = Ranges.DEFAULT_RANGE;
        ArrayList streamCallbacks = new ArrayList<>();
        OptionsMap streamTags = ArrayOptionsBundle.create();
        int streamOrdinal = useCase.ordinal();
        // Same choice as the template type above, except that ordinal 0 with captureMode other
        // than 2 gives 2 rather than 1. For example, ordinal 0 with captureMode 1 yields 2 here
        // but 1 for the capture entry.
        int streamTemplateType = streamOrdinal != 0 ? streamOrdinal != 3 && streamOrdinal != 4 ? 1 : 3 : captureMode == 2 ? 5 : 2;
        Option streamSpecOption = CaptureOptions.STREAM_SPEC;
        ArrayList streamSurfaceList = new ArrayList<>(streamSurfaces);
        ConfigBuilder streamConfig = ConfigBuilder.fromOptions(streamOptions);
        ArrayList streamCallbackList = new ArrayList<>(streamCallbacks);
        OptionsMap emptyStreamTags = OptionsMap.EMPTY;
        ArrayMap streamTagMap = new ArrayMap<>();
        ArrayMap streamTagValues = streamTags.values;
        for (String key : (Set<String>) streamTagValues.keySet()) {
            streamTagMap.put(key, streamTagValues.get(key));
        }
        OptionsMap streamTagCopy = new OptionsMap(streamTagMap);
        options.insertOptional(streamSpecOption, new StreamSpec(streamSurfaceList, streamConfig, streamTemplateType, streamRange, streamCallbackList, false, streamTagCopy, null));
        // Image capture gets its own capture-mode value, and every other use case gets the video
        // value.
        options.insertOptional(CaptureOptions.CAPTURE_MODE, useCase == UseCase.IMAGE_CAPTURE ? ImageCaptureValues.imageCaptureValue : VideoCaptureValues.videoCaptureValue);
        UseCase preview = UseCase.PREVIEW;
        PreviewDisplay display = this.display;
        // Only the preview use case gets a target size, taken from the display.
        if (useCase == preview) {
            Size size = display.getSize();
            options.insertOptional(PreviewOptions.TARGET_SIZE, size);
        }
        // The rotation is read on every call and stored for every use case, not only for preview.
        int rotation = display.getDisplay(true).getRotation();
        options.insertOptional(PreviewOptions.TARGET_ROTATION, rotation);
        // The mirror flag is set only for video capture and stream sharing, and is left unset for
        // the other cases.
        if (useCase == UseCase.VIDEO_CAPTURE || useCase == UseCase.STREAM_SHARING) {
            options.insertOptional(CaptureOptions.MIRROR_ENABLED, Boolean.TRUE);
        }
        return ConfigBuilder.fromOptions(options);
    }
}
