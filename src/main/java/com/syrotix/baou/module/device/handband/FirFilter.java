/*
 * Removes the mean of a sampled signal, passes it twice through a second-order notch at the 50 Hz
 * centre frequency, then convolves it with a symmetric Hamming-windowed sinc kernel and subtracts
 * the DC that kernel lets through. The constructor builds the kernel from the sample rate and the
 * two cutoffs. The coefficients and their sum stay in instance fields that filter reads on every
 * call. The band shape depends on where the cutoffs fall against a stop band of 50 ± 15 Hz. The
 * first two stages overwrite the caller's array.
 */
package com.syrotix.baou.module.device.handband;

/**
 * class for filtering a time domain signal with FIR filter;
 * window method is used; hamming window is used;
 * <p>fir bandpass filter and fir bandstop filter involved
 *
 */
public class FirFilter {

    private double[] coefficients;
    /**
     * Passed to setup but replaced there, so the kernel length follows the sample rate instead.
     */
    private static int sTapCount = 501;
    /**
     * Half-width of the stop band around sCenterFrequency; with 15 the band runs from 35 to 65 Hz.
     */
    private static int sTransitionWidth = 15;
    private int sampleRate;
    private static double sCenterFrequency = 50.0;
    private double lowCutoff;
    private double highCutoff;
    private boolean lowEnabled;
    private boolean highEnabled;
    private static int sLowerFrequency = 0;
    private static int sUpperFrequency = 250;
    private int tapCount;
    private int transitionWidth;
    /**
     * Sum of all coefficients, which is the kernel's gain at 0 Hz; convolve uses it to cancel the
     * DC the kernel passes.
     */
    private double gain;

    public FirFilter(int sampleRate, double lowCutoff, double highCutoff, boolean lowEnabled, boolean highEnabled) {
        this.setup(sTapCount, sTransitionWidth, sampleRate, lowCutoff, highCutoff, lowEnabled, highEnabled);
    }

    private void setup(int tapCount, int transitionWidth, int sampleRate, double lowCutoff, double highCutoff, boolean lowEnabled, boolean highEnabled) {
        this.tapCount = tapCount;
        this.transitionWidth = transitionWidth;
        this.sampleRate = sampleRate;
        this.lowCutoff = lowCutoff;
        this.highCutoff = highCutoff;
        this.lowEnabled = lowEnabled;
        this.highEnabled = highEnabled;
        // Kernel length is sampleRate + 1, so 500 Hz gives 501 taps and a centre tap at m = 250;
        // any even rate gives an odd length with one centre tap.
        this.tapCount = this.sampleRate + 1;
        this.computeCoefficients();
    }

