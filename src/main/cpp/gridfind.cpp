// Native part of WGSKit: grid detection (getGrid). Finds the printed letter grid of a word-search
// puzzle: dark letters of one height on light paper, set on a regular lattice.
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <map>
#include <queue>
#include <utility>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

struct Mark {
    cv::Point2f centre;
    float height;
};

int nearest(const std::vector<Mark>& marks, cv::Point2f target, float tolerance) {
    int best = -1;
    float bestDistance = tolerance;
    for (size_t k = 0; k < marks.size(); k++) {
        float d = (float) cv::norm(marks[k].centre - target);
        if (d < bestDistance) {
            bestDistance = d;
            best = (int) k;
        }
    }
    return best;
}

// Letter-sized dark components of the (scaled) gray picture that share the most common height.
std::vector<Mark> findMarks(const cv::Mat& gray) {
    int shortSide = std::min(gray.cols, gray.rows);
    cv::Mat blurred, ink, labels, stats, centroids;
    cv::GaussianBlur(gray, blurred, cv::Size(3, 3), 0);
    int block = std::max(15, shortSide / 20) | 1;
    cv::adaptiveThreshold(blurred, ink, 255, cv::ADAPTIVE_THRESH_MEAN_C, cv::THRESH_BINARY_INV, block, 12);
    int count = cv::connectedComponentsWithStats(ink, labels, stats, centroids, 8, CV_32S);
    std::vector<Mark> candidates;
    float minHeight = std::max(8.0f, shortSide * 0.008f), maxHeight = shortSide * 0.15f;
    for (int k = 1; k < count && candidates.size() < 4000; k++) {
        int x = stats.at<int>(k, cv::CC_STAT_LEFT), y = stats.at<int>(k, cv::CC_STAT_TOP);
        int w = stats.at<int>(k, cv::CC_STAT_WIDTH), h = stats.at<int>(k, cv::CC_STAT_HEIGHT);
        // A letter's larger side is its height whether the picture is upright or sideways.
        int size = std::max(w, h);
        if (size < minHeight || size > maxHeight || x == 0 || y == 0 || x + w >= gray.cols || y + h >= gray.rows) continue;
        if (stats.at<int>(k, cv::CC_STAT_AREA) < 0.05 * w * h) continue;
        candidates.push_back({cv::Point2f(x + w / 2.0f, y + h / 2.0f), (float) size});
    }
    // The most common height: the one most others are within 20% of.
    float common = 0;
    size_t support = 0;
    for (const Mark& m : candidates) {
        size_t n = 0;
        for (const Mark& o : candidates) n += std::fabs(o.height - m.height) <= 0.2f * m.height;
        if (n > support) { support = n; common = m.height; }
    }
    std::vector<Mark> marks;
    for (const Mark& m : candidates) {
        if (std::fabs(m.height - common) <= 0.3f * common) marks.push_back(m);
    }
    return marks;
}

// The lattice's two steps: u the more horizontal (pointing right), v the other (pointing down).
bool findSteps(const std::vector<Mark>& marks, cv::Point2f& u, cv::Point2f& v) {
    std::vector<float> angles;
    std::vector<cv::Point2f> nearestSteps;
    for (size_t a = 0; a < marks.size(); a++) {
        float best = 1e30f;
        cv::Point2f step;
        for (size_t b = 0; b < marks.size(); b++) {
            cv::Point2f d = marks[b].centre - marks[a].centre;
            float n = d.dot(d);
            if (b != a && n < best) { best = n; step = d; }
        }
        if (best == 1e30f) continue;
        float angle = (float) (std::atan2(step.y, step.x) * 180 / CV_PI);
        angle = std::fmod(angle + 405.0f, 90.0f) - 45.0f;  // folded into [-45, 45)
        angles.push_back(angle);
    }
    if (angles.size() < 9) return false;
    int histogram[90] = {0};
    for (float a : angles) histogram[std::min(89, (int) (a + 45))]++;
    int peak = 0, peakCount = -1;
    for (int k = 0; k < 90; k++) {
        int n = histogram[k] + histogram[(k + 1) % 90] + histogram[(k + 89) % 90];
        if (n > peakCount) { peakCount = n; peak = k; }
    }
    double sum = 0;
    int n = 0;
    for (float a : angles) {
        float d = std::fmod(a - (peak - 44.5f) + 135.0f, 90.0f) - 45.0f;
        if (std::fabs(d) <= 4) { sum += (peak - 44.5f) + d; n++; }
    }
    double theta = sum / n * CV_PI / 180;
    cv::Point2f axes[2] = {cv::Point2f((float) std::cos(theta), (float) std::sin(theta)),
                           cv::Point2f((float) -std::sin(theta), (float) std::cos(theta))};
    float pitch[2];
    for (int axis = 0; axis < 2; axis++) {
        std::vector<float> distances;
        for (size_t a = 0; a < marks.size(); a++) {
            float best = 1e30f;
            for (size_t b = 0; b < marks.size(); b++) {
                cv::Point2f d = marks[b].centre - marks[a].centre;
                float along = std::fabs(d.dot(axes[axis])), across = std::fabs(d.dot(axes[1 - axis]));
                if (b != a && across < 0.25f * along && along < best) best = along;
            }
            if (best < 1e30f) distances.push_back(best);
        }
        if (distances.size() < 4) return false;
        std::nth_element(distances.begin(), distances.begin() + distances.size() / 2, distances.end());
        pitch[axis] = distances[distances.size() / 2];
    }
    u = axes[0] * pitch[0];
    v = axes[1] * pitch[1];
    if (std::fabs(u.x) < std::fabs(v.x)) std::swap(u, v);
    if (u.x < 0) u = -u;
    if (v.y < 0) v = -v;
    return true;
}

