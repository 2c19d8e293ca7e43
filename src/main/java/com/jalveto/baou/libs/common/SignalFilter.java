/*
 * Filters a sampled signal in three stages run by filter(): it subtracts the mean, applies a
 * second-order IIR notch at centerFrequency twice, then convolves with a Hamming-windowed sinc
 * FIR. The constructor alone calls configure, which stores the cut-offs and flags and builds the
 * FIR taps once through computeCoefficients. The taps are stored in coefficients and
 * coefficientSum, which convolveFir later reads. The FIR band is picked from where lowCut and
 * highCut fall relative to the stop band centerFrequency ± width. The first two stages write into
 * the caller's array, and the FIR stage returns a shorter new array.
 */
package com.jalveto.baou.libs.common;

public final class SignalFilter {
    /**
     * Non-final statics shared by every instance: 501 taps (odd, so there is a single center tap)
     * and a stop band of centerFrequency ± width = 35..65 Hz, which several FIR branches cut out.
     */
    private static int defaultTapCount = 501;
    private static int defaultWidth = 15;
    private static int lowFrequency = 0;
    /**
     * The band lowFrequency..highFrequency (0..250 Hz) is used by the passLow-only branch, and
     * highFrequency also caps highCut in the first branch.
     */
    private static int highFrequency = 250;
    private static double centerFrequency = 50;

    /**
     * Symmetric FIR taps of length tapCount, filled by computeCoefficients; coefficientSum is
     * their total, which equals the filter's gain at 0 Hz.
     */
    private double[] coefficients;
    private double coefficientSum;
    private int tapCount;
    private int width;
    private int sampleRate;
    private double lowCut;
    private double highCut;
    private boolean passLow;
    private boolean passHigh;

    /**
     * lowCut and highCut are in Hz, the same unit as sampleRate.
     */
    public SignalFilter(int sampleRate, double lowCut, double highCut, boolean passLow, boolean passHigh) {
        configure(defaultTapCount, defaultWidth, sampleRate, lowCut, highCut, passLow, passHigh);
    }

    private void configure(int tapCount, int width, int sampleRate, double lowCut, double highCut, boolean passLow, boolean passHigh) {
        this.tapCount = tapCount;
        this.width = width;
        this.sampleRate = sampleRate;
        this.lowCut = lowCut;
        this.highCut = highCut;
        this.passLow = passLow;
        this.passHigh = passHigh;
        computeCoefficients();
    }

