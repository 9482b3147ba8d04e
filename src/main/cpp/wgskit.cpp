// Native part of WGSKit: the grid crop (cropImage); grid detection (getGrid) is in gridfind.cpp.
#include <jni.h>

#include <algorithm>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

// Warps the quad (top-left, top-right, bottom-right, bottom-left) onto an upright rectangle of
// the quad's bounding-box size. Returns the address of a new cv::Mat that the caller owns, or 0
// when the input is missing or the quad encloses no area.
extern "C" JNIEXPORT jlong JNICALL
Java_com_torletec_holding_wgskit_WGSKit_00024Companion_cropImage(JNIEnv*, jobject, jlong matAddress,
        jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jint x4, jint y4) {
    try {
        if (matAddress == 0) return 0;
        const cv::Mat& image = *reinterpret_cast<cv::Mat*>(matAddress);
        if (image.empty()) return 0;
        std::vector<cv::Point2f> quad = {cv::Point2f(x1, y1), cv::Point2f(x2, y2), cv::Point2f(x3, y3), cv::Point2f(x4, y4)};
        int width = std::max({x1, x2, x3, x4}) - std::min({x1, x2, x3, x4});
        int height = std::max({y1, y2, y3, y4}) - std::min({y1, y2, y3, y4});
        if (width < 1 || height < 1 || cv::contourArea(quad) < 1.0) return 0;
        std::vector<cv::Point2f> target = {cv::Point2f(0, 0), cv::Point2f(width, 0), cv::Point2f(width, height), cv::Point2f(0, height)};
        cv::Mat transform = cv::getPerspectiveTransform(quad, target);
        cv::Mat* cropped = new cv::Mat();
        cv::warpPerspective(image, *cropped, transform, cv::Size(width, height));
        return reinterpret_cast<jlong>(cropped);
    } catch (...) {
        return 0;
    }
}