// Lattice positions (column, row) of the marks joined to their neighbours one step away, for the
// largest joined set of marks. The step is followed locally, so perspective is allowed for.
std::map<std::pair<int, int>, int> joinLattice(const std::vector<Mark>& marks, cv::Point2f u, cv::Point2f v) {
    std::vector<int> visited(marks.size(), 0);
    std::map<std::pair<int, int>, int> best;
    for (size_t seed = 0; seed < marks.size(); seed++) {
        if (visited[seed]) continue;
        std::map<std::pair<int, int>, int> cells;
        std::vector<cv::Point2f> stepU(marks.size(), u), stepV(marks.size(), v);
        std::vector<std::pair<int, int>> position(marks.size());
        std::queue<int> open;
        visited[seed] = 1;
        position[seed] = {0, 0};
        cells[{0, 0}] = (int) seed;
        open.push((int) seed);
        while (!open.empty()) {
            int a = open.front();
            open.pop();
            for (int dir = 0; dir < 4; dir++) {
                cv::Point2f step = dir < 2 ? stepU[a] : stepV[a];
                float sign = dir % 2 ? -1.0f : 1.0f;
                int b = nearest(marks, marks[a].centre + sign * step, 0.3f * (float) cv::norm(step));
                if (b < 0 || visited[b]) continue;
                std::pair<int, int> p = position[a];
                (dir < 2 ? p.first : p.second) += (int) sign;
                if (cells.count(p)) continue;
                visited[b] = 1;
                position[b] = p;
                cells[p] = b;
                stepU[b] = stepU[a];
                stepV[b] = stepV[a];
                (dir < 2 ? stepU[b] : stepV[b]) = (marks[b].centre - marks[a].centre) * sign;
                open.push(b);
            }
        }
        if (cells.size() > best.size()) best.swap(cells);
    }
    return best;
}

// Keeps the rows (or columns, by index 1 or 0 of the position) from the first to the last that
// hold at least 40% of the fullest one's marks.
void trim(std::map<std::pair<int, int>, int>& cells, bool rows) {
    std::map<int, int> counts;
    for (const auto& c : cells) counts[rows ? c.first.second : c.first.first]++;
    int most = 0;
    for (const auto& c : counts) most = std::max(most, c.second);
    int first = 1 << 30, last = -(1 << 30);
    for (const auto& c : counts) {
        if (c.second >= 0.4 * most) { first = std::min(first, c.first); last = std::max(last, c.first); }
    }
    for (auto it = cells.begin(); it != cells.end();) {
        int k = rows ? it->first.second : it->first.first;
        it = k < first || k > last ? cells.erase(it) : std::next(it);
    }
}

std::vector<double> terms(double i, double j) {
    return {1, i, j, i * j, i * i, j * j};
}

