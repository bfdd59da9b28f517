// Stand-in for the Aliyun live pusher SDK (AlivcLivePusher, not served here): the push settings it keeps.
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public AlivcPreviewOrientationEnum getPreviewOrientation() {
        return previewOrientation;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
        this.previewOrientation = previewOrientation;
    }
}
