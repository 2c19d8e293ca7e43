/*
 * Part of the stand-in for the app's cloud server ("neuroCloud"; see CloudServer): the figures it
 * computes from stored data — seizure statistics from morbidity logs, and the automatic EEG
 * reading (band powers and hemisphere amplitudes) from uploaded EEG record files.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Figures {

    private Figures() {
    }

    /** One counted seizure: its start and its length in seconds. */
    static final class Attack {
        final LocalDateTime at;
        final int seconds;

        Attack(LocalDateTime at, int seconds) {
            this.at = at;
            this.seconds = seconds;
        }
    }

    /**
     * A StatisticListBean for the attacks in [from, to): count, total, longest and mean length,
     * the eight 3-hour slots (slot = hour / 3 + 1) with the busiest ones, and the longest, shortest
     * and mean gap between consecutive starts. All times are in seconds.
     */
    static JsonObject statistic(List<Attack> attacks, LocalDateTime from, LocalDateTime to) {
        List<Attack> in = new ArrayList<>();
        for (Attack a : attacks) {
            if (!a.at.isBefore(from) && a.at.isBefore(to)) {
                in.add(a);
            }
        }
        in.sort(Comparator.comparing(a -> a.at));
        int total = 0, longest = 0;
        int[] slots = new int[9];
        for (Attack a : in) {
            total += a.seconds;
            longest = Math.max(longest, a.seconds);
            slots[a.at.getHour() / 3 + 1]++;
        }
        long maxGap = 0, minGap = 0, gapSum = 0;
        for (int i = 1; i < in.size(); i++) {
            long gap = Duration.between(in.get(i - 1).at, in.get(i).at).getSeconds();
            maxGap = Math.max(maxGap, gap);
            minGap = i == 1 ? gap : Math.min(minGap, gap);
            gapSum += gap;
        }
        JsonObject slotCount = new JsonObject();
        int busiest = 0;
        for (int s = 1; s <= 8; s++) {
            slotCount.addProperty(String.valueOf(s), slots[s]);
            busiest = Math.max(busiest, slots[s]);
        }
        JsonArray busy = new JsonArray();
        for (int s = 1; s <= 8 && busiest > 0; s++) {
            if (slots[s] == busiest) {
                busy.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("attack_count", in.size());
        o.addProperty("attack_total_time", total);
        o.addProperty("max_attack_continue_time", longest);
        o.addProperty("avg_attack_continue_time", in.isEmpty() ? 0 : total / in.size());
        o.add("high_frequency_time_slots", busy);
        o.add("time_slot_count", slotCount);
        o.addProperty("max_attack_interval", (int) maxGap);
        o.addProperty("min_attack_interval", (int) minGap);
        o.addProperty("avg_attack_interval", in.size() < 2 ? 0 : (int) (gapSum / (in.size() - 1)));
        return o;
    }

    // ---------------------------------------------------------------- automatic EEG reading

    /** Band edges in Hz and the normal share of the 0.5-30 Hz power (awake, eyes closed). */
    private static final String[] BANDS = {"alpha", "beta", "theta", "delta"};
    private static final double[][] EDGES = {{8, 13}, {13, 30}, {4, 8}, {0.5, 4}};
    private static final double[][] NORMAL = {{0.20, 0.60}, {0.10, 0.35}, {0.10, 0.30}, {0.10, 0.35}};

    /** Sums over all analysed files. */
    static final class Reading {
        final double[] band = new double[4];
        double total;
        double leftSquares, rightSquares;
        long leftCount, rightCount;
        final List<String> leftNames = new ArrayList<>(), rightNames = new ArrayList<>();
        int files;
        long segments;
    }

    /**
     * Adds one record file (EDF layout: 256-byte header, 256 bytes per signal, then data records)
     * to the reading. 16-bit samples are little-endian as in EDF; 24-bit samples are big-endian
     * as the app's headband writes them. Returns false when the file is not such a record.
     */
    static boolean addFile(Reading r, byte[] data) {
        try {
            if (data.length < 256) {
                return false;
            }
            int ns = Integer.parseInt(text(data, 252, 4));
            int headerLen = 256 * (ns + 1);
            long records = parseLong(text(data, 236, 8), -1);
            double seconds = Double.parseDouble(text(data, 244, 8));
            if (ns <= 0 || data.length <= headerLen || seconds <= 0) {
                return false;
            }
            String[] labels = new String[ns];
            int[] spr = new int[ns];
            int sprBase = 256 + ns * (16 + 80 + 8 + 8 + 8 + 8 + 8 + 80);
            int perRecord = 0;
            for (int i = 0; i < ns; i++) {
                labels[i] = text(data, 256 + 16 * i, 16);
                spr[i] = (int) parseLong(text(data, sprBase + 8 * i, 8), 1);
                perRecord += spr[i];
            }
            int dataLen = data.length - headerLen;
            int width = records > 0 && dataLen == records * perRecord * 2 ? 2
                    : records > 0 && dataLen == records * perRecord * 3 ? 3
                    : dataLen % (perRecord * 3) == 0 ? 3 : 2;
            int count = dataLen / (perRecord * width);
            double[][] signal = new double[ns][];
            for (int i = 0; i < ns; i++) {
                signal[i] = new double[count * spr[i]];
            }
            int p = headerLen;
            for (int rec = 0; rec < count; rec++) {
                for (int i = 0; i < ns; i++) {
                    for (int k = 0; k < spr[i]; k++, p += width) {
                        signal[i][rec * spr[i] + k] = width == 2
                                ? (short) ((data[p] & 0xff) | (data[p + 1] << 8))
                                : microvolts24(((data[p] << 16) | ((data[p + 1] & 0xff) << 8) | (data[p + 2] & 0xff)));
                    }
                }
            }
            boolean used = false;
            for (int i = 0; i < ns; i++) {
                double rate = spr[i] / seconds;
                if (rate < 60 || signal[i].length < 2 * rate) {
                    continue;
                }
                used = true;
                double[] x = signal[i];
                double mean = 0;
                for (double v : x) {
                    mean += v;
                }
                mean /= x.length;
                double squares = 0;
                for (double v : x) {
                    squares += (v - mean) * (v - mean);
                }
                int side = side(labels[i]);
                if (side < 0) {
                    r.leftSquares += squares;
                    r.leftCount += x.length;
                    r.leftNames.add(labels[i]);
                } else if (side > 0) {
                    r.rightSquares += squares;
                    r.rightCount += x.length;
                    r.rightNames.add(labels[i]);
                }
                welch(r, x, mean, rate);
            }
            if (used) {
                r.files++;
            }
            return used;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** µV of one 24-bit count, the scaling of the app's EEG amplifiers (4.5 V reference, gain 12). */
    private static double microvolts24(int v) {
        return v * 4.5e6 / ((1 << 23) - 1) / 12;
    }

    /** 10-20 names: odd numbers are left, even numbers right, "z" midline (0). */
    private static int side(String label) {
        String l = label.trim();
        char c = l.isEmpty() ? 'z' : l.charAt(l.length() - 1);
        if (!Character.isDigit(c)) {
            return 0;
        }
        return (c - '0') % 2 == 1 ? -1 : 1;
    }

    /**
     * Hann-windowed 2-second segments (half overlapping, or spread out on long records); band powers (µV² per segment) by a direct
     * DFT of the bins up to 30 Hz.
     */
    private static void welch(Reading r, double[] x, double mean, double rate) {
        int n = (int) (2 * rate);
        double[] w = new double[n];
        double w2 = 0;
        for (int i = 0; i < n; i++) {
            w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1));
            w2 += w[i] * w[i];
        }
        int top = (int) Math.min(n / 2, 30 * n / rate);
        // at most 64 segments, spread over the whole record, keep long records quick
        int step = Math.max(n / 2, (x.length - n) / 63);
        for (int start = 0; start + n <= x.length; start += step) {
            r.segments++;
            for (int k = 1; k <= top; k++) {
                double f = k * rate / n;
                if (f < 0.5) {
                    continue;
                }
                double re = 0, im = 0;
                for (int i = 0; i < n; i++) {
                    double v = (x[start + i] - mean) * w[i];
                    double a = 2 * Math.PI * k * i / n;
                    re += v * Math.cos(a);
                    im -= v * Math.sin(a);
                }
                // one-sided mean square of the bin, in µV²
                double power = 2 * (re * re + im * im) / (n * w2);
                r.total += power;
                for (int b = 0; b < 4; b++) {
                    if (f >= EDGES[b][0] && f < EDGES[b][1]) {
                        r.band[b] += power;
                    }
                }
            }
        }
    }

    /** The UnscrambleListBean of a reading: levels "1" (normal) to "5" by distance from normal. */
    static JsonObject unscramble(Reading r) {
        JsonObject o = new JsonObject();
        double left = r.leftCount == 0 ? 0 : Math.sqrt(r.leftSquares / r.leftCount);
        double right = r.rightCount == 0 ? 0 : Math.sqrt(r.rightSquares / r.rightCount);
        double diff = Math.max(left, right) == 0 ? 0 : Math.abs(left - right) / Math.max(left, right) * 100;
        String diffLevel = diff < 20 ? "1" : diff < 35 ? "2" : diff < 50 ? "3" : diff < 70 ? "4" : "5";
        o.addProperty("left_name", "左半球 " + String.join(" ", r.leftNames));
        o.addProperty("left_value", fmt(left));
        o.addProperty("right_name", "右半球 " + String.join(" ", r.rightNames));
        o.addProperty("right_value", fmt(right));
        o.addProperty("left_right_diff_value", fmt(diff) + "%");
        o.addProperty("left_rightDiff_level", diffLevel);
        o.addProperty("left_right_diff_result", "1".equals(diffLevel) ? "双侧半球波幅基本对称"
                : (left > right ? "左侧" : "右侧") + "半球波幅偏高，差值" + fmt(diff) + "%");
        List<String> findings = new ArrayList<>();
        if (!"1".equals(diffLevel)) {
            findings.add("双侧波幅不对称");
        }
        String[] names = {"α波", "β波", "θ波", "δ波"};
        for (int b = 0; b < 4; b++) {
            double rate = r.total == 0 ? 0 : r.band[b] / r.total;
            double lo = NORMAL[b][0], hi = NORMAL[b][1];
            double off = rate < lo ? (lo - rate) / (hi - lo) : rate > hi ? (rate - hi) / (hi - lo) : 0;
            String level = off == 0 ? "1" : off < 0.5 ? "2" : off < 1 ? "3" : off < 2 ? "4" : "5";
            String result = off == 0 ? "正常" : rate < lo ? "偏低" : "偏高";
            o.addProperty(BANDS[b] + "_value", fmt(Math.sqrt(r.band[b] / Math.max(1, r.segments))));
            o.addProperty(BANDS[b] + "_rate", Math.round(rate * 1000) / 1000.0);
            o.addProperty(BANDS[b] + "_level", level);
            o.addProperty(BANDS[b] + "_result", names[b] + "占比" + Math.round(rate * 100) + "%，" + result);
            if (off != 0) {
                findings.add(names[b] + result);
            }
        }
        o.addProperty("result", findings.isEmpty() ? "正常范围" : "轻度异常");
        o.addProperty("conclusion", findings.isEmpty() ? "各项指标在正常范围内" : String.join("，", findings));
        return o;
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static String text(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.US_ASCII).trim();
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