    private void computeCoefficients() {
        // Only taps 0..m-1 and the centre are filled by the branches below; the upper half is
        // mirrored afterwards.
        int m = this.tapCount / 2;
        // Cutoffs become radians per sample, 2π·f/fs; at 500 Hz, 35 Hz maps to 0.14π.
        double omega_l = 2 * Math.PI * this.lowCutoff / this.sampleRate;
        double omega_h = 2 * Math.PI * this.highCutoff / this.sampleRate;
        double omega_l_stop = 2 * Math.PI * (sCenterFrequency - this.transitionWidth) / this.sampleRate;
        double omega_h_stop = 2 * Math.PI * (sCenterFrequency + this.transitionWidth) / this.sampleRate;
        this.coefficients = new double[this.tapCount];
        // Passband straddles the stop band, so the kernel is two bandpasses, low..35 Hz and 65
        // Hz..high; the centre tap is the limit of sin(ωn)/(πn) at n = 0, the summed band widths
        // over π.
        if (this.lowEnabled && this.highEnabled && this.lowCutoff <= sCenterFrequency - this.transitionWidth && this.highCutoff > sCenterFrequency + this.transitionWidth && this.highCutoff <= sUpperFrequency) {
            this.coefficients[m] = (omega_h - omega_h_stop + omega_l_stop - omega_l) / Math.PI;

            for (int i = 0; i < m; ++i) {
                // Here n = i − m is negative; sin(ωn)/n is even, so the mirrored upper half
                // matches.
                this.coefficients[i] = (Math.sin(omega_h * (double) (i - m)) - Math.sin(omega_h_stop * (double) (i - m)) + Math.sin(omega_l_stop * (double) (i - m)) - Math.sin(omega_l * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        } else if (this.lowEnabled && !this.highEnabled) {
            // With only the low flag set the given cutoffs are ignored: the band becomes 0..250 Hz
            // with 35–65 Hz cut out.
            omega_l = 2.0D * Math.PI * (double) sLowerFrequency / (double) this.sampleRate;
            omega_h = 2.0D * Math.PI * (double) sUpperFrequency / (double) this.sampleRate;
            this.coefficients[m] = (omega_h - omega_h_stop + omega_l_stop - omega_l) / Math.PI;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = (Math.sin(omega_h * (double) (i - m)) - Math.sin(omega_h_stop * (double) (i - m)) + Math.sin(omega_l_stop * (double) (i - m)) - Math.sin(omega_l * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        } else if (this.lowEnabled && this.highEnabled && this.highCutoff < sCenterFrequency - this.transitionWidth) {
            // High cutoff below 35 Hz never reaches the stop band, so a plain bandpass is used.
            this.coefficients[m] = (omega_h - omega_l) / Math.PI;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = (Math.sin(omega_h * (double) (i - m)) - Math.sin(omega_l * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        } else if (this.lowEnabled && this.highEnabled && this.lowCutoff < sCenterFrequency - this.transitionWidth && this.highCutoff > sCenterFrequency - this.transitionWidth && this.highCutoff <= sCenterFrequency + this.transitionWidth) {
            // High cutoff inside the stop band: the passband is clipped to end at 35 Hz.
            this.coefficients[m] = (omega_l_stop - omega_l) / Math.PI;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = (Math.sin(omega_l_stop * (double) (i - m)) - Math.sin(omega_l * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        } else if (this.lowEnabled && this.highEnabled && this.lowCutoff > sCenterFrequency - this.transitionWidth && this.lowCutoff < sCenterFrequency + this.transitionWidth && this.highCutoff > sCenterFrequency + this.transitionWidth) {
            // Low cutoff inside the stop band: the passband starts at 65 Hz instead.
            this.coefficients[m] = (omega_h - omega_h_stop) / Math.PI;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = (Math.sin(omega_h * (double) (i - m)) - Math.sin(omega_h_stop * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        } else if (this.lowEnabled && this.highEnabled && this.lowCutoff >= sCenterFrequency - this.transitionWidth && this.lowCutoff < sCenterFrequency + this.transitionWidth && this.highCutoff > sCenterFrequency - this.transitionWidth && this.highCutoff <= sCenterFrequency + this.transitionWidth) {
            // Both cutoffs inside the stop band give an all-zero kernel and gain 0, so convolve
            // outputs zeros.
            this.coefficients[m] = 0.0D;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = 0.0D;
            }
        } else {
            // All other cases, including only highEnabled, use a plain bandpass between the given
            // cutoffs.
            this.coefficients[m] = (omega_h - omega_l) / Math.PI;

            for (int i = 0; i < m; ++i) {
                this.coefficients[i] = (Math.sin(omega_h * (double) (i - m)) - Math.sin(omega_l * (double) (i - m))) / ((double) (i - m) * Math.PI);
            }
        }

        for (int i = 0; i < m; ++i) {
            // Hamming weight rises from 0.08 at i = 0 towards 1 at the centre, which is left
            // unweighted.
            double window_const = 0.54D - 0.46D * Math.cos(2.0D * (double) i * Math.PI / (double) (this.tapCount - 1));
            this.coefficients[i] *= window_const;
            // Mirroring makes coefficients[N−1−i] equal coefficients[i]; convolve depends on this
            // symmetry.
            this.coefficients[this.tapCount - 1 - i] = this.coefficients[i];
        }

        double sumC = 0.0D;
        double[] coefs = this.coefficients;
        int count = coefs.length;

        for (int idx = 0; idx < count; ++idx) {
            sumC += coefs[idx];
        }

        this.gain = sumC;

    }

    /**
     * Works in place and divides each sample by n while summing; an empty array comes back
     * unchanged.
     */
    private double[] removeMean(double[] data) {
        double mean = 0.0D;
        int n = data.length;

        for (int i = 0; i < data.length; ++i) {
            mean += data[i] / (double) n;
        }

        for (int i = 0; i < data.length; ++i) {
            data[i] -= mean;
        }

        return data;
    }

    /**
     * Numerator 1, −2cos ω, 1 puts zeros on the unit circle at ±ω, cancelling sCenterFrequency.
     * The denominator's poles have squared radius 2α − 1. The result is written back into signal.
     */
    private double[] applyIirFilter(double[] signal) {
        double[] original = new double[signal.length];
        double[] tf_c = new double[]{sCenterFrequency};
        double nyqf = (double) this.sampleRate / 2.0D;
        double ripple = 7.5D;
        double attenuation = Math.pow(10.0D, -0.05D);
        double epsilon = Math.sqrt(1.0D - attenuation * attenuation) / attenuation;
        // A larger v0 lowers alpha, pulling the poles inward and widening the notch.
        double v0 = Math.tan(ripple / nyqf * Math.PI / 2.0D);
        double alpha = 1.0D / (epsilon * v0 + 1.0D);
        double[] omegaE = new double[tf_c.length];
        double[][] coefs = new double[omegaE.length][6];

        for (int i = 0; i < omegaE.length; ++i) {
            omegaE[i] = tf_c[i] / nyqf * Math.PI;
            coefs[i][0] = 1.0D;
            coefs[i][1] = 2.0D * (-Math.cos(omegaE[i]));
            coefs[i][2] = 1.0D;
            coefs[i][3] = 1.0D;
            coefs[i][4] = 2.0D * alpha * (-Math.cos(omegaE[i]));
            coefs[i][5] = 2.0D * alpha - 1.0D;
        }

        // Two passes deepen the notch; each pass first copies signal so the recursion reads that
        // pass's input.
        for (int loops = 0; loops < 2; ++loops) {
            for (int s = 0; s < omegaE.length; ++s) {
                int n;
                for (n = 0; n < original.length; ++n) {
                    original[n] = signal[n];
                }

                // Past samples before index 0 count as zero; seeding index 1 needs at least two
                // samples.
                signal[0] = coefs[s][0] * original[0] * alpha;
                signal[1] = alpha * (coefs[s][0] * original[1] + coefs[s][1] * original[0]) - coefs[s][4] * signal[0];

                for (n = 2; n < signal.length; ++n) {
                    signal[n] = alpha * (coefs[s][0] * original[n] + coefs[s][1] * original[n - 1] + coefs[s][2] * original[n - 2]) - coefs[s][4] * signal[n - 1] - coefs[s][5] * signal[n - 2];
                }
            }
        }

        return signal;
    }

    /**
     * Output n uses data[n..n+N−1], giving data.length − N values; 2000 samples with 501 taps
     * yield 1499. Pairing mirrored taps halves the multiplications.
     */
    private double[] convolve(double[] data) {
        double[] coefs = this.coefficients;
        double gain = this.gain;
        double[] y;
        int m = coefs.length / 2;
        int c_od = coefs.length % 2;
        int n;
        double sum;
        int tap;
        double meanY;
        if (data.length > coefs.length) {
            y = new double[data.length - coefs.length];

            for (n = 0; n < y.length; ++n) {
                y[n] = 0.0D;
                sum = 0.0D;

                for (tap = 0; tap < m; ++tap) {
                    // coefs[N−tap−1] equals coefs[tap] because of the mirroring.
                    y[n] += (data[n + tap] + data[coefs.length + n - 1 - tap]) * coefs[coefs.length - tap - 1];
                    sum = sum + data[n + tap] + data[coefs.length + n - 1 - tap];
                }

                if (c_od > 0) {
                    y[n] += data[n + m] * coefs[m];
                    sum += data[n + m];
                }

                meanY = sum / (double) coefs.length;
                // Subtracting this window's mean times gain removes the DC the kernel passes.
                y[n] -= meanY * gain;
            }
        } else {
            // Input no longer than the kernel comes back with only mean removal and the notch
            // applied.
            y = data;
        }

        return y;
    }

    private double[] convolveInput(double[] data) {
        data = this.convolve(data);
        return data;
    }

    public double[] filter(double[] data) {
        // With both flags off the input is returned untouched. Otherwise it is modified in place,
        // and the result is a new, shorter array when long enough.
        return !this.lowEnabled && !this.highEnabled ? data : this.convolveInput(this.applyIirFilter(this.removeMean(data)));
    }
}