// [cols, rows, then per cell TL, TR, BR, BL corners and origin] in pixels of the scaled picture,
// or empty when no grid of at least 3 x 3 is found.
std::vector<float> detect(const cv::Mat& gray) {
    std::vector<Mark> marks = findMarks(gray);
    cv::Point2f u, v;
    if (marks.size() < 9 || !findSteps(marks, u, v)) return {};
    std::map<std::pair<int, int>, int> cells = joinLattice(marks, u, v);
    trim(cells, true);
    trim(cells, false);
    if (cells.size() < 9) return {};
    int minI = 1 << 30, maxI = -(1 << 30), minJ = 1 << 30, maxJ = -(1 << 30);
    for (const auto& c : cells) {
        minI = std::min(minI, c.first.first); maxI = std::max(maxI, c.first.first);
        minJ = std::min(minJ, c.first.second); maxJ = std::max(maxJ, c.first.second);
    }
    int cols = maxI - minI + 1, rows = maxJ - minJ + 1;
    if (cols < 3 || rows < 3 || cells.size() < 0.75 * cols * rows) return {};
    // Positions (column, row) to pixels: a quadratic fit through the mark centres, refitted once
    // without the marks that lie far from the first fit.
    std::vector<std::pair<std::pair<int, int>, cv::Point2f>> points;
    for (const auto& c : cells) points.push_back({{c.first.first - minI, c.first.second - minJ}, marks[c.second].centre});
    cv::Mat fitX, fitY;
    float pitch = (float) std::min(cv::norm(u), cv::norm(v)), tolerance = 0.3f * pitch;
    for (int round = 0; round < 2; round++) {
        cv::Mat a((int) points.size(), 6, CV_64F), bx((int) points.size(), 1, CV_64F), by((int) points.size(), 1, CV_64F);
        for (int k = 0; k < (int) points.size(); k++) {
            std::vector<double> t = terms(points[k].first.first, points[k].first.second);
            for (int c = 0; c < 6; c++) a.at<double>(k, c) = t[c];
            bx.at<double>(k) = points[k].second.x;
            by.at<double>(k) = points[k].second.y;
        }
        cv::solve(a, bx, fitX, cv::DECOMP_SVD);
        cv::solve(a, by, fitY, cv::DECOMP_SVD);
        cv::Mat ex = a * fitX - bx, ey = a * fitY - by;
        // A printed lattice fits closely; marks that merely happen to line up do not.
        if (round == 1) {
            double spread = std::sqrt((ex.dot(ex) + ey.dot(ey)) / (2.0 * (points.size() - 6)));
            if (spread > 0.04 * pitch) return {};
            break;
        }
        std::vector<std::pair<std::pair<int, int>, cv::Point2f>> kept;
        for (int k = 0; k < (int) points.size(); k++) {
            if (std::hypot(ex.at<double>(k), ey.at<double>(k)) <= tolerance) kept.push_back(points[k]);
        }
        if (kept.size() < 0.75 * cols * rows) return {};
        points.swap(kept);
    }
    auto at = [&](double i, double j) {
        std::vector<double> t = terms(i, j);
        double x = 0, y = 0;
        for (int c = 0; c < 6; c++) { x += t[c] * fitX.at<double>(c); y += t[c] * fitY.at<double>(c); }
        return cv::Point2f((float) x, (float) y);
    };
    std::vector<float> grid = {(float) cols, (float) rows};
    for (int j = 0; j < rows; j++) {
        for (int i = 0; i < cols; i++) {
            cv::Point2f corners[4] = {at(i - 0.5, j - 0.5), at(i + 0.5, j - 0.5), at(i + 0.5, j + 0.5), at(i - 0.5, j + 0.5)};
            for (const cv::Point2f& p : corners) { grid.push_back(p.x); grid.push_back(p.y); }
            // 0 for a cell whose mark was found, 1 for a gap the lattice closes.
            grid.push_back(cells.count({i + minI, j + minJ}) ? 0.0f : 1.0f);
        }
    }
    return grid;
}

// The grid in an RGBA picture, scaled down first (further for a live frame than for a still).
// Mode 2 also draws the cells into the picture in color (ARGB).
std::vector<float> findGrid(cv::Mat& image, int mode, bool accurate, int color) {
    if (image.empty() || image.depth() != CV_8U) return {};
    cv::Mat gray;
    if (image.channels() == 4) cv::cvtColor(image, gray, cv::COLOR_RGBA2GRAY);
    else if (image.channels() == 3) cv::cvtColor(image, gray, cv::COLOR_RGB2GRAY);
    else if (image.channels() == 1) gray = image;
    else return {};
    double scale = std::min(1.0, (accurate ? 2000.0 : 1000.0) / std::max(gray.cols, gray.rows));
    if (scale < 1) cv::resize(gray, gray, cv::Size(), scale, scale, cv::INTER_AREA);
    std::vector<float> grid = detect(gray);
    for (size_t k = 2; k < grid.size(); k++) {
        if ((k - 2) % 9 != 8) grid[k] = (float) (grid[k] / scale);
    }
    if (mode == 2 && !grid.empty() && image.channels() == 4) {
        cv::Scalar ink((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >> 24) & 0xFF);
        int thickness = std::max(1, std::min(image.cols, image.rows) / 400);
        for (size_t cell = 2; cell + 9 <= grid.size(); cell += 9) {
            for (int c = 0; c < 4; c++) {
                int d = (c + 1) % 4;
                cv::line(image, cv::Point2f(grid[cell + 2 * c], grid[cell + 2 * c + 1]),
                         cv::Point2f(grid[cell + 2 * d], grid[cell + 2 * d + 1]), ink, thickness);
            }
        }
    }
    return grid;
}

}  // namespace

extern "C" JNIEXPORT jfloatArray JNICALL
Java_com_torletec_holding_wgskit_WGSKit_00024Companion_getGrid(JNIEnv* env, jobject, jlong matAddress,
        jint mode, jint accurate, jint color) {
    std::vector<float> grid;
    try {
        if (matAddress != 0) grid = findGrid(*reinterpret_cast<cv::Mat*>(matAddress), mode, accurate != 0, color);
    } catch (...) {
        grid.clear();
    }
    jfloatArray result = env->NewFloatArray((jsize) grid.size());
    if (result != nullptr && !grid.empty()) env->SetFloatArrayRegion(result, 0, (jsize) grid.size(), grid.data());
    return result;
}