    private void computeCoefficients() {
        final int maximumIndex = this.tapCount;
        // For 501 taps center is 250; every branch fills only indices 0..center-1 plus the center,
        // and the window loop mirrors the rest.
        final int center = maximumIndex / 2;
        final double twoPI = 2 * Math.PI;
        // 归一化的低/高截止频率
        final double normalizedLow = lowCut * twoPI / sampleRate;
        // Normalized to radians per sample as f·2π/fs, so 100 Hz at fs 500 gives 0.4π.
        final double normalizedHigh = highCut * twoPI / sampleRate;
        // Stop-band edges of 35 and 65 Hz; at fs 500 they become 0.14π and 0.26π.
        final double normalizedCenterLow = (centerFrequency - width) * twoPI / sampleRate;
        final double normalizedCenterHigh = (centerFrequency + width) * twoPI / sampleRate;
        coefficients = new double[maximumIndex];
        // n = i − center is always negative inside the loops and never zero, so the division is
        // defined; the center tap is set separately to its limit ω/π.
        double n;
        // 根据截止频率与中心频段 (centerFrequency ± width) 的关系选择 FIR 系数
        if (passLow && passHigh
                && lowCut <= centerFrequency - width
                && highCut > centerFrequency + width
                && highCut <= highFrequency) {
            // The pass band lowCut..highCut with the stop band removed is built as a sum of ideal
            // low-pass sinc terms. For example, fs 500 with 0.5..100 Hz gives a center tap of 0.4
            // − 0.26 + 0.14 − 0.002 = 0.278.
            coefficients[center] = (normalizedHigh - normalizedCenterHigh + normalizedCenterLow - normalizedLow) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedHigh * n) - Math.sin(normalizedCenterHigh * n)
                        + Math.sin(normalizedCenterLow * n) - Math.sin(normalizedLow * n))
                        / (n * Math.PI);
            }
        } else if (passLow && !passHigh) {
            // With passLow alone, lowCut and highCut are ignored and the band is 0..250 Hz minus
            // the stop band.
            double originLow = lowFrequency, originHigh = highFrequency;
            final double normalizedLowFrequency = originLow * twoPI / sampleRate;
            final double normalizedHighFrequency = originHigh * twoPI / sampleRate;
            coefficients[center] = (normalizedHighFrequency - normalizedCenterHigh + normalizedCenterLow - normalizedLowFrequency) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedHighFrequency * n) - Math.sin(normalizedCenterHigh * n)
                        + Math.sin(normalizedCenterLow * n) - Math.sin(normalizedLowFrequency * n))
                        / (n * Math.PI);
            }
        } else if (passLow && passHigh && highCut < centerFrequency - width) {
            // The pass band lies wholly below 35 Hz, so a plain lowCut..highCut band-pass is used.
            coefficients[center] = (normalizedHigh - normalizedLow) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedHigh * n) - Math.sin(normalizedLow * n)) / (n * Math.PI);
            }
        } else if (passLow && passHigh
                && lowCut < centerFrequency - width
                && highCut > centerFrequency - width
                && highCut <= centerFrequency + width) {
            // highCut falls inside the stop band, so the pass band is trimmed to lowCut..35 Hz.
            coefficients[center] = (normalizedCenterLow - normalizedLow) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedCenterLow * n) - Math.sin(normalizedLow * n)) / (n * Math.PI);
            }
        } else if (passLow && passHigh
                && lowCut > centerFrequency - width
                && lowCut < centerFrequency + width
                && highCut > centerFrequency + width) {
            // lowCut falls inside the stop band, so the pass band becomes 65 Hz..highCut.
            coefficients[center] = (normalizedHigh - normalizedCenterHigh) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedHigh * n) - Math.sin(normalizedCenterHigh * n)) / (n * Math.PI);
            }
        } else if (passLow && passHigh
                && lowCut >= centerFrequency - width
                && lowCut < centerFrequency + width
                && highCut > centerFrequency - width
                && highCut <= centerFrequency + width) {
            // 通带完全落在中心频段内
            coefficients[center] = 0;
            for (int i = 0; i < center; ++i) {
                coefficients[i] = 0;
            }
        } else {
            // Any other combination, including passHigh without passLow, falls back to the plain
            // lowCut..highCut band-pass.
            coefficients[center] = (normalizedHigh - normalizedLow) / Math.PI;
            for (int i = 0; i < center; ++i) {
                n = i - center;
                coefficients[i] = (Math.sin(normalizedHigh * n) - Math.sin(normalizedLow * n)) / (n * Math.PI);
            }
        }
        // 汉明窗，并对称填充后半部分
        int max = maximumIndex - 1;
        for (int i = 0; i < center; i++) {
            // Hamming weight 0.54 − 0.46·cos(2πi/500) is 0.08 at i = 0 and reaches 1 at i = 250,
            // so the unwindowed center tap already has full weight.
            final double windowFunction = 0.54 - 0.46 * Math.cos(2 * i * Math.PI / max);
            coefficients[i] = coefficients[i] * windowFunction;
            // Sets coefficients[500 − i] = coefficients[i], which makes the taps symmetric;
            // convolveFir relies on this when it pairs taps.
            coefficients[max - i] = coefficients[i];
        }
        double sum = 0;
        for (double coefficient : coefficients) {
            sum += coefficient;
        }
        // Used by convolveFir to cancel the DC left in each window.
        coefficientSum = sum;
    }

    /**
     * Each sample is divided by the length before it is added; the array is changed in place and
     * returned. An empty array passes through with no change.
     */
    private double[] removeMean(double[] input) {
        double mean = 0.0;
        for (int i = 0; i < input.length; i++) {
            mean += input[i] / input.length;
        }
        for (int i = 0; i < input.length; i++) {
            input[i] -= mean;
        }
        return input;
    }

    // 中心频率处的二阶陷波滤波，重复两遍
    private double[] applyIirFilter(double[] input) {
        // Holds the samples as they were before this pass; the numerator reads them while input is
        // overwritten with outputs.
        double[] inputcopy = new double[input.length];
        double[] cutoffs = new double[]{centerFrequency};
        // Fs is the Nyquist frequency, so 50 Hz at fs 500 maps to 50/250·π = 0.2π.
        double Fs = sampleRate / 2.0;
        // gain = 10^−0.05 ≈ 0.891 (−1 dB) at a 7.5 Hz edge normalized to Nyquist; k derived from
        // these sets how narrow the notch is.
        double gain = Math.pow(10, -0.05);
        double Wp = 7.5 / Fs;
        double k = 1 / (Math.sqrt(1 - gain * gain) / gain * Math.tan(Wp * Math.PI / 2) + 1);
        double[] iircutoffs = new double[cutoffs.length];
        double[][] iirCoefficients = new double[iircutoffs.length][6];
        for (int i = 0; i < iircutoffs.length; i++) {
            iircutoffs[i] = cutoffs[i] / Fs * Math.PI;
            iirCoefficients[i][0] = 1;
            // The numerator 1 − 2cos ω0·z⁻¹ + z⁻² puts zeros on the unit circle at ±ω0. The
            // denominator puts poles at the same angle, with a radius set by k.
            iirCoefficients[i][1] = -2 * Math.cos(iircutoffs[i]);
            iirCoefficients[i][2] = 1;
            iirCoefficients[i][3] = 1;
            iirCoefficients[i][4] = -2 * k * Math.cos(iircutoffs[i]);
            iirCoefficients[i][5] = 2 * k - 1;
        }
        // The same notch runs twice in sequence, which squares its response and deepens the cut.
        for (int h = 0; h < 2; h++) {
            for (int i = 0; i < iircutoffs.length; i++) {
                for (int k1 = 0; k1 < inputcopy.length; k1++) {
                    inputcopy[k1] = input[k1];
                }
                // The first two outputs assume zero samples before the start; an input shorter
                // than 2 throws ArrayIndexOutOfBoundsException here.
                input[0] = iirCoefficients[i][0] * inputcopy[0] * k;
                input[1] = (iirCoefficients[i][0] * inputcopy[1] + iirCoefficients[i][1] * inputcopy[0]) * k - iirCoefficients[i][4] * input[0];
                for (int k1 = 2; k1 < input.length; k1++) {
                    input[k1] = (iirCoefficients[i][0] * inputcopy[k1] + iirCoefficients[i][1] * inputcopy[k1 - 1] + iirCoefficients[i][2] * inputcopy[k1 - 2]) * k - iirCoefficients[i][4] * input[k1 - 1] - iirCoefficients[i][5] * input[k1 - 2];
                }
            }
        }
        return input;
    }

    private double[] convolveFir(double[] input) {
        double[] coefficients = this.coefficients;
        double coefficientSum = this.coefficientSum;
        // For 501 taps, half is 250 and insertZero is 1, so the middle tap is added separately
        // below.
        int half = coefficients.length / 2;
        int insertZero = coefficients.length % 2;
        // Each output covers a full window, so 1000 samples yield 499 outputs. Input of 501
        // samples or fewer is returned as it stands, already mean-removed and notched.
        if (input.length > coefficients.length) {
            double[] dataPartial = new double[input.length - coefficients.length];
            for (int i = 0; i < dataPartial.length; i++) {
                dataPartial[i] = 0.0;
                double averageSum = 0.0;
                for (int j = 0; j < half; j++) {
                    // By symmetry coefficients[L−1−j] equals coefficients[j], so one multiply
                    // covers both mirrored samples.
                    dataPartial[i] += coefficients[coefficients.length - j - 1] * (input[i + j] + input[coefficients.length + i - 1 - j]);
                    averageSum += input[i + j] + input[coefficients.length + i - 1 - j];
                }
                if (insertZero > 0) {
                    dataPartial[i] += coefficients[half] * input[i + half];
                    averageSum += input[i + half];
                }
                double average = averageSum / coefficients.length;
                // Subtracting window mean × coefficientSum removes the DC that the taps' 0 Hz gain
                // would pass.
                dataPartial[i] -= average * coefficientSum;
            }
            return dataPartial;
        } else {
            // 数据不足时原样返回
            return input;
        }
    }

    private double[] convolve(double[] input) {
        return convolveFir(input);
    }

    public double[] filter(double[] input) {
        // With neither flag set, the input is returned untouched and no stage runs.
        if (!passLow && !passHigh) {
            return input;
        }
        if (passLow) {
            boolean notch = !passLow | (passHigh && lowCut < centerFrequency && highCut > centerFrequency);
        }
        // The order is mean removal, notch, then FIR; the first two overwrite the caller's array.
        input = removeMean(input);
        input = applyIirFilter(input);
        return convolve(input);
    }
}
